/*
 * Shows the seven-day login reward panel for the given DailyBonusData and lets the player claim
 * each reached day once. Each day has two groups: Day{n} is the claimable version and day{n} the
 * claimed one. Claiming a day swaps their visibility, credits bucks or gems, saves the data as
 * JSON through GdxGame and hides the daily red marker once nothing is left to claim. Opening shows
 * the feature view and logs the real landing count, and closing hides it again.
 */
package com.dorrera.movie.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dorrera.movie.DailyBonusData;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.config.DailyBonus;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.ArrayList;
import java.util.HashMap;

public class dailyBonusUI extends BaseView
{
	ArrayList<Group> Days;
	ArrayList<Group> days;
	DailyBonusData dailyData;
	
	public dailyBonusUI(DailyBonusData dailyData)
	{
		Group daily = CreatGroup.creatGroup("daily");
		this.addActor(daily);
		this.setSize(800, 480);
		
		this.dailyData = dailyData;

		Actor close = daily.findActor("close");
		TouchEventTools.button(close, new TouchEvent()
		{
			@Override
			public void click()
			{
				close();
			}
		});

		addGrayBg();
		
		init();
	}
	
	@Override
	public void in()
	{
		super.in();
		
		GdxGame.getInstance().showFeatrueView();

		GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.DailyBonus_Open,
				GdxGame.FlurryKey.day, "" + dailyData.realLandingTimes);
	}
	
	@Override
	public void close()
	{
		super.close();
		
		GdxGame.getInstance().closeFeatrueView();
	}
	
	/**
	 * Needs GameConfig.dailyBonus keys 1 to 7 and an isGetReward entry for each reached day. A
	 * landingTimes from 1 to 7 marks today's day, and any other value leaves no day claimable.
	 */
	private void init()
	{
		Days = new ArrayList<Group>();
		days = new ArrayList<Group>();
		HashMap<Integer, DailyBonus> dailyConfig = GameConfig.dailyBonus;
		
		if(dailyData.landingTimes > 0 && dailyData.landingTimes<8)
		{
			// Covers the days before today. For landingTimes 4, k runs from 0 to 2, which is days
			// 1 to 3, and any of those not yet taken can still be claimed.
			for (int k = 0; k < dailyData.landingTimes - 1; k++)
			{
				DailyBonus dailyBonus = dailyConfig.get(k + 1);
				final int reward = dailyBonus.getnReward();
				final String type = dailyBonus.getReward();
				final boolean isGetReward = dailyData.isGetReward[k];

				final Group Day = (Group) findActor("Day" + (k + 1));
				Day.setVisible(!isGetReward);
				Days.add(Day);

				final Group day = (Group) findActor("day" + (k + 1));
				day.setVisible(isGetReward);
				days.add(day);

				final int finalI = k;

				TouchEventTools.button(Day, new TouchEvent()
				{
					@Override
					public void click()
					{
						// A reward type other than "0_Bucks" or "1_Gems" credits nothing, but the
						// day is still marked as taken.
						if (type.equals("0_Bucks"))
						{
							OutdoorData.getInstance().addBuck(reward,
									FlurryEnum.MoneyOutType.daily);
							OutdoorScreen
									.getInstance()
									.getUIstaSatge()
									.CreateAddSth(0, reward, 0,
											day);
						} else if (type.equals("1_Gems"))
						{
							OutdoorData.getInstance().addGem(reward,
									FlurryEnum.MoneyOutType.daily);
							OutdoorScreen
									.getInstance()
									.getUIstaSatge()
									.CreateAddSth(reward, 0, 0,
											day);
						}

						// The flag is set before saving so the stored JSON includes this claim,
						// and so hasReward() sees it when deciding whether to hide the red marker.
						dailyData.isGetReward[finalI] = true;
						GdxGame.getInstance().setDailyGot(dailyData.toJson().toString());

						if (!dailyData.hasReward())
						{
							OutdoorScreen.getInstance().getUIstaSatge()
									.hideDailyRed();
						}

						Day.setVisible(false);
						day.setVisible(true);
					}
				});
			}
			
			// Today is index landingTimes - 1 and gets its own handler. While it is unclaimed, it
			// is scaled to 1.1 and pulses.
			final int index = dailyData.landingTimes - 1;
			DailyBonus dailyBonus = dailyConfig.get(index + 1);
			final int reward = dailyBonus.getnReward();
			final String type = dailyBonus.getReward();
			final boolean isGetReward = dailyData.isGetReward[index];
			
			final Group Day = (Group) findActor("Day" + (index + 1));
			Day.setVisible(!isGetReward);
			
			if(!isGetReward)
			{
				Day.setScale(1.1f);
				TouchEventTools.effect1_1(Day, 0.03f);
			}
			Days.add(Day);
			
			final Group day = (Group) findActor("day" + (index + 1));
			day.setVisible(isGetReward);
			days.add(day);

			TouchEventTools.button(Day,1,1.1f,new TouchEvent()
			{
				@Override
				public void click()
				{
					if (type.equals("0_Bucks"))
					{
						OutdoorScreen
								.getInstance()
								.getUIstaSatge()
								.CreateAddSth(0, reward, 0,
										day);
						OutdoorData.getInstance().addBuck(reward,
								FlurryEnum.MoneyOutType.daily);
					} else if (type.equals("1_Gems"))
					{
						OutdoorScreen
								.getInstance()
								.getUIstaSatge()
								.CreateAddSth(reward, 0, 0,
										day);
						OutdoorData.getInstance().addGem(reward,
								FlurryEnum.MoneyOutType.daily);
					}

					dailyData.isGetReward[index] = true;
					GdxGame.getInstance().setDailyGot(dailyData.toJson().toString());

					if (!dailyData.hasReward())
					{
						OutdoorScreen.getInstance().getUIstaSatge()
								.hideDailyRed();
					}

					Day.setVisible(false);
					day.setVisible(true);
				}
			});
			
				Image today = (Image) findActor("today");
				Image tomorrow = (Image) findActor("tomorrow");
				
				// Puts the today marker over today's slot and the tomorrow marker over the next
				// one, so landingTimes 3 gives day3 and day4. On day 7 there is no day8, so the
				// tomorrow marker is hidden instead.
				today.setX(day.getX());
				if(dailyData.landingTimes!=7)
				{
					Group tomorrowDay = (Group) findActor("day"+(index+2));
					tomorrow.setX(tomorrowDay.getX());
				}
				else
				{
					tomorrow.setVisible(false);
				}
				
				Label description = (Label) findActor("description");
				Label count = (Label) findActor("count");
				Label description2 = (Label) findActor("description2");
				Image moneyIcon = (Image) findActor("rewardIcon");
				
				// The headline always quotes the day 7 reward.
				description.setText("Get "+dailyConfig.get(7).getnReward()+" gems for free by playing the game for 7 consective days!");
				
				Image icon = (Image) Day.findActor("icon"+(index+1));
				Drawable drawable =icon.getDrawable();
				
				// The reward icon copies today's icon only when that icon has a drawable.
				// Otherwise it keeps the layout's image.
				if(drawable!=null)
				{
					moneyIcon.setDrawable(drawable);
				}
				count.setText("X"+reward);
				description2.setText("Today You Won "+reward+(type.equals("1_Gems") ? " gems!" : " bucks!"));
			
			//把已经未来的天数设置为不可见
			for(int k=dailyData.landingTimes ; k<7 ; k++)
			{
				// For future days, indices landingTimes to 6, the claimable group is hidden and
				// the gou{n} check mark inside the claimed group is turned off.
				Group Day1 = (Group) findActor("Day" + (k + 1));
				Day1.setVisible(false);
				Days.add(Day1);
				
				final Group day1 = (Group) findActor("day" + (k + 1));
				Actor gou = day1.findActor("gou" + (k + 1));
				gou.setVisible(false);
				days.add(day1);
			}
		}
		else
		{
			// When landingTimes is outside 1 to 7, all seven days are treated as future days and
			// no click handlers are attached.
			for (int i = 0; i < 7; i++)
			{
				final Group Day = (Group) findActor("Day" + (i + 1));
				Day.setVisible(false);
				Days.add(Day);

				final Group day = (Group) findActor("day" + (i + 1));
				Actor gou = day.findActor("gou" + (i + 1));
				gou.setVisible(false);
				days.add(day);
			}
		}
		
		
		// Writes the reward amount into both versions of every day, from config keys 1 to 7,
		// whatever landingTimes is.
		for (String name : new String[] { "Day", "day" })
		{
			for (int i = 0; i < 7; i++)
			{
				Group day = (Group) findActor(name + (i + 1));
				final Label money = (Label) day.findActor("money" + (i + 1));
				Image image = (Image) day.findActor("icon" + (i + 1));

				money.setText(""
						+ dailyConfig
								.get(i + 1)
								.getnReward());
			}
		}
	}
	
	@Override
	public void show(Stage mother)
	{
		super.show(mother);
		
		// The entrance effect runs here on show, not in in().
		TouchEventTools.effect6(this);
	}
	
	@Override
	public void back()
	{
		close();
	}
}

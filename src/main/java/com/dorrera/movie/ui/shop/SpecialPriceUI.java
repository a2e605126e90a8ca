/*
 * Shows a limited-time offer panel. Its buy button starts purchase index 12 and then closes the
 * panel. The time left is measured from the stored first-launch time. While that time is positive,
 * a countdown is shown, and the minutes left are logged once when the panel is built.
 */
package com.dorrera.movie.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.tools.ActorCountDown;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

public class SpecialPriceUI extends BaseView
{
	protected Assets assets;
	public SpecialPriceUI()
	{
		assets = GdxGame.getInstance().getAssets();
		
		Group special = CreatGroup.creatGroup("special");
		this.addActor(special);
		
		Actor close = special.findActor("close");
		TouchEventTools.button(close, new TouchEvent()
		{
			@Override
			public void click()
			{
				close();
			}
		});
		
		Actor buy = special.findActor("button");
		TouchEventTools.effect1(buy, 0.05f);
		TouchEventTools.button(buy, new TouchEvent()
		{
			@Override
			public void click()
			{
				GdxGame.purchase(12);
				close();
			}
		});
		
		//计时器
		final long now = System.currentTimeMillis();
		// With no stored first-launch time, the default is now, so the whole window remains.
		long lastTime = assets.getPrefLong(
				Assets.PrefKeys.FirstInTime.toString(),
				now);
		// 48 hours from the first launch
		long left = 172800000L - (now - lastTime);
		if (left > 0) // 剩余的时间。
		{
			ActorCountDown timer = new ActorCountDown(
					now, left, false, CreateTools.getColor(0x10, 0x24,
							0x42, 255), "g20")
			{
				@Override
				public void timeOver()
				{
				}
			};
			timer.setPosition(478, 150);
			timer.setName("timer");
			// Touch is disabled so the countdown never becomes a hit target on top of the panel.
			timer.setTouchable(Touchable.disabled);
			this.addActor(timer);
		}
		// Rounds milliseconds up to whole minutes for the log. For 90000 ms the remainder is
		// 30000, giving 1 + 1 = 2, while 120000 gives exactly 2.
		long l = 0;
		if (left % 60000 != 0)
			l = left / 60000 + 1;
		else
			l = left / 60000;
		
		GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.LimitedOffer_Open,
				GdxGame.FlurryKey.timeLeft, l + "");
		
		addGrayBg();
	}
	
	
	@Override
	public void in()
	{
		super.in();
		
	}
	@Override
	public void close()
	{
		super.close();
	}
	@Override
	public void back()
	{
		close();
	}
}

/*
 * Builds the buck shop panel from the "buckShop" layout, fills six offer slots from
 * GameConfig.bucks and wires each slot to a purchase. The MoneyCostType constructor runs the same
 * setup as the WHO constructor, then records why the shop was opened. in() logs an open event and
 * buy() stores a preference, and both carry the same source label, which is "plusBuck" unless the
 * shop was opened for a money shortage with a non-null cost type.
 */
package com.dorrera.movie.ui.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.model.BaseView;
import com.dorrera.movie.model.config.Bucks;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

import java.util.HashMap;

public class BuckShopUI extends BaseView
{
	BaseView.WHO who;
	FlurryEnum.MoneyCostType type;

	public BuckShopUI(BaseView.WHO who)
	{
		Group shopUI = CreatGroup.creatGroup("buckShop");
		this.addActor(shopUI);
		this.setSize(800, 480);
		
		Actor close = shopUI.findActor("close");
		TouchEventTools.button(close, new TouchEvent()
		{
			@Override
			public void click()
			{
				close();
			}
		});
		
		this.who = who;
		HashMap<Integer, Bucks> bucks = GameConfig.bucks;
		// Each slot i from 1 to 6 needs a group buy{i} holding labels count{i} and #money{i}, an
		// image buy{i}_image, and a key i in GameConfig.bucks; if any of these is missing,
		// construction fails with a null or cast error.
		for (int i = 1;i < 7;i ++)
		{
			Group buy = (Group) shopUI.findActor("buy" + i);
			Image buy_image = (Image) shopUI.findActor("buy" + i + "_image");
			
			Label count = (Label) buy.findActor("count" + i);
			Label money = (Label) buy.findActor("#money" + i);
			
			Bucks buck = bucks.get(i);
			count.setText(buck.getCount() + " Bucks");
			count.layout();
			// Centres the count label under the slot image and nudges it right by 4: an image at x
			// 100 that is 120 wide, with a label 60 wide, gives 100 + 60 - 30 + 4 = 134.
			count.setX(buy_image.getX() + buy_image.getWidth() / 2 - count.getPrefWidth() / 2 + 4);
			money.setText("$ " + buck.getPriceDollars());
			
			final int index = i;
			
			TouchEventTools.button(buy, new TouchEvent()
			{
				@Override
				public void click()
				{
					buy(index);
				}
			});
		}
	}
	public BuckShopUI(FlurryEnum.MoneyCostType type)
	{
		this(BaseView.WHO.financialStrain);
		this.type = type;
	}

	private void buy(int count)
	{
		String buyType = "plusBuck";
		if (who == BaseView.WHO.financialStrain && this.type != null)
		{
			buyType = this.type.toString();
		}
		// 存文件，这样就知道是哪里点击付的钱了
		Assets.getInstance().storePref(Assets.PrefKeys.buckBuyType.toString(), buyType);

		// Slots 1 to 6 map to purchase indices 6 to 11, for example slot 3 gives 3 - 1 + 6 = 8.
		GdxGame.purchase(count - 1 + 6);
	}
	@Override
	public void in()
	{
		super.in();
		
		TouchEventTools.effect6(this);
		
		String type = "plusBuck";
		if (who == BaseView.WHO.financialStrain && this.type != null)
		{
			type = this.type.toString();
		}
		
		GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Bucks_Open,
				GdxGame.FlurryKey.type, type);
		GdxGame.getInstance().closeFeatrueView();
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

/*
 * Shows a badge on the outdoor map for each expansion area whose flag is not yet stored; the flag
 * key is the extend preference name plus a 1-based index. Badges below their unlock level start
 * grey, and check turns them white once the player's level reaches it. Clicking an unlocked badge
 * removes it and stores the flag. Clicking a locked badge passes its level to the stage's
 * ExpandAtLv.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.SnapshotArray;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.TouchEvent;
import com.dorrera.movie.tools.TouchEventTools;

/**
 * 地图扩建类
 */
public class Extend extends Group {
	/**
	 * Logic map coordinates for each area, matched by index with unlockLevel, so both arrays must
	 * keep the same length.
	 */
	private final int[][] block = new int[][]{
			{42,31},
			{25,47},{25,13}
	};
	private final int[] unlockLevel = new int[] {10,25,5};

	private Assets assets = GdxGame.getInstance().getAssets();
	public Extend (){
		for (int i = 0; i < block.length; i++) {
			if (!assets.getPrefBoolean(Assets.PrefKeys.extend.toString() + (i+1), false)){
				final scutcheon qizi = new scutcheon(block[i],unlockLevel[i]);
				final int id = i;
				TouchEventTools.button(qizi, new TouchEvent(){
					@Override
					public void click(){
						OutdoorWorkStage stage = (OutdoorWorkStage) Extend.this.getStage();
						if (qizi.ifUnlock) {
							qizi.remove();
							Extend.this.assets.storePref(Assets.PrefKeys.extend.toString() + (id + 1), true);
						} else {
							stage.ExpandAtLv(qizi.unlockLevel);
						}
					}
				});
				addActor(qizi);
			}
		}
	}

	public void check (){
		SnapshotArray<Actor> actors = getChildren();
		for(Actor actor : actors){
			// Every child is cast to scutcheon, so only badges may be added to this group.
			scutcheon s = (scutcheon) actor;
			if (!s.ifUnlock && assets.getLV() >= s.unlockLevel){
				s.setColor(Color.WHITE);
				s.ifUnlock = true;
			}
		}
	}

	// 太极图
	class scutcheon extends Image{
		int[] postion = new int[]{0,0};
		public int unlockLevel = 0;
		public boolean ifUnlock = true;
		public scutcheon(int[] p, int unlockL){
			super(assets.findRegion("Bg_taiqi"));
			postion = p;
			unlockLevel = unlockL;
			if(assets.getLV() < unlockL) {
				setColor(Color.GRAY);
				ifUnlock = false;
			}
			setPosition();
		}

		public void setPosition(){
			Vector2 vector2 = CoordinateTransfer.logicToOutdoorStage(postion[0],postion[1]);
			super.setPosition(vector2.x,vector2.y);
		}
	}
}

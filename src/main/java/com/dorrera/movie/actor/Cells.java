/*
 * Builds a width by height isometric grid of green 128x64 tile images as one group. Each tile
 * stores its logical coordinates, offset from the start point, and is also kept in list. The group
 * is raised so that the lowest tile sits at y 0.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.Point2;

import java.util.ArrayList;
import java.util.List;

/**
 * 制造格子
 *
 */
public class Cells extends Group {

	private  TextureRegion green;
	private  TextureRegion orange;
	public List<cell> list;
	public class cell extends Image {
		int i;
		int j;
		int id;
		public cell (int i,int j){
			super(green);
			setColor(Color.GREEN);
			this.i = i;
			this.j = j;
			id = 1;
		}
	}

	public Cells(Point2 postion,int width,int height){
		list = new ArrayList<cell>();
		Texture gezi = GdxGame.getInstance().getAssets().loadTexture("map/gezi.png");
		gezi.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		green =  new TextureRegion(gezi, 96, 16, 32, 16);
		orange = new TextureRegion(gezi, 32, 16, 32, 16);

		for (int i=0;i<width;i++) {
			for (int j=0;j<height;j++){
				cell c = new cell(postion.i+i,postion.j+j);
				c.setSize(128,64);
				// Each step in i moves right and down, and each step in j moves right and up; e.g.
				// i=1, j=0 gives (64, -32), and i=width-1, j=0 gives y = -(width-1)*32, which the
				// setPosition below cancels.
				c.setPosition((i+j)*128/2,(j-i)*64/2 );
				addActor(c);
				list.add(c);
			}
		}
		checkBlock(0,0);
		setPosition(0,(width-1)*64/2);
	}


	int beforeCheckX;
	int beforeCjeckY;
	/**
	 * 检测cell的阻挡方式
	 * true表示检测通过
	 * @param offseti  <i,j>为修改坐标,
	 */
	public boolean checkBlock(int offseti,int offsetj){
		return true;
	}
}

/*
 * Darkens all of a t_width by t_height screen except one rectangle, by framing it with four black
 * panels and laying a highlight image over the rectangle. setFocus recomputes all five pieces,
 * hide and show switch their alpha together, and getTouchableCircle gives a circle around the
 * focus for hit tests.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;

/**
 * 用于对画面中的某块地方进行聚焦
 * 由四张黑色的砖块和中间的高亮图片组成
 *
 */
public class FocusGroup extends Group{
	public static final float initSh = 60f;
	public static final float initSw = 60f;
	public static float t_width = 800;
	public static float t_height = 480;

    public static float initAlpha = 0.7f;
	
	private float sHeigth;
	private float sWidth;
	private float sx;
	private float sy;
	protected Assets assets = GdxGame.getInstance().getAssets();
	private Image left = new Image(assets.findPath("white"));
	private Image right;
	private Image top;
	private Image bottom;
    public Image center;
	public FocusGroup (float sx,float sy,float sw,float sh) {
		left.setColor(new Color(Color.BLACK));
		right = new Image(assets.findPath("white"));
		right.setColor(new Color(Color.BLACK));
		top = new Image(assets.findPath("white"));
		top.setColor(new Color(Color.BLACK));
		bottom = new Image(assets.findPath("white"));
		bottom.setColor(new Color(Color.BLACK));
        center = new Image(assets.findRegion("bg_juben_guangliang2"));
		// new Color() starts at zero alpha, so alpha is set right after to make the highlight
		// visible.
		center.setColor(new Color());
        center.getColor().a = initAlpha;
		setFocus(sx,sy,sw,sh);

        left.getColor().a = initAlpha;
        right.getColor().a = initAlpha;
        top.getColor().a = initAlpha;
        bottom.getColor().a = initAlpha;

		addActor(top);
		addActor(bottom);
		addActor(right);
		addActor(left);
        addActor(center);
	}

	/**
	 * 将大小置为60
	 */
	public void setFocus(float sx, float sy){
		setFocus(sx,sy, initSw, initSh);
	}

	public void setFocus(float sx, float sy, float sw, float sh){
		this.sx = sx; this.sy = sy; sWidth = sw; sHeigth = sh;
		// A zero width or height does not call show, so the group keeps its current alpha, but the
		// panels are still resized.
		if (sw != 0 && sh !=0){
			show();
		}
		// The left panel spans the full height and the others fill the rest; e.g. with sx=100,
		// sy=50 and sw=sh=60, right is 640 wide at x 160, top is 60x370 at (100,110) and bottom is
		// 60x50 at (100,0).
		left.setSize(sx,t_height);
		right.setSize(t_width-sx-sw,t_height);
		right.setPosition(sx + sw, 0);
		top.setSize(sw,t_height-sy-sh);
		top.setPosition(sx,sy+sh);
		bottom.setSize(sw,sy);
		bottom.setPosition(sx,0);
		center.setSize(sw,sh);
		center.setPosition(sx,sy);


		center.layout();
		left.layout();
		right.layout();
		top.layout();
		bottom.layout();
	}

	public Circle getTouchableCircle(){
		// The radius is half the longer side, so the circle reaches the ends of the longer edge.
		return new Circle(new Vector2(sx+sWidth/2,sy+sHeigth/2),Math.max(sHeigth, sWidth)/2);
	}

	public void hide(){
		left.getColor().a = 0f;
		right.getColor().a = 0f;
		top.getColor().a = 0f;
		bottom.getColor().a = 0f;
        center.getColor().a = 0f;
	}

	public void show(){
		left.getColor().a = initAlpha;
		right.getColor().a = initAlpha;
		top.getColor().a = initAlpha;
		bottom.getColor().a = initAlpha;
        center.getColor().a = initAlpha;
	}

}

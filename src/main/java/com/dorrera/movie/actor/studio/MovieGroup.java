/*
 * Builds a scene2d row that shows one movie: its id, title, two script-type icons with attribute
 * values, one icon per worker slot, and buttons that depend on the movie's state. The constructor
 * records the starting attributes in t1 and t2. addChar and removeChar change the movie, then
 * refresh the values, the up arrows and the slot icons. Clicking the unselected background calls
 * select, which cancels the selection stored in the shared parent and stores this row in its
 * place. The shoot button hands shooting over to the parent, and the release button moves the
 * movie to the market.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.SoundClickListener;

public class MovieGroup extends Group {
	/**
	 * W and H are the unselected row size, and the row takes its size from that background. The
	 * selected background is drawn 5 pixels taller.
	 */
	public static int W = 243;
	public static int H = 67;
	Color cancalColor = new Color(Color.WHITE);
	{
		// Half-transparent white, used to dim children when the row is not selected.
		cancalColor.a = 0.5f;
	}
	private Movie movie;
	private ItemsAndMovieParent imparents;
	protected Assets assets;
	protected StudioModel studioModel;
	private final Image imBg1;
	private Image imBg2;
	private Image imRealse;
	private final Label lbOrder;
	private Label lbsgValue1;
	private Label lbsgValue2;
	/**
	 * Baseline attributes, captured once; updateAtr compares the live values against them to show
	 * or hide the up arrows.
	 */
	private final int t1;
	private final int t2;
	private Image[]imPeople;
	private Image imButtonBg;

	private final Image imShoot;

	private final Image imUp1;
	private final Image imUp2;

	private int order;

	public MovieGroup(final Movie movie, ItemsAndMovieParent imparents) {
		this.movie=movie;
		this.imparents=imparents;
		this.assets = GdxGame.getInstance().getAssets();
		this.studioModel=GdxGame.getInstance().getStudioModel();

		// imBg1 has touch disabled, so when it sits on top after select, clicks still reach imBg2
		// behind it.
		imBg1 = assets.showNinePatch("btn_xuanzhong", 0, 0, W,H+5);
		imBg2 = assets.showNinePatch("btn_weixuanzhong", 0, 0, W,H);
		this.addActor(imBg2);
		imBg1.setTouchable(Touchable.disabled);
		
		imRealse = assets.showImage("btn_release", 166, 5);
		imRealse.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.5f),Actions.delay(0.2f),Actions.scaleTo(1,1,0.5f))));
		
		lbOrder = assets.showLightLabel("#"+movie.getId(), 10, 30, 0.45f);
		// number of extra digits in the id, used to shift the title right
		int bit=0;
		// Counts the digits after the first, capped at 6. For id 345, o goes 345, 34, then stops
		// at 3, so bit=2 and the title starts at x=52.
		for(int o=movie.getId();o/10!=0;o=o/10){
			bit++;
			if(bit>5){
				break;
			}
		}
		Label lbsgTitle = assets.showLabel(movie.getName(), 44+bit*4, 34, 0.45f);
		Image lbsgIcon1 = assets.showImage("btn_Script_"+movie.getScriptType1(), 7, 14);
		Image lbsgIcon2 = assets.showImage("btn_Script_"+movie.getScriptType2(), 80, 14);

		lbsgValue1 = assets.showLabel(""+movie.getAtrr1(), 106-72, 6, 0.5f);
		lbsgValue2 = assets.showLabel(""+movie.getAtrr2(), 106, 6, 0.5f);

		// Inside ActorsPop the baseline is the script's own attributes; in other parents it is the
		// movie's current attributes.
		if(imparents instanceof ActorsPop){
			t1 = movie.getScript().getAttr1();
			t2 = movie.getScript().getAttr2();
		}else{
			t1=movie.getAtr(1);
			t2=movie.getAtr(2);
		}
		
		this.addActor(lbOrder);
		this.addActor(lbsgTitle);
		this.addActor(lbsgIcon1);
		this.addActor(lbsgIcon2);
		this.addActor(lbsgValue1);
		this.addActor(lbsgValue2);
		
		// One icon per worker slot, 18 pixels apart. In DIY, slots beyond the current actor count
		// show img_ren_b.
		this.imPeople=new Image[movie.getScriptModel().getWorkerSum()];
		for(int i=0;i<imPeople.length;i++){
			if(imparents.getType()==ItemsAndMovieParent.TYPE_DIY){
				imPeople[i]=assets.showImage(i<movie.getActorList().size()? "img_ren_a":"img_ren_b", 170+i*18,  14);
			}else{
				imPeople[i]=assets.showImage("img_ren_a", 170+i*18,  14);
			}
			this.addActor(imPeople[i]);
		}
		this.setSize(imBg2.getWidth(), imBg2.getHeight());

		SoundClickListener listener = new SoundClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				select();
			}
		};
		imBg2.addListener(listener);
		
		// Disabling every child and then re-enabling imBg2 makes the background the only selection
		// target. Actors added later keep their own touch settings.
		for (Actor actor : this.getChildren()) {
			actor.setTouchable(Touchable.disabled);
		}
		imBg2.setTouchable(Touchable.enabled);
		
		
		imButtonBg = assets.showImage("btn_diy_edit");
		imButtonBg.setTouchable(Touchable.disabled);
		imButtonBg.setWidth(95);
		// Right-aligns the button background against the selected background's width W.
		imButtonBg.setX(imBg1.getWidth()-imButtonBg.getWidth());
		
		imShoot = assets.showImage("btn_edit_shoot", 168, 13);
		imShoot.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f,0.5f),Actions.delay(0.2f),Actions.scaleTo(1,1,0.5f))));
		imShoot.addListener(new SoundClickListener("fx_button_special"){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The parent's remove(true) decides whether shooting starts. When it returns false
				// inside ActorsPop, a dialog is shown instead.
				if(imparents.remove(true)){
					GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute, GdxGame.FlurryKey.type,FlurryEnum.Action.StartShooting.toString());
					OutdoorScreen.getInstance().getWorkStage().getStudio().shootMovie(movie);
					TeachGroup.getInstance().signal("BtnDIYShoot");
				}else if(imparents instanceof ActorsPop){
					((ActorsPop) imparents).showDialog(movie);
				}
			}
		});
		
		// Up arrows are placed 57.5 pixels to the right of each script icon and are only added by
		// updateAtr.
		imUp1 = assets.showImage("img_zengjia",lbsgIcon1.getX()+50+7.5f,lbsgIcon1.getY(),7.5f,21);
		imUp2 = assets.showImage("img_zengjia",lbsgIcon2.getX()+50+7.5f,lbsgIcon2.getY(),7.5f,21);
		updatePeopleCount();
		
		
		// Every child is dimmed first. ACTOR_CHOOSED then brightens them all, while edited() adds
		// its actors after this loop, so they are not dimmed here.
		for (Actor actor : this.getChildren()) {
			actor.setColor(cancalColor);
		}
		switch (movie.getState()) {
		case Movie.EDITED:
			edited();
			break;
		case Movie.ACTOR_CHOOSED:
			this.addActor(imButtonBg);
			this.addActor(imShoot);
			for (Actor actor : this.getChildren()) {
				actor.setColor(Color.WHITE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When the added char makes the actor count equal the worker count, the shoot button appears,
	 * the state becomes ACTOR_CHOOSED and the statistic is incremented.
	 */
	public void addChar(Char selectChar) {
		movie.addChar(selectChar);
		updateAtr();
		updatePeopleCount();
		if(this.isActorFull()){
			this.addActor(imButtonBg);
			this.addActor(imShoot);
			movie.setState(Movie.ACTOR_CHOOSED);
			Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumScriptChooseActor, 1);
		}
	}
	
	private void updatePeopleCount() {
		
		for(int i=0;i<imPeople.length;i++){
			// In TYPE_EDIT every slot shows as filled, whatever the actor list holds.
			if(i<movie.getActorList().size() || imparents.getType()==ItemsAndMovieParent.TYPE_EDIT){
				assets.setAtlasDrawable(imPeople[i], "img_ren_a");
			}else{
				assets.setAtlasDrawable(imPeople[i], "img_ren_b");
			}
		}
	}
	public Movie getMovie() {
		return movie;
	}

	/**
	 * The reverse steps run only if the shoot button was showing, that is, the row had been full.
	 * After that only labels are set back to white.
	 */
	public void removeChar(Char selectChar) {
		movie.removeChar(selectChar);
		updateAtr();
		updatePeopleCount();
		if(imShoot.hasParent()){
			imShoot.remove();
			imButtonBg.remove();
			movie.setState(Movie.WAIT_CHOOSE_ACTOR);
			for (Actor actor : this.getChildren()) {
				if(actor instanceof Label){
					actor.setColor(Color.WHITE);
				}
			}
		}
	}

	public boolean hasChar(Char selectChar) {
		return movie.hasChar(selectChar); 
	}

	/**
	 * Order matters: the previous row is cancelled before this row becomes current. Both
	 * backgrounds are sent back so imBg2 ends up behind imBg1.
	 */
	protected void select() {
		MovieGroup selectMovieGroup = imparents.getCurrentSelectMovie();
		if(selectMovieGroup!=null && selectMovieGroup!=this){//清除之前的选择
			selectMovieGroup.cancel();
		}
		imparents.setCurrentSelectMovie(this);
		this.addActor(imBg1);
		imBg1.toBack();
		imBg2.toBack();
		TeachGroup.getInstance().signal("BtnDIYScript1");
		TeachGroup.getInstance().signal("BtnEditScript1");
		setdiff();
	}

	/**
	 * Restores every child to full white.
	 */
	private void setdiff() {
		for (Actor actor : this.getChildren()) {
			actor.setColor(Color.WHITE);
		}
	}

	/**
	 * Swaps back to the unselected background and dims everything, then re-brightens the buttons
	 * of a full DIY row and of an edited movie. The release image is brightened in every case.
	 */
	protected void cancel() {
		imBg1.remove();
		this.addActor(imBg2);
		imBg2.toBack();
		for (Actor actor : this.getChildren()) {
			actor.setColor(cancalColor);
		}
		if(isActorFull()&&imparents.getType()==ItemsAndMovieParent.TYPE_DIY){
			imButtonBg.setColor(Color.WHITE);
			imShoot.setColor(Color.WHITE);
		}
		if(movie.getState()==Movie.EDITED){
			imRealse.setColor(Color.WHITE);
			imButtonBg.setColor(Color.WHITE);
		}
		imRealse.setColor(Color.WHITE);
	}
	
	/**
	 * Inside ActorsPop the fake attributes are shown. An arrow is added when a value rises above
	 * its baseline and removed when it equals it; a value below the baseline leaves the arrow as
	 * it is.
	 */
	public void updateAtr() {
		movie.updateAtr();
		final int t3;
		final int t4;
		if(imparents instanceof ActorsPop){
			t3=movie.getFakeAtr(1);
			t4=movie.getFakeAtr(2);
		}else{
			t3=movie.getAtr(1);
			t4=movie.getAtr(2);
		}
		if(imparents instanceof ActorsPop){
			lbsgValue1.setText(""+movie.getFakeAtr(1));
			lbsgValue2.setText(""+movie.getFakeAtr(2));
		}else{
			lbsgValue1.setText(""+movie.getAtr(1));
			lbsgValue2.setText(""+movie.getAtr(2));
		}
		if(t1<t3){
			this.addActor(imUp1);
		}
		if(t2<t4){
			this.addActor(imUp2);
		}
		if(t1==t3){
			imUp1.remove();
		}
		if(t2==t4){
			imUp2.remove();
		}
	}

	/**
	 * Full means the actor count equals the script's worker count exactly.
	 */
	public boolean isActorFull() {
		return movie.getActorList().size()==movie.getScriptModel().getWorkerSum();
	}
	
	
	/**
	 * clearListeners runs before addListener so that repeated calls leave only one release
	 * handler. On click, the movie plays, joins the market as WAIT_MARKET, is removed from the
	 * parent's list and the parent closes.
	 */
	public void edited() {
		movie.setState(Movie.EDITED);
		this.addActor(imButtonBg);
		this.addActor(imRealse);
		imRealse.clearListeners();
		imRealse.addListener(new SoundClickListener("fx_button_special"){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute, GdxGame.FlurryKey.type,FlurryEnum.Action.EditReleased.toString());
				OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.playMovie(movie);
				studioModel.addMarketMovie(movie);
				movie.setState(Movie.WAIT_MARKET);
				imparents.removeMovie(movie);
				imparents.remove();
				Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieReleaseOK, 1);
				TeachGroup.getInstance().signal("BtnRelease");
			}
		});

	}

	/**
	 * Returns the live shoot button field itself, so callers can act on the actor shown in the
	 * row.
	 */
	public Actor getShoot() {
		return imShoot;
	}

	public Actor getRealse() {
		return imRealse;
	}

	public Actor getWeiXuanzhong() {
		return imBg2;
	}

}

/*
 * Shows the overlays a filming area needs for each state of its PlayingMoveHandler: set info while
 * preparing, a countdown with progress bar and gem speed-up button while filming, a spinning
 * finished-movie icon at the end, plus an event marker and up to four bobbing people bubbles.
 * changeState reads the handler's state and adds or removes the matching group on the handler's
 * area. The prepare and filming groups are built once on first use and then only re-added. The end
 * and bubble groups are set to null when closed, so they are rebuilt the next time. setHandler
 * must be called before anything else, because every method reads the area, set or state machine
 * through the handler.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Avatar;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.cocos.CreatGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Block;
import com.dorrera.movie.model.config.MovieSet;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.stage.OutdoorWorkStage;

import java.util.ArrayList;

public class StateUI {

	protected Assets assets = GdxGame.getInstance().getAssets();
	private Group prepareUI;
	private Group filmingUI;
	private Group endUI;
	private Group eventUI;
	private Group peopleBubbleUI;
	/**
	 * Original y of the "progressb" group, saved when the filming UI is built so inShowSpeedUp can
	 * put the progress bar back after outShowSpeedUp moved it to 0.
	 */
	private float y;

	private PlayingMoveHandler handler;

	public StateUI() {
		super();
	}

	public void setHandler(PlayingMoveHandler handler) {
		this.handler = handler;
	}

	public void changeState() {
		int state = handler.getState();
		switch (state) {
		// Removal only detaches the cached groups; prepareUI stays non-null and is re-added as it
		// is on the next PREPARE. States not listed here leave the UI unchanged.
		case StateMachine.IDLE:
			if (endUI != null)
				endUI.remove();
			if (prepareUI != null)
				prepareUI.remove();
			break;
		case StateMachine.PREPARE:
			prepareUI();
			break;
		case StateMachine.FILMING:
			if (prepareUI != null)
				prepareUI.remove();
			filmingUI();
			break;
		case StateMachine.FINISH:
			if (filmingUI != null)
				filmingUI.remove();
			endUI();
			break;
		}
	}

	/**
	 * Every overlay is centred on the area with x = getW() * 128 / 2 minus half its scaled width.
	 * For an area with getW() 3 that centre is 192.
	 */
	private void prepareUI() {
		if (prepareUI == null) {
			prepareUI = CreatGroup.creatGroup("prepareUI");
			MovieSet set = handler.getArea().getSet();
			// The set type from index 7 on is parsed as an integer and used as the index of the
			// "btn_Script" region. A suffix that is not a number throws NumberFormatException.
			int id = Integer.valueOf(set.getSetType().substring(7));
			int starCount = set.getSetStar();
			int shootingTime = set.getShootingTimeMin();

			Image bg = (Image) prepareUI.findActor("bg1");
			// The height includes bg1's y offset, so the group bounds reach the top of the
			// background even when it sits above the group origin.
			prepareUI.setSize(bg.getWidth(), (bg.getHeight() + bg.getY()));
			prepareUI.setScale(2.0f);

			Image type = (Image) prepareUI.findActor("type");
			type.scaleBy(0.5f);
			TextureRegionDrawable drawable = new TextureRegionDrawable(
					assets.findRegion("btn_Script", id));
			type.setDrawable(drawable);

			setStar(prepareUI, starCount);
			setTime(prepareUI, shootingTime);

			Image img_goodmatch = new Image(assets.findRegion("img_goodmatch"));
			img_goodmatch.setName("img_goodmatch");
			// Bobs the good-match marker 25 units up and back, 0.75 s each way, forever. It sits
			// just above the group's top edge, and choiceRightType and closeChoiceRightType toggle
			// its visibility.
			SequenceAction sequenceAction = Actions.sequence(
					Actions.moveBy(0, 25, 0.75f, Interpolation.sine),
					Actions.moveBy(0, -25, 0.75f, Interpolation.sine));
			sequenceAction.setActor(img_goodmatch);
			RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER, sequenceAction);
			img_goodmatch.addAction(repeatAction);
			img_goodmatch.setPosition(
					prepareUI.getWidth() / 2 - img_goodmatch.getWidth() / 2,
					prepareUI.getHeight());
			prepareUI.addActor(img_goodmatch);

			prepareUI.setPosition(
					handler.getArea().getW() * 128 / 2
							- prepareUI.getWidth() * prepareUI.getScaleX() / 2,
					0);
		}

		handler.getArea().addActor(prepareUI);

	}

	/**
	 * Turns minutes into "HH:MM:00". For 95 this gives h 1 and m 35, so "01:35:00". Hours of 100
	 * or more print as three digits.
	 */
	private void setTime(Group group, int shootingTime) {
		Label time = (Label) group.findActor("#time");
		int h = shootingTime / 60;
		int m = shootingTime % 60;
		String hs = null;

		if (h >= 10)
			hs = h + "";
		else
			hs = "0" + h;
		time.setText(hs + ":" + (m >= 10 ? m + "" : "0" + m) + ":00");
	}

	/**
	 * Expects actors named "star1" to "star5" in the group. Stars up to count get the yellow
	 * region and the rest get the grey one, so count 3 fills three and greys two. A count of 0 or
	 * less greys all five, and 5 or more fills all five.
	 */
	private void setStar(Group group, int count) {
		ArrayList<Image> stars = new ArrayList<Image>();
		for (int j = 1; j <= 5; j++) {
			Image star = (Image) group.findActor("star" + j);
			stars.add(star);
		}
		int i = 1;
		TextureRegionDrawable drawableYellow = new TextureRegionDrawable(
				assets.findRegion("img_star"));
		TextureRegionDrawable drawableGrey = new TextureRegionDrawable(
				assets.findRegion("bg_star"));
		while (i < 6) {
			Image star = stars.get(i - 1);
			if (i <= count)
				star.setDrawable(drawableYellow);
			else
				star.setDrawable(drawableGrey);
			i++;
		}
	}

	/**
	 * The rotating background and the movie image are looked up later by the names "bg" and
	 * "movie" in pressEndUI. The origin is set to the centre so setEndUIZoom scales around the
	 * middle.
	 */
	private void endUI() {
		if (endUI == null) {
			endUI = new Group();

			int type = handler.getMovie().getScriptType1();
			Image movieImage = new Image(assets.findRegion("img_movie", type));
			TeachGroup.getInstance().registerActor("Movie_1", movieImage);
			movieImage.setName("movie");
			Image bg = new Image(assets.findRegion("bg_studiomarket_guang"));
			bg.setOrigin(bg.getWidth() / 2.0f, bg.getHeight() / 2.0f);
			bg.setName("bg");
			movieImage.setPosition(
					bg.getWidth() / 2 - movieImage.getWidth() / 2,
					bg.getHeight() / 2 - movieImage.getHeight() / 2);
			
			// One full turn every 2 seconds, repeated forever.
			SequenceAction sequenceAction =  Actions.sequence(Actions.rotateBy(360, 2));
			sequenceAction.setActor(bg);
			RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER, sequenceAction);
			bg.addAction(repeatAction);
			endUI.addActor(bg);
			endUI.addActor(movieImage);
			endUI.setSize(bg.getWidth(), bg.getHeight());

			endUI.setOrigin(endUI.getWidth() / 2, endUI.getHeight() / 2);
			endUI.setPosition(
					handler.getArea().getW() * 128 / 2
							- endUI.getWidth() * endUI.getScaleX() / 2,
					handler.getArea().getH() * 64);
		}
		handler.getArea().addActor(endUI);

		// Any people bubbles from filming are dropped here, so a later FILMING state starts with
		// an empty bubble group.
		closePeopleBubble();
	}

	/**
	 * Flies the movie icon to the "BStudio" building. Its logic position is converted to stage
	 * coordinates, then to screen coordinates, then into the icon's local space. Over 0.5 s the
	 * icon shrinks to 0.2 and moves there, and the background is hidden at once. When the shrink
	 * ends, endUI is removed and nulled so the next FINISH builds a new one. When the move ends,
	 * the handler is asked to advance its state.
	 */
	public void pressEndUI() {
		if (endUI != null) {
			final Image movieImage = (Image) endUI.findActor("movie");
			Image bg = (Image) endUI.findActor("bg");
			if (movieImage != null && bg != null) {
				OutdoorWorkStage stage = OutdoorScreen.getInstance()
						.getWorkStage();
				Block block = OutdoorData.getInstance().building.get("BStudio");
				Vector2 p2 = CoordinateTransfer.logicToOutdoorStage(block.logicPosition);
				stage.stageToScreenCoordinates(p2);
				movieImage.screenToLocalCoordinates(p2);
				movieImage.clearActions();

				SequenceAction sequenceAction = Actions.sequence(
						Actions.scaleTo(0.2f, 0.2f, 0.5f),Actions.run(new Runnable() {

							@Override
							public void run() {
								endUI.remove();
								endUI = null;

							}
						}));
				sequenceAction.setActor(bg);
				movieImage.addAction(sequenceAction);
				bg.setVisible(false);
				TeachGroup.getInstance().signal("Movie_1");
				movieImage.addAction(Actions.sequence(
						Actions.moveTo(p2.x, p2.y, 0.5f), Actions.run(new Runnable() {
							 @Override
							 public void run() {
								 handler.nextWithChangeState();
							 }
						})));
			}
		}
	}

	/**
	 * On first call this builds the group and its countdown. On later calls it only resets the
	 * progress bar to zero and restarts the timer from the state machine's current start and film
	 * times. In both cases the speed-up controls are hidden through outShowSpeedUp before the
	 * group is added to the area.
	 */
	private void filmingUI() {
		if (filmingUI == null) {
			filmingUI = CreatGroup.creatGroup("filmingUI");
			Actor bg = filmingUI.findActor("bg1");
			filmingUI.setSize(bg.getWidth(), (bg.getHeight() + bg.getY()));
			// scaleBy adds to the current scale, so the group ends at 2.4 and the type icon below
			// at 1.5.
			filmingUI.scaleBy(1.4f);

			MovieSet set = handler.getArea().getSet();
			int id = Integer.valueOf(set.getSetType().substring(7));
			int starCount = set.getSetStar();
			setStar(filmingUI, starCount);
			Group progress = (Group) filmingUI.findActor("progressb");
			ActorCountDown timer = new ActorCountDown(handler.getStateMachine().startTime,
					handler.getStateMachine().filmTime, "g20") {
				@Override
				public void timeOver() {
				}
			};

			timer.setPosition(25, -6);
			timer.setName("timer");
			progress.addActor(timer);

			y = progress.getY();
			Image type = (Image) filmingUI.findActor("type");
			type.scaleBy(0.5f);
			TextureAtlas.AtlasRegion region = assets.findRegion("btn_Script", id);
			type.setSize(region.getRegionWidth(), region.getRegionHeight());
			TextureRegionDrawable drawable = new TextureRegionDrawable(region);
			type.setDrawable(drawable);
			Image progressa = ((Image) filmingUI.findActor("progressa"));
			// The left edge is the origin and the x scale starts at 0, so drawFilmingUI can grow
			// the bar rightwards as a 0 to 1 fraction.
			progressa.setOriginX(0);
			progressa.setScale(0, 1);
			Group gembtn = (Group) filmingUI.findActor("btn");
			TeachGroup.getInstance().registerActor("BtnMovieSpeedUp", gembtn);
			TouchEventTools.button(gembtn, new TouchEvent() {

				@Override
				public void click() {

					// The button only responds when the work stage is not choosing a scene and the
					// area reports its people are done.
					if (!(OutdoorScreen.getInstance().getWorkStage().getEditManger().isChoiceScene) 
							&& handler.getArea().isPeopleEnd()) {
						if (checkGem()) {
							if (handler.getState() == StateMachine.FILMING) {
								// Moves the start time back by filmTime minus 1000, so the elapsed
								// time jumps by that amount and the countdown drops by the same
								// amount.
								handler.getStateMachine()
								.startTime -= handler.getStateMachine().filmTime - 1000;
								TeachGroup.getInstance().signal(
										"BtnMovieSpeedUp");
								ActorCountDown timer = (ActorCountDown) filmingUI
										.findActor("timer");
								// The logged time left is rounded up to whole minutes, the same
								// way as the cost.
								int min = timer.getMinute() + 1;
								GdxGame.getInstance()
										.logEvent(
												GdxGame.FlurryEventId.GemSpeedUp,
												GdxGame.FlurryKey.type,
												"movieShooting",
												GdxGame.FlurryKey.timeLeft,
												min + "");

								OutdoorScreen.getInstance().getWorkStage()
										.outShowSpeedUp();
							}
						} else {
							OutdoorScreen.getInstance().getUIstaSatge()
									.notEnoughMoney(1);
						}
					}

				}
			});

			Label cost = (Label) filmingUI.findActor("gemCost");
			cost.setText(getGemCost() + "");

			filmingUI
					.setPosition(
							handler.getArea().getW()
									* 128 / 2
									- filmingUI.getWidth()
									* filmingUI.getScaleX() / 2, 0);
		} else {
			((Image) filmingUI.findActor("progressa")).setScale(0, 1);
			ActorCountDown timer = (ActorCountDown) filmingUI
					.findActor("timer");
			timer.init(handler.getStateMachine().startTime,
					handler.getStateMachine().filmTime);
		}
		outShowSpeedUp();
		handler.getArea().addActor(filmingUI);

	}

	/**
	 * Cost is GemsPerMinForShooting times the set's speed gem times the remaining minutes rounded
	 * up. With a global value of 2, a speed gem of 3 and a timer at 4 minutes, that is 2 * 3 * 5 =
	 * 30. It returns 0 when there is no set or no filming UI.
	 */
	private int getGemCost() {
		MovieSet set = handler.getArea().getSet();
		int gem = 0;
		if (set != null && filmingUI != null) {
			ActorCountDown timer = (ActorCountDown) filmingUI
					.findActor("timer");
			int min = timer.getMinute() + 1;
			gem = (int) GameConfig.globalValue("GemsPerMinForShooting")
					* set.getSpeedGem() * min;
		}

		return gem;
	}

	/**
	 * Uses the same formula as getGemCost, so the two must change together. The result is whatever
	 * OutdoorData.costGem returns for that amount.
	 */
	private boolean checkGem() {
		MovieSet set = handler.getArea().getSet();
		boolean costGem = false;
		if (set != null && filmingUI != null) {
			ActorCountDown timer = (ActorCountDown) filmingUI
					.findActor("timer");
			int min = timer.getMinute() + 1;
			int gem = (int) GameConfig.globalValue("GemsPerMinForShooting")
					* set.getSpeedGem() * min;
			costGem = OutdoorData.getInstance().costGem(gem,
					FlurryEnum.MoneyCostType.SpeedShooting);
		}
		return costGem;
	}

	/**
	 * Needs filmingUI to exist. The bar only grows here: a new value is applied only if it beats
	 * the current scale by more than 0.001, so 0.5 to 0.5005 is ignored. Resetting happens in
	 * filmingUI.
	 */
	public void drawFilmingUI(float progressValue) {
		Image progress = (Image) filmingUI.findActor("progressa");

		Label gemCost = (Label) filmingUI.findActor("gemCost");
		gemCost.setText(getGemCost() + "");

		// The gem label is refreshed on every call because the price falls as the remaining
		// minutes drop.
		if (progressValue - progress.getScaleX() > 0.001)
			progress.setScaleX(progressValue);
	}

	public void setFilmTime() {
		if (filmingUI != null) {
			ActorCountDown timer = (ActorCountDown) filmingUI
					.findActor("timer");
			if (timer != null)
				timer.setDeadline(handler.getStateMachine().filmTime);
		}
	}

	public void action() {
	}

	/**
	 * Hides the set header and gem button and drops the progress bar to y 0. inShowSpeedUp
	 * reverses this using the saved y.
	 */
	public void outShowSpeedUp() {
		if (filmingUI != null) {
			Group gemBtn = (Group) filmingUI.findActor("btn");
			Group setHead = (Group) filmingUI.findActor("bg1");
			Group progress = (Group) filmingUI.findActor("progressb");
			setHead.setVisible(false);
			gemBtn.setVisible(false);
			progress.setY(0);
		}
	}

	public void inShowSpeedUp() {
		if (filmingUI != null) {
			Group gemBtn = (Group) filmingUI.findActor("btn");
			Group setHead = (Group) filmingUI.findActor("bg1");
			Group progress = (Group) filmingUI.findActor("progressb");
			setHead.setVisible(true);
			gemBtn.setVisible(true);
			progress.setY(y);
		}
	}

	public void choiceRightType() {
		if (prepareUI != null)
			prepareUI.findActor("img_goodmatch").setVisible(true);
	}

	public void closeChoiceRightType() {
		if (prepareUI != null)
			prepareUI.findActor("img_goodmatch").setVisible(false);
	}

	/**
	 * Hides the filming UI and bubbles and pauses the timer with the state machine's event time.
	 * It then adds a new event marker one row above the area, at (getH() + 1) * 64. closeEventUI
	 * undoes all of this.
	 */
	public void showEventUI() {
		if (filmingUI != null && filmingUI.isVisible()) {
			filmingUI.setVisible(false);
			ActorCountDown timer = (ActorCountDown) filmingUI
					.findActor("timer");
			timer.stop(handler.getStateMachine().eventTime);
		}
		if(peopleBubbleUI!=null)
			peopleBubbleUI.setVisible(false);
		eventUI = new Group();
		Image image = new Image(assets.findRegion("bg_event1_biaoji"));
		TouchEventTools.effect8(image, 25);
		eventUI.addActor(image);
		eventUI.setSize(image.getWidth(), image.getHeight());
		eventUI.setName("eventUI");
		eventUI.setOriginX(eventUI.getWidth() / 2.0f);

		eventUI.setPosition(
				handler.getArea().getW() * 128 / 2
						- eventUI.getWidth() * eventUI.getScaleX() / 2,
				(handler.getArea().getH() + 1) * 64);
		handler.getArea().addActor(eventUI);
	}

	public void closeEventUI() {
		// The filming UI may not exist yet. Building it here also adds it to the area before it is
		// shown and its timer resumed.
		if (filmingUI == null)
			filmingUI();
		
		filmingUI.setVisible(true);
		ActorCountDown timer = (ActorCountDown) filmingUI
				.findActor("timer");
		timer.resume();
		if(peopleBubbleUI!=null)
			peopleBubbleUI.setVisible(true);
		if(eventUI!=null)
			eventUI.remove();
	}

	public void addOnePeople(People people) {
		addOnePeople(people.getAvatar());
	}

	/**
	 * Works only while FILMING, and at most four bubbles are shown; later people are ignored.
	 */
	public void addOnePeople(Avatar head) {
		if (handler.getState() == StateMachine.FILMING) {
			if (peopleBubbleUI == null) {
				peopleBubbleUI = new Group();
				// Inserting at the filming UI's z-index puts the bubbles just below it in draw
				// order. If the filming UI is absent or detached, Integer.MAX_VALUE appends the
				// bubbles on top instead.
				int i = filmingUI != null && filmingUI.hasParent() ? filmingUI
						.getZIndex() : Integer.MAX_VALUE;
				handler.getArea().addActorAt(i, peopleBubbleUI);
				peopleBubbleUI.setScale(2.0f);
			}
			int count = peopleBubbleUI.getChildren().size;
			if (count < 4) {
				Group bubble = new Group();
				Image bg = new Image(assets.findRegion("img_changjing_renwu"));
				head.setScale(0.3f);
				head.setHeadXY(bg.getWidth() / 2 - 2, 10);

				bubble.addActor(bg);
				bubble.addActor(head);

				// Bubbles line up left to right with a 10-unit gap.
				bubble.setX((bg.getWidth() + 10) * count);
				
				// Each new bubble bobs a little slower, 0.75 s plus 0.1 s per earlier bubble, so
				// they drift out of step. The third bubble (count 2) takes 0.95 s each way.
				SequenceAction sequenceAction = Actions.sequence(
						Actions.moveBy(0, 12, count * 0.1f + 0.75f,
								Interpolation.sine),
						Actions.moveBy(0, -12, count * 0.1f + 0.75f,
								Interpolation.sine));
				sequenceAction.setActor(bubble);
				RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER, sequenceAction);
				bubble.addAction(repeatAction);
				
				peopleBubbleUI.addActor(bubble);

				// Width covers count + 1 bubbles and count gaps. With a 40-wide background and
				// count 2, that is 40 * 3 + 20 = 140. The group is then re-centred half a row
				// above the area.
				peopleBubbleUI.setSize(
						(bg.getWidth()) * (count + 1) + count * 10,
						bg.getHeight());
				peopleBubbleUI.setPosition(
						handler.getArea().getW() * 128
								/ 2 - peopleBubbleUI.getWidth()
								* peopleBubbleUI.getScaleX() / 2,
						(handler.getArea().getH() + 0.5f) * 64.0f);
			}
		}
	}

	private void closePeopleBubble() {
		if (peopleBubbleUI != null) {
			peopleBubbleUI.remove();
			peopleBubbleUI = null;
		}
	}
	
	public Group getEndUI() {
		return endUI;
	}

	public void setEndUIZoom(float scale) {
		if (endUI != null)
			endUI.setScale(scale);
	}
}

/*
 * Runs a per-level, scripted tutorial as a singleton scene2d Group laid over the game screens.
 * initShow loads the steps whose "Level" matches the player's level from an internal JSON file,
 * resumes at a saved index and calls nextStep, which builds that step's dialog, arrow, finger or
 * pulsing focus from actors other screens have registered by name. Screens report progress through
 * signal and signalDelay, and act advances when the current step's waitNext signal has arrived
 * while keeping arrows on moving targets and scaled to the camera zoom. The allow* and
 * isStudioDisable queries let callers refuse input that does not match the current step. Arrows
 * that belong in the world layer go into outGroup, which callers place themselves via
 * getOutTeachGroup.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.GdxGame.FlurryEventId;
import com.dorrera.movie.GdxGame.FlurryKey;
import com.dorrera.movie.actor.Step.StepType;
import com.dorrera.movie.actor.studio.MarketPop;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.BenchModel.BenchName;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachGroup extends Group {
    public static final String 
    	NewHireShow = "NewHireShow", 
    	MarketBucksAnimComplete = "MarketBucksAnimComplete", 
    	ReleaseOver = "ReleaseOver",
    	BgScript1 = "BgScript1",
    	BgScriptSlot1 = "BgScriptSlot1", 
    	BgScriptSlot2 = "BgScriptSlot2", 
    	MovieSetSlot_18 = "MovieSetSlot_18", 
    	MovieSetSlot_1 = "MovieSetSlot_1", 
    	BtnMovieSpeedUp = "BtnMovieSpeedUp",
    	BtnNewHireOK = "BtnNewHireOK",
    	RateClose 		= "RateClose",
    	ScriptUIClose 		= "ScriptUIClose",
        EditArrived         = "EditArrived",
        MarketArrived       = "MarketArrived",
        MovieSetArrived     = "MovieSetArrived",
        ScriptArrived       = "ScriptArrived",
        NewHireArrived      = "NewHireArrived",
        ActorArrived        = "ActorArrived",
        ActorsStartShooting = "ActorsStartShooting",
    	
    	BtnEU = 		"BtnEU",
        BtnAD_2  = "BtnAD_2",
        BtnAD_3  = "BtnAD_3",
    	Movie_1 = 		"Movie_1",
    	Script_1 = 		"Script_1",
    	Script_2 = 		"Script_2",
    	BtnEditScript1 =   "BtnEditScript1",
        BtnDIYScript1 =   "BtnDIYScript1",
        BtnDIYSelect =   "BtnDIYSelect",
        BtnDIYShoot =   "BtnDIYShoot",
    	BtnBuyScript1 =    "BtnBuyScript1",
    	
    	BtnMission =    "BtnMission",
    	BtnBuyLand = 	"BtnBuyLand",
    	BtnBuyMovieSet = "BtnBuyMovieSet",

    	BtnAS = 		"BtnAS",
    	BtnStartHiring = "BtnStartHiring",
    	BtnEdit = 		"BtnEdit",
    	BtnHireSpeedUp = "BtnHireSpeedUp",
    	BtnHire = 		"BtnHire",
    	BtnRookie = 	"BtnRookie",
    	BtnMarketClose ="BtnMarketClose",
    	
    	SCIRPT_FINISHED="SCIRPT_FINISHED",

    	BtnMarketSpeedUp =  "BtnMarketSpeedUp",
    	BtnRelease =  "BtnRelease",
    	BtnReleaseNext =  	"BtnReleaseNext",
    	BtnMarketClaimBucks =  "BtnMarketClaimBucks",   	
    	BtnScriptSpeedUp =  "BtnScriptSpeedUp",
    	BtnScriptMarketClose =  "BtnScriptMarketClose",
    	M_F_2 ="M_F_2",
    	Edit_Graphics_2 ="Edit_Graphics_2",	
    	
    	
    	BScriptMarket =  "BScriptMarket"
    	;
    
    /**
     * Lazily created by getInstance; dispose only drops the reference, so the next getInstance
     * builds a fresh, uninitialised tutorial.
     */
    private static TeachGroup Instance;

    /**
     * Second layer for world-space pointers (arrows and the finger); it is emptied by clearAll at
     * every step change.
     */
    private Group outGroup = new Group();
    private boolean teaching;
    /**
     * Last stage position a target was aimed at; act re-aims only when the target has moved away
     * from it.
     */
    private final Vector2 lastPos = new Vector2();
	/**
	 * Scratch vectors shared by many helpers; getBenchPos and getBenchPeoplePos return tmpVector
	 * itself, so callers copy the result with set before reusing it.
	 */
	private final Vector2 tmpVectorB = new Vector2();
	private final Vector2 tmpVector = new Vector2();
	private Assets assets;
	
	/**
	 * Static flag read elsewhere; clearAll resets it to false on every step change.
	 */
	public static boolean isDragBlocked;
    
    private Label lbDialog, lbContiue;
    Image bg;
    private Image imNpc, imDialogBg;
    private Image bggg;

    private Tap imTap;
    private Image imArrow;
    LinkedList<Step> steps;
    Step currentStep;
    /**
     * currentIndex is the index of the next step to show, so while a step is on screen currentStep
     * == steps.get(currentIndex - 1); the hard-coded indices in this class compare against that
     * value.
     */
    int currentIndex, teachId;
    boolean isInited;
    /**
     * Signals received since the last act frame; act clears them after checking, so a signal the
     * current step is not waiting for is dropped.
     */
    HashSet<String> signalsGot = new HashSet<String>();
    /**
     * Signal from signalDelay that act moves into signalsGot once the current step waits on it, so
     * it is honoured one frame later.
     */
    String delaySignal;

    /**
     * Name to actor lookup filled by registerActor; steps refer to targets only by these names.
     */
    private HashMap<String, Actor> mapRegisterActors = new HashMap<String, Actor>();
    
    private TeachGroup() {
    	assets = GdxGame.getInstance().getAssets();
	}
    
    public static TeachGroup getInstance() {
    	if(Instance == null)
    		Instance =  new TeachGroup();
    	
    	return Instance;
	}
    
    public static void dispose() {
    	Instance = null;
	}

    public Group getOutTeachGroup(){
    	return outGroup;
    }
    
    /**
     * Needs assets to report the level; the tutorial runs only for levels up to 8 that are not yet
     * marked played.
     */
    public void initShow() {
    	teachId = assets.getLV();
    	clearAll();
    	
    	if (teachId > 8 || assets.isTeachPlayed(teachId)) {
    		if (steps != null) {
    			steps.clear();
    		}
    		currentStep = null;
    		remove();
        }else{
            // Levels 7 and 8 are marked played as soon as they start, so they are shown at most
            // once even if left unfinished.
            if (teachId > 6) {
            	//大于6的教程直接标记为完成
                assets.storePref(Assets.PrefKeys.Teach + "" + teachId, true);
            }
        
        	teaching = true;
        	// Resumes at the index saved by nextStep, or at 0 for a fresh start.
        	currentIndex =  assets.getPrefInt(Assets.PrefKeys.LastTeach+ "" + teachId, 0);
        	if (steps == null) {
                steps = new LinkedList<Step>();
            }else {
    			steps.clear();
    		}
            try {
            	// A JSON error is only printed, leaving whatever steps were read; with no steps
            	// and index 0, nextStep ends the tutorial at once.
            	JSONArray ja = new JSONArray(( Gdx.files.internal("data/#Tutorial").readString()));
            	for (int i = 0; i < ja.length(); i++) {
            		JSONObject jsonObject = ja.getJSONObject(i);
            		if (jsonObject.getInt("Level") == teachId) {
                		steps.add(new Step(jsonObject));
            		}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            // Overlay actors are built once per instance; later calls reuse them.
            if (!isInited) {
            	initActors();
            }
            
        	nextStep();
		}
	}

	/**
	 * Removes everything the previous step added, including pointers placed in outGroup, and
	 * forgets pending signals.
	 */
	private void clearAll() {
		clearChildren();
		isDragBlocked = false;
		outGroup.clear();
		signalsGot.clear();
		// imArrow is null until initActors has run.
		if (imArrow != null) {
			imArrow.remove();
		}
	}

	/**
	 * Builds the reusable overlay pieces; every step then adds the subset it needs.
	 */
	private void initActors() {
		isInited = true;
		
		//挡住周围屏幕
    	bggg = assets.showBg();
    	bggg.setColor(new Color(Color.WHITE));
    	bggg.getColor().a = 0;
    	bggg.addListener(new ClickListener());
    	//对话背景
    	bg = assets.showBg();
    	bg.setColor(new Color(Color.BLACK));
    	bg.getColor().a = 0.7f;
    	
        // Placeholder text, replaced by each dialogue step.
        lbDialog = assets.showLabel("AAAAAAAAAAAAAAAAAA", 310, 179, 0.6f);
        lbDialog.setWrap(true);
    	imNpc = assets.showImage("img_npc", 92, 0);
        imNpc.setTouchable(Touchable.disabled);
        imDialogBg = assets.showNinePatch("bg_duihuakuang", 263, 88, 478, 155);
        imDialogBg.setTouchable(Touchable.disabled);
        lbContiue = assets.showLabel("Tap to continue...", 555, 90, 0.4f);
        lbContiue.addAction(Actions.forever(Actions.sequence(
        		Actions.alpha(1,0.5f),Actions.delay(0.5f),Actions.alpha(0.5f,0.5f))));
        
        // A tap here is reported as CONTINUE_TAPPED, which dialogue steps can name as their
        // waitNext.
        bg.addListener(new SoundClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				signal("CONTINUE_TAPPED");
				super.clicked(event, x, y);
			}
		});
        
        //小手
        imTap = new Tap();
        imTap.setTouchable(Touchable.disabled);
        
        imArrow = assets.showImage("img_zhixiang");
        imArrow.setTouchable(Touchable.disabled);
        // Origin at the left middle makes the 45 degree rotation turn around the arrow's back
        // edge; the forever bob moves 10 px down-left and back, so there is no net drift.
        imArrow.setOrigin(0, imArrow.getHeight()/2);
        imArrow.rotateBy(45);
        imArrow.addAction(Actions.forever(
        		Actions.sequence(Actions.moveBy(-10, -10, 0.5f), Actions.moveBy(10, 10, 0.5f))));
	}

    /**
     * Clears the previous step, then either finishes the tutorial or shows steps.get(currentIndex)
     * and increments the index.
     */
    private void nextStep() {
    	clearAll();
    	
    	if (steps == null) {
    		return;
    	}
    	//已经是最后一步了
    	if (currentIndex >=  steps.size()) {
			remove();
			teaching = false;
			currentStep = null;
			Gdx.app.error("TEACH OVer", "" + teachId);
			
			//结束了
			if (teachId == 5) {
				OutdoorScreen.getInstance().getWorkStage().cameraAction(
						GameConfig.globalValue("StudioViewScale"),
					OutdoorData.getInstance().building.get("CameraTarget").position);
			}
		}else {//还有下一步

			// On the last step the level is marked played; otherwise the index of the step being
			// shown is saved, so a restart replays this step rather than skipping it.
			if (currentIndex == steps.size()-1) {
				//最后一步，标记教程完成
		        assets.storePref(Assets.PrefKeys.Teach + "" + teachId, true);
		        if (teachId == 5) {
					OutdoorScreen.getInstance().getUIstaSatge().unlockHelp2();
					OutdoorScreen.getInstance().getUIstaSatge().unlockEvent(5);
					OutdoorScreen.getInstance().getUIstaSatge().unlockDailyAndLTO(assets.getLV());
					OutdoorScreen.getInstance().getUIstaSatge().unlockMoreGame();
				}
	        }else {//还有下一步
	        	assets.storePref(Assets.PrefKeys.LastTeach + "" + teachId, currentIndex);
			}
	        
	        
			//统计每一步
			int step = 0;
				if (currentStep != null) {
					step = currentStep.getNo() ;
				}
			if (step > 0) {
				GdxGame.getInstance().logEvent(FlurryEventId.Tutorial_Complete, FlurryKey.step, "" + step);
			}
			GdxGame.getInstance().logEvent(FlurryEventId.Tutorial_start, FlurryKey.step,"" + (step+1));

			// Removes the pulse the previous focus step added, from the same actor showFocus used
			// (the target or its parent), and restores scale 1.
			if (currentStep != null && (currentStep.type == StepType.UIFocus  || currentStep.type == StepType.UIArrowFocus)) {
				//清除流程中的focus动画（showFocus加动画的那个：目标或其父节点）
				Actor actor = mapRegisterActors.get(currentStep.tapBtnName);
				if (actor != null && isFocusOnParent(currentStep.tapBtnName))
					actor = actor.getParent();
				if (actor != null && actor.getActions().size != 0) {
					if(actor.getActions().size > 1)
						Gdx.app.error("clear focus actions error", "actions.size() = " + actor.getActions().size);
					actor.clearActions();
					actor.setScale(1);
				}
			}
			// Resets pointer transforms that the previous step may have changed (scale 1.5 from
			// addToOut or zoom scaling, rotation 225 for Close targets).
			currentStep = steps.get(currentIndex);
			currentIndex++;
			imTap.clearActions();
			imArrow.setRotation(45);
			imArrow.setScale(1);
			imTap.setScale(1);
			
			
			String tapBtnName =  currentStep.tapBtnName;
			switch (currentStep.type) {
			// Layered back to front: touch blocker, dim layer, NPC, frame, text; bg stays
			// untouchable until TutorialWaitSecs have passed, so an early tap cannot send
			// CONTINUE_TAPPED.
			case Dialogue:
		        lbDialog.setText(currentStep.dialogText);
				addActor(bggg);
				addActor(bg);
				bg.setTouchable(Touchable.disabled);
				addActor(imNpc);
				addActor(imDialogBg);
				addActor(lbDialog);
				//等待一会后出现继续
                addAction(Actions.delay(GameConfig.globalValue("TutorialWaitSecs"), Actions.run(new Runnable() {
					public void run() {
						addActor(lbContiue);
						bg.setTouchable(Touchable.enabled);
					}
				})));
				break;
			// Both fromUI and toUI must be registered; the finger jumps instantly to the source,
			// then glides to the target in 1 second, forever.
			case FingerMoveUI:
				Actor fromActor = mapRegisterActors.get(currentStep.fromUI);
				imTap.setPosition(fromActor.getX() + imTap.getWidth()/2, fromActor.getY());
				Actor toActor = mapRegisterActors.get(currentStep.toUI);
				imTap.addAction(Actions.forever(Actions.sequence(Actions.moveTo(fromActor.getX() + imTap.getWidth()/1.5f, fromActor.getY()),
				Actions.moveTo(toActor.getX() + imTap.getWidth()/2, toActor.getY() - imTap.getHeight()/2, 1))));
				addActor(imTap);
				break;
			case UIArrowFocus:
				showFocus(tapBtnName);
				// The mission step opens the mission UI and advances at once; the break skips the
				// arrow.
				if(tapBtnName.equals(BtnMission)){
					OutdoorScreen.getInstance().getUIstaSatge().showMissionUI();
					nextStep();
					break;
				}
			// UIArrowFocus falls through here, so it gets both the pulse and the arrow.
			case UIArrow: 
				//箭头指出了
				showArrow(tapBtnName);
				break;
			case UIFocus:
				showFocus(tapBtnName);
				break;
			// Only places the arrow on the destination bench; act runs the finger animation from
			// the rest area.
			case FingerMovePeople :
				//不是放到工位上，而是移动到指定位置去
				setPositionFromBench(currentStep.destBenchName, imArrow);
				hightLightTeach();
				addToOut(imArrow);
				addToOut(imTap);
				break;
			// Points at the first person of a bench when one is named, otherwise at a registered
			// actor.
			case WorldArrowIn:
				if(currentStep.tapBenchName != null){
					setPositionFromBenchPeople(currentStep.tapBenchName, imArrow);
					//镜头移动到指定工位
					if(currentStep.tapBenchName == BenchName.Director){
						OutdoorScreen.getInstance().getWorkStage().cameraAction(
								GameConfig.globalValue("StudioViewScale"),
							OutdoorData.getInstance().building.get("CameraTarget").position);
					}
					hightLightTeach();
				}else {
					setArrowFromActorName(tapBtnName);
				}
				addToOut(imArrow);
				break;
			// Points at a world slot; three named targets also fly the camera to them, the others
			// rely on the arrow alone.
			case WorldArrowOut:
				//箭头指出了
				setArrowFromMovieSet(currentStep.movieSet);
				if(currentStep.movieSet.equals(BScriptMarket)){
					//镜头移动到建筑
					OutdoorScreen.getInstance().getWorkStage().cameraAction(
							GameConfig.globalValue("SceneScaleMax"),
						OutdoorData.getInstance().building.get("BScriptMarket").position);
				}
				if(currentStep.movieSet.equals(MovieSetSlot_1)){
					OutdoorScreen.getInstance().getWorkStage().cameraAction(
							GameConfig.globalValue("SceneScaleMax") * 0.7f,
						OutdoorData.getInstance().getAreaPos("MovieSetSlot1"));
				}
				if(currentStep.movieSet.equals(MovieSetSlot_18)){
					OutdoorScreen.getInstance().getWorkStage().cameraAction(
							GameConfig.globalValue("SceneScaleMax") * 0.7f,
						OutdoorData.getInstance().getAreaPos("MovieSetSlot18"));
				}
				addToOut(imArrow);
				break;
			default:
				break;
			}
			// Needed because the mission branch recursed into nextStep, which may have ended the
			// tutorial and set currentStep to null.
			if (currentStep != null) {
				Gdx.app.log("Next Step WAIT", currentStep.toString());
			}
		}
	}
	
	/**
	 * The listed targets live in the world layer, so their arrow goes to outGroup; every other
	 * arrow stays in this group.
	 */
	private void showArrow(String tapBtnName) {
		setArrowFromActorName(tapBtnName);
		if (tapBtnName.equals(Movie_1)
				|| tapBtnName.equals(BtnBuyLand)
				|| tapBtnName.equals(BtnBuyMovieSet)
				|| tapBtnName.equals(BtnMovieSpeedUp)
				) {
			outGroup.addActor(imArrow);
		}else {
			addActor(imArrow);
		}
	}

	/** 这几个按钮的focus动画加在父节点上 */
	private static boolean isFocusOnParent(String target) {
		return target.equals(BtnHire) || target.equals(M_F_2) || target.equals(Edit_Graphics_2);
	}

	/**
	 * Unregistered targets are ignored and BtnBuyLand never pulses; the pulse is removed again at
	 * the start of the next nextStep.
	 */
	private void showFocus(String target) {
		Actor actor = mapRegisterActors.get(target);
		if (actor != null) {
			if (isFocusOnParent(target)) {
				//动画加在父节点上
				actor.getParent().addAction(getFocusActions());
			}else if(target.equals(BtnBuyLand)) {
				//不做动画
			}else {
				actor.addAction(getFocusActions());
			}
		}
	}

	/**
	 * Each call returns a new action, 1 to 0.95 and back in 1 second, repeating, since one action
	 * instance cannot run on two actors.
	 */
	public RepeatAction getFocusActions(){
		ScaleToAction sta1 = Actions.scaleTo(0.95f, 0.95f, 0.5f);
		ScaleToAction sta2 = Actions.scaleTo(1, 1, 0.5f);
		SequenceAction seq = Actions.sequence(sta1, sta2);
		return Actions.forever(seq);
	}
	
	/**
	 * Scale 1.5 lasts only until act applies setScaleFromZoom for step types that use it.
	 */
	private void addToOut(Actor actor) {
		outGroup.addActor(actor);
		actor.setScale(1.5f);
	}
	
	/**
	 * Order matters: a waited signal advances one step, remaining signals are cleared, then a
	 * matching delaySignal is queued for the next frame. Example: signalDelay("X") while the step
	 * waits on X adds X on the next act and advances on the one after.
	 */
	@Override
	public void act(float delta) {
		if (currentStep == null) {
			return;
		}
		
		if (signalsGot.contains(currentStep.waitNext)) {
			nextStep();
		}
		if (currentStep == null) {
			return;
		}
		
		if (!signalsGot.isEmpty()) {
			signalsGot.clear();
		}
		if (delaySignal != null && currentStep.waitNext.equals(delaySignal)) {
			signalsGot.add(delaySignal);
			delaySignal = null;
		}

		switch (currentStep.type) {
		case UIArrowFocus:
		case UIArrow: 
			// This button sits in the zoomable world, so its arrow follows zoom; both cases then
			// fall through into target tracking.
			if (currentStep.tapBtnName != null && currentStep.tapBtnName.equals(BtnMovieSpeedUp)) {
				setScaleFromZoom(imArrow);
			}
		case UIFocus: //箭头指出了
			Actor actor = mapRegisterActors.get(currentStep.tapBtnName);
			if (actor != null) {
				tmpVectorB.set(actor.localToStageCoordinates(
						tmpVector.set(actor.getOriginX(), actor.getOriginY())));
				// A move of more than 4 px (for example an animated popup) re-aims the arrow;
				// lastPos keeps the target's origin position, not the arrow's.
				if (tmpVectorB.dst(lastPos) > 4f) {//被动画移动了
					setArrowFromActorName(currentStep.tapBtnName);
					lastPos.set(tmpVectorB);
				}
			}
			break;
		// When the finger's slide has finished, it restarts 15 px left of the rest bench's first
		// person and moves to the destination arrow over 2 seconds, giving a loop.
		case FingerMovePeople:
			if (imTap.getActions().size == 0) {
				setPositionFromBench(currentStep.destBenchName, imArrow);
				//从休息区走向目标动画
				setPositionFromBenchPeople(BenchName.Rest, imTap);
				imTap.setX(imTap.getX() - 15);
				tmpVectorB.set(imTap.getX(), imTap.getY());
				imTap.addAction(Actions.moveTo(imArrow.getX(), imArrow.getY(), 2));
			}
			
			setScaleFromZoom(imArrow);
			setScaleFromZoom(imTap);
			break;
		case WorldArrowIn:
			if(currentStep.tapBenchName != null){
				// Copied because getBenchPeoplePos returns the shared tmpVector.
				tmpVectorB.set(getBenchPeoplePos(currentStep.tapBenchName));
				//位置变化时才重新指向
				if (!tmpVectorB.equals(lastPos)) {
					setPositionFromBenchPeople(currentStep.tapBenchName, imArrow);
					lastPos.set(tmpVectorB);
				}
			}else {
				// Named targets are re-aimed every frame, with lastPos tracking the arrow
				// position.
				Actor actor2 = mapRegisterActors.get(currentStep.tapBtnName);
				if (actor2 != null) {
					setArrowFromActorName(currentStep.tapBtnName);
					
					tmpVectorB.set(imArrow.getX(), imArrow.getY());
					if (!tmpVectorB.equals(lastPos)) {
						setArrowFromActorName(currentStep.tapBtnName);
						lastPos.set(tmpVectorB);
					}
				}
			}
			setScaleFromZoom(imArrow);
			break;
		case WorldArrowOut:
			setScaleFromZoom(imArrow);
			break;
		default:
			break;
		}
		
		super.act(delta);
	}
	
	/**
	 * Above ZoomGap the scale grows with zoom so pointers stay readable: were ZoomGap 1 and zoom
	 * 2, scale = (2 - 1) * 1.15 + 1 = 2.15; at or below it the scale is 1.
	 */
	private void setScaleFromZoom(Actor actor){
		if(actor != null){
			OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
			float zoom = camera.zoom, zoomGap = GameConfig.globalValue("ZoomGap");
			if(zoom > zoomGap){
				zoom = (zoom - zoomGap) * 1.15f + 1;
				actor.setScale(zoom);
				
			}else{
				actor.setScale(1);
			}
		}
	}
	

	/**
	 * Ignored when there are no steps; currentIndex equal to size is still accepted because the
	 * last step is then on screen.
	 */
	public void signal(String signal) {
		//没有教程了
		if (steps == null || steps.size() == 0 || currentIndex > steps.size()) {
			return;
		}
		
		signalsGot.add(signal);
		
		//剧本已完成，跳过等待剧本加速的步骤
		if (teachId == 1 && signal.equals(SCIRPT_FINISHED)) {
			if (currentIndex <= 19) {
				for (int i = 0; i < steps.size(); i++) {
					Step step = steps.get(i);
					if (step.type == StepType.UIArrow && step.tapBtnName.equals(BtnScriptSpeedUp)) {
						steps.remove(i);
						break;
					}
				}
			}else if(currentStep != null && currentStep.type == StepType.UIArrow && currentStep.tapBtnName.equals(BtnScriptSpeedUp)){
				nextStep();
			}
		}
		
	}
	
	/**因为UI加载都是逐步到来，所有存在Step中需要外部之间调用的部分需要在此存在*/
	public void signalDelay(String signal) {
		Gdx.app.error("GOT Delay SIGNAL", signal);

		if (signal.equals(NewHireShow)) {
			switch (teachId) {
			case 1:
				currentIndex = 11;
				break;
			case 2:
			case 3:
				currentIndex = 7;
				break;
			case 4:
				currentIndex = 9;
				break;
			default:
				break;
			}
			nextStep();
		}

		delaySignal = signal;
	}
	
    public void registerActor(String name, Actor actor){
    	registerActor(name, actor, true);
    }
    
    /**
     * With overwrite false the first registration wins; a name mapped to null counts as absent and
     * is always replaced.
     */
    public void registerActor(String name, Actor actor, boolean overwrite){
    	if (mapRegisterActors.get(name) == null) {
    		mapRegisterActors.put(name, actor);
    	}else if(overwrite){
    		mapRegisterActors.put(name, actor);
		}
    }
	
    /**
     * Aims at the actor's centre in stage coordinates; names ending in Close turn the arrow to 225
     * degrees and shift it 20 px left and 40 px down.
     */
    private void setArrowFromActorName(String tapActorName) {
    	Actor actor = mapRegisterActors.get(tapActorName);
    	if (actor != null) {
    		tmpVector.set(actor.getWidth()/2, actor.getHeight()/2);
    		actor.localToStageCoordinates(tmpVector);
    		if(tapActorName.endsWith("Close")){
    			imArrow.setRotation(225);
    			tmpVector.sub(20, 40);
    		}
			imArrow.setPosition(tmpVector.x, tmpVector.y);
		}else {
			Gdx.app.error("No register Actor ", tapActorName);
		}
	}

    /**
     * Movie_1 converts the local point (50, 50) to stage coordinates; other slots add 260, 170 to
     * the actor's own position. Unregistered slots leave the arrow where it was.
     */
    private void setArrowFromMovieSet(String movieSetSlot) {
    	Actor actor = mapRegisterActors.get(movieSetSlot);
    	if (actor != null) {
    		if(movieSetSlot.equals("Movie_1")){//针对movie高度不同的特殊处理
    			tmpVector.set(actor.localToStageCoordinates(tmpVectorB.set(50,50)));
    			imArrow.setPosition(tmpVector.x, tmpVector.y);
    		}
    		else
    			imArrow.setPosition(actor.getX() + 260, actor.getY() + 170);
		}
    	
	}

	private void setPositionFromBench(BenchName benchName, Actor actor) {
		tmpVector.set(getBenchPos(benchName));
		actor.setPosition(tmpVector.x, tmpVector.y);
	}

	/**
	 * Converts the bench's first pose from grid cell to studio stage coordinates and adds 40, 25;
	 * returns the shared tmpVector.
	 */
	private Vector2 getBenchPos(BenchName benchName) {
		BenchModel bench = GdxGame.getInstance().getStudioModel().getBench(benchName);
		PeoplePose p = bench.getFirstPose();
		tmpVector.set(CoordinateTransfer.logicToStudioStage(p.getI(), p.getJ()));
		tmpVector.add(40, 25);
		return tmpVector;
	}
	
	/**
	 * Prefers the bench's first person, offset 30, 50; an empty bench falls back to the bench
	 * position.
	 */
	private Vector2 getBenchPeoplePos(BenchName benchName) {
		BenchModel bench = GdxGame.getInstance().getStudioModel().getBench(benchName);
		People people = bench.getFirstPeople();
		
		if (people == null) {//没人，指向设施
			tmpVector.set(getBenchPos(benchName));
		}else {
			tmpVector.set(people.getX(), people.getY());
			tmpVector.add(30, 50);
		}
		
		return tmpVector;
	}


	private void setPositionFromBenchPeople(BenchName benchName, Actor actor) {
		tmpVector.set(getBenchPeoplePos(benchName));
		actor.setPosition(tmpVector.x, tmpVector.y);
	}
	
	public boolean isTeaching() {
		return teaching;
	}
	
	public boolean isRegited(String key){
		return mapRegisterActors.containsKey(key);
	}

	/**
	 * True only in level 1 while the step at index 18 is on screen.
	 */
	public boolean WaitingDragg() {
		return teachId == 1 && currentIndex == 19;
	}

	/**
	 * Level 1 blocks script writing once the tutorial has moved past index 19.
	 */
	public boolean allowWriteScript() {
		return currentStep == null || teachId != 1 || currentIndex <= 19;
	}

	/**
	 * Level 4: a finished release skips ahead to index 2 if the tutorial is still earlier.
	 */
	public void finishMovieRealse() {
		if (currentStep != null) {
			if (teachId == 4 && currentIndex < 2) {
				currentIndex = 2;
				nextStep();
			}
		}
	}

	public boolean allowCloseMoviePlayer() {
		return currentStep == null || teachId >= 4;
	}

	/**
	 * Level 4: reaching income skips ahead to index 21 if not already there.
	 */
	public void gotoIncome() {
		if (teachId == 4 &&currentStep != null) {			
			if (currentIndex < 21) {
				currentIndex = 21;
				nextStep();
			}
		}
	}

	/**
	 * Moves the camera toward the bench the step refers to, with a per-bench offset; steps without
	 * a bench follow the arrow instead.
	 */
	public void hightLightTeach() {
		if (currentStep == null) {
			return;
		}
		BenchName benchName = null;
		
		if (currentStep.type == StepType.FingerMovePeople) {
			benchName = currentStep.destBenchName;
		}else if(currentStep.type == StepType.WorldArrowIn){
			benchName = currentStep.tapBenchName;
		}

		if (benchName != null) {
			tmpVector.set(getBenchPos(benchName));
			switch (benchName) {
			case Edit:
				tmpVector.add(-200, 200);
				break;
			case Market:
				tmpVector.add(0, 200);
				break;
			case Script:
				tmpVector.add(200, 100);
				break;
			case Director:
				tmpVector.add(200,200); 
				break;
			case Actors:
				tmpVector.add(-100, -30); 
				break;
			default:
				break;
			}

			OutdoorScreen.getInstance().getWorkStage().moveCamera(tmpVector);
		}else if(currentStep.type == StepType.WorldArrowIn){
			OutdoorScreen.getInstance().getWorkStage().moveCameraWithAction(imArrow);
		}
		
		if(currentStep.type == StepType.WorldArrowOut){
			OutdoorScreen.getInstance().getWorkStage().moveCameraWithAction(imArrow);
		}
	}

	/**
	 * During a drag step only the destination bench accepts people; any other or null bench
	 * re-centres the camera and refuses.
	 */
	public boolean allowDragToBench(BenchModel benchModel) {
		if (currentStep != null) {
			if (currentStep.type == StepType.FingerMovePeople) {//完成不了步骤
				if(benchModel == null || currentStep.destBenchName != benchModel.benchName){
					hightLightTeach();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Drag steps accept only people taken from the rest area; arrow-in and wait steps refuse every
	 * drag.
	 */
	public boolean allowDraggPeople(People people) {
		if (currentStep != null) {
			switch (currentStep.type) {
			case FingerMovePeople:
				//休息区拖走的都是对的
				if (people.getJobType() == BenchName.Rest) {
					break;
				}
				hightLightTeach();
				return false;
			case WorldArrowIn:
			case WaitAction:
				hightLightTeach();
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Popups are blocked during drag and wait steps, and arrow-in steps allow only the bench they
	 * point at.
	 */
	public boolean allowShowPop(BenchName benchName) {
		if (currentStep != null) {
			switch (currentStep.type) {
			case FingerMovePeople:
				return false;
			case WorldArrowIn:
				if (currentStep.tapBenchName == null || currentStep.tapBenchName != benchName) {
					return false;
				}
				break;
			case WaitAction:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Level 2 keeps the movie speed-up until the tutorial reaches index 24.
	 */
	public boolean allowRemoveMovieSpeed() {
		if (currentStep != null && teachId == 2 && currentIndex < 24) {
			return false;
		}
		return true;
	}

	/**
	 * Arrow and focus steps accept only the registered target; finger and world-out steps refuse
	 * every click; other types and null actors pass.
	 */
	public boolean allowClick(Actor actor) {
		//当前步骤需要一个箭头才能实现这个动作
		if (currentStep == null || actor == null) {
			return true;
		}
		
		switch (currentStep.type) {
		case FingerMoveUI:
		case WorldArrowOut:
			return false;
			
		case WorldArrowIn:
		case UIArrowFocus:
		case UIArrow: 
		case UIFocus: //箭头指出了
			Actor ent = mapRegisterActors.get(currentStep.tapBtnName);
			if (ent == actor) {
				return true;
			}
			return false;
		default:
			break;
		}
		
		return true;
	}

	/**
	 * A MarketPop cannot close at levels up to 4, and with a step showing only when it is a
	 * UIArrow on BtnMarketClose. Other popups cannot close while they contain the step's target,
	 * except a ScriptMarketGroup when the target is BtnScriptMarketClose.
	 */
	public boolean allowRemove(Group pop) {

		if (pop instanceof MarketPop) {
			if (currentStep == null) {
				if (teachId <= 4) {
					return false;
				}
			}else{
				if (teachId <= 4 || currentStep.type != StepType.UIArrow
						|| !currentStep.tapBtnName.equals(BtnMarketClose)
						) {
					return false;
				}
			}
			return true;
		}

		if (currentStep == null) {
			return true;
		}
		Actor actor;
		switch (currentStep.type) {
		case UIArrowFocus:
		case UIArrow: 
		case UIFocus: //箭头指出了
			actor = mapRegisterActors.get(currentStep.tapBtnName);
			if (pop instanceof ScriptMarketGroup &&
					currentStep.tapBtnName.equals(TeachGroup.BtnScriptMarketClose)) {
				return true;
			}
			break;
		case FingerMoveUI:
			actor = mapRegisterActors.get(currentStep.fromUI);
			break;
		default:
			return true;
		}
		//包含要删除的页面，就不能删除了
		if (actor != null && actorInGroup(pop, actor)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Depth-first search through nested groups for the exact actor instance.
	 */
	private boolean actorInGroup(Group group, Actor target){
		for(Actor actor : group.getChildren()){
			if(actor == target)
				return true;
			else if(actor instanceof Group){
				if(actorInGroup((Group) actor, target))
					return true;
			}
		}
		return false;
	}

	/**
	 * World-out steps lock the studio and re-centre the camera; the focus step on BtnMovieSpeedUp
	 * locks it too.
	 */
	public boolean isStudioDisable() {
		if (currentStep != null) {
			if (currentStep.type == StepType.WorldArrowOut) {//只允许一条路走，那就是指定的建筑
				hightLightTeach();
				return true;
			}
			if (currentStep.type == StepType.UIArrowFocus && currentStep.tapBtnName.equals(BtnMovieSpeedUp)) {
				return true;
				
			}
		}
		
		return false;
	}
	
	/**
	 * Finger image with two drawables; initShow shows the first, then swaps to the second after
	 * 0.5 seconds, dropping any running actions.
	 */
	class Tap extends Image{
		private final Vector2 initPos = new Vector2();
		private final TextureRegionDrawable d1, d2;
		
		Tap(){
			super(assets.findRegion("img_shouzhi"));
			d1 = new TextureRegionDrawable(assets.findRegion("img_shouzhi"));
			d2 = new TextureRegionDrawable(assets.findRegion("img_shou"));
		}
		
		void initShow(){
			clearActions();
			setDrawable(d1);
			addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
				public void run() {
					setDrawable(d2);
				}
			})));
		}

		@Override
		public void act(float delta) {
			
			super.act(delta);
		}
		
		
	}
}

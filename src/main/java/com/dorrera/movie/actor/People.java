/*
 * People is a libGDX scene2d actor that draws one character with two Spine skeletons, a front one
 * and a back one, and picks one per frame from the facing direction. Skeleton data, skins,
 * atlases, the animation mix table and the path finders are static: initAnimPreWork loads them
 * once and every instance reuses them, while each instance gets its own skeletons and skin
 * objects. The character's look comes from its Char model: changeSkinColor swaps the body parts to
 * match the skin tone, and refreshCloth maps each outfit id to slot attachments on both skeletons.
 * On every frame, act advances the state machine (indoors only) and the visible animation, derives
 * the tile point from the position, and flags depth sorting when that tile changes. move turns an
 * A* path into a chain of timed per-tile move actions, and a gesture listener handles tap popups
 * and dragging people onto benches.
 */
package com.dorrera.movie.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.studio.StudioBenchGroup;
import com.dorrera.movie.ai.Message;
import com.dorrera.movie.ai.PeopleState;
import com.dorrera.movie.ai.StackStateMachine;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.studio.BenchModel.BenchName;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.movieEdit.SpineStage;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.AstarFinder;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.PeopleMoveToAction;
import com.dorrera.movie.tools.Sortable;

import java.util.ArrayList;

/**
 * Sortable is served by point0 and a fixed 1x1 tile footprint, which the stages use to order
 * actors by depth.
 */
public class People extends Actor implements Sortable{
    /**
     * Applied in the constructor to the actor and to both skeleton root bones through the setScale
     * override.
     */
    public static final float INIT_SCALE = 0.6f;
	private static final int BODY_TRACK_INDEX=0;
	private static final int FACE_TRACK_INDEX=1;
	public static final float TOUCH_RATIO=2;
	/**
	 * Static Spine data shared by all instances; it is null until initAnimPreWork runs, and
	 * dispose only clears the inited flag so the next instance reloads it.
	 */
	public static SkeletonData frontData;
	private static SkeletonData backData;
    public  static Skin MFrontSkin;
    private static Skin MBackSkin;
    public static SkeletonJson frontJson;
	private static Skin frontDefaultSkin,backDefaultSkin;
	public static Skin GFrontSkin;
    private static Skin GBackSkin;
    private static  AnimationStateData frontStateData,backStateData;
    public static TextureAtlas frontAtlas,backAtlas;
    /**
     * Both skeletons are kept configured with the same clothes, so a change of facing only
     * switches which one is updated and drawn.
     */
    private Skeleton frontSkeleton,backSkeleton;
	private AnimationState frontState,backState;
    /**
     * The single PeoplePose returned by getPose; each call overwrites it, so callers that keep it
     * see later changes.
     */
    private final PeoplePose pose=new PeoplePose();
    public static SkeletonRenderer  skeletonRenderer;
    private boolean isGray;

    private static AstarFinder indoorPathFinder;
    private static AstarFinder outdoorPathFinder;
	public boolean isTest;
	public boolean isMoviePlayer;
	private Char modelChar;
	private Avatar avatar;
	int widthInTile=1,heightInTile=1;
	/**
	 * Logic tile coordinate; act recomputes it from the stage position on every frame through
	 * CoordinateTransfer.
	 */
	private Point2 point0=new Point2();
    /**
     * Alias of this for the anonymous listener below.
     */
    private People people;

    Vector2 lastPosition=new Vector2();
    private boolean isOutdoor;
    /**
     * The tile seen on the previous act, used to detect when the actor enters a new tile.
     */
    Point2 lastpPoint=new Point2();
    /**
     * Reused for every walk; move removes and resets it before refilling it.
     */
    public SequenceAction moveSequenceAction;
    private static ShaderProgram grayShader;
	/**
	 * Chooses the skeleton (UP_* uses the back one) and, in draw, whether it is mirrored.
	 */
	private ConstValue.Towards towards;
    private String bodyAnimation;
    /**
     * When true, act stops advancing animation time; the drag gesture sets it and the drop clears
     * it.
     */
    private boolean isPause;
    private ShapeRenderer shapeRenderer;
    private boolean isMale;//true 男 false 女
    private ActorGestureListener studioListener;
    private final Image shadow;
	private StackStateMachine<People, PeopleState> stateMachine;
	/**
	 * When true, act returns at once (no state machine, animation or actions) and draw stops
	 * applying the animation, which freezes the pose.
	 */
	private boolean dontAct;
	/**
	 * Suppresses forwarding of the "over" animation events to the state machine.
	 */
	private boolean isOnlyStand;
	public static boolean inited;

	/**
	 * The order matters: initAnimation must run before setScale, changeSkinColor and refreshCloth
	 * because all three work on the skeletons, and isMale must be set before initAnimation because
	 * it selects the M or G skin.
	 */
	public People(Char aChar) {
		modelChar = aChar;
		people = this;
        moveSequenceAction =new SequenceAction();
        isMale=aChar.getSex().equals("Male");
		initAnimation();
        setScale(INIT_SCALE);
        changeSkinColor();
        refreshCloth();
        // isOutdoor is still false here, so the pose is placed with studio coordinates unless
        // isTest is set.
        setPose(aChar.getPose());
        setSize(130,300);
        studioListener = new ActorGestureListener() {
        	@Override
        	public void tap(InputEvent event, float x, float y, int count, int button) {
        		// Taps do nothing for people with no job or outside the outdoor work stage; a
        		// pending event on the person's bench takes priority over the bench popup.
        		if (getJobType()==null ) {
        			return;
        		}

        		if (!(getStage() instanceof OutdoorWorkStage))  {
        			return;
        		}
        		if(OutdoorScreen.getInstance().hasEvent(people.getChar().getBenchId())){
					OutdoorScreen.getInstance().showEvent(people.getChar().getBenchId());
				}else{
					((OutdoorWorkStage) getStage()).getStudio().popGroup.showBenchPop(getJobType(), people);
				}
        	}

			// Decided on each touchDown. A working person can be dragged only when the job is
			// Actors, and any non-working person can be dragged; for example, a working Script
			// person gets false.
			private boolean isPannable;

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// No drag is allowed while walking or while the bench has a pending event, and the
				// select sound plays only when the check passes.
				if (getJobType() != null && stateMachine.getCurrentState() != PeopleState.Walking && !OutdoorScreen.getInstance().hasEvent(modelChar.getBenchId())) {
					boolean working = GdxGame.getInstance().getStudioModel().isWorking(people);
					if (working && getJobType() == BenchName.Actors) {
						isPannable=true;
					} else {
						isPannable = !working;
					}
					SoundManager.playing("fx_select_actor");
				}else{
					isPannable=false;
				}
			}

			// Set by the first pan movement; on release it separates a real drag from a plain
			// press.
			private boolean isPanning;
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// The bench shadow is always hidden on release, but only a real drag hands the
				// person to benchGroup and resumes the animation.
				if(isPannable){
					((OutdoorWorkStage) getStage()).getStudio().benchShadow(people,false);
					if (isPanning) {
						((OutdoorWorkStage) getStage()).getStudio().benchGroup.peopleDragged(people);
						isPause=false;
						SoundManager.playing("fx_actor_down");
					}
					isPanning =false;
				}
			}

			@Override
			public void pan(InputEvent event, float x, float y,
					float deltaX, float deltaY) {
				// The tutorial can veto dragging in the middle of a gesture, and once vetoed it
				// stays off until the next touchDown.
				if (!TeachGroup.getInstance().allowDraggPeople(people)) {
					isPannable=false;
				}
				if(!isPannable)
					return;

				if (!isPanning) {
					isPanning = true;
					isPause=true;
				}
				((OutdoorWorkStage) getStage()).getStudio().benchShadow(people,true);
				// The pan deltas are in the actor's local units, so multiplying by scale gives
				// parent units; at scale 0.6 a local delta of 10 moves the actor 6.
				setPosition(getX() + deltaX * getScaleX(), getY() + deltaY * getScaleY());
			}

		};
		addListener(studioListener);

		shadow = GdxGame.getInstance().getAssets().showImage("shadow");
		// Made untouchable so hits on the shadow fall through to the actor.
		shadow.setTouchable(Touchable.disabled);
		//spineStage playing has no state machine
		if(!(getStage() instanceof SpineStage)){
			// Entering Idle at once gives the machine a current state before the first act or
			// touch check.
			stateMachine = new StackStateMachine<>(this, null);
			changeState(PeopleState.Idle);
		}
	}

	public People(boolean isZfile) {
		this(GameConfig.getCharFromConfig(6));
	}

	/********* Getter && Setter ***************/
	public Avatar getAvatar() {
		// Created from the Char on first use and cached afterwards.
		if(avatar==null){
			avatar=new Avatar(modelChar);
		}
		return avatar;
	}

	/**
	 * Movie players skip state changes entirely; all other callers need stateMachine to exist.
	 */
	public void changeState(PeopleState state){
		if(!isMoviePlayer){
			stateMachine.changeState(state);
		}
	}

	public Char getChar() {
		return modelChar;
	}

	public void setDontAct(boolean stop){
		dontAct =stop;
	}

	/**
	 * Loads the static data on first use, then builds this instance's skeletons and animation
	 * states. Each skeleton gets its own Skin object built from the shared gender skin.
	 */
	private void initAnimation() {
		if(!inited){
			initAnimPreWork();
		}
		frontSkeleton = new Skeleton(frontData);
		frontSkeleton.setSkin(copySkin(isMale?MFrontSkin:GFrontSkin));
		frontState = new AnimationState(frontStateData);

		backSkeleton = new Skeleton(backData);
		backSkeleton.setSkin(copySkin(isMale?MBackSkin:GBackSkin));
		backState = new AnimationState(backStateData);
		// An "over" event from either skeleton is sent as a type 1 message carrying the name of
		// the animation on the event's track. That name is read from the skeleton that matches the
		// current facing.
		final EventData frontOverEvent = frontData.findEvent("over");
		final EventData backOverEvent = backData.findEvent("over");
		AnimationState.AnimationStateAdapter adapter = new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				if((event.getData() == frontOverEvent || event.getData()==backOverEvent) &&  !isOnlyStand){
					stateMachine.handleMessage(new Message().type(1).content(People.this.getCurrentAnimation(entry.getTrackIndex())));
				}
			}
		};
		frontState.addListener(adapter);
		backState.addListener(adapter);
	}

	/**
	 * The copy keeps the source skin's name.
	 */
	private static Skin copySkin(Skin skin) {
		Skin copy = new Skin(skin.getName());
		copy.copySkin(skin);
		return copy;
	}

	/**
	 * Returns -1 for an unknown slot name; every caller treats a negative index as nothing to do.
	 */
	static int findSlotIndex(SkeletonData data, String slotName) {
		SlotData slot = data.findSlot(slotName);
		return slot == null ? -1 : slot.getIndex();
	}


	/**
	 * Always reads the front body track, whatever the facing; an animation must already be set
	 * there, since getCurrent yields null on an empty track.
	 */
	public String getCurrentAnimation() {
		AnimationState.TrackEntry current = frontState.getCurrent(BODY_TRACK_INDEX);
		Animation animation = current.getAnimation();
		return animation.getName();
	}
	/**
	 * Picks the back or front state with the same facing rule as act and draw.
	 */
	public String getCurrentAnimation(int trackIndex) {
		AnimationState state=null;
		if (towards == ConstValue.Towards.UP_LEFT || towards == ConstValue.Towards.UP_RIGHT) {
			state = backState;
		}else{
			state = frontState;
		}
		AnimationState.TrackEntry current = state.getCurrent(trackIndex);
		Animation animation = current.getAnimation();
		return animation.getName();
	}
	/**
	 * Needs the asset manager's atlases to be loaded already, and isVersion2 picks which pair of
	 * skeleton files is read. The front mix table applies only to the other branch: each of the 21
	 * listed animations crossfades into every other one, and into itself, over 0.5s (441 setMix
	 * calls), and the blink animation mixes in over 0.8s and out over 0.2s. The back state data
	 * gets no mixes.
	 */
	public static void initAnimPreWork() {
		skeletonRenderer = new SkeletonRenderer();
		frontAtlas =GdxGame.getInstance().getAssets().frontAtlas;
		frontJson = new SkeletonJson(frontAtlas);
		backAtlas =GdxGame.getInstance().getAssets().backAtlas;
        SkeletonJson backJson = new SkeletonJson(backAtlas);
		if(GdxGame.getInstance().isVersion2){
			frontData= frontJson.readSkeletonData(Gdx.files.internal("spine/fuck.json"));
			backData = backJson.readSkeletonData(Gdx.files.internal("spine/backNoAnim.json"));
		}else{
			frontData= frontJson.readSkeletonData(Gdx.files.internal("spine/character_front_1bei.json"));
			backData = backJson.readSkeletonData(Gdx.files.internal("spine/back_2016.json"));
		}
		frontDefaultSkin=frontData.findSkin("default");
        backDefaultSkin=backData.findSkin("default");
        MFrontSkin =frontData.findSkin("M");
        MBackSkin =backData.findSkin("M");
        GFrontSkin =frontData.findSkin("G");
        GBackSkin =backData.findSkin("G");
		frontStateData = new AnimationStateData(frontData);
		String[] tmp={"all_idle","all_idle1","all_idle2","all_idle3","all_idle4",

				"all_standBig1","all_standBig2","all_standBig3",
				"all_sit","all_sit2","all_sit3",
				"all_nap","all_strech",

				"all_sitThinking",
				"all_writeScript","all_angerKbd","all_hairScratch",
				"all_mirrorLook","all_movieEditKbd","all_marketPhone","all_marketPhone2"

				};
		backStateData = new AnimationStateData(backData);
		if(!GdxGame.getInstance().isVersion2){
            for(int i=0;i<tmp.length;i++){
                for(int j=0;j<tmp.length;j++){
                    frontStateData.setMix(tmp[i], tmp[j], 0.5f);
                }
            }
            for(int i=0;i<tmp.length;i++){
                frontStateData.setMix("ex_blink", tmp[i], 0.8f);
                frontStateData.setMix(tmp[i], "ex_blink", 0.2f);
            }
        }
		// Set only after everything above has loaded, so a failure part-way leaves inited false
		// and the next instance tries again.
		inited=true;
	}

    /**
     * The gray shader is compiled once on the first request for gray, only when GL20 exists, and
     * is then shared by all instances.
     */
    public void setGray(boolean isGray) {
        this.isGray=isGray;
        if(isGray&&grayShader==null&&Gdx.graphics.getGL20()!=null){
            grayShader = new ShaderProgram(Gdx.files.internal("shader/default.vert"), Gdx.files.internal("shader/gray.frag"));
        }
    }

    /**
     * Builds part names from a gender prefix and the lowercased skin colour; for example, a Male
     * Char with skin "Yellow" puts "M_skin_yellow_ass" in body_lower. The hand slots hold several
     * named hand attachments, so their regions are swapped in place rather than being replaced.
     */
    private void changeSkinColor() {
        isMale=getChar().getSex().equals("Male");
        String res = getChar().getSex().equals("Male") ? "M_" : "G_";
        String color = getChar().getSkin().toLowerCase();
        String res2 = res + "skin_" + color;
        changeAttach("body_lower", res2 + "_ass");
        changeAttach("body_legA_up", res2 + "_legA_up");
        changeAttach("body_legB_up", res2 + "_legB_up");
        changeAttach("body_legA_down", res2 + "_legA_down");
        changeAttach("body_legB_down", res2 + "_legB_down");
        changeAttach("body_footA", res2 + "_footA");
        changeAttach("body_footB", res2 + "_footB");

        changeAttach("body_upper", res2 + "_body");
        changeAttach("body_armA_up", res2 + "_armA_up");
        changeAttach("body_armB_up", res2 + "_armB_up");
        changeAttach("body_armA_down", res2 + "_armA_down");
        changeAttach("body_armB_down", res2 + "_armB_down");
        changeAttachRegion("body_handA", "handA_1_normal", res2 + "_handA", true);
        changeAttachRegion("body_handA", "handA_2_quantou", res2 + "_handA_quantou", true);
        changeAttachRegion("body_handA", "handA_3_paishou", res2 + "_handA_paishou", true);
        changeAttachRegion("body_handA", "handA_4_sikao", res2 + "_handA_sikao", true);
        changeAttachRegion("body_handA", "handA_5_huazhuang", res2 + "_handA_huazhuang", true);
        changeAttachRegion("body_handA", "handA_6_wuzhi", res2 + "_handA_wuzhi", true);

        changeAttachRegion("body_handB", "handB_1_normal", res2 + "_handB", true);
        changeAttachRegion("body_handB", "handB_2_quantou", res2 + "_handB_quantou", true);
        changeAttachRegion("body_handB", "handB_3_paishou", res2 + "_handB_paishou", true);
        changeAttachRegion("body_handB", "handB_1_fanxiang", res2 + "_handB_fanxiang", true);
        changeAttachRegion("body_handB", "handB_4_zhiren", res2 + "_handB_zhiren", true);

        // The last two calls target only the back skeleton (front=false).
        changeAttachRegion("handA", "handA", res2 + "_handA", false);
        changeAttachRegion("handB", "handB", res2 + "_handB", false);
    }

    /**
     * Re-reads the gender and then applies each outfit id to both skeletons. The Char is not
     * written back here, because changeSkin defaults restoreInMC to false.
     */
    public void refreshCloth() {
		isMale=getChar().getSex().equals("Male");
		changeSkin(modelChar.getHair());
		changeSkin(modelChar.getFaceEyes());
		changeSkin(modelChar.getFaceFace());
		changeSkin(modelChar.getFaceMouth());
		changeSkin(modelChar.getTrousers());
		changeSkin(modelChar.getJacket());
		changeSkin(modelChar.getShoes());
		changeSkin(modelChar.getNose());
	}

	public void changeSkin(String idStr) {
		changeSkin(idStr,false);
	}
	/**
	 * The second underscore-separated token of the id picks the body part, so the id needs at
	 * least one underscore. For a single-letter token, its letter selects the slots to change, and
	 * restoreInMC stores the id back into the Char. The token "MS" instead applies each part id of
	 * the preset in turn.
	 */
	public void changeSkin(String idStr, boolean restoreInMC) {
        DIY diyFromId = GameConfig.getDiyFromId(idStr);
		if(diyFromId ==null||diyFromId.getPicName()==null){
			Gdx.app.error("changeSkin ", "ID " + idStr);
			return;
		}
		String picName=diyFromId.getPicName();
		String[] split = idStr.split("_");
		String part=split[1];
		char sub=part.charAt(0);
		if(part.length()==1&&picName.length()<2){
			Gdx.app.error("changeSkin ", "No Pic "+idStr+" "+picName);
		}else if(part.length()==1){
            switch (sub) {
                case 'H':
                    changeAttach("hair", picName);
                    if (restoreInMC) {
                        modelChar.setHair(idStr);
                    }
                    return;
                case 'F':
                    // The third underscore-separated token of the picture name is replaced with
                    // the skin colour, so the face matches the body; for example,
                    // "F_face_yellow_2" becomes "F_face_brown_2" for skin "Brown".
                    String[] split2 = picName.split("_");
                    String presetName = split2[2];
                    changeAttach("face", picName.replace(presetName, modelChar.getSkin().toLowerCase()), true);
                    if (restoreInMC) {
                        modelChar.setFaceFace(idStr);
                    }
                    return;
                case 'E':
                    // The eyes keep their attachment geometry and get only a new region; the
                    // closed and laughing variants are changed on the front skeleton only, as are
                    // the mouth parts below.
                    changeAttachRegion("eyes", "eyes", picName, true);
                    changeAttach("closeeye", picName + "_close", true);
                    changeAttach("eye_laugh", picName + "_laugh", true);
                    if (restoreInMC) {
                        modelChar.setFaceEyes(idStr);
                    }
                    return;
                case 'M':
                    changeAttach("mouth", picName, true);
                    changeAttach("mouth_kiss", picName + "_kiss", true);
                    changeAttach("mouth_laugh", picName + "_laugh", true);
                    if (restoreInMC) {
                        modelChar.setFaceMouth(idStr);
                    }
                    return;
                case 'N':
                    String[] split3 = picName.split("_");
                    String presetName2 = split3[2];
                    changeAttach("nose", picName.replace(presetName2, modelChar.getSkin().toLowerCase()), true);
                    if (restoreInMC) {
                        modelChar.setNose(idStr);
                    }
                    return;
                case 'J':
                    changeAttach("jacket", picName);
                    changeAttach("jacket_Aup", picName + "_Aup");
                    changeAttach("jacket_Adown", picName + "_Adown");
                    changeAttach("jacket_Bup", picName + "_Bup");
                    changeAttach("jacket_Bdown", picName + "_Bdown");
                    if (restoreInMC) {
                        modelChar.setJacket(idStr);
                    }
                    return;
                case 'T':
                    changeAttach("trousers_lower", picName);
                    changeAttach("trousers_Aup", picName + "_Aup");
                    changeAttach("trousers_Adown", picName + "_Adown");
                    changeAttach("trousers_Bup", picName + "_Bup");
                    changeAttach("trousers_Bdown", picName + "_Bdown");
                    if (restoreInMC) {
                        modelChar.setTrousers(idStr);
                    }
                    // falls through
                case 'K':
                    // The same trousers slots are set, but the Char is never updated for this
                    // letter.
                    changeAttach("trousers_lower", picName);
                    changeAttach("trousers_Aup", picName + "_Aup");
                    changeAttach("trousers_Adown", picName + "_Adown");
                    changeAttach("trousers_Bup", picName + "_Bup");
                    changeAttach("trousers_Bdown", picName + "_Bdown");
                    return;
                case 'S':
                    // Each foot gets its own suffixed region.
                    changeAttach("shoeA", picName + "_A");
                    changeAttach("shoeB", picName + "_B");
                    if (restoreInMC) {
                        modelChar.setShoes(idStr);
                    }
                    return;
                case 'Q':
                    // Like J, and it also sets the skirt slot.
                    changeAttach("jacket", picName);
                    changeAttach("jacket_Aup", picName + "_Aup");
                    changeAttach("jacket_Adown", picName + "_Adown");
                    changeAttach("jacket_Bup", picName + "_Bup");
                    changeAttach("jacket_Bdown", picName + "_Bdown");
                    changeAttach("skirt", picName + "_T");
                    if (restoreInMC) {
                        modelChar.setJacket(idStr);
                    }
                    break;

            }
			Gdx.app.error("People:refreshSkin() :", picName);
        }else if(part.equals("MS")){
            changeSkin(diyFromId.getFaceEyes());
            changeSkin(diyFromId.getFaceFace());
            changeSkin(diyFromId.getFaceMouth());
            changeSkin(diyFromId.getTrousers());
            changeSkin(diyFromId.getJacket());
            changeSkin(diyFromId.getShoes());
		}else if(part.equals("MSI")){
		}
	}
	/**
	 * Applies the same change to the front skeleton and then to the back skeleton.
	 */
	private void changeAttach(String slotName, String presetAttachName) {
        changeAttach(slotName, presetAttachName, true);
        changeAttach(slotName, presetAttachName, false);
    }
    /**
     * Lookup order: the default skin keyed by the new name, then the gender skin keyed by the slot
     * name, accepted only if its name equals the requested one. A found attachment is copied onto
     * the slot. If nothing is found and the atlas has no such region either, the current
     * attachment is hidden; if the atlas has the region but no skin entry does, the request is
     * only logged.
     */
    private void changeAttach(String slotName, String newPresetAttachName, boolean front) {
        //首先找寻默认的
        int slotIndex = findSlotIndex(front?frontData:backData, slotName);
        if (slotIndex < 0) {
            return;
        }

        RegionAttachment defaultReg = (RegionAttachment) (front?frontDefaultSkin.getAttachment(slotIndex, newPresetAttachName):backDefaultSkin.getAttachment(slotIndex, newPresetAttachName));
        if(defaultReg ==null){
            defaultReg = (RegionAttachment) (front?isMale?MFrontSkin.getAttachment(slotIndex, slotName):GFrontSkin.getAttachment(slotIndex, slotName):isMale?MBackSkin.getAttachment(slotIndex, slotName):GBackSkin.getAttachment(slotIndex, slotName));
            // The gender skin's entry for this slot is a different part, so it must not be used.
            if(defaultReg !=null && !defaultReg.getName().equals(newPresetAttachName)){
                defaultReg =null;
            }
        }
        if (defaultReg != null) {
            // The clone gives this skeleton's slot an attachment of its own, separate from the
            // shared skin entry.
            RegionAttachment clone = (RegionAttachment) defaultReg.copy();
            (front?frontSkeleton:backSkeleton).findSlot(slotName).setAttachment(clone);
        } else {
            //如果之前的皮肤内没有 并且 atlas中也没有相应的 newPresetAttachName 就去拿到旧的改成透明的
            if (((front?frontAtlas:backAtlas).findRegion(newPresetAttachName) == null)) {
                RegionAttachment att = (RegionAttachment) (front?frontSkeleton:backSkeleton).findSlot(slotName).getAttachment();
                if(att==null){
                    Gdx.app.log((front ? "Front" : "BACK") + " no old   ", "Slot:" + slotName + " Attach: " + newPresetAttachName);
                    return;
                }
                // 骨骼初建时槽里是默认皮肤共用的那个，先换成自己的一份再改透明
                att = (RegionAttachment) att.copy();
                (front?frontSkeleton:backSkeleton).findSlot(slotName).setAttachment(att);
                // Zero alpha hides the part while the slot still holds an attachment, so a
                // requested name with no art leaves that piece invisible.
                att.getColor().a = 0f;
            } else {
                Gdx.app.error(front?"Front":"BACK", "Slot:" + slotName + " Attach: " + newPresetAttachName);
            }
        }
    }

    /***
     * 切换一个attach内的region
     * @param slotName 比如“body“
     * @param attachName 比如"body"
     * @param newRegName 比如 "sex_Q2"
     */
	private void changeAttachRegion(String slotName, String attachName, String newRegName) {
        changeAttachRegion(slotName, attachName, newRegName,true);
        changeAttachRegion(slotName, attachName, newRegName, false);
    }
    /**
     * Takes the region from the default skin by the new region name, or otherwise from the gender
     * skin by attachment name, and puts it on this skeleton's own attachment. The attachment keeps
     * its offset and size, and only its region changes; if either attachment is missing, the call
     * just logs.
     */
    private void changeAttachRegion(String slotName, String attachName, String newRegName,boolean front) {

        int slotIndex = findSlotIndex(front?frontData:backData, slotName);
		if (slotIndex < 0)
			return;

        RegionAttachment defaultAtt = (RegionAttachment) (front?frontDefaultSkin.getAttachment(slotIndex, newRegName):backDefaultSkin.getAttachment(slotIndex, newRegName));
		if(defaultAtt ==null){
            defaultAtt = (RegionAttachment) (front?isMale?MFrontSkin.getAttachment(slotIndex, attachName):GFrontSkin.getAttachment(slotIndex, attachName):isMale?MBackSkin.getAttachment(slotIndex, attachName):GBackSkin.getAttachment(slotIndex, attachName));
		}
        RegionAttachment nowAtt = (RegionAttachment) (front?frontSkeleton.getSkin().getAttachment(slotIndex, attachName):backSkeleton.getSkin().getAttachment(slotIndex, attachName));
		if (defaultAtt != null &&nowAtt!=null) {
			TextureRegion textureRegion = defaultAtt.getRegion();
			TextureRegion region = new TextureRegion(textureRegion);
            nowAtt.setRegion(region);
		} else {
			Gdx.app.error("---------------", slotName + "    " + newRegName);
		}
	}
    @Override
	public void act(float delta) {
		// Returning early also skips super.act, so running move actions stop until dontAct is
		// cleared.
		if(dontAct)	return;
		if(!isOutdoor){
			stateMachine.update();
		}
		// Only the visible skeleton's state advances; the hidden one keeps its time until the
		// facing switches back.
		if(!isPause){
            if (towards == ConstValue.Towards.UP_LEFT || towards == ConstValue.Towards.UP_RIGHT) {
                backState.update(delta);
            } else {
                frontState.update(delta);
            }
		}
		// The tile point follows the pixel position every frame, using the outdoor or the studio
		// mapping.
		if(isOutdoor){
			CoordinateTransfer.updatePoint0FromPositionForOutdoor(this);
		}else{
			CoordinateTransfer.updatePoint0FromPosition(this);
		}

        // Sorting is requested only when the tile changes, not on every pixel of movement.
        if (!lastpPoint.equals(point0)) {
				lastpPoint.set(point0);
			if(isOutdoor)
				OutdoorScreen.getInstance().getWorkStage().setNeedSort(true);
			else
            StudioBenchGroup.needSort = true;
        }
        // Actions such as the move sequence run after the animation update.
        super.act(delta);
    }

    /**
     * The skeletons are drawn separately from the actor transform, so the scale is pushed to both
     * root bones as well.
     */
    @Override
	public void setScale(float scaleX, float scaleY) {
		frontSkeleton.getRootBone().setScaleX(scaleX);
		frontSkeleton.getRootBone().setScaleY(scaleY);
		backSkeleton.getRootBone().setScaleX(scaleX);
		backSkeleton.getRootBone().setScaleY(scaleY);
        super.setScale(scaleX, scaleY);
    }
    @Override
    public void setScale(float scaleXY) {
        setScale(scaleXY, scaleXY);
    }
    /**
     * The shadow is drawn before the skeleton so it appears underneath. UP_RIGHT and DOWN_LEFT
     * mirror the skeleton, which gives four facings from two skeletons. The skeleton is drawn 16
     * units right of and 8 units above the actor's position.
     */
    @Override
	public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
		shadow.setPosition(getX(), getY());
		shadow.draw(batch, parentAlpha);
        Skeleton skeleton;
        AnimationState state;
        if (towards == ConstValue.Towards.UP_LEFT || towards == ConstValue.Towards.UP_RIGHT) {
            skeleton = backSkeleton;
            state = backState;
        } else {
            skeleton = frontSkeleton;
            state = frontState;
        }
        if(towards== ConstValue.Towards.UP_RIGHT|| towards == ConstValue.Towards.DOWN_LEFT){
            skeleton.setScaleX(-1);
        }else{
            skeleton.setScaleX(1);
        }
        skeleton.setPosition(getX()+16, getY()+8);
        if(!dontAct)
            state.apply(skeleton);
		skeleton.updateWorldTransform();
        if (isGray&&Gdx.graphics.getGL20()!=null) {
            batch.setShader(grayShader);
            skeletonRenderer.draw(batch, skeleton);
            // Resetting the shader to null returns the batch to its default shader for the next
            // actors.
            batch.setShader(null);
        } else
            skeletonRenderer.draw(batch, skeleton);
	}
	float animationTime;

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return (!touchable || getTouchable() == Touchable.enabled)
				&& x >= -getWidth() && x < getWidth() && y >= 0 &&
				y < getHeight()?this:null;
	}

	/**
	 * The facing is stored in the pose as an enum constant name, so an unknown name makes valueOf
	 * throw.
	 */
	public void setPose(PeoplePose pose) {
		setPoint0(pose.getI(), pose.getJ());
        setTowards(ConstValue.Towards.valueOf(pose.getTowards()));
	}

	public void setTowards(ConstValue.Towards towards) {
		this.towards=towards;
	}

    /**
     * A body animation missing from the front data is logged and leaves the front track unchanged;
     * one missing from the back data falls back to all_idle on the back skeleton. A null name does
     * nothing.
     */
    public void setAnimation(String bodyAnim,boolean loop) {
        if (bodyAnim != null) {
			bodyAnimation = bodyAnim;
			if(frontData.findAnimation(bodyAnim)==null){
				Gdx.app.error( "SetAnimtion"," Front lost " + bodyAnim);
			}else{
				frontState.setAnimation(BODY_TRACK_INDEX, bodyAnim, loop);
			}
			if(backData.findAnimation(bodyAnim)==null){
				backState.setAnimation(BODY_TRACK_INDEX,"all_idle", loop);
			}else{
				backState.setAnimation(BODY_TRACK_INDEX, bodyAnim, loop);
			}
        }
    }
	public void setAnimation(String bodyAnim) {
		setAnimation(bodyAnim,true);
	}

	/**
	 * Queues the animation after the current one with the given delay, separately per skeleton,
	 * and silently skips any skeleton that lacks it.
	 */
	public void addAnimation(String bodyAnim, boolean front, boolean back, float delay, boolean loop) {
        if (back) {
			if(backData.findAnimation(bodyAnim)!=null){
				backState.addAnimation(BODY_TRACK_INDEX, bodyAnim, loop, delay);
			}
        }
        if (front) {
			if(frontData.findAnimation(bodyAnim)!=null){
				frontState.addAnimation(BODY_TRACK_INDEX, bodyAnim, loop, delay);
			}
        }
    }

    /**
     * Only copies the tile and does not move the actor, so act recomputes point0 from the
     * unchanged position on the next frame.
     */
    public void setPoint0(Point2 point2) {
        point0.set(point2);
    }

	/**
	 * Moves the actor to the tile; with isTest set and not outdoors, the position is left
	 * unchanged.
	 */
	public void setPoint0(int i, int j) {
		point0.set(i, j);
		if(isOutdoor){
            CoordinateTransfer.updatePositionFromPoint0ForOutdoor(this);
        }else if (!isTest)
		{
			CoordinateTransfer.updatePositionFromPoint0(this);
		}
	}

    public void move(PeoplePose toPose){
		move(toPose, null);
    }
	public void move(final PeoplePose toPose,final Runnable endOfAction){
		move(null, toPose, endOfAction);
	}

	/**
	 * Any running walk is cancelled first, and a non-null fromPose teleports the actor before the
	 * path search. A null path returns before any state change or action. The static path finder
	 * for the current mode must be initialised before calling.
	 */
	public void move(PeoplePose fromPose, final PeoplePose toPose, final Runnable endOfAction) {
		removeAction(moveSequenceAction);
		moveSequenceAction.reset();
		if(fromPose!=null)
		{
			setPose(fromPose);
		}
		Point2 start = fromPose == null ? getPoint0() : fromPose.getPoint2();
		Point2 end = toPose.getPoint2();
		ArrayList<AstarFinder.Node> path=null;
		if(isOutdoor()){
			path = outdoorPathFinder.getPath(start.i, start.j, end.i, end.j);
		}else{
			path = indoorPathFinder.getPath(start.i, start.j, end.i, end.j);
		}
		if(path == null){
			return;
		}

		Vector2 tmpV;
		Gdx.app.log("Path length ", ""+path.size());
		// Each step lasts 1/size seconds with a minimum of 0.02s. For example, 10 nodes take 0.1s
		// per step, so the whole walk takes 1s; 80 nodes give 0.0125, which is raised to 0.02 for
		// 1.6s in total.
		float interval=1f/path.size();
		if(interval<=0.02f)
			interval=0.02f;
		changeState(PeopleState.Walking);
		for (AstarFinder.Node node : path) {
			if(isOutdoor()){
				tmpV = CoordinateTransfer.logicToOutdoorStage(new Point2(node.x, node.y));
			}else{
				tmpV = CoordinateTransfer.logicToStudioStage(new  Point2(node.x, node.y));
			}
			moveSequenceAction.addAction(new PeopleMoveToAction(tmpV.x, tmpV.y-8,interval,isOutdoor()));
		}
		// At the end of the path, an indoor person turns to the target facing and goes Idle, while
		// an outdoor person is removed from the work stage; the callback runs after either.
		moveSequenceAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (!isOutdoor()) {
					setTowards(ConstValue.Towards.valueOf(toPose.getTowards()));
					changeState(PeopleState.Idle);
				} else {
					OutdoorScreen.getInstance().getWorkStage().removePeople(People.this);
				}
				if(endOfAction!=null){
					endOfAction.run();
				}
			}
		}));

		addAction(moveSequenceAction);

	}


	/**
	 * The job, bench and target pose are written to the Char, and then every worker is stored by
	 * the studio model.
	 */
	public void setJob(BenchName aJobType,String bench_id, PeoplePose aPeopleTargetPosition) {
		modelChar.setJobType(aJobType);
		modelChar.setBenchId(bench_id);
		modelChar.setPose(aPeopleTargetPosition);
		GdxGame.getInstance().getStudioModel().storeAllWorker();
	}

	public BenchName getJobType() {
		return modelChar.getJobType();
	}

	/**
	 * Both passes reapply the whole look from the new Char onto the existing skeletons.
	 */
	public void setChar(Char model) {
		modelChar=model;
		refreshCloth();
		changeSkinColor();
	}



    /**
     * Built from the floor layer and shared by every indoor person.
     */
    public static void initIndoorPathFinder(TiledMapTileLayer floor) {
    	indoorPathFinder = new AstarFinder(CoordinateTransfer.getMap(floor));
    }
	public static void initOutdoorPathFinder() {
		outdoorPathFinder = new AstarFinder(OutdoorData.getInstance().road);
	}
	@Override
    public int getWidthInTiled() {
		return widthInTile;
	}

	@Override
    public int getHeightInTiled() {
		return heightInTile;
	}



	@Override
    public Point2 getPoint0() {
		return point0;
    }

	public boolean isOutdoor() {
		return isOutdoor;
	}

	public void setIsOutdoor(boolean outdoor) {
		isOutdoor = outdoor;
	}

	/**
	 * select and cancel set the gray flag directly, without setGray's shader creation.
	 */
	public void select() {
		isGray=false;
	}

	public void cancel() {
		isGray=true;
	}

	public String getBodyAnimation() {
		return bodyAnimation;
	}

	public ConstValue.Towards getToward() {
		return towards;
	}

	public void animationPause(boolean pause) {
		this.isPause = pause;
	}

	public boolean isMale(){
		return isMale;
	}
	public Array<Animation>  getAllAnimation() {
		return frontData.getAnimations();
	}

	/**
	 * Recomputes the tile with the outdoor mapping and removes the studio gesture listener.
	 */
	public void changeToOutdoor() {
		isOutdoor=true;
		CoordinateTransfer.updatePoint0FromPositionForOutdoor(this);
		removeListener(studioListener);
	}

	/**
	 * clearListeners runs before re-adding the listener, so the listener is attached only once.
	 */
	public void changeToStudio() {
		isOutdoor=false;
		CoordinateTransfer.updatePoint0FromPosition(this);
		clearListeners();
		addListener(studioListener);
	}

	/**
	 * Fills the shared pose object from the current tile and facing.
	 */
	public PeoplePose getPose() {
		pose.setPose(point0,towards);
		return pose;
	}

	/**
	 * Requires a non-null job type, since a switch on a null enum throws. Script reports the state
	 * machine's state name; Actors count as working when assigned to a movie, and Market counts as
	 * working when the studio has any market movies. Any case that breaks out reports Idle.
	 */
	public String getState(){
		switch (modelChar.getJobType()) {
			case Director:
				return "Working";
			case Script:
				return stateMachine.getCurrentState().toString();
			case Actors:
				if(modelChar.getMovieId()!=0){
					return "Working";
				}
				break;
			case Market:
				if(GdxGame.getInstance().getStudioModel().getMarketMovieList().size()!=0){
					return "Working";
				}else{
					break;
				}
			case ShootWait:
				return "Working";
			case IdleWait:
				return modelChar.getMovieId()==0?"Idle":"Working";
			default:
				break;

		}
		return "Idle";
	}

	@Override
	public String toString() {
		return "People "+modelChar.getName()+" "+getJobType()+" "+getPoint0();
	}

	public void setIsOnlyStand(boolean isStand) {
		this.isOnlyStand=isStand;
	}

	/**
	 * Frees nothing; it only forces initAnimPreWork to run again for the next instance.
	 */
	public static void dispose() {
		inited=false;
	}
}

/*
 * Runs the outdoor isometric scene: it loads the tile map, builds the studio, script market,
 * waiting area and movie-set areas from OutdoorData, and paints them itself in draw instead of
 * through the usual stage pass. Touches go first to scene2d actors; anything the actors leave
 * unhandled, or any two-finger touch, goes to a GestureDetector after any active edit mode is
 * exited. Depth order comes from sortObjList, which is re-sorted in act only when needSort is set.
 * Camera moves are animated with zoom and move actions, and the pre-move state is kept so the view
 * can return. Floating gem, buck and XP icons are kept in a list so act can scale them with the
 * zoom.
 */
package com.dorrera.movie.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.IsometricTiledMapRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.MovieCrew;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ScriptMarket;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.actor.studio.StudioGroup;
import com.dorrera.movie.cocos.CreateTools;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.missison.MissionProducer;
import com.dorrera.movie.model.Block;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.AreaEditManger;
import com.dorrera.movie.tools.AreaManger;
import com.dorrera.movie.tools.CameraMoveToAction;
import com.dorrera.movie.tools.CameraZoomAction;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SortComparator2;
import com.dorrera.movie.tools.Sortable;
import com.dorrera.movie.tools.TouchManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OutdoorWorkStage extends BaseStage {
    private static float dZoom = 0.03f;
    private Image WaitingArea;
    private AreaManger areaManger;
    public boolean isShowLine;
    /**
     * Read once at construction; when true, draw skips the tile layers, the decoration lists and
     * the background images.
     */
    private boolean isVersion2 = GdxGame.getInstance().isVersion2();
    private float lastZoom;
    private OrthographicCamera camera;
    private boolean needSort;
    private People people;
    private ScriptMarket scriptMarket;
    /**
     * Tile layer indices passed to the map renderer, so only layers 0 and 1 are painted.
     */
    int[] lays = {0, 1};
    private final Vector2 tmpVector = new Vector2();
    /**
     * When true, draw skips the two decoration lists, sortObjList1 and sortObjList2.
     */
    private boolean isSmall = GdxGame.getInstance().isSmall;
    /**
     * Holds the edit-mode flags that touchDown checks in order to leave those modes when the user
     * taps empty ground.
     */
    private AreaEditManger editManger = new AreaEditManger(this);
    /**
     * Screen coordinates of the latest touchDown, used to replay the first finger when a second
     * finger lands.
     */
    private final Vector2 firstTouchPoint = new Vector2(0.0f, 0.0f);
    private boolean isLookAtStudio = true;
    /**
     * Together with lastZoom, records the camera state at the moment cameraAction schedules a
     * change, before the animation runs; cameraBack() returns to it.
     */
    private Vector2 lastPostion = new Vector2();
    /**
     * Reward icons that are still animating: draw paints them, act rescales them, and each icon's
     * own action removes it.
     */
    private ArrayList<Group> gemBuckXpIcons = new ArrayList<>();
    /**
     * Actors painted in list order by draw, so later entries appear on top; act sorts the list
     * with SortComparator2 when needSort is set.
     */
    private List<Sortable> sortObjList = new ArrayList();
    private SortComparator2 comparator = new SortComparator2();
    private ShapeRenderer shapeRender = new ShapeRenderer();

    @Override
    public boolean keyTyped(char c) {
        return super.keyTyped(c);
    }

    public ScriptMarket getScriptMarket() {
        return this.scriptMarket;
    }

    /**
     * Does nothing until the map exists; each area is both added as an actor and put in the draw
     * list, and the AreaManger is created only after the areas are in place.
     */
    public void initMovieSet() {
        if (this.map != null) {
            OutdoorData.getInstance().initMovieSet(this.map);
            this.sortObjList.addAll(OutdoorData.getInstance().areas.values());
            setNeedSort(true);
            for (String name : OutdoorData.getInstance().areas.keySet()) {
                addActor(OutdoorData.getInstance().areas.get(name));
            }
            this.areaManger = new AreaManger();
        }
    }

    public ShapeRenderer getShapeRender() {
        return this.shapeRender;
    }

    /**
     * Order matters: the map must be loaded and OutdoorData initialised with it before the
     * "BStudio", "waitingArea" and "CameraTarget" blocks are read below, and touchManager must
     * exist before the GestureDetector wraps it.
     */
    public OutdoorWorkStage() {
        this.shapeRender.setColor(Color.GRAY);
        this.camera = (OrthographicCamera) getCamera();
        this.map = new TmxMapLoader().load("pic/Terrain.tmx");
        OutdoorData.getInstance().init();
        OutdoorData.getInstance().init(this.map);
        // Copies the decoration sortables prepared by OutdoorData into this stage's depth-sorted
        // draw list.
        this.sortObjList.addAll(OutdoorData.getInstance().sortObjList);
        People.initOutdoorPathFinder();
        this.touchManager = new TouchManager(this);
        this.gestureDetector = new GestureDetector(this.touchManager);
        createScriptBuilding();
        this.renderer = new IsometricTiledMapRenderer(this.map, 1.0f, GdxGame.getBatch());
        this.camera = (OrthographicCamera) getCamera();
        this.studioModel = GdxGame.getInstance().getStudioModel();
        Block block = OutdoorData.getInstance().building.get("BStudio");
        // The studio block's tiled position is converted to stage coordinates to place the studio
        // group, which is then depth-sorted like any other object.
        this.studioGroup = new StudioGroup(this.studioModel, CoordinateTransfer.tiledMapPositionToOutdoorStage(block.tiledPosition));
        addActor(this.studioGroup);
        this.sortObjList.add(this.studioGroup);
        createWaitingArea();
        // The debug marker is centred on the camera target point and is painted only when it was
        // created here.
        if (EventManager.debug) {
            this.img_point = new Image(GdxGame.getInstance().getAssets().findRegion("img_point"));
            Vector2 v = OutdoorData.getInstance().building.get("CameraTarget").position;
            this.img_point.setPosition(v.x - (this.img_point.getWidth() / 2.0f), v.y - (this.img_point.getHeight() / 2.0f));
        }
        this.outTeachGroup = TeachGroup.getInstance().getOutTeachGroup();
        // Disabling touch keeps the tutorial overlay from catching input meant for the scene below
        // it.
        this.outTeachGroup.setTouchable(Touchable.disabled);
        addActor(this.outTeachGroup);
    }

    private void createScriptBuilding() {
        this.scriptMarket = new ScriptMarket();
        addActor(this.scriptMarket);
    }

    private void createWaitingArea() {
        Block WaitingAreaBlock = OutdoorData.getInstance().building.get("waitingArea");
        this.WaitingArea = new Image(GdxGame.getInstance().getAssets().findRegion("waitingarea"));
        this.WaitingArea.setScale(1.0f);
        // The image is positioned and added only when the block has a logic position, but draw
        // paints it on every frame either way.
        if (WaitingAreaBlock.logicPosition != null) {
            Vector2 p = CoordinateTransfer.tiledMapPositionToOutdoorStage(WaitingAreaBlock.tiledPosition);
            this.WaitingArea.setPosition(p.x, p.y);
            addActor(this.WaitingArea);
        }
    }

    /**
     * Stage.draw is not called, so an actor added with addActor shows up only if one of the lists
     * or fields painted here includes it. Later calls paint on top: tiles, decorations,
     * background, waiting area, script market, sorted objects, debug marker, tutorial group, then
     * reward icons.
     */
    @Override
    public void draw() {
        SpriteBatch batch = GdxGame.getBatch();
        batch.setColor(Color.WHITE);
        // The camera is updated before setView so the map renderer uses this frame's matrices.
        getCamera().update();
        this.renderer.setView((OrthographicCamera) getCamera());
        if (!this.isVersion2) {
            // The map renderer begins and ends the shared batch itself, so it has to run before
            // batch.begin below.
            this.renderer.render(this.lays);
        }
        batch.begin();
        if (!this.isVersion2) {
            if (!this.isSmall) {
                ArrayList<Sortable> dress2 = OutdoorData.getInstance().sortObjList1;
                for (int i = 0; i < dress2.size(); i++) {
                    ((Actor) dress2.get(i)).draw(batch, 1.0f);
                }
                ArrayList<Sortable> dress3 = OutdoorData.getInstance().sortObjList2;
                for (int i2 = 0; i2 < dress3.size(); i2++) {
                    ((Actor) dress3.get(i2)).draw(batch, 1.0f);
                }
            }
            for (int i3 = 0; i3 < OutdoorData.getInstance().background.size(); i3++) {
                ((Image) OutdoorData.getInstance().background.get(i3)).draw(batch, 1.0f);
            }
        }
        this.WaitingArea.draw(batch, 1.0f);
        this.scriptMarket.draw(batch, 1.0f);
        for (int i4 = 0; i4 < this.sortObjList.size(); i4++) {
            ((Actor) this.sortObjList.get(i4)).draw(batch, 1.0f);
        }
        if (this.img_point != null) {
            this.img_point.draw(batch, 1.0f);
        }
        this.outTeachGroup.draw(batch, 1.0f);
        for (int i5 = 0; i5 < this.gemBuckXpIcons.size(); i5++) {
            this.gemBuckXpIcons.get(i5).draw(batch, 1.0f);
        }
        batch.end();
        // Debug grid. Each step i6 from 0 to OutdoorTMXWidth inclusive draws two diagonals with
        // slopes -0.5 and +0.5 for 64-wide, 32-high tiles. With a width of 10 and i6 = 0, the
        // first line runs from (0,32) to (640,-288).
        if (this.isShowLine) {
            this.shapeRender.begin(ShapeRenderer.ShapeType.Line);
            this.shapeRender.setProjectionMatrix(getCamera().combined);
            for (int i6 = 0; i6 <= ConstValue.OutdoorTMXWidth; i6++) {
                this.shapeRender.line(i6 * 64, (i6 * 64 * 0.5f) + 32.0f, (ConstValue.OutdoorTMXWidth + i6) * 64, (((ConstValue.OutdoorTMXWidth + i6) * 64) * 0.5f) + 32.0f - ConstValue.OutdoorTMXWidth * 64);
                this.shapeRender.line(i6 * 64, (i6 * 64 * (-0.5f)) + 32.0f, (ConstValue.OutdoorTMXWidth + i6) * 64, (((ConstValue.OutdoorTMXWidth + i6) * 64) * (-0.5f)) + 32.0f + ConstValue.OutdoorTMXWidth * 64);
            }
            this.shapeRender.end();
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // When a second finger lands, the first finger is replayed as an up followed by a down at
        // its stored point. Because ifTwoButton is already true, the replayed down skips actor hit
        // testing and reaches the gesture detector as pointer 0. The outer call then passes the
        // new finger as its own pointer, which gives the detector a pinch.
        if (pointer > 0) {
            this.ifTwoButton = true;
            touchUp((int) this.firstTouchPoint.x, (int) this.firstTouchPoint.y, 0, 0);
            touchDown((int) this.firstTouchPoint.x, (int) this.firstTouchPoint.y, 0, 0);
        }
        this.firstTouchPoint.set(screenX, screenY);
        // Actors are skipped while two fingers are down. When no actor handles the touch, every
        // active edit mode is closed before the gesture detector sees the event.
        if (this.ifTwoButton || !super.touchDown(screenX, screenY, pointer, button)) {
            if (this.editManger.isAreaBuilding) {
                outOfEditing();
            }
            if (this.editManger.isInSpeedUp()) {
                outShowSpeedUp();
            }
            if (this.editManger.isMoneyUnlock) {
                outMoneyUnlock(null);
            }
            if (this.editManger.isAreaTap) {
                this.editManger.outTapMovieSet();
            }
            this.gestureDetector.touchDown((float) screenX, (float) screenY, pointer, button);
        }
        // Always reports the event as unhandled, whatever the actors or the detector did with it.
        return false;
    }

    /**
     * Snaps the view to zoom 2.0 over the camera target without animation and without changing
     * lastZoom or lastPostion.
     */
    public void resetCamera() {
        this.camera.zoom = 2.0f;
        Vector2 v = OutdoorData.getInstance().building.get("CameraTarget").position;
        this.camera.position.x = v.x;
        this.camera.position.y = v.y;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (this.ifTwoButton || !super.touchDragged(screenX, screenY, pointer)) {
            this.gestureDetector.touchDragged(screenX, screenY, pointer);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            this.ifTwoButton = false;
        }
        this.gestureDetector.touchUp(screenX, screenY, pointer, button);
        this.touchManager.touchUp(screenX, screenY, pointer, button);
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyDown(int keyCode) {
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Does not call super, so no actor ever receives key-up events.
        return true;
    }

    @Override
    public void act(float delta) {
        // The studio model is updated before sorting so depth ordering uses this frame's state;
        // the sort runs at most once per frame, however many times it was requested.
        this.studioModel.update();
        if (isNeedSort()) {
            Collections.sort(this.sortObjList, this.comparator);
            setNeedSort(false);
        }
        if (this.gemBuckXpIcons.size() != 0) {
            // Reads the zoom from the screen's work stage camera, not from this.camera.
            OrthographicCamera camera = (OrthographicCamera) OutdoorScreen.getInstance().getWorkStage().getCamera();
            float zoom = camera.zoom;
            float zoomGap = GameConfig.globalValue("ZoomGap");
            // Icons grow only past the configured gap. For example, with a ZoomGap of 1.5 and a
            // zoom of 2.5 the factor is 1 + 1.0 × 1.15 = 2.15, so the scale is 3.225; at or below
            // the gap the scale stays at 1.5.
            if (zoom > zoomGap) {
                zoom = 1.0f + ((zoom - zoomGap) * 1.15f);
            } else {
                zoom = 1.0f;
            }
            for (int i = 0; i < this.gemBuckXpIcons.size(); i++) {
                this.gemBuckXpIcons.get(i).setScale(zoom * 1.5f);
            }
        }
        super.act(delta);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Each scroll unit changes zoom by 0.1, clamped to the range 1 to 3; for example, 2.95
        // plus one unit gives 3.05, which is clamped to 3.0.
        this.camera.zoom += amountY * 0.1f;
        if (this.camera.zoom < 1.0f) {
            this.camera.zoom = 1.0f;
        }
        if (this.camera.zoom > 3.0f) {
            this.camera.zoom = 3.0f;
        }
        this.camera.update();
        return super.scrolled(amountX, amountY);
    }

    /**
     * Forwards to the UI stage of the current outdoor screen, as do refresh and ExpandAtLv below.
     */
    public void notEnoughMoney(int i) {
        OutdoorScreen.getInstance().getUIstaSatge().notEnoughMoney(i);
    }

    public void refresh() {
        OutdoorScreen.getInstance().getUIstaSatge().refresh();
    }

    public void ExpandAtLv(int unlockLevel) {
        OutdoorScreen.getInstance().getUIstaSatge().ExpandAtLv(unlockLevel);
    }

    public void levelup() {
        this.studioGroup.levelUp();
    }

    @Override
    public void dispose() {
        // Releases the renderer before the map it draws, then the studio group, the shape renderer
        // and the mission producer's shared state.
        super.dispose();
        this.renderer.dispose();
        this.map.dispose();
        this.studioGroup.dispose();
        this.shapeRender.dispose();
        MissionProducer.dispose();
    }

    /**
     * Snapshot of a camera zoom and its x/y position. The Vector3 values are copied into a new
     * Vector2, so later camera motion does not change a snapshot that was already taken.
     */
    public class Unit {
        public Vector2 postion;
        public float zoom = 1.0f;

        public Unit(float zoom, Vector3 v3) {
            this.zoom = zoom;
            this.postion = new Vector2(v3.x, v3.y);
        }
    }

    public Unit moveCameraWithAction(Actor actor) {
        this.camera.update();
        // Finds the actor's centre in stage coordinates by adding every ancestor's x and y; scale
        // and rotation of the ancestors are not taken into account.
        this.tmpVector.set(actor.getX() + (actor.getWidth() / 2.0f), actor.getY() + (actor.getHeight() / 2.0f));
        Actor pa = actor.getParent();
        while (pa != null) {
            this.tmpVector.add(pa.getX(), pa.getY());
            pa = pa.getParent();
        }
        float StudioViewScale = GameConfig.globalValue("StudioViewScale");
        cameraAction(StudioViewScale, this.tmpVector);
        // cameraAction only queues actions, so the camera has not moved yet and the returned Unit
        // holds the view from before the move, ready for cameraBack(Unit).
        return new Unit(this.camera.zoom, this.camera.position);
    }

    public void moveCamera(Vector2 which) {
        // Passing the current zoom means cameraAction schedules no zoom change, only the move.
        cameraAction(this.camera.zoom, which);
    }

    public StudioGroup getStudio() {
        return this.studioGroup;
    }

    /**
     * The edit-mode methods from here on delegate to AreaEditManger, whose flags touchDown reads
     * when it decides which modes to close.
     */
    public void inShowSpeedUp(Area area) {
        this.editManger.inShowSpeedUp(area);
    }

    public void outShowSpeedUp() {
        this.editManger.outShowSpeedUp();
    }

    public void inEditing(Area area) {
        this.editManger.inAreaBuilding(area);
    }

    public void outOfEditing() {
        this.editManger.outAreaBuilding();
    }

    public void inMoneyUnlock(Area area) {
        this.editManger.inMoneyUnlock(area);
    }

    public void outMoneyUnlock(Area area) {
        this.editManger.outMoneyUnlock(area);
    }

    public void inSceneMoveEditing(Area area) {
        this.editManger.inSceneMoveEditing(area);
    }

    public void inTapMovieSet(Area area) {
        this.editManger.inTapMovieSet(area);
    }

    public void outSceneMoveEditing() {
        this.editManger.outSceneMoveEditing();
    }

    public void sceneMoveToMe(Area area) {
        this.editManger.sceneMoveToMe(area);
    }

    public boolean inChoiceSceneEditing(Movie movie, MovieCrew movieCrew) {
        return this.editManger.inChoiceSceneEditing(movie, movieCrew);
    }

    public void outChoiceSceneEditing() {
        this.editManger.outChoiceSceneEditing();
    }

    public void movieChoiceMe(Area area) {
        this.editManger.movieChoiceMe(area);
    }

    public void checkMovieCrewIfHasChild() {
        this.editManger.checkMovieCrewIfHasChild();
    }

    /**
     * Both branches aim at the same camera target and differ only in the configured zoom. The
     * returned value is the new state, where true means the view is on the studio.
     */
    public boolean changePerspective() {
        Vector2 v = OutdoorData.getInstance().building.get("CameraTarget").position;
        if (this.isLookAtStudio) {
            float SceneViewScale = GameConfig.globalValue("SceneViewScale");
            cameraAction(SceneViewScale, v);
        } else {
            float StudioViewScale = GameConfig.globalValue("StudioViewScale");
            cameraAction(StudioViewScale, v);
        }
        this.isLookAtStudio = !this.isLookAtStudio;
        return this.isLookAtStudio;
    }

    public void shootMovie(Movie movie) {
        // A null movie is ignored; otherwise its crew joins the scene and the draw list, and a
        // re-sort is requested.
        if (movie != null) {
            MovieCrew movieCrew = new MovieCrew(movie);
            addActor(movieCrew);
            this.sortObjList.add(movieCrew);
            setNeedSort(true);
        }
    }

    public void removePeople(People p) {
        if (p != null) {
            p.remove();
            // Removing an entry keeps the rest of the list in order, so no re-sort is requested.
            removeSort(p);
        }
    }

    public void addPeople(People p) {
        if (p != null) {
            addActor(p);
            // No sort is requested here, so the new person stays at the end of the draw list until
            // something else calls setNeedSort.
            this.sortObjList.add(p);
        }
    }

    private void addPeople(ArrayList<People> actorList) {
        for (People p : actorList) {
            addActor(p);
            this.sortObjList.add(p);
        }
        // Requests a single sort after the whole batch has been added.
        setNeedSort(true);
    }

    public boolean isNeedSort() {
        return this.needSort;
    }

    public void setNeedSort(boolean needSort) {
        this.needSort = needSort;
    }

    public void shootOver(Area area, Movie movie) {
        // Counts the finished shoot by movie type, in the total, and per set, and takes one away
        // from the number of movies still shooting.
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumTypeMovieShootOK, ConstValue.MOVIE_TYPE.ValueOf(movie.getScript().getStringID()), 1);
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieShootOK, 1);
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieShooting, -1);
        Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMoviePerSet, area.getSet().getNo(), 1);
        int xp = area.getSet().getCollectXP();
        // Shows the set's XP as a floating icon above the area before adding it to the player's
        // total.
        CreateAddSth(0, 0, xp, area);
        OutdoorData.getInstance().addXP(xp);
        this.studioGroup.shootOver(movie);
        peopleBack(area, movie);
    }

    private void peopleBack(Area area, Movie movie) {
        // Each actor that the studio can resolve to a People is moved out of the studio and walks
        // from the area's road mark to logic tile (21,27). Actors that cannot be resolved are
        // skipped, but the index still advances, so the gaps in the start delays are kept.
        ArrayList<Char> actors = movie.getActorList();
        final int count = actors.size();
        if (count != 0) {
            Point2 startPoint = OutdoorData.getInstance().getAreaRoadMark(area.getName());
            final Point2 endPoint = new Point2(21, 27);
            final PeoplePose startPose = new PeoplePose(startPoint.i, startPoint.j, ConstValue.Towards.DOWN_LEFT.toString());
            final PeoplePose endPose = new PeoplePose(endPoint.i, endPoint.j, ConstValue.Towards.UP_RIGHT.toString());
            Vector2 outdoorPosition = CoordinateTransfer.logicToOutdoorStage(startPoint);
            for (int i = 0; i < count; i++) {
                final People p = getStudio().getPeople(actors.get(i));
                if (p != null) {
                    // The person is switched to outdoor mode and detached from its parent before
                    // being placed at the start point's stage position and added here.
                    p.changeToOutdoor();
                    p.remove();
                    p.setPosition(outdoorPosition.x, outdoorPosition.y);
                    p.setPoint0(startPoint);
                    addPeople(p);
                    // each returning person starts walking half a second after the previous one
                    SequenceAction sequenceAction = Actions.sequence(Actions.delay(i * 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // When the walk ends, the studio group takes the person back.
                            p.move(startPose, endPose, new Runnable() {
                                @Override
                                public void run() {
                                    OutdoorWorkStage.this.studioGroup.peopleBack(p);
                                }
                            });
                        }
                    }));
                    addAction(sequenceAction);
                }
            }
        }
    }

    public void removeSort(Sortable sortable) {
        this.sortObjList.remove(sortable);
    }

    public void cameraAction(float zoom, Vector2 position) {
        // Pending camera move actions on the root are cancelled so the new target wins; pending
        // zoom actions are left running. The loop walks backwards so that each removal cannot
        // shift entries it has not visited yet.
        Array<Action> actions = getRoot().getActions();
        int i = actions.size - 1;
        while (true) {
            int i2 = i;
            if (i2 >= 0) {
                Action a = actions.get(i2);
                if (a instanceof CameraMoveToAction) {
                    getRoot().removeAction(a);
                }
                i = i2 - 1;
            } else {
                // Uses the default duration of half a second.
                cameraAction(zoom, position, 0.5f);
                return;
            }
        }
    }

    public void cameraAction(float zoom, Vector2 position, float duration) {
        boolean isZoomchanged = false;
        boolean isPostionChanged = false;
        // A zoom of 0 or a null position means that part of the view is left as it is; any change
        // is eased with pow4Out.
        if (zoom != 0.0f && this.camera.zoom != zoom) {
            addAction(new CameraZoomAction(zoom, duration, Interpolation.pow4Out));
            isZoomchanged = true;
        }
        if (position != null && (this.camera.position.x != position.x || this.camera.position.y != position.y)) {
            addAction(new CameraMoveToAction(position.x, position.y, duration, Interpolation.pow4Out));
            isPostionChanged = true;
        }
        // lastZoom and lastPostion are read right after the actions are queued, before any of them
        // have run, so they record the view from before the animation. For example, a camera at
        // zoom 2 asked for 1.2 stores 2.
        if (isZoomchanged) {
            this.lastZoom = this.camera.zoom;
        }
        if (isPostionChanged) {
            this.lastPostion.set(this.camera.position.x, this.camera.position.y);
        }
    }

    public void cameraBack(Unit unit) {
        // A null unit is ignored; otherwise this returns to the snapshot through the path that
        // cancels pending moves.
        if (unit != null) {
            cameraAction(unit.zoom, unit.postion);
        }
    }

    /**
     * Animates back to the recorded view over half a second. A lastZoom of 0 skips the zoom. This
     * path neither cancels pending moves nor updates the recorded values.
     */
    public void cameraBack() {
        if (this.lastZoom != 0.0f && this.camera.zoom != this.lastZoom) {
            addAction(new CameraZoomAction(this.lastZoom, 0.5f, Interpolation.pow4Out));
        }
        if (this.lastPostion != null && (this.camera.position.x != this.lastPostion.x || this.camera.position.y != this.lastPostion.y)) {
            addAction(new CameraMoveToAction(this.lastPostion.x, this.lastPostion.y, 0.5f, Interpolation.pow4Out));
        }
    }

    public AreaManger getAreaManger() {
        return this.areaManger;
    }

    public List<Sortable> getSortObjList() {
        return this.sortObjList;
    }

    public AreaEditManger getEditManger() {
        return this.editManger;
    }

    public void moveCameraToBench(BenchModel.BenchName benchName) {
        BenchModel bench = GdxGame.getInstance().getStudioModel().getBench(benchName);
        // Targets the centre of the bench's covered rectangle, truncated to whole logic cells
        // before conversion; for example, x 4, y 6, width 3, height 2 gives (5.5, 7), which
        // becomes (5, 7).
        this.tmpVector.set(CoordinateTransfer.logicToStudioStage((int) (bench.areaCoveredRect.x + (bench.areaCoveredRect.getWidth() / 2.0f)), (int) (bench.areaCoveredRect.y + (bench.areaCoveredRect.getHeight() / 2.0f))));
        moveCamera(this.tmpVector);
    }

    private TiledMap map;
    private IsometricTiledMapRenderer renderer;
    private GestureDetector gestureDetector;
    /**
     * Shared with the gesture detector built in the constructor and also sent every touchUp
     * directly.
     */
    public final TouchManager touchManager;
    /**
     * True while a second finger is down; it makes touches skip actor hit testing and go straight
     * to the gesture detector.
     */
    private boolean ifTwoButton;
    private StudioGroup studioGroup;
    private final StudioModel studioModel;
    private Image img_point;
    private Group outTeachGroup;

    /**
     * Queues one step for each non-zero amount, in the order gem (1), buck (2), then XP (3). Once
     * any amount has been queued, a 0.3 s delay follows every step before XP, even a skipped one.
     * With gem 5, buck 0 and XP 10, the XP icon therefore appears 0.6 s after the gem icon.
     */
    public void CreateAddSth(int gem, int buck, int xp, Vector2 position) {
        SequenceAction actions = Actions.sequence();
        boolean isNeedDelay = false;
        int i = 1;
        while (true) {
            int i2 = i;
            if (i2 < 4) {
                switch (i2) {
                    case 1:
                        if (gem != 0) {
                            actions.addAction(Actions.run(addMoveAction(1, gem, position)));
                            isNeedDelay = true;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        if (buck != 0) {
                            actions.addAction(Actions.run(addMoveAction(2, buck, position)));
                            isNeedDelay = true;
                            break;
                        } else {
                            break;
                        }
                    case 3:
                        if (xp != 0) {
                            actions.addAction(Actions.run(addMoveAction(3, xp, position)));
                            isNeedDelay = true;
                            break;
                        } else {
                            break;
                        }
                }
                if (isNeedDelay && i2 != 3) {
                    actions.addAction(Actions.delay(0.3f));
                }
                i = i2 + 1;
            } else {
                // The whole sequence runs on the stage root, so the icons appear one after another
                // as the stage acts.
                addAction(actions);
                return;
            }
        }
    }

    private Runnable addMoveAction(int type, int count, Vector2 position) {
        return new Runnable() {
            @Override
            public void run() {
                final float time = 1.0f;
                final Actor actor = OutdoorWorkStage.this.createIcon(type, count, position);
                SequenceAction gemAction = Actions.sequence();
                SequenceAction gemAction2 = Actions.sequence();
                actor.setColor(new Color(1.0f, 1.0f, 1.0f, 0.8f));
                // The rise and the fade run as two parallel sequences: the icon moves up 100 px
                // over one second, then leaves the icon list and the stage. Meanwhile its alpha
                // goes from 0.8 to 1.0 over half a second, then down to 0.6.
                gemAction.addAction(Actions.moveBy(0.0f, 100.0f, time));
                gemAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        OutdoorWorkStage.this.gemBuckXpIcons.remove(actor);
                    }
                }));
                gemAction.addAction(Actions.removeActor());
                gemAction2.addAction(Actions.color(new Color(1.0f, 1.0f, 1.0f, 1.0f), time / 2.0f));
                gemAction2.addAction(Actions.color(new Color(1.0f, 1.0f, 1.0f, 0.6f), time / 2.0f));
                actor.addAction(gemAction);
                actor.addAction(gemAction2);
            }
        };
    }

    public void CreateAddSth(int gem, int buck, int xp, Actor actor) {
        // Anchors the icons at the top centre of the actor, using the actor's own x and y without
        // adding any ancestor offsets.
        Vector2 v = new Vector2(actor.getX(), actor.getY());
        v.y += actor.getHeight();
        v.x += actor.getWidth() / 2.0f;
        CreateAddSth(gem, buck, xp, v);
    }

    private Group createIcon(int type, int count, Vector2 position) {
        Label label;
        String[] iconNames = {"img_event_gem", "img_event_bunks", "img_xp"};
        Group g = new Group();
        // The type value 1 to 3 picks the gem, buck or XP image; any other value goes past the
        // three-element array and throws.
        Image icon = new Image(GdxGame.getInstance().getAssets().findRegion(iconNames[type - 1]));
        // Negative amounts already carry their minus sign, and zero or above gets a "+", so 0
        // shows as "+0".
        if (count < 0) {
            label = CreateTools.getInstance().createLabel2("g40", "" + count, "@count", 0, 0, Color.WHITE);
        } else {
            label = CreateTools.getInstance().createLabel2("g40", "+" + count, "@count", 0, 0, Color.WHITE);
        }
        label.setPosition(icon.getWidth() + 10.0f, 0.0f);
        g.addActor(icon);
        g.addActor(label);
        // The width covers the icon plus the label's preferred width but not the 10 px gap, and
        // the centred origin makes the scaling in act grow the icon from its middle.
        g.setSize(icon.getWidth() + label.getPrefWidth(), icon.getHeight());
        g.setOrigin(g.getWidth() / 2.0f, g.getHeight() / 2.0f);
        // Centres the icon horizontally on the anchor with its bottom edge at the anchor's y. It
        // is added to the icon list as well as the stage, because draw paints icons only from that
        // list.
        g.setPosition(position.x - (g.getWidth() / 2.0f), position.y);
        addActor(g);
        this.gemBuckXpIcons.add(g);
        return g;
    }
}

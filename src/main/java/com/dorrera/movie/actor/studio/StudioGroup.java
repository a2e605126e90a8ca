/*
 * Builds the studio scene from the "map/studio.tmx" tile map and centers it on a given stage
 * point. It stores the map size in shared ConstValue fields and the layout offset in the static
 * START_X/START_Y, then stacks a background image, a bench group and a marker group. The map's
 * walkable and Wall layers feed the indoor path finder and the bench group, and marker tiles on
 * the ground layer give the origin and footprint reported through Sortable. The group registers
 * itself with the studio model as its view first; most later methods pass model events on to the
 * bench, marker or pop-up groups.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.IsometricTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.People;
import com.dorrera.movie.actor.ScriptMarket;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.Char;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.model.studio.BenchModel;
import com.dorrera.movie.model.studio.PeoplePose;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.stage.OutdoorWorkStage;
import com.dorrera.movie.tools.CoordinateTransfer;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.Sortable;

import java.util.Queue;

public class StudioGroup extends Group implements Sortable {
    /**
     * Static and written by each constructor, so the most recently built studio sets the offset
     * for all readers.
     */
    public static int START_X;
    public static int START_Y;
    /**
     * When set, and not on Android, the raw tile map is drawn over the actors.
     */
    public static boolean isDebug;
    private final TiledMap map;
    private IsometricTiledMapRenderer mapRender;
    private StudioModel studioModel;
    public StudioBenchGroup benchGroup;
    public StudioMarkerGroup markGroup;
    public Image imBg;
    public StudioPopGroup popGroup;
    /**
     * Footprint in tiles, half the offset between the ground tiles with ids 1 and 2.
     */
    private int sortW, sortH;
    private Point2 origin = new Point2();

    public StudioGroup(StudioModel studioModel, Vector2 center) {
        this.studioModel = studioModel;
        studioModel.setView(this);

        map = new TmxMapLoader().load("map/studio.tmx");
        MapProperties mapProperties = map.getProperties();
        // The size must be stored before the far corner is computed below.
        ConstValue.StudioTMXHeight = mapProperties.get("height", Integer.class);
        ConstValue.StudioTMXWidth = mapProperties.get("width", Integer.class);
        final MapLayers maplayers = map.getLayers();

        // Half the stage distance between logical tile (0,-4) and the far corner is taken from the
        // center, so that span is centered on it; e.g. a difference of (800,400) with center
        // (1000,600) gives START_X=600, START_Y=400.
        Vector2 lb = CoordinateTransfer.logicToStudioStage(0, -4);
        Vector2 ru = CoordinateTransfer.logicToStudioStage( ConstValue.StudioTMXWidth - 1, ConstValue.StudioTMXHeight - 1);
        ru.sub(lb);
        ru.scl(0.5f);
        START_X = (int) (center.x - ru.x);
        START_Y = (int) (center.y - ru.y);
        imBg = GdxGame.getInstance().getAssets().showImage("studio_BG");
        imBg.setSize(1370, 952);
        imBg.setTouchable(Touchable.disabled);
        imBg.setPosition(center.x - imBg.getWidth() / 2 - 80, center.y - imBg.getHeight() / 2 + 195);
        // The model's bench map is built from the layers before the bench and marker groups are
        // created.
        studioModel.initBenchMap(maplayers);
        benchGroup = new StudioBenchGroup(this);
        markGroup = new StudioMarkerGroup(this);

        addActor(imBg);
        addActor(benchGroup);
        addActor(markGroup);

        // Shares the game batch and is used only by the debug draw.
        mapRender = new IsometricTiledMapRenderer(map, 1f, GdxGame.getBatch());

        TiledMapTileLayer moveableLayer = (TiledMapTileLayer) maplayers.get("walkable");
        People.initIndoorPathFinder(moveableLayer);
        benchGroup.initWall((TiledMapTileLayer) maplayers.get("Wall"));

        // Column by column, the last ground cell with tile id 1 becomes the origin, and a cell
        // with id 2 records its offset from whatever origin was set at that point, so it must come
        // after the id 1 cell in this order; e.g. id 1 at (10,4) and id 2 at (16,8) give 6 and 4.
        TiledMapTileLayer groundLayer = (TiledMapTileLayer) maplayers.get("ground");
        for (int i=0; i<groundLayer.getWidth(); i++) {
            for (int j=0; j<groundLayer.getHeight(); j++) {
                TiledMapTileLayer.Cell cell = groundLayer.getCell(i, j);
                if (cell != null) {
                    int id = cell.getTile().getId();
                    if (id == 1) {
                        origin.set(i, j);
                    }
                    if (id == 2) {
                        sortW = i - origin.i;
                        sortH = j - origin.j;
                    }
                }
            }
        }
        // The origin goes from studio tile coordinates through stage space to outdoor tile
        // coordinates, the space getPoint0 reports in.
        Vector2 tmp = CoordinateTransfer.logicToStudioStage(origin);
        Point2 p = CoordinateTransfer.outdoorStageToLogic(tmp);
        origin.set(p);
        // Integer halving truncates: 6 and 4 become 3 and 2, and 7 would become 3.
        sortW /= 2;
        sortH /= 2;

        // Created last, so popGroup is null while the calls above run.
        popGroup = new StudioPopGroup(this);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // While the tutorial marks the studio disabled, hits return null and no child receives
        // touches.
        return TeachGroup.getInstance().isStudioDisable() ? null : super.hit(x, y, touchable);
    }

    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    public void dispose() {
        map.dispose();
        mapRender.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        System.currentTimeMillis();

        super.draw(batch, parentAlpha);
        // The renderer begins the shared batch itself, so the open batch is ended first and
        // reopened afterwards; the map draws on top of the actors.
        if (Gdx.app.getType() != Application.ApplicationType.Android && isDebug) {
            batch.end();
            mapRender.render();
            batch.begin();
        }
    }

    public void hireNewActor(int index) {
        // Hiring goes ahead only when the model's checkStuffSum passes.
        if (studioModel.checkStuffSum())
            studioModel.hireNewActor(index);
    }

    public People newActorHired(Char newChar) {
        return benchGroup.newActorMoveIn(newChar);
    }

    public void updateScriptQueue(BenchModel benchModel, Queue<Script> queue) {
        popGroup.scriptGroup.updateScriptQueue(benchModel, queue);
    }

    public void showMovieMarker(BenchModel benchModel, Movie movie) {
        markGroup.completeScript(benchModel, movie);
    }

    public void benchShadow(People people, boolean show) {
        benchGroup.shadow(people, show);
        if (show)
            imBg.setColor(Color.DARK_GRAY);
        else
            imBg.setColor(Color.WHITE);
    }

    public void refreshPeople(Char aChar) {
        benchGroup.refreshPeople(aChar);
    }

    public void shootMovie(final Movie movie) {
        // Uses the game-wide studio model to find a free wait area; with none, the full-area
        // dialog opens instead.
        BenchModel bench = GdxGame.getInstance().getStudioModel().getAvaibleWaitArea();
        if (bench != null) {
            popGroup.actorsGroup.removeMovie(movie);
            benchGroup.actorsGoOut(movie, bench);
            movie.setState(Movie.WAIT_CHOOSE_MOVIESET);
            Vector2 pos = new Vector2();
            // The camera targets the stage position of the wait area's rectangle corner, zoomed by
            // the "SceneViewScale" config value.
            pos.set(CoordinateTransfer.logicToStudioStage((int) bench.areaCoveredRect.x, (int) bench.areaCoveredRect.y));
            ((OutdoorWorkStage)getStage()).cameraAction(GameConfig.globalValue("SceneViewScale"), pos, 4);
        } else {
            popGroup.showFullDialog();
        }
    }

    public void shootOver(Movie movie) {
        popGroup.editGroup.addMovie(movie);
    }

    public void peopleBack(People people) {
        // The movie id is reset to 0 before the bench group takes the person back.
        people.getChar().setMovieId(0);
        benchGroup.peopleBack(people);
    }

    public People getPeople(Char worker) {
        return benchGroup.getPeople(worker);
    }

    @Override
    public int getWidthInTiled() {
        return sortW;
    }

    @Override
    public int getHeightInTiled() {
        return sortH;
    }

    @Override
    public Point2 getPoint0() {
        return origin;
    }

    public void firePeople(final Char c) {
        studioModel.fireWorker(c);
        final People p = getPeople(c);
        // The model drops the worker and frees its bench seat at once; the actor walks to tile
        // (29,4) facing down-left and leaves the bench group only when that move ends.
        studioModel.removePeopleAtBench(p);
        p.move(new PeoplePose(29, 4, ConstValue.Towards.DOWN_LEFT.toString()), new Runnable() {
            @Override
            public void run() {
                benchGroup.removePeople(p);
            }
        });
    }

    public void showNewWorkerDialog(Char newChar) {
        // Skipped when popGroup is still unset, as during construction.
        if (popGroup != null) popGroup.showNewWorkerDialog(newChar);
    }

    public void levelUp() {
        benchGroup.leveUp();
    }

    public void showScriptMarketPop(boolean flag) {
        // Needs the group to sit on an OutdoorWorkStage, whose script market is shown or hidden by
        // the flag.
        ScriptMarket sm = ((OutdoorWorkStage)getStage()).getScriptMarket();
        sm.pop(flag);
    }
}

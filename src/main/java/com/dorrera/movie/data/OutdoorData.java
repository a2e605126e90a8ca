/*
 * Holds the outdoor scene's map state in one lazily created instance: a road grid, NPC buildings,
 * entrances, movie-set areas keyed by block name, and lists of decorations for drawing. init()
 * must run before init(TiledMap) and initMovieSet, because those fill the maps and lists that
 * init() creates. Building and area status is kept in Assets preferences keyed by block name and
 * building id. The area map drives the switches into and out of editing modes and the playability
 * checks. The currency and XP methods update Assets, refresh the outdoor UI, play a sound and log
 * analytics events.
 */
package com.dorrera.movie.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.Vector2;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.ConstValue.BuildingStatus;
import com.dorrera.movie.ConstValue.DATA_TYPE;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.GdxGame.FlurryEventId;
import com.dorrera.movie.GdxGame.FlurryKey;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.actor.Decoration;
import com.dorrera.movie.model.Block;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.Point2;
import com.dorrera.movie.model.config.MovieSetSlot;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum.MoneyCostType;
import com.dorrera.movie.tools.FlurryEnum.MoneyOutType;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SOP;
import com.dorrera.movie.tools.Sortable;
import com.dorrera.movie.tools.StateMachine;
import com.dorrera.movie.ui.OutdoorUI;
import com.dorrera.movie.ui.shop.BuckShopUI;
import com.dorrera.movie.ui.shop.GemShopUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class OutdoorData {
    public static boolean debug = false;
    /**
     * Shared instance; dispose() clears it, and the next getInstance() builds a fresh, empty
     * object that needs init() again.
     */
    private static OutdoorData single = null;
    public JSONObject sceneJson;
    public HashMap<String, Area> areas;
    public HashMap<String, Block> building;
    /**
     * sortObjList receives Obj_Forground decorations, sortObjList1 Obj_Road, sortObjList2
     * Obj_Road2, and background Obj_Background.
     */
    public ArrayList<Sortable> sortObjList, sortObjList1, sortObjList2, background;
    /**
     * Indexed [x][y] with size width by height from the map; true marks a Road-layer tile or a
     * cell opened from an entrance.
     */
    public boolean[][] road;
    public HashMap<String, Block> entrances;
    private boolean ifinited = false;
    /**
     * Both are read from GdxGame when the instance is constructed, so GdxGame must already hold
     * its Assets and StudioModel before the first getInstance() call.
     */
    protected Assets assets = GdxGame.getInstance().getAssets();
    protected StudioModel studioModel = GdxGame.getInstance().getStudioModel();

    private OutdoorData() {

    }

    /**
     * Replaces every collection with a new empty one, dropping anything loaded before, then runs
     * the one-time unlock seeding.
     */
    public void init() {
        areas = new HashMap<String, Area>();
        building = new HashMap<String, Block>();
        sortObjList = new ArrayList<Sortable>();
        sortObjList1 = new ArrayList<Sortable>();
        sortObjList2 = new ArrayList<Sortable>();
        background = new ArrayList<Sortable>();
        entrances = new HashMap<String, Block>();
        initArea();
    }

    private void initArea() {
        // Runs only until the initMovieSetUnlock flag is stored: each configured slot with locked
        // == 0 gets a MovieSetUnlock+name preference set to true. Later calls skip this even if
        // GameConfig changes.
        if (!assets.getPrefBoolean(Assets.PrefKeys.initMovieSetUnlock.toString(), false)) {

            HashMap<String, MovieSetSlot> movieSetSlot = GameConfig.movieSetSlot;
            Set<String> sets = movieSetSlot.keySet();
            for (String name : sets) {
                MovieSetSlot slot = movieSetSlot.get(name);
                if (slot.getLocked() == 0) {
                    assets.storePref(Assets.PrefKeys.MovieSetUnlock + name, true);
                }
            }
            assets.storePref(Assets.PrefKeys.initMovieSetUnlock.toString(), true);
        }
    }

    public static OutdoorData getInstance() {
        if (single == null) {
            single = new OutdoorData();
        }
        return single;
    }

    /**
     * Reads the map size, builds the road grid, then loads buildings, entrances and decorations
     * into the collections made by init(), which must have run first or the puts and adds hit
     * null.
     */
    public void init(TiledMap map) {
        // size

        MapProperties mapProperties = map.getProperties();
        // These static sizes are overwritten on every load, so any other code that reads them sees
        // the most recently loaded map.
        ConstValue.OutdoorTMXHeight = mapProperties.get("height", Integer.class);
        ConstValue.OutdoorTMXWidth = mapProperties.get("width", Integer.class);

        MapLayers maplayers = map.getLayers();
        road = new boolean[ConstValue.OutdoorTMXWidth][ConstValue.OutdoorTMXHeight];

        // When the map has no Road layer, every cell of the grid stays false.
        TiledMapTileLayer roadLayer = (TiledMapTileLayer) maplayers.get("Road");// 路面
        for (int i = 0; i < road.length; i++) {
            for (int j = 0; j < road[0].length; j++) {
                if (roadLayer != null) {
                    TiledMapTileLayer.Cell c = roadLayer.getCell(i, j);
                    road[i][j] = (c != null);
                }
            }
        }

        // block
        String[] layerNames = new String[]{"Obj_NPC", "Obj_Entrance"};
        // Obj_NPC objects become buildings and Obj_Entrance objects become entrances; both layers
        // must exist in the map.
        for (String layerName : layerNames) {
            MapLayer layer = maplayers.get(layerName);
            MapObjects objects = layer.getObjects();
            for (MapObject object : objects) {
                MapProperties properties = object.getProperties();
                if (properties != null) {
                    // Entries are keyed by block name, so a later object with the same name
                    // replaces the earlier one.
                    Block block = new Block(properties, object.getName());

                    if (layerName.equalsIgnoreCase("Obj_NPC")) {
                        building.put(block.getBlockName(), block);
                    } else {// Obj_Entrance
                        entrances.put(block.getBlockName(), block);
                        if (block.logicPosition != null) {
                            // The walk moves along increasing i, keeping j fixed. Example: an
                            // entrance at i=5 with road already at i=7 marks 6 and stops at 7;
                            // with no road ahead it marks 6, 7, 8 and 9, and breaks once count
                            // reaches 4.
                            road[block.logicPosition.i][block.logicPosition.j] = true;
                            int i = block.logicPosition.i;

                            // mark up to four cells after the entrance as road until existing road is reached
                            int count = 0;
                            while (true) {
                                i++;
                                if (road[i][block.logicPosition.j]) {
                                    break;
                                }
                                road[i][block.logicPosition.j] = true;
                                if (++count > 3) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // decoration
        // Obj_Forground

        if (!GdxGame.getInstance().isVersion2()) {
            // Small devices skip foreground and road decorations, but they still load the
            // background unless isVersion2() is true.
            if (!GdxGame.getInstance().isSmall) {
                MapLayer layer = maplayers.get("Obj_Forground");
                MapObjects objects = layer.getObjects();
                for (MapObject object : objects) {
                    // Only tile objects are turned into decorations; other object kinds on the
                    // layer are ignored.
                    if (TiledMapTileMapObject.class.isInstance(object)) {
                        TiledMapTileMapObject o = (TiledMapTileMapObject) object;
                        boolean flipHorizontally = o.isFlipHorizontally();
                        boolean flipVertically = o.isFlipVertically();

                        MapProperties properties = object.getProperties();
                        if (properties != null) {
                            // A region missing from the atlas is logged and skipped, so loading
                            // continues without that decoration.
                            AtlasRegion findregion = assets.findRegion(object.getName());
                            if (findregion == null) {
                                Gdx.app.error("tiledMap init error", "object image not found! " + object.getName());
                            } else {
                                // Flipping a copy leaves the shared atlas region unflipped for
                                // every other user of the same image.
                                AtlasRegion pic = new AtlasRegion(findregion);
                                pic.flip(flipHorizontally, flipVertically);
                                Decoration decoration = new Decoration(pic);
                                decoration.init(properties);
                                sortObjList.add(decoration);
                            }

                        }
                    }
                }

                String[] layerNames1 = new String[]{"Obj_Road", "Obj_Road2"};
                for (String layerName : layerNames1) {
                    layer = maplayers.get(layerName);
                    objects = layer.getObjects();
                    for (MapObject object : objects) {
                        if (TiledMapTileMapObject.class.isInstance(object)) {
                            TiledMapTileMapObject o = (TiledMapTileMapObject) object;
                            boolean flipHorizontally = o.isFlipHorizontally();
                            boolean flipVertically = o.isFlipVertically();
                            MapProperties properties = object.getProperties();
                            if (properties != null) {
                                AtlasRegion findregion = assets.findRegion(object.getName());
                                if (findregion == null) {
                                    Gdx.app.error("tiledMap init error", "object image not found! " + object.getName());
                                } else {
                                    AtlasRegion pic = new AtlasRegion(findregion);
                                    pic.flip(flipHorizontally, flipVertically);
                                    Decoration decoration = new Decoration(pic);
                                    decoration.init(properties);

                                    // The layer name decides the list, which keeps the two road
                                    // layers apart for separate sorting or drawing.
                                    if (layerName.equals("Obj_Road"))
                                        sortObjList1.add(decoration);
                                    else
                                        sortObjList2.add(decoration);
                                }
                            }
                        }
                    }
                }

            }

            // backgound
            MapLayer layer = maplayers.get("Obj_Background");
            // Background decorations ignore the tile's flip flags and use the atlas region as it
            // is.
            MapObjects objects = layer.getObjects();
            for (MapObject object : objects) {
                if (TiledMapTileMapObject.class.isInstance(object)) {
                    TiledMapTileMapObject o = (TiledMapTileMapObject) object;

                    MapProperties properties = object.getProperties();
                    if (properties != null) {
                        AtlasRegion findregion = assets.findRegion(object.getName());
                        if (findregion == null) {
                            Gdx.app.error("tiledMap init error", "object image not found! " + object.getName());
                        } else {
                            AtlasRegion pic = new AtlasRegion(findregion);
                            Decoration decoration = new Decoration(pic);
                            decoration.init(properties);
                            background.add(decoration);
                        }

                    }
                }
            }
        }

        SOP.println("road");
    }

    /**
     * Wraps each object on Obj_MovieSetSlot in an Area keyed by block name. This needs init()
     * first so that areas exists, and a repeated call replaces areas that share a name.
     */
    public void initMovieSet(TiledMap map) {

        MapLayers maplayers = map.getLayers();
        String layerName = "Obj_MovieSetSlot";
        {

            MapLayer layer = maplayers.get(layerName);
            MapObjects objects = layer.getObjects();
            for (MapObject object : objects) {
                MapProperties properties = object.getProperties();
                if (properties != null) {
                    Block block = new Block(properties, object.getName());

                    areas.put(block.getBlockName(), new Area(block));
                }
            }
        }
    }

    /**
     * Writes two entries: the block name maps to the building id, and building+id records BUILT.
     * This links a slot to its building and the building to its status.
     */
    public void buildingBuildSave(String blockName, int id) {
        assets.storePref(blockName, id);
        assets.storePref(Assets.PrefKeys.building.toString() + id, BuildingStatus.BUILT);
    }

    /**
     * The id is read before the block is reset to 0; in the other order the lookup would return 0.
     * Example: block "A" holding 12 ends with building12 = RECYCLE and A = 0.
     */
    public void deleteBuildSave(String blockName) {
        int id = getAreaStatus(blockName);
        assets.storePref(blockName, 0);
        assets.storePref(Assets.PrefKeys.building.toString() + id, BuildingStatus.RECYCLE);
    }

    /**
     * A building with no stored status reads as UNBUILT.
     */
    public BuildingStatus getBuildingStatus(int id) {
        return BuildingStatus.getStatus(assets.getPrefInt(
                Assets.PrefKeys.building.toString() + id, BuildingStatus.UNBUILT.getValue()));
    }

    /**
     * 0 means no building is placed in the block.
     */
    public int getAreaStatus(String blockName) {
        return assets.getPrefInt(blockName, 0);
    }

    /**
     * Only unbuilt areas enter move editing; built areas keep their current state.
     */
    public void inSceneMoveEditing() {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            if (!area.isbuilt()) {
                area.inEditing();
            }
        }
    }

    public void outSceneMoveEditing() {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            if (!area.isbuilt()) {
                area.outEditing();
            }
        }
    }

    /**
     * Only built areas whose handler is IDLE get the movie and enter choice editing, so areas that
     * are busy are left alone.
     */
    public void inChoiceSceneEditing(Movie movie) {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            if (area.isbuilt() && area.getHandler().getState() == StateMachine.IDLE) {
                area.setMovie(movie);
                area.inChoiceSceneEditing();

            }
        }
    }

    /**
     * Reverses choice editing for built areas in PREPARE, and clears the movie only after each
     * area has left that mode.
     */
    public void outChoiceSceneEditing() {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            if (area.isbuilt() && area.getHandler().getState() == StateMachine.PREPARE) {
                area.outChoiceSceneEditing();
                area.setMovie(null);
            }
        }
    }

    /**
     * 添加XP
     *
     * @param upgradeXP
     * @return 是否升级
     */
    public boolean addXP(int upgradeXP) {
        // A negative amount is logged but still passed on to Assets.
        if (upgradeXP < 0) {
            SOP.error(getClass(), "xp error");
        }
        if (upgradeXP > 0) {
            SoundManager.playing("fx_get_xp");
        }

        // dlv counts the levels gained by this XP; 0 means the level did not change.
        int dlv = assets.addXP(upgradeXP);
        boolean result;
        if (dlv != 0) {
            OutdoorScreen.getInstance().levelup();
            // Every area gets an unlock call after a level change, whatever its own state.
            unlockMovieSet();
            int lv = assets.getLV();
            // One event per level gained, counting down from the current level. Example: lv=7 and
            // dlv=2 log levels 7 and 6.
            for (int i = 0; i < dlv; i++) {
                GdxGame.getInstance().logEvent(FlurryEventId.Level_Up, FlurryKey.level, "" + (lv - i));
            }

            result = true;
        } else {
            // With no level change, only the XP display is refreshed.
            OutdoorScreen.getInstance().getUIstaSatge().XPRefresh();
            result = false;
        }
        return result;
    }

    private void unlockMovieSet() {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            area.unlock();
        }
    }

    /**
     * A negative cost is refused without charging, and a zero cost succeeds with no events, sound
     * or refresh. A positive cost that Assets cannot cover opens the gem shop and returns false.
     */
    public boolean costGem(int gem, MoneyCostType type) {
        boolean result;
        if (gem < 0) {
            result = false;
        } else if (gem == 0) {
            result = true;
        } else {
            if (assets.costGem(gem)) {
                GdxGame.getInstance().logEvent(FlurryEventId.Currency_Consume, FlurryKey.currency, "Gems");
                GdxGame.getInstance().logEvent(FlurryEventId.Gems_Consume, FlurryKey.level, "" + assets.getLV(),
                        FlurryKey.type, type.toString());
                // First_Gems_Consume
                if (!assets.getPrefBoolean(Assets.PrefKeys.FirstCostGem.toString(), false)) {
                    // Logged only once per install: the FirstCostGem flag is stored right after
                    // the first event.
                    GdxGame.getInstance().logEvent(FlurryEventId.First_Gems_Consume, FlurryKey.level,
                            "" + assets.getLV(), FlurryKey.type, type.toString());
                    assets.storePref(Assets.PrefKeys.FirstCostGem.toString(), true);
                }

                OutdoorScreen.getInstance().getUIstaSatge().refresh();
                SoundManager.playing("fx_spend_gems");
                result = true;
            } else {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new GemShopUI(type));
                result = false;
            }

        }
        return result;
    }

    /**
     * Follows the same rules as costGem, using the buck balance, buck events, the FirstCostBuck
     * flag and the buck shop.
     */
    public boolean costBuck(int money, MoneyCostType type) {
        boolean result;
        if (money < 0) {
            result = false;
        } else if (money == 0) {
            result = true;
        } else {
            if (assets.costBuck(money)) {
                GdxGame.getInstance().logEvent(FlurryEventId.Currency_Consume, FlurryKey.currency, "Bucks");
                GdxGame.getInstance().logEvent(FlurryEventId.Bucks_Consume, FlurryKey.level, "" + assets.getLV(),
                        FlurryKey.type, type.toString());

                if (!assets.getPrefBoolean(Assets.PrefKeys.FirstCostBuck.toString(), false)) {
                    GdxGame.getInstance().logEvent(FlurryEventId.First_Bucks_Consume, FlurryKey.level,
                            "" + assets.getLV(), FlurryKey.type, type.toString());
                    assets.storePref(Assets.PrefKeys.FirstCostBuck.toString(), true);
                }

                OutdoorScreen.getInstance().getUIstaSatge().refresh();
                SoundManager.playing("fx_spend_bucks");
                result = true;
            } else {
                OutdoorScreen.getInstance().getUIstaSatge().showPopups(new BuckShopUI(type));
                result = false;
            }

        }
        return result;
    }

    /**
     * name must be a key in areas; for an unknown name get returns null and the call fails.
     */
    public Vector2 getAreaPos(String name) {
        return areas.get(name).getBlock().position;
    }

    public Point2 getAreaRoadMark(String areaName) {
        Block block = entrances.get(areaName);
        // Areas without an entrance fall back to the fixed cell (13,20).
        return block == null?new Point2(13,20):block.getLogicPosition();
    }

    /**
     * Negative amounts are ignored without any message. Bucks also feed the NumBuckCollect
     * statistic, and the UI refresh is skipped when the outdoor stage is not there.
     */
    public void addBuck(int i, MoneyOutType type) {
        if (i >= 0) {
            assets.addBuck(i);
            Statistics.getInstance().dataChange(DATA_TYPE.NumBuckCollect, i);
            OutdoorUI outdoorUI = OutdoorScreen.getInstance().getUIstaSatge();
            if (outdoorUI != null) {
                outdoorUI.refresh();
            }
            SoundManager.playing("fx_get_bucks");
            GdxGame.getInstance().logEvent(FlurryEventId.Bucks_Out, FlurryKey.type, type.toString());
        }
    }

    /**
     * Works the same way as addBuck, but records no statistic.
     */
    public void addGem(int i, MoneyOutType type) {
        if (i >= 0) {
            assets.addGem(i);
            OutdoorUI outdoorUI = OutdoorScreen.getInstance().getUIstaSatge();
            if (outdoorUI != null) {
                outdoorUI.refresh();
            }
            SoundManager.playing("fx_get_gems");
            GdxGame.getInstance().logEvent(FlurryEventId.Gems_Out, FlurryKey.type, type.toString());
        }
    }

    /**
     * Records the level-up statistic only and does not change the level.
     */
    public void levelUP() {
        Statistics.getInstance().dataChange(DATA_TYPE.LevelUP, 1);
    }

    /**
     * Returns true as soon as one built area is IDLE, which means a new shoot can start there.
     */
    public boolean checkAreaCanBePlaying() {
        boolean can = false;
        Set<String> sets = areas.keySet();

        for (String key : sets) {
            Area area = areas.get(key);
            if (area.isbuilt() && area.getHandler().getState() == StateMachine.IDLE) {
                can = true;
                break;
            }
        }

        return can;
    }

    /**
     * Adds 1 to NumMovieShooting for each built area that is FILMING, so two filming areas make
     * two separate calls.
     */
    public void checkisShooting() {
        Set<String> sets = areas.keySet();
        for (String key : sets) {
            Area area = areas.get(key);
            if (area.isbuilt() && area.getHandler().getState() == StateMachine.FILMING) {
                Statistics.getInstance().dataChange(DATA_TYPE.NumMovieShooting, 1);
            }
        }
    }

    /**
     * Later getInstance() calls build a new object, so the maps must be loaded again.
     */
    public static void dispose() {
        single = null;
    }
}

/*
 * Assigns game events at the movie-set location to areas that are currently filming. The
 * constructor registers with EventManager. For each incoming Incident, newEvent picks an accepting
 * area and records the event id against it in comparisonTable, which is saved to preferences as
 * JSON mapping event id to set id. At start the saved mapping is loaded into OldEvent so restored
 * events can return to the same set, until EventEnd turns this off. Results, icons and movies are
 * forwarded to the mapped area, and a result also removes the mapping and saves again.
 */
package com.dorrera.movie.tools;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.Area;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.event.EventAuxiliary;
import com.dorrera.movie.event.EventManager;
import com.dorrera.movie.event.Incident;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于对每个电影院事件分配的管理
 */
public class AreaManger implements EventAuxiliary {
    /**
     * Rebuilt on every newEvent and ifCanCreateEvent call from the OutdoorData areas whose handler
     * is filming a script that is not itself an event.
     */
    private ArrayList<Area> shootingAreas;
    /**
     * Maps each event id to the area that accepted it; an entry is removed when a result for that
     * event arrives.
     */
    private HashMap<Integer, Area> comparisonTable;
    private boolean isEventEnd = false;
    /**
     * Event-id-to-set-id mapping read from preferences at start and used to send restored events
     * back to the same set.
     */
    private JSONObject OldEvent;

    public AreaManger() {
        shootingAreas = new ArrayList<Area>();
        comparisonTable = new HashMap<Integer, Area>();
        initShootingArea();
        initOldEvent();
        init();
    }

    private void initOldEvent() {
        //读取之前存储的数据
        String old = GdxGame.getInstance().getAssets().getPrefString(Assets.PrefKeys.areaManger.toString(), "");
        // An empty stored string means no mapping; a parse failure leaves OldEvent null.
        if (!old.equalsIgnoreCase("")) {
            try {
                OldEvent = new JSONObject(old);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initShootingArea() {
        shootingAreas.clear();
        Set<String> keys = OutdoorData.getInstance().areas.keySet();
        for (String name : keys) {
            Area area = OutdoorData.getInstance().areas.get(name);
            PlayingMoveHandler handler = area.getHandler();
            if (handler != null) {
                if (handler.getState() == StateMachine.FILMING) {
                    if (!handler.isInEvent()) {//非事件剧本
                        shootingAreas.add(area);
                    }
                }
            }
        }
    }


    @Override
    public void init() {
        EventManager.getInstance().addLocation(ConstValue.LOCATION.MovieSet, this);
    }

    @Override
    public boolean newEvent(Incident event) {
        initShootingArea();
        if (shootingAreas.size() == 0)
            return false;
        //优先一个sId一个事件
        boolean add = false;
        Area temp = null;
        // Order of tries: the set remembered for this event id, then one random filming area, then
        // every filming area in list order, which asks the random one again.
        if (!isEventEnd && OldEvent != null) {
            try {
                if (OldEvent.has(event.id + "")) {
                    int setid = OldEvent.getInt(event.id + "");
                    temp = findSet(setid);
                    if (temp != null)
                        add = temp.newEvent(event);                 //尝试加入
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!add) {
            int size = shootingAreas.size() - 1;
            // MathUtils.random(int) is inclusive, so with 3 areas size is 2 and the index is 0, 1
            // or 2.
            int index = MathUtils.random(size);
            temp = shootingAreas.get(index);
            add = temp.newEvent(event);                                      //尝试加入
            if (!add) {
                for (Area area : shootingAreas) {
                    if (area.newEvent(event)) {
                        temp = area;
                        add = true;
                        break;
                    }
                }
            }
        }
        if (add) {
            comparisonTable.put(event.id, temp);
            // Every accepted event rewrites the whole stored mapping.
            save();
        }
        return add;
    }

    private Area findSet(int setid) {
        for (Area area : shootingAreas) {
            if (area.getSetId() == setid) {
                return area;
            }
        }
        return null;
    }

    private void save() {
        GdxGame.getInstance().getAssets().storePref(Assets.PrefKeys.areaManger.toString(), toJson().toString());
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        Set<Integer> keys = comparisonTable.keySet();
        for (Integer key : keys) {
            try {
                Area area = comparisonTable.get(key);
                // Keys are written as strings and values as set ids, the same shape initOldEvent
                // and newEvent read back.
                json.put(key + "", area.getSetId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, String text) {
        Area module = comparisonTable.get(event.id);
        if (module != null) {
            module.EventResult(event, result_type, text);
            comparisonTable.remove(event.id);//结果处理完就删除，相当于主动出栈
            save();
        }
        // Returns true whether or not the event had a mapped area.
        return true;
    }

    @Override
    public boolean EventResult(Incident event, ConstValue.EVENT_RESULT_TYPE result_type, int source, float value) {
        Area module = comparisonTable.get(event.id);
        if (module != null) {
            module.EventResult(event, result_type, source, value);
            comparisonTable.remove(event.id);//结果处理完就删除，相当于主动出栈
            save();
        }
        return true;
    }

    @Override
    public Actor getIcon(Incident event) {
        Area module = comparisonTable.get(event.id);
        return module != null ? module.getIcon(event) : null;
    }

    @Override
    public boolean ifCanCreateEvent(ConstValue.LOCATION location) {
        initShootingArea();
        if (shootingAreas.size() == 0)
            return false;
        boolean can = false;
        for (Area area : shootingAreas) {
            // The location argument is ignored; each area is always asked for MovieSet, and the
            // first that agrees ends the scan.
            if (area.ifCanCreateEvent(ConstValue.LOCATION.MovieSet)) {
                can = true;
                break;
            }
        }
        return can;
    }

    @Override
    public Script getScript(Incident event) {
        // No script is supplied for this location.
        return null;
    }

    @Override
    public Movie getMovie(Incident event) {
        Area module = comparisonTable.get(event.id);
        return module != null ? module.getMovie(event) : null;
    }

    public void EventEnd() {
        // From now on newEvent ignores OldEvent; the event timers on every area handler are also
        // cleared.
        isEventEnd = true;
        Area area;
        PlayingMoveHandler handler;
        Set<String> keys = OutdoorData.getInstance().areas.keySet();
        for (String name : keys) {
            area = OutdoorData.getInstance().areas.get(name);
            handler = area.getHandler();
            if (handler != null) {
                handler.clearEventTime();
            }
        }
    }
}

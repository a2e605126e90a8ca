/*
 * Generates the events that should have appeared while the game was away. While the game runs, act
 * saves every few seconds which locations can host an event, and when. On initEvent or a later
 * resume, automatic reads that snapshot. Through the scratch dispose state, checkEvent schedules
 * times 180 to 300 seconds apart and createEvent fills them, until a time lands past now or three
 * events exist. resume then hands each new background event to EventManager.allotEvent and drops
 * any that no location accepts.
 */
package com.dorrera.movie.event;

import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.tools.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAutomatic {

    /**
     * Scratch state for one catch-up run, shared by checkEvent and createEvent; each run makes a
     * fresh one.
     */
    public class dispose{
        public long miniTime = 0;
        //下次出现方案时间点
        public long nextEventTime = 0;
        /**
         * 2 means the scheduled time is already past, so generation continues; 3 means the loop
         * stops after this pass.
         */
        public int type = 0;
        //创建方案的序号
        public int index = 0;
    }

    //存储间隔(秒)
    private static int intervalTime = 5;
    private float cumulativeTime = 0;
    private boolean isEventChange = false;
    /**
     * The first resume after construction is skipped because initEvent has already done the
     * catch-up.
     */
    private boolean isFirstIn = true;

    private final float EventTimeout = GameConfig.globalValue("EventTimeout");
    private final float MaxOfflineEvent = GameConfig.globalValue("MaxOfflineEvent");

    protected Assets assets;

    public EventAutomatic() {
        assets = GdxGame.getInstance().getAssets();
    }

    public void initEvent(ArrayList<Incident> events)
    {
        automatic(events);
    }

    public void resume(ArrayList<Incident> events)
    {
        if(isFirstIn){
            isFirstIn = false;
        }else{
            // With three events the cap is reached, so nothing is generated.
            if(events.size() == 3) {
                return;
            }

            isEventChange = false;
            EventMaker maker = EventManager.getInstance().getMaker();
            dispose state = new dispose();
            if(maker != null) {
                long time = System.currentTimeMillis();
                // A live timer that has not fired yet means no time was missed. Otherwise its due
                // time becomes the starting point, and the timer is stopped so its act no longer
                // fires.
                if(maker.getNextEventTime() > time) {
                    return;
                }
                state.nextEventTime = maker.getNextEventTime();
                maker.stop();
            }

            automatic(events, state);
            if(isEventChange) {
                int i = 0;
                while (i < events.size()) {
                    Incident e = events.get(i);
                    // Events built here are only flagged as background, and a location must accept
                    // each one before it is shown. A refused event is removed, and i stays the
                    // same because the list shifted down.
                    if (e.isBackground) {
                        if (!EventManager.getInstance().allotEvent(e)) {
                            removeEvent(events, i);
                            continue;
                        } else {
                            SoundManager.playing("fx_event_new");
                            OutdoorScreen.getInstance().getUIstaSatge().addEvent(e);
                            e.isBackground = false;
                        }
                    }
                    i++;
                }
            }
        }
    }

    private void automatic(ArrayList<Incident> events) {
        dispose state = new dispose();
        automatic(events, state);
    }

    private void automatic(ArrayList<Incident> events, dispose state)
    {
        // getStorage gives null when nothing has been saved yet, so no catch-up happens before the
        // first save.
        ArrayList<ConstValue.LOCATION> locations = getStorage();
        if(locations == null || locations.size() == 0) {
             return;
        }
        int size = events.size();
        if(size != 3)
        {
            long time = System.currentTimeMillis();
            // Each pass adds one event at state.nextEventTime, including the pass whose time lies
            // past now, which ends the loop. Example: saved at T and now T+400 s, the first slot
            // T+200 s is past (type 2) and the second T+450 s is in the future (type 3), so two
            // events are added.
            do {
                checkEvent(state, time, events);

                Incident e = createEvent(state, locations);
                if(e == null)
                {
                    return;
                }else{
                    events.add(e);
                    isEventChange = true;
                }
            }while(state.type != 3);
        }
    }

    private void checkEvent(dispose state, long now, ArrayList<Incident> events)
    {
        // With no events or no start time, the first slot is counted from the last save time, or
        // from now if nothing was ever saved.
        if(events.size() == 0 || state.nextEventTime == 0) {
            state.nextEventTime = getOldTime() + MathUtils.random(180, 300) * 1000;
            state.type = (state.nextEventTime > now ? 3 : 2);
        }else{
            long miniTime = 0;
            int index = 0;
            // Finds the latest time among the current events, so new slots follow the newest one.
            for (int i = 0; i < events.size(); i++) {
                Incident e = events.get(i);
                if(miniTime < e.time) {
                    miniTime = e.time;
                }
            }

            if(events.size() < 3) {
                if(state.nextEventTime <= miniTime)
                {
                    state.nextEventTime = miniTime + MathUtils.random(180, 300) * 1000;
                }
            }else{
                // At three events a zero time makes createEvent return null, which ends the run.
                state.nextEventTime = 0;
            }

            if(state.nextEventTime == 0)
            {
                state.type = 3;
            }else {
                state.index = index;
                state.type = (state.nextEventTime > now ? 3 : 2);
            }
        }
    }

    private Incident createEvent(dispose state, ArrayList<ConstValue.LOCATION> locations)
    {
        Incident incident = null;
        if(state.nextEventTime == 0 || locations.size() == 0)
        {
            return incident;
        }

        // Draws from the stored locations; getEvent appends All to this list for the draw and
        // takes it off again.
        Event event = EventProducer.getEvent(locations, 0);
        if(event != null) {
            incident = new Incident(event, state.nextEventTime);
            // An All event is pinned to a random location still in the list.
            if (incident.location.equals("All")) {
                incident.isNotAll(getActiveLocation(locations));
            }
            // Removing the used location gives each location at most one event per run.
            locations.remove(ConstValue.LOCATION.valueOf(incident.location));
            incident.isBackground = true;
            EventProducer.addActivatedEvent(event.getOrder());
        }
        return incident;
    }

    private void removeEvent(ArrayList<Incident> events, int i) {
        Incident e = events.get(i);
        EventProducer.removeActivatedEvent(e.order);
        events.remove(i);
    }

    public void act(float delta) {
        cumulativeTime += delta;
        // intervalTime is in seconds, the same unit as delta.
        if(cumulativeTime > intervalTime)
        {
            save();
            cumulativeTime = 0;
        }
    }

    //<editor-fold desc="存取">

    private void save() {
        // Only locations whose handler can create an event now are written, as keys with value 1.
        // The save time goes under a second key with the Time suffix, which getOldTime reads back.
        JSONObject json = new JSONObject();
        HashMap<String, EventAuxiliary> locations = EventManager.getInstance().getLocations();
        Set<String> sets = locations.keySet();
        for (String location: sets
                ) {
            EventAuxiliary value = locations.get(location);
            boolean canBeEvent = value.ifCanCreateEvent(ConstValue.LOCATION.valueOf(location));
            if(canBeEvent) {
                try {
                    json.put(location, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        assets.storePref(Assets.PrefKeys.eventAto.toString(), json.toString());
        assets.storePref(Assets.PrefKeys.eventAto.toString() + "Time", System.currentTimeMillis());
    }

    public String getActiveLocation(ArrayList<ConstValue.LOCATION> locations) {
        // MathUtils.random(int) is inclusive, so size - 1 keeps the index in range.
        return (locations == null ? null : locations.get(MathUtils.random(locations.size() - 1)).toString());
    }

    /**
     * 获取存储的成为事件的地点
     */
    private ArrayList<ConstValue.LOCATION> getStorage() {
        try {
            JSONObject json = new JSONObject(assets.getPrefString(Assets.PrefKeys.eventAto.toString(), "{}"));
            // names() is null for an empty object, so an empty snapshot yields null, not an empty
            // list.
            JSONArray names = json.names();
            ArrayList<ConstValue.LOCATION> list = null;
            if (names != null) {
                list = new ArrayList<ConstValue.LOCATION>();
                for (int i = 0; i < names.length(); i++) {
                    list.add(ConstValue.LOCATION.valueOf(names.get(i).toString()));
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private long getOldTime() {
        return assets.getPrefLong(Assets.PrefKeys.eventAto.toString() + "Time", System.currentTimeMillis());
    }

    //</editor-fold>

}

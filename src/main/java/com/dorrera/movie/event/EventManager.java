/*
 * Singleton that owns the live events, capped at three by size checks, and the per-location
 * handlers. init runs once: it loads saved events, lets EventAutomatic add the missed ones, arms
 * the EventMaker timer and tells the handlers about loaded events. act drives the timer, whose
 * firing calls newEvent. completeEvent applies a result and removeEvent drops an event, and both
 * save the list and re-arm the timer.
 */
package com.dorrera.movie.event;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.AreaManger;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.SOP;
import com.dorrera.movie.ui.event.EventResultUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

	public static boolean debug = false;

	//单例
	private static EventManager instance;
	private EventMaker maker;
	private EventAutomatic automatic;
	private ArrayList<Incident> events;
	private HashMap<String, EventAuxiliary> locations;
	private boolean inited;
	
	protected Assets assets;
	protected StudioModel studioModel;
	
	public static EventManager getInstance() {
		if(instance == null){
			instance = new EventManager();
		}
		return instance;
	}
	
	private EventManager(){
		// The 3 is only an initial capacity; the size checks before adding or arming the timer
		// keep the cap.
		events =  new ArrayList<Incident>(3);
		locations = new HashMap<>();
		assets = GdxGame.getInstance().getAssets();
		studioModel = GdxGame.getInstance().getStudioModel();
	}

	//<editor-fold desc="总管">

	public void init() {

		// The order matters: automatic needs the loaded events, and changeEvent finds only
		// handlers already registered through addLocation.
		if (!inited) {
			maker = new EventMaker();
			automatic = new EventAutomatic();
			initEvents();
			automatic.initEvent(events);
			reSetEventTime();
			changeEvent();
			OutdoorScreen.getInstance().getUIstaSatge().refreshEvent(events);

			//清除方案出现地点的创作标记
			AreaManger  areaManger = OutdoorScreen.getInstance().getWorkStage().getAreaManger();
			if(areaManger != null) {
				areaManger.EventEnd();
			}

			inited = true;
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		String eventString = assets.getPrefString(Assets.PrefKeys.event.toString(), "[]");
		try {
			JSONArray array = new JSONArray(eventString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Incident event = new Incident(jsonObject);
				events.add(event);
				// Loaded orders are marked active again in EventProducer's shared set.
				EventProducer.addActivatedEvent(event.order);
			}
		} catch (JSONException e) {
			// A parse error keeps the events read before it.
			e.printStackTrace();
			SOP.error(getClass(), "Event init error!!!");
		}
	}
	/**
	 * 离线自动生成事件
	 */
	public void resume(){
		automatic.resume(events);
		reSetEventTime();
	}
	/**
	 * 存储
	 */
	public void save() {
		JSONArray array = new JSONArray();
		for (Incident event : events) {
			JSONObject json = event.toJsonForActive();
			// toJsonForActive may return null, and such events are left out of the save.
			if (json != null) {
				array.put(json);
			}
		}

		assets.storePref(Assets.PrefKeys.event.toString(), array.toString());
	}

	//</editor-fold>

	//<editor-fold desc="控制">

	/**
     * 创造新事件
     */
    public void newEvent(long time) {
        if(events.size() < 3) {

			// Only locations whose handler can take an event now are candidates. Each failure path
			// re-arms the timer so that generation keeps going.
			ArrayList<ConstValue.LOCATION> list = getStorage();
			if(list.size() == 0){
				reSetEventTime();
				return;
			}

			Event event = EventProducer.getEvent(list, 0);
			if(event == null)
			{
				reSetEventTime();
				return;
			}
            Incident incident = new Incident(event, time);
			// allotEvent refuses when no handler exists for the location or the handler rejects
			// the event.
			boolean result = allotEvent(incident);
			if(!result){
				reSetEventTime();
				return;
			}

			SoundManager.playing("fx_event_new");
			
			EventProducer.addActivatedEvent(event.getOrder());
		//先加在调用
            events.add(incident);
            save();
			// The maker cleared its due time before calling here, so this arms the next interval
			// unless the cap is now reached.
			reSetEventTime();

			OutdoorScreen.getInstance().getUIstaSatge().addEvent(incident);
        }
    }

    /**
     * 重置事件生成时间
     */
    private void reSetEventTime() {
        if(events.size() < 3) {
            maker.prepareEvent();
        }
    }
    //<editor-fold desc="存取">
	/**
	 * 获取存储的成为事件的地点
	 */
	public ArrayList<ConstValue.LOCATION> getStorage() {
		ArrayList<ConstValue.LOCATION> list = new ArrayList<ConstValue.LOCATION>();
		Set<String> sets = locations.keySet();
		for (String location: sets
		) {
			EventAuxiliary value = locations.get(location);
			// The list is built fresh on each call, so EventProducer.getEvent may add to and
			// remove from it.
			boolean canBeEvent = value.ifCanCreateEvent(ConstValue.LOCATION.valueOf(location));
			if(canBeEvent) {
				list.add(ConstValue.LOCATION.valueOf(location));
			}
		}
		return list;
	}

	public String getActiveLocation() {
		ArrayList<ConstValue.LOCATION> list = getStorage();
		// Returns null when no location is free.
		return (list.size() == 0 ? null : list.get(MathUtils.random(list.size() - 1)).toString());
	}

	//</editor-fold>


	
	/**
	 * 移除事件
	 */
	public void removeEvent( Incident event){
		EventProducer.removeActivatedEvent(event.order);
		events.remove(event);
		save();
		// Re-arms the timer now that there is room; prepareEvent does nothing if a due time is
		// already pending.
		if(events.size() < 3) {
			maker.prepareEvent();
		}

		OutdoorScreen.getInstance().getUIstaSatge().removeEvent(event);
	}

	/**
     * 暴露给用户初始化地点接口
     */
    public void addLocation(ConstValue.LOCATION type, EventAuxiliary auxiliary) {
        if(auxiliary != null) {
            locations.put(type.toString(), auxiliary);
        }
    }

	private void changeEvent() {
		for(int i = 0; i < events.size(); i++) {
            Incident event = events.get(i);
			// Handlers are keyed by location name. A loaded event for an unregistered location is
			// skipped, and the result of newEvent is ignored.
			EventAuxiliary location = locations.get(event.location);
            if(location != null){
                location.newEvent(event);
            }
		}
	}

	/**事件完成
	 * @param event	事件
	 */
	public void completeEvent(Incident event, int index) {
		// A null result leaves nothing to apply, so the event is just removed.
		JSONObject json = event.completeEvent(index);

		//到这里就有结果了
		if(json == null){
			removeEvent(event);
		}else{
			EventAuxiliary location = null;

			GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Player_Action_Execute,
					GdxGame.FlurryKey.type, FlurryEnum.Action.EventHandled.toString());
			GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.Event_Complete, GdxGame.FlurryKey.result,
					event.name + " " + event.result);
			
			try {
				location = locations.get(event.location);
				String type = json.getString("type");
				ConstValue.EVENT_RESULT_TYPE resultType = ConstValue.EVENT_RESULT_TYPE.valueOf(type);
				// Item results carry a name; ScriptItem and MovieItem take it from the thing field
				// instead.
				if(resultType == ConstValue.EVENT_RESULT_TYPE.DeviceItem || 
						resultType == ConstValue.EVENT_RESULT_TYPE.ScriptItem ||
						resultType == ConstValue.EVENT_RESULT_TYPE.DIYItem ||
						resultType == ConstValue.EVENT_RESULT_TYPE.MovieItem){
					
					String name = json.getString("name");
					
					if (resultType == ConstValue.EVENT_RESULT_TYPE.ScriptItem || resultType == ConstValue.EVENT_RESULT_TYPE.MovieItem){
						name = json.getString("thing");
					}
					switch (resultType) {
					case ScriptItem:
						// A ScriptItem builds a new movie from the event's script and sends it to
						// actor selection. A MovieItem reopens an existing event movie for
						// editing. DIY and Device items are added by name.
						if(event.script!=null) {
							Movie movie = new Movie(event.script);
							studioModel.getallMovieList().add(movie);
							movie.setState(Movie.WAIT_CHOOSE_ACTOR);
							OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.actorsGroup.addMovie(movie);
						}
						break;
					case MovieItem:
						Movie movie = studioModel.getEventMovie(name);
						if(movie== null) {
							SOP.log(getClass(),name);
							break;
						}
						movie.setState(Movie.WAIT_EDIT);
						OutdoorScreen.getInstance().getWorkStage().getStudio().popGroup.editGroup.addMovie(movie);
						break;
					case DIYItem:
					case DeviceItem:
						studioModel.addDiyOrEdit(name);
						break;
					}
					if(location != null) {
						location.EventResult(event, resultType, name);
					}
					SoundManager.playing("fx_event_result_good");
					
					OutdoorScreen.getInstance().getUIstaSatge().showPopups(new EventResultUI(event));
				}else{
					int attribute = json.getInt("attribute");
					// Gem, buck and XP values are truncated to int when granted.
					float result = (float)json.getDouble("value");

					switch (resultType){
						case PlayerGem:
							OutdoorData.getInstance().addGem((int)result, FlurryEnum.MoneyOutType.event);
							break;
						case PlayerBuck:
							OutdoorData.getInstance().addBuck((int)result, FlurryEnum.MoneyOutType.event);
							break;
						case PlayerXP:
							OutdoorData.getInstance().addXP((int)result);
							break;
					}
					if(location != null) {
						location.EventResult(event, resultType, attribute, result);
					}
					
					// A negative attribute marks a bad outcome; here it only picks the sound.
					if(attribute < 0){
						SoundManager.playing("fx_event_result_bad");
					}else{
						SoundManager.playing("fx_event_result_good");
					}
					
					OutdoorScreen.getInstance().getUIstaSatge().showPopups(new EventResultUI(event));
					
					if(resultType== ConstValue.EVENT_RESULT_TYPE.PlayerGem)
						OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth((int)result, 0,0, new Vector2(400, 240));
					else if(resultType== ConstValue.EVENT_RESULT_TYPE.PlayerBuck)
						OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(0, (int)result,0, new Vector2(400, 240));
					else if(resultType== ConstValue.EVENT_RESULT_TYPE.PlayerXP)
						OutdoorScreen.getInstance().getUIstaSatge().CreateAddSth(0, 0,(int)result, new Vector2(400, 240));
				}

				// This runs inside the try, so if reading a field throws JSONException, removal
				// and the statistics update are skipped and the event stays in the list.
				removeEvent(event);

				//Statistics
				Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumEventSuccess, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 分配方案
	 */
	public boolean allotEvent(Incident event){
		boolean result = false;
		if(event.location != null){
			// An All event is first bound to a random location whose handler can take an event.
			if(event.location.equals("All")){
				event.isNotAll(this.getActiveLocation());
			}
			
			EventAuxiliary location = locations.get(event.location);
            if(location != null){
                if(location.newEvent(event)) {
					result = true;
				}
            }
		}
		// True only when a handler exists and its newEvent accepts the event.
		return result;
	}

	public ArrayList<Incident> getEvents(){
		// Returns the live list itself, so callers see and can change it.
		return events;
	}

	public Incident getEvent(int order) {
		Iterator<Incident> iterator = events.iterator();
		while (iterator.hasNext()) {
			Incident e = iterator.next();
			if (e.order == order) 
				return e;
		}
		return null;
	}
	
	public EventMaker getMaker(){
		return maker;
	}

	public HashMap<String, EventAuxiliary> getLocations() {
		return locations;
	}

	public EventAuxiliary getLocation(String locationName){
		return locations.get(locationName);
	}
	
	//</editor-fold>

	//<editor-fold desc="总管">

	public void act(float delta) {
		if(maker != null){
			maker.act(delta);
		}
		if(automatic != null)
		{
			automatic.act(delta);
		}
	}

	public static void dispose(){
		// Drops the singleton so the next getInstance builds a fresh manager; EventProducer's
		// static state is left as it is.
		instance = null;
	}

	//</editor-fold>

}

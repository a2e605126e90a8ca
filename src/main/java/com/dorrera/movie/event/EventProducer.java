/*
 * Weighted random selection of configured events. A static block adds up each event's weight per
 * location and overall. Each getEvent overload draws a number from 1 to the relevant total, then
 * walks the locations and their event lists, subtracting weights until the number fits. activated
 * holds the orders of live events and is kept in step by EventManager and EventAutomatic.
 */
package com.dorrera.movie.event;

import com.badlogic.gdx.math.MathUtils;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SOP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EventProducer {

	public static int count = 0;
	public static HashSet<Integer> activated = new HashSet<Integer>();
	public static HashMap<ConstValue.LOCATION, Integer> locations = new HashMap<>();
	public static HashMap<ConstValue.LOCATION, ArrayList<Event>> events = new HashMap<>();
	public static int allWeight = 0;

	static {
		ConstValue.LOCATION[] locs = ConstValue.LOCATION.values();
		for(ConstValue.LOCATION location : locs) {
			locations.put(location, 0);
			events.put(location, new ArrayList<>());
		}
		initWeight();
	}
	private static void initWeight() {
		count = 0;
		Set<Integer> keys = GameConfig.event.keySet();
		for(int order : keys) {
			Event event = GameConfig.event.get(order);
			count++;
			int weight = event.getWeight();
			ConstValue.LOCATION fieldName = ConstValue.LOCATION.valueOf(event.getLocation());
			if (fieldName != null) {
				locations.put(fieldName, locations.get(fieldName)+weight);
				events.get(fieldName).add(event);
				allWeight += weight;
			}else {
				SOP.error(EventProducer.class, "init error!");
			}
		}
	}
	
	public static Event getEvent() {
		int times = 100;
		while(--times >=0) {
			// Makes up to 100 draws before giving up and returning null.
			int result = MathUtils.random(allWeight-1) + 1;
			
			Set<ConstValue.LOCATION> locs = locations.keySet();
			for(ConstValue.LOCATION location : locs) {
				int weight = locations.get(location);
				if (result <= weight) {
					ArrayList<Event> list = events.get(location);
					for(Event e : list) {
						if(result <= e.getWeight()) {
							return e;
						}else{
							result -= e.getWeight();
						}
					}
					break;
				}
				result -= weight;
			}
		}
		return null;
	}
	
	public static Event getEvent(ConstValue.LOCATION location) {
		int result = MathUtils.random(locations.get(location)-1) + 1;
		ArrayList<Event> list = events.get(location);
		Iterator<Event> iterator = list.iterator();
		while (iterator.hasNext()) {
			Event e = iterator.next();
			if(result <= e.getWeight()) {
				return e;
			}else{
				result -= e.getWeight();
			}
		}
		return null;
	}

	public static Event getEvent(ArrayList<ConstValue.LOCATION> list, int weight){
		if(list.size() == 0) {
			return null;
		}
		// This changes the caller's list: All is appended so location-wide events can be drawn,
		// and it is taken off again on both success and failure.
		list.add(ConstValue.LOCATION.All);

		// A zero weight means summing the listed locations' totals; a nonzero weight is used as
		// given.
		if(weight == 0) {
			for (ConstValue.LOCATION location : list) {
				weight += locations.get(location);
			}
		}

		int times = 100;
		while(--times >=0) {
			// Example: A with weight 10, B with weight 5 and All with weight 5 give a total of 20.
			// A draw of 13 passes A (leaving 3) and lands in B, where events of weight 2 and 3
			// first leave 1 and then pick the second.
			int result = MathUtils.random(weight-1) + 1;

			for(ConstValue.LOCATION location : list) {
				int keyWeight = locations.get(location);
				if (result <= keyWeight) {
					ArrayList<Event> events = EventProducer.events.get(location);
					for(Event e : events) {
						if(result <= e.getWeight()) {
							// An event above the player's level ends this draw, and a new draw is
							// made.
							if(e.getMinPlayerLvl() <= GdxGame.getInstance().getAssets().getLV()) {
								ifAll(e, list);
								return e;
							}else{
								break;
							}
						}else{
							result -= e.getWeight();
						}
					}
					break;
				}
				result -= keyWeight;
			}
		}
		list.remove(ConstValue.LOCATION.All);
		return null;
	}

	private static void ifAll(Event e, ArrayList<ConstValue.LOCATION> list) {
		list.remove(ConstValue.LOCATION.All);
	}

	public static void removeActivatedEvent(int order){
		activated.remove(order);
	}
	public static void addActivatedEvent(int order){
		activated.add(order);
	}

	public static int getActivatedSize(){
		return activated.size();
	}
}

/*
 * Represents one occurrence of a configured Event. It is created fresh from an Event and a
 * timestamp, or restored from the JSON that toJsonForActive writes. completeEvent resolves an
 * outcome by calling the Event's numbered result getters by reflection and branching on the result
 * type. It fills the display fields (name, result, isPositive, resultText) through the complete
 * overloads and returns a JSON summary of the outcome.
 */
package com.dorrera.movie.event;

import com.dorrera.movie.Assets;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.ConstValue.EVENT_RESULT_TYPE;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.config.Event;
import com.dorrera.movie.model.config.Script;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SOP;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Incident  {
	public long time = 0;
	public int order;
	public int id;
	public String content;
	public String location;
	public Event event;
	public ConstValue.EVENT_RESULT_TYPE event_result_type;
	public Script script;
	public Movie movie;
	public String name;
	public String timeString;
	public int type;
	public boolean isNewInLog;
	public String result;
	public boolean isBackground;
	public String resultText;
	public boolean isPositive;
	
	public Incident(Event event,long time){
		this.event = event;
		this.time = time;
		order = event.getOrder();
		id = Assets.getInstance().getUniqueID();
		content = event.getEventText();
		location = event.getLocation();
		type = 1;
		initTimeString();
		isPositive = true;
   	}
	/**
	 * Restores an incident saved by toJsonForActive. The event is looked up again by order, so
	 * content always comes from the current configuration; a saved location overrides the event's
	 * default. On a JSONException the fields read so far are kept and timeString is still built.
	 */
	public Incident(JSONObject json){
		if(json!=null){
		try {
			order = json.getInt("order");
			id = json.getInt("id");
			event = GameConfig.event.get(order);
			time = json.getLong("time");
			content = event.getEventText();
			if(json.has("location"))
				location = json.getString("location");
			else
				location = event.getLocation();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initTimeString();
		}
   	}
	
	/**
	 * Replaces the location only when a value is given; null keeps the current one.
	 */
	public void isNotAll(String locatio){
		if(locatio!=null)
			location = locatio;
	}
	/**
	 * Formats time as two-digit month and day followed by 24-hour time in the default time zone; a
	 * time of 0 leaves timeString null.
	 */
	private void initTimeString(){
		if(time!=0){
			SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			timeString = df.format(calendar.getTime());
		}
	}
	
	/**
	 * Writes content as well as the fields the JSON constructor reads back; on failure the error
	 * is logged and the partly filled object is still returned.
	 */
	public JSONObject toJsonForActive() {
		JSONObject json = new JSONObject();
		try {
			json.put("order", order);
			json.put("id", id);
			json.put("time", time);
			json.put("content", content);
			json.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
			SOP.error(getClass(),"event json can not be generated!!");
		}
		return json;
	}

	/**
	 * Item outcome: result is always "+1", name is the granted item, and the type argument is not
	 * read.
	 */
	public void complete(EVENT_RESULT_TYPE type, String name) {
		result = "+"+1;
		this.name = name;
	}
	
	/**
	 * Builds the label and signed text for a numeric outcome. Percentage types show val*100
	 * truncated to an int, and the others show (int)val. For the four time types attribute 1
	 * yields "-", so TimeShootMovie with attribute 1 and val 0.2 gives "-20%". A negative val
	 * drops the operator and keeps the number's own minus sign, so PlayerBuck with val -50 gives
	 * "-50".
	 */
	public void complete(EVENT_RESULT_TYPE type, int attribute, float val)
	{
		String oper;
		if(attribute==1)
			oper = "+";
		else
			oper = "-";
		String  va= "";
		String n = "";
		switch (type) {
		case TimeWriteScript:
			n = "time write script";
			va = (int) (val * 100) + "%";
			if(attribute==1){
				oper = "-";
			}
			else{
				oper = "+";
			}
			break;
		case TimeMarketMovie:
			n = "time market movie";
			va = (int) (val * 100) + "%" ;

			if(attribute==1){
				oper = "-";
			}
			else{
				oper = "+";
			}
			break;
		case TimeShootMovie:
			n = "time shoot movie";
			va = (int) (val * 100) + "%";
			if(attribute==1){
				oper = "-";
			}
			else{
				oper = "+";
			}
			
			break;
		case ScriptPoint:
			n = "script point";
			va = (int) (val * 100) + "%";

			break;
		case MoviePoint:
			n = "movie point";
			va = (int) (val * 100) + "%";
			break;
		case MoviePop:
			n = "movie pop";
			va = (int) (val * 100) + "%";
			break;
		case PlayerXP:
			n = "XP";
			va = "" + (int)val;
			break;
		case PlayerBuck:
			n = "buck";
			va = "" + (int)val;
			break;
			
		case PlayerGem:
			n = "gem";
			va = "" + (int)val;
			break;
		case TimeHire:
			n = "time hire";
			va = (int) (val * 100) + "%";
			if(attribute==1){
				oper = "-";
			}
			else{
				oper = "+";
			}
			break;
		// Types without a label here use the enum constant's name and the integer part of val.
		default:
			n = type.toString();
			va = "" + (int)val;
			break;

		}
		name = n;
		if(val<0)
			result = va;
		else
			result = oper+va;
	}
	
	
	/**
	 * Resolves result number result_id: for example, 2 calls getResult2Type, getResult2ParamA,
	 * getResult2ParamB and getResult2Text. getDeclaredMethod finds only methods declared on the
	 * event's own class. All four getters are looked up first, so a missing getter or an unknown
	 * type string makes the method return null.
	 */
	public JSONObject completeEvent(int result_id) {

		Class cc = event.getClass();
		JSONObject ret = new JSONObject();
		try {
			Method methodResult = cc.getDeclaredMethod("getResult"
					+ result_id + "Type");
			Method methodParamA = cc.getDeclaredMethod("getResult"
					+ result_id + "ParamA");
			Method methodParamB = cc.getDeclaredMethod("getResult"
					+ result_id + "ParamB");
			Method methodResultText = cc.getDeclaredMethod("getResult"
					+ result_id + "Text");

			resultText = (String) methodResultText.invoke(event);

			String resultType = (String) methodResult.invoke(event);
			event_result_type = EVENT_RESULT_TYPE.valueOf(resultType);
			ret.put("type", event_result_type.toString());

			// Item rewards put the market script, as a JSON string, in "thing" and use ParamB as
			// the item name.
			if (event_result_type == EVENT_RESULT_TYPE.ScriptItem|| event_result_type == EVENT_RESULT_TYPE.MovieItem) {
				
				script = GameConfig.getMarketScript();
				String ps = script.toJsonObject().toString();
				String name = (String) methodParamB.invoke(event);
				complete(event_result_type, name);
			
				ret.put("attribute", 1);
				ret.put("name", name);
				ret.put("thing", ps);
				isPositive = true;
			}
			else if (event_result_type == EVENT_RESULT_TYPE.ScriptPoint
					|| event_result_type == EVENT_RESULT_TYPE.MoviePoint) {

				// The affected script and movie come from the auxiliary registered for this
				// location; with none, both keep their previous values.
				EventAuxiliary eA = EventManager.getInstance().getLocation(
						location);
				if (eA != null) {
					script = eA.getScript(this);
					movie = eA.getMovie(this);
				}

				String sPlusOrMinus = (String) methodParamA.invoke(event);

				int plusOrminus = 1;
				// The comparison ignores case; every string other than "Positive" gives -1.
				if (sPlusOrMinus.equalsIgnoreCase("Positive")) {
					plusOrminus = 1;
				} else {
					plusOrminus = -1;
				}

				float val = Float.valueOf((String)methodParamB.invoke(event));

				// 好事件 or 坏事件
				isPositive = (plusOrminus == 1) ? true : false;

				complete(event_result_type, plusOrminus, val);

				ret.put("attribute", plusOrminus);
				ret.put("value", val);
				
			} else if (event_result_type == EVENT_RESULT_TYPE.DeviceItem) {
				String eCTag = (String) methodParamB.invoke(event);
				Edit ec = GameConfig.edit.get(eCTag);
				
				// The item is granted only if the studio does not own it yet and its unlock level
				// is at or below the player's level.
				boolean isCheckifHad = GdxGame.getInstance().getStudioModel().CheckIfHad(eCTag);
				
				int lv = GdxGame.getInstance().getAssets().getLV();
				if(!isCheckifHad&&ec.getUnlockLV()<=lv)
				{
					ret.put("attribute", 1);
					ret.put("name", eCTag);
					
				complete(event_result_type, eCTag);
				}
				else
				{
					// Otherwise the outcome becomes a bucks payout: the item's price, converted at
					// BucksPerGem unless it is priced in "0_Bucks", then scaled by
					// ItemConversionDiscount. The *= truncates to int, so a 10-buck price with a
					// discount of 0.5 pays 5.
					SOP.println(eCTag+"已经存在");
					event_result_type = EVENT_RESULT_TYPE.PlayerBuck;
					ret.put("type", EVENT_RESULT_TYPE.PlayerBuck.toString());
					int val = ec.getCurrency().equals("0_Bucks")?ec.getNumCurrency():ec.getNumCurrency()*(int)GameConfig.globalValue("BucksPerGem");
					val*= GameConfig.globalValue("ItemConversionDiscount");
					
					
					ret.put("attribute", 1);
					ret.put("value",val);
				
				complete(event_result_type, 1, val);
				}
				isPositive = true;
				
			} else if (event_result_type == EVENT_RESULT_TYPE.DIYItem) {
				// Uses the same grant-or-convert rule as DeviceItem, reading the DIY table.
				String eCTag = (String) methodParamB.invoke(event);
				DIY ec = GameConfig.diy.get(eCTag);
				
				int lv = GdxGame.getInstance().getAssets().getLV();
				boolean isCheckifHad = GdxGame.getInstance().getStudioModel().CheckIfHad(eCTag);
				if(!isCheckifHad&&ec.getUnlockLV()<=lv)
				{
					ret.put("attribute", 1);
					ret.put("name", eCTag);
					
				complete(event_result_type, eCTag);
				}
				else
				{
					SOP.println(eCTag+"已经存在");
					event_result_type = EVENT_RESULT_TYPE.PlayerBuck;
					ret.put("type", EVENT_RESULT_TYPE.PlayerBuck.toString());
					int val = ec.getCurrency().equals("0_Bucks")?ec.getNumCurrency():ec.getNumCurrency()*(int)GameConfig.globalValue("BucksPerGem");
					val*= GameConfig.globalValue("ItemConversionDiscount");
					
					
					ret.put("attribute", 1);
					ret.put("value",val);
				
				complete(event_result_type, 1, val);
				}
				isPositive = true;
				
			} else {
				// All other types are numeric, with the sign taken from ParamA and the magnitude
				// from ParamB, and leave script and movie untouched.
				String sPlusOrMinus = (String) methodParamA.invoke(event);
				int plusOrminus = 1;
				if (sPlusOrMinus.equalsIgnoreCase("Positive")) {
					plusOrminus = 1;
				} else {
					plusOrminus = -1;
				}
				float val = Float.valueOf((String)methodParamB.invoke(event));

				// 好事件 or 坏事件
				isPositive = (plusOrminus == 1) ? true : false;

				complete(event_result_type, plusOrminus, val);

				ret.put("attribute", plusOrminus);
				ret.put("value", val);
			}

		} catch (Exception e) {
			// Any failure, including one that is not reflective, is logged and makes the whole
			// result null; fields already set on this incident stay set.
			SOP.error(getClass(),"event 反射调用错误！！" + e.getMessage());
			try {
				return null;
			} catch (Exception e1) {
			}
		}

		return ret;
	}

}

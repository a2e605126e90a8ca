/*
 * Tracks a seven-day sign-in cycle: the day counter, the last sign-in time and which of the seven
 * rewards were claimed, stored as a flat JSON object. checkNewTime compares a new timestamp with
 * lastTime by calendar day and advances the streak, restarts it or changes nothing. setNewTime
 * does the same and saves the JSON through GdxGame only when something changed.
 */
package com.dorrera.movie;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 每日签到,累计签到7天奖励。<br>
 */
public class DailyBonusData {

	/** 一共签到天数 **/
	public int landingTimes;
	/** 成功签到天数 **/
	public int realLandingTimes;
	/** 最后一次签到的时间 **/
	public long lastTime;
	/** 新的一次签到的时间 **/
	public long newTime;
	/** 是否领取了每日签到的奖励 */
	public boolean[] isGetReward = new boolean[7];
	private boolean hasNew;

	/**
	 * A missing or mistyped key prints the JSONException and stops parsing, leaving the later
	 * fields at 0 or false; newTime is never read from JSON.
	 */
	public DailyBonusData(String json) {
		if (json != null && !json.equals("")) {
			JSONObject temp = null;
			try {
				temp = new JSONObject(json);
				landingTimes = temp.getInt("landingTimes");
				lastTime = temp.getLong("lastTime");
				realLandingTimes = temp.getInt("realLandingTimes");
				for (int i = 1; i <= isGetReward.length; i++) {
					isGetReward[i - 1] = temp.getBoolean("isGetReward" + i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			init();
	}

	private void init() {
		this.landingTimes = 0;
		this.realLandingTimes = 0;
		this.lastTime = 0;
		for (int i = 0; i < isGetReward.length; i++) {
			isGetReward[i] = false;
		}

	}

	public void setNewTime(long time) {
		/** 今天的签到时间 **/
		if (checkNewTime(time)) {
			GdxGame.getInstance().dailySave(this.toJson().toString());
		}

	}
	
	public boolean checkNewTime(long time){
		this.newTime = time;
		int circle = isContiLogin();
		hasNew = false;
		if (circle == 1) {
			this.lastTime = time;
			this.landingTimes += 1;
			this.realLandingTimes += 1;// 连续签到天数
			// Day 8 wraps to day 1 with every reward unclaimed, so after a sign-in landingTimes
			// stays between 1 and 7.
			if (landingTimes >= 8) {
				reset(time);
			}
			hasNew = true;
		} else if (circle > 1) {
			reset(time);
			hasNew = true;
		} 
		return hasNew;
	}

	private void reset(long time) {
		this.landingTimes = 1;
		this.lastTime = time;
		this.realLandingTimes = 1;
		for (int i = 0; i < isGetReward.length; i++) {
			isGetReward[i] = false;
		}
	}

	/***
	 * 判断是否是连续签到
	 * 
	 * @return 0表示已签到，1表示是连续签到，大于1表示中断签到
	 */
	public int isContiLogin() {
		Date oldDate;
		Date newDate;
		// lastTime 0 means no sign-in has happened yet, which counts as consecutive so the first
		// sign-in starts day 1.
		if (lastTime == 0) {
			return 1;
		} else {
			oldDate = new Date(this.lastTime);
			newDate = new Date(this.newTime);
			Calendar oc = Calendar.getInstance();
			Calendar nc = Calendar.getInstance();
			oc.setTime(oldDate);
			nc.setTime(newDate);
			// Day-of-year difference plus the whole years crossed: 31 December of a 365-day year
			// (day 365) to 1 January (day 1) gives 1 - 365 = -364, then the loop adds 365 for 1.
			// Both dates use the default time zone.
			int days = nc.get(Calendar.DAY_OF_YEAR) - oc.get(Calendar.DAY_OF_YEAR);
			// 跨年时加上中间各年的天数
			while (oc.get(Calendar.YEAR) < nc.get(Calendar.YEAR)) {
				days += oc.getActualMaximum(Calendar.DAY_OF_YEAR);
				oc.add(Calendar.YEAR, 1);
			}
			return days;

		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lastTime", this.lastTime);
			jsonObject.put("landingTimes", this.landingTimes);
			jsonObject.put("realLandingTimes", this.realLandingTimes);

			for (int i = 1; i <= this.isGetReward.length; i++) {

				jsonObject.put("isGetReward" + i, this.isGetReward[i - 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * True when any of the first landingTimes days still has an unclaimed reward; with 0 days it
	 * returns false.
	 */
	public boolean hasReward() {
		for (int i = 0; i < this.landingTimes; i++) {
			if (!this.isGetReward[i])
				return true;
		}
		return false;
	}
}

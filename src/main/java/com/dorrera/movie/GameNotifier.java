/*
 * Schedules and delivers the game's local reminder notifications on Android. addNotificationRepeat
 * registers a repeating RTC alarm whose broadcast carries one of five id/action pairs. When it
 * fires, onReceive checks that the action matches the id and that a per-kind condition holds,
 * posts a notification that opens MainActivity, then cancels that kind's alarm. getPending
 * rebuilds the same PendingIntent from the parallel ALL_IDS and ALL_TAPS arrays, which lets clear
 * and clearOne cancel alarms even in a process where intentList is empty.
 */
package com.dorrera.movie;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrera.movie.tools.SOP;

import java.util.Calendar;
import java.util.HashMap;

public class GameNotifier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SOP.log(this.getClass(), "on onReceive");
		if (intent != null) {
			String action = intent.getAction();
			// -1 matches no case, so an intent without the id extra posts nothing.
			int id = intent.getIntExtra(EXTRA_INT_NOTIFICATION_ID, -1);
			String tapName = null;
			switch (id) {
			case ACTION_DAILY_ID:
				// The daily reminder needs both a new sign-in day, read fresh from saved
				// preferences, and a firing within the noon hour.
				if (ACION_DAILY.equals(action) && checkDaily(context)
						&& isdian()) {
					notify(context, ACTION_DAILY_ID,
							IDS.NFDailyBonus.getText());
					tapName = ACION_DAILY;
				}
				break;
			case ACTION_3DAY_ID:
				if (ACTION_3DAY.equals(action) && isdian()) {
					notify(context, ACTION_3DAY_ID, IDS.NFInactivity.getText());
					tapName = ACTION_3DAY;
				}
				break;
			case ACTION_PRODUCTION_ID:
				// Production, market and bucks reminders skip the hour check and instead ask
				// GdxGame.isNotiOk with their own argument.
				if (ACTION_PRODUCTION.equals(action) && GdxGame.getInstance().isNotiOk(1)) {
					notify(context, ACTION_PRODUCTION_ID,
							IDS.NFProduction.getText());
					tapName = ACTION_PRODUCTION;
				}
				break;
			case ACTION_MARKET_ID:
				if (ACTION_MARKET.equals(action) && GdxGame.getInstance().isNotiOk(2)) {
					notify(context, ACTION_MARKET_ID, IDS.NFMarket.getText());
					tapName = ACTION_MARKET;
				}
				break;
			case ACTION_MOVIEBUCKS_ID:
				if (ACTION_MOVIEBUCKS.equals(action) && GdxGame.getInstance().isNotiOk(4)) {
					notify(context, ACTION_MOVIEBUCKS_ID,
							IDS.NFMovieBucks.getText());
					tapName = ACTION_MOVIEBUCKS;
				}
				break;

			default:
				break;
			}

			// After a notification is posted its alarm is cancelled, so each scheduled reminder
			// shows at most once; when the condition fails, the alarm keeps repeating.
			if (tapName != null) {
				clearOne(context, tapName);
			}
		}
	}

	/**
	 * True only from 12:00 to 12:59 local time, so an alarm firing at any other hour is ignored.
	 */
	private boolean isdian() {
		Calendar c = Calendar.getInstance();
		int Hour = c.get(Calendar.HOUR_OF_DAY);
		if (Hour == 12) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the sign-in JSON from the "Daily" preferences; checkNewTime changes only this
	 * temporary copy, so nothing is written back and the result only says whether now would count
	 * as a new sign-in.
	 */
	private boolean checkDaily(Context context) {
		SharedPreferences daily = context.getSharedPreferences("Daily",
				Context.MODE_PRIVATE);
		String file = daily.getString("DailyString", "");
		DailyBonusData dailyData = new DailyBonusData(file);
		return dailyData.checkNewTime(System.currentTimeMillis());
	}

	/**
	 * The id serves as both the notification id and the activity request code, so each kind
	 * replaces its own earlier notification and gets its own tap intent; FLAG_AUTO_CANCEL removes
	 * it once tapped.
	 */
	private void notify(Context context, int id, String content) {
		String title = context.getResources().getString(R.string.app_name);

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher; // 将要显示的Icon
		notification.tickerText = title; // 将要显示的文字
		notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认的声音
		PendingIntent contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(kOpenedFromNotify, true);
		contentIntent = PendingIntent.getActivity(context, id, intent, 0);
		notification.setLatestEventInfo(context, title, content, contentIntent);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

	public enum IDS {
		NFProduction("All scripts are ready to be collected!"), NFMarket(
				"New scripts are on sale in the market!"), NFMovieBucks(
						"Claim bucks for a movie "), NFDailyBonus(
								"Daily bonus is available! Don't miss it!"), NFInactivity(
										"Director, we all need you, come back plz!"), ;

		String text;

		private IDS(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	public static final String kOpenedFromNotify = "Open_From_Notify";

	private static final String EXTRA_INT_NOTIFICATION_ID = "extra_notification_id";

	public static final int ACTION_PRODUCTION_ID = 25;
	public static final String ACTION_PRODUCTION = "tap_production";

	public static final int ACTION_MARKET_ID = 27;
	public static final String ACTION_MARKET = "tap_market";

	public static final int ACTION_MOVIEBUCKS_ID = 29;
	public static final String ACTION_MOVIEBUCKS = "tap_movieBucks";

	public static final int ACTION_DAILY_ID = 19;
	public static final String ACION_DAILY = "tap_daily";

	public static final int ACTION_3DAY_ID = 23;
	public static final String ACTION_3DAY = "tap_3day";

	private static HashMap<String, PendingIntent> intentList = new HashMap<>();

	/**
	 * android：interval - 创建的警报间的时间(单位是毫秒) android：delayInMinutes -
	 * 警报开始前的等待时间(单位是毫秒)
	 * 
	 * @param context
	 * @param delayInMinutes
	 *            延后发送通知的时间
	 * @param interval
	 *            重复发送通知的间隔时间
	 * @param id
	 */
	public static void addNotificationRepeat(Context context,
			long delayInMinutes, long interval, int id) {

		Intent i = new Intent(context, GameNotifier.class);
		i.putExtra(EXTRA_INT_NOTIFICATION_ID, id);
		switch (id) {
		case ACTION_DAILY_ID:
			i.setAction(ACION_DAILY);
			break;
		case ACTION_3DAY_ID:
			i.setAction(ACTION_3DAY);
			break;
		case ACTION_PRODUCTION_ID:
			i.setAction(ACTION_PRODUCTION);
			break;
		case ACTION_MARKET_ID:
			i.setAction(ACTION_MARKET);
			break;
		case ACTION_MOVIEBUCKS_ID:
			i.setAction(ACTION_MOVIEBUCKS);
			break;
		}
		// FLAG_UPDATE_CURRENT with the id as request code reuses any existing PendingIntent for
		// this kind, so calling again reschedules that alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		// 设置重复闹铃
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delayInMinutes,
				pi);
		// delayInMinutes is added straight to currentTimeMillis, so it is in milliseconds: a delay
		// of 60000 and an interval of 86400000 first fire one minute later, then every 24 hours.
		// RTC alarms do not wake a sleeping device.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ delayInMinutes, interval, pi);
		intentList.put(i.getAction(), pi);
	}

	// addNotificationRepeat设的id和action，一一对应
	private static final int[] ALL_IDS = { ACTION_DAILY_ID, ACTION_3DAY_ID,
			ACTION_PRODUCTION_ID, ACTION_MARKET_ID, ACTION_MOVIEBUCKS_ID };
	private static final String[] ALL_TAPS = { ACION_DAILY, ACTION_3DAY,
			ACTION_PRODUCTION, ACTION_MARKET, ACTION_MOVIEBUCKS };

	/**
	 * 取回addNotificationRepeat设的同一个PendingIntent（系统按id和action匹配）；
	 * 新进程里intentList是空的，所以不从intentList取
	 */
	private static PendingIntent getPending(Context context, String tap) {
		// Index k links a tap to its id, so both arrays must keep the same order; a tap not in the
		// list gives null.
		for (int k = 0; k < ALL_TAPS.length; k++) {
			if (ALL_TAPS[k].equals(tap)) {
				Intent i = new Intent(context, GameNotifier.class);
				i.putExtra(EXTRA_INT_NOTIFICATION_ID, ALL_IDS[k]);
				i.setAction(tap);
				return PendingIntent.getBroadcast(context, ALL_IDS[k], i,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		return null;
	}

	/**
	 * Cancels the alarms of all five kinds and removes every notification this app has posted.
	 */
	public static void clear(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		if (intentList != null) {
			for (String tap : ALL_TAPS) {
				PendingIntent pi = getPending(context, tap);
				am.cancel(pi);
			}
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Unknown taps are ignored; otherwise the alarm is cancelled and its entry dropped from
	 * intentList.
	 */
	public static void clearOne(Context context, String tap) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		if (intentList != null) {
			PendingIntent pi = getPending(context, tap);
			if (pi != null) {
				am.cancel(pi);
				intentList.remove(tap);
			}
		}
	}
}

package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;

/**
 * Stand-in for the maker's ad and game-center SDK (com.doodlemobile.gamecenter), which cannot be had.
 * No ad, feature view or "more games" page is shown; the server time is this machine's clock.
 */
public class Platform {
	private static final String TAG = "Platform";
	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;
	private static Resources.InAppBillingStartConsumeListener consumeListener;

	public static void setFull_Admob_ID(String id) {
		Log.d(TAG, "admob id " + id);
	}

	public static void onCreate(Activity activity, boolean showAds, boolean showFeature) {
		Log.d(TAG, "onCreate");
	}

	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
		consumeListener = listener;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	/** A paid purchase is handed to the game's consume listener, as the real store does. */
	public static void consume(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
		consumeListener.onInAppBillingStartConsume(new IabHelper(), purchase, listener);
	}

	/** 2 more games, 4 server time, 5/6 feature view, 9/16/17 full-screen ads: nothing is shown. */
	public static Handler getHandler(Activity activity) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "message " + msg.what);
					if (msg.what == 4) {
						getServerTime();
					}
				}
			};
		}
		return handler;
	}

	/** The time server's answer, in seconds, through the registered listener. */
	public static void getServerTime() {
		if (serverTimeListener != null) {
			serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
		}
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}

	public static void onPause() {
	}

	public static void onStart() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}
}

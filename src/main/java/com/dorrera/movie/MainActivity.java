/*
 * Hosts the libGDX game on Android and acts as its ClientListener, turning game requests into
 * calls on the Platform helper, the in-app Store, Flurry, Tapjoy and Android services. Requests
 * that touch views are posted to the UI thread with runOnUiThread, and most of them send an
 * integer message to the Platform handler. A purchase goes from purchase(index) to the Store's
 * billing handler; on success HintGoods.onPurchaseSuccess passes the same index to billingSuccess
 * and on to the game. Daily bonus text is saved to the "Daily" preferences by setDailyGot and read
 * back when a server time arrives. A notification switch lives in a separate "NotiOn" preferences
 * file.
 */
package com.dorrera.movie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.dorrera.movie.tools.SOP;
import com.dorrera.movie.ui.OutdoorUI;
import com.tapjoy.TapjoyConnect;

import java.util.Map;

public class MainActivity extends AndroidApplication implements ClientListener {
	/**
	 * Ties one SKU to its position so a purchase result can be reported to the game as a plain
	 * index.
	 */
	class HintGoods extends Goods {
		private MainActivity mainActivity;
		private int index;
		public HintGoods(MainActivity mainActivity, String sku, int index) {
			super(sku);
			this.mainActivity = mainActivity;
			this.index = index;
		}

		@Override
		public void onPurchaseSuccess(Purchase purchase) {
			mainActivity.billingSuccess(index);
		}		
	}
	private SharedPreferences prefSettings;
	private SharedPreferences.Editor prefEditor;
	/**
	 * Thirteen SKUs, indexes 0 to 12; their order fixes the index each product is known by in
	 * purchase and billingSuccess.
	 */
	private static final String[] SKU_ID = { "gem_0199", "gem_0499",
		"gem_0999", "gem_1999", "gem_4999", "gem_9999", "buck_0199",
		"buck_0499", "buck_0999", "buck_1999", "buck_4999", "buck_9999",
		"special_0199" };
	
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	private MainActivity activity;
	private GdxGame game;
	private SparseArray arr = new SparseArray();
	private boolean isI9100;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Entry i wraps SKU_ID[i] with index i, so goodsArray[3] reports 3 on success.
	 */
	private Goods[] goodsArray = new Goods[]{new HintGoods(this, SKU_ID[0], 0), new HintGoods(this, SKU_ID[1], 1),
			new HintGoods(this, SKU_ID[2], 2), new HintGoods(this, SKU_ID[3], 3), 
			new HintGoods(this, SKU_ID[4], 4), new HintGoods(this, SKU_ID[5], 5),
			new HintGoods(this, SKU_ID[6], 6), new HintGoods(this, SKU_ID[7], 7),
			new HintGoods(this, SKU_ID[8], 8), new HintGoods(this, SKU_ID[9], 9),
			new HintGoods(this, SKU_ID[10], 10), new HintGoods(this, SKU_ID[11], 11), 
			new HintGoods(this, SKU_ID[12], 12)};
	/**
	 * Field initializers run in textual order, so goodsArray must be declared above store, and
	 * store above billHandler, or these would receive null.
	 */
	private Store store = new Store(base64EncodedPublicKey, goodsArray);
	public Handler billHandler = store.getBillingHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		// The "Daily" file holds the daily bonus string written by setDailyGot and read by the
		// server time listener.
		prefSettings=getSharedPreferences("Daily",0); 
		prefEditor=prefSettings.edit();

		Platform.setFull_Admob_ID("YOUR_ADMOB_AD_UNIT_ID");
		Platform.onCreate(this, true, true);
		Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {
			@Override
			public void onInAppBillingStartConsume(IabHelper mHelper,
					Purchase purchase,
					IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
				 
				try {
					if (mHelper != null && purchase != null
							&& mConsumeFinishedListener != null) {
						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
					} else {
						Log.e("DoodleStore",
								"StartConsumeListener failed, mHelper = "
										+ mHelper + ", purchase = "
										+ purchase
										+ ", mConsumeFinishedlistener = "
										+ mConsumeFinishedListener);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();

				}

			}
		});
		store.onCreate(this);
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {

			@Override
			public void onServerTimeRecived(long servertime) {
				// Non-positive times are ignored and leave OutdoorUI.dailyData as it was.
				if(servertime>0){
					// Before setDailyGot has ever run, the saved string is "", and DailyBonusData
					// is built from that.
					String gotString = prefSettings.getString("DailyString", "");
					DailyBonusData result = new DailyBonusData(gotString);
					// The reported time is scaled by 1000 before use, so a value of 5 is passed as
					// 5000.
					result.setNewTime(servertime*1000);
					OutdoorUI.dailyData = result;
				}

			}
		});
		// request the server time
		Platform.getHandler(this).sendEmptyMessage(4);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useCompass = false;
		cfg.useAccelerometer = false;
		String model = android.os.Build.MODEL;
		// Set before the game is built, so GdxGame can already query isI9100.
		if (model != null && model.contains("I9100")) {
			isI9100 = true;
		}
		game = new GdxGame(this);
		initialize(game, cfg);
		log("Android", "oncreate" + this);

		// The returned 0 is discarded; any time reaches the listener registered above.
		getStartServerTime();
		closeFeatrueView();
		try
		{
			TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		} catch (Exception e) {
			Log.d("TapjoyConnect e", String.valueOf(e.getMessage()));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		SOP.log(getClass(), "on pause");
		Platform.onPause();
		if(isNotiOn()){
			// 43200000 ms is 12 hours and 259200000 ms is 72 hours; 60 * 1000 is 60000 ms.
			GameNotifier.addNotificationRepeat(this, 43200000, 60 * 1000, GameNotifier.ACTION_DAILY_ID);
			GameNotifier.addNotificationRepeat(this, 259200000, 60 * 1000, GameNotifier.ACTION_3DAY_ID);
			GameNotifier.addNotificationRepeat(this, 1000, 60 * 1000 , GameNotifier.ACTION_MARKET_ID);
			GameNotifier.addNotificationRepeat(this, 1000, 60 * 1000, GameNotifier.ACTION_MOVIEBUCKS_ID);
			GameNotifier.addNotificationRepeat(this, 1000, 60 * 1000 , GameNotifier.ACTION_PRODUCTION_ID);
		}
		hideFullScreen();
		closeFeatrueView();
		log("Android", "onPause");
	}
	/**
	 * Called from HintGoods with the SKU's position in goodsArray.
	 */
	protected void billingSuccess(int index){
		game.billingSuccess(index);
	}

	@Override
	public void forceClose() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Platform.onStart();
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	protected void onResume() {
		SOP.log(getClass(), "on Resume");
		// Clears pending game notifications before Platform and the superclass resume.
		GameNotifier.clear(this);
		log("Android", "onResume");
		Platform.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	}

	@Override
	protected void onDestroy() {
		log("Android", "onDestory");
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Store gets the result first; the superclass sees it only when the Store returns
		// false.
		if (!store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	@Override
	public ClientType getClientType() {
		return null;
	}

	@Override
	public void showFeatrueView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Message fields are what 5, arg1 14, arg2 12, and a Rect spanning 100 to 700
				// horizontally and 402 to 480 vertically, which is 600 by 78 pixels.
				Message.obtain(
						Platform.getHandler(activity),
						5,
						14,
						12, new Rect(100, 402, 700,
								480)).sendToTarget();

			}
		});
	}

	@Override
	public void closeFeatrueView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.getHandler(activity).sendEmptyMessage(
						6);
			}
		});
	}

	@Override
	public void showFullScreen(final boolean isSmall) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag picks the message: 17 carrying true as its object when small, otherwise
				// an empty message 9.
				if (isSmall) {
					Message msg = Platform.getHandler(activity).obtainMessage(
							17, true);
					Platform.getHandler(activity).sendMessage(msg);
				} else {
					Platform.getHandler(activity).sendEmptyMessage(
							9);
				}
			}
		});
	}

	@Override
	public boolean isFullScreenShowing() {
		// Always reports the small variant's state, whichever size showFullScreen was asked for.
		return Platform.isFullScreenSmallShowing();
	}

	@Override
	public void hideFullScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.getHandler(activity).sendEmptyMessage(
						16);
			}
		});
	}

	@Override
	public boolean isFullScreenReady() {
				return Platform.isFullScreenSmallIsReady();
	}
	@Override
	public void showMoreGame() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Platform.getHandler(activity).sendEmptyMessage(2);
			}
		});
	}
	@Override
	public void showRate() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
				    final String appPackageName = getPackageName();
				    Intent intent = new Intent(Intent.ACTION_VIEW);
				    String referrer = "market://details?id=" + appPackageName;
				    intent.setData(Uri.parse(referrer));
				    startActivity(intent);
				} catch (Exception anfe) {
				}

			}
		});
	}

	@Override
	public void purchase(int index) {
		// The product index travels as the message's what value; the Store's handler maps it to
		// goods.
		billHandler.sendEmptyMessage(index);
	}
	@Override
	public boolean isAndroi2x() {
		// True for API levels 8 and below, false from 9 up.
		return android.os.Build.VERSION.SDK_INT<9;
	}

	@Override
	public boolean isI9100() {
		return isI9100;
	}

	@Override
	public boolean isNetOn() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Both an active network and isAvailable are required; no active network or a null
			// manager gives false.
			if ((networkInfo != null) && (networkInfo.isAvailable()))
				return true;
		}
		return false;
	}

	@Override
	public void setDailyGot(String dailyString) {
		// commit writes synchronously; prefEditor exists only after onCreate, so calling this
		// earlier would fail.
		prefEditor.putString("DailyString", dailyString);
		prefEditor.commit();
	}

	@Override
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public long getStartServerTime() {
		// Only starts the request and returns 0 at once.
		Platform.getServerTime();
		return 0;
	}

	@Override
	public boolean isNotiOn() {
		SharedPreferences sharepref = this.getSharedPreferences(
				"NotiOn", 32768);
		// Defaults to true when the key has never been written.
		return sharepref.getBoolean("isNotiOn", true);
	}

	// toggles the stored flag; the argument is not used
	@Override
	public void setNotiOn(boolean isNotiOn) {
		SharedPreferences sharepref = this.getSharedPreferences(
				"NotiOn", 32768);
		SharedPreferences.Editor editor = sharepref.edit();
		// A stored true becomes false and vice versa, whatever value the caller passes.
		editor.putBoolean("isNotiOn", !sharepref.getBoolean("isNotiOn", true));
		editor.commit();
	}

	@Override
	public void logEvent(String eventId) {
		FlurryAgent.logEvent(eventId);

	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.logEvent(eventId, parameters);

	}


}

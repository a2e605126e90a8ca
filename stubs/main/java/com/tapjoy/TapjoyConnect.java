package com.tapjoy;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Tapjoy ads SDK: logs the connect request. */
public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.d("TapjoyConnect", "connect " + appId);
	}
}

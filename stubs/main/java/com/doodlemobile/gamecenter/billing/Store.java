package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

/**
 * Stand-in for the maker's in-app billing store, which cannot be had. A purchase request for goods[index]
 * is answered unpaid: nothing is bought. Only a test's own call to {@link #setPaying(boolean)} makes it pay.
 */
public class Store {
	private static boolean paying;
	private final Goods[] goods;
	private final Handler billingHandler;

	public Store(String publicKey, Goods[] goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				buy(Store.this.goods[msg.what]);
			}
		};
	}

	/** For tests only: the store pays every purchase from now on. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	private void buy(final Goods item) {
		Log.d("Store", "purchase " + item.sku + (paying ? ": paid" : ": unpaid"));
		if (!paying) {
			return;
		}
		Purchase purchase = new Purchase(item.sku);
		Platform.consume(purchase, new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase consumed) {
				item.onPurchaseSuccess(consumed);
			}
		});
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
	}

	public void onDestroy() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

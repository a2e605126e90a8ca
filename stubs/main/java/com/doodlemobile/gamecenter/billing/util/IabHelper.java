package com.doodlemobile.gamecenter.billing.util;

/** Stand-in for the maker's billing helper: consuming a purchase finishes at once. */
public class IabHelper {
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase);
	}
}

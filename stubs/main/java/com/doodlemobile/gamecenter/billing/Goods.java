package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

/** Stand-in for the maker's billing SDK: one product the store can sell. */
public class Goods {
	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public void onPurchaseSuccess(Purchase purchase) {
	}
}

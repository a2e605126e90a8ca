package com.doodlemobile.gamecenter.billing.util;

/** Stand-in for the maker's billing SDK: a purchase of one sku. */
public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "Purchase:" + sku;
	}
}

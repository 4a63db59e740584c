package com.myapp.sdkproxy;

/**
 * A pay request of the game; its code is the pay point looked up in the app info's paycode map.
 */
public class PayOrder {

	private String code;

	public PayOrder(String code) {
		// The same code is also passed to pay, beside the order.
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}

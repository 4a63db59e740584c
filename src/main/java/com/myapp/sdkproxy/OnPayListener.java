package com.myapp.sdkproxy;

/**
 * How a pay ends.
 */
public interface OnPayListener {

	void onPaySuccess();

	void onPayCanceled();

	/**
	 * For a product not on sale, PayTest hears -1, "product err".
	 */
	void onPayFailure(int code, String message);
}

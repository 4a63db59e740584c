/*
 * Holds one pay point: the code is fixed at construction, and the store fields stay null, with a
 * price of 0, until the provider fills them.
 */
package com.myapp.sdkproxy;

/**
 * A pay point of the game, filled with the store's localized name, description and price by
 * SdkProxy.getLocalizedPayPoint.
 */
public class PayPoint {

	private String code;
	private String localizedName;
	private String localizedDesc;
	/**
	 * An ISO 4217 code, such as "USD" in the tests.
	 */
	private String isoCurrencyCode;
	/**
	 * The numeric price, e.g. 0.99 for coins_100 in the tests, next to its display form "$0.99".
	 */
	private float localizedPrice;
	private String localizedPriceString;

	public PayPoint(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public String getLocalizedDesc() {
		return localizedDesc;
	}

	public void setLocalizedDesc(String localizedDesc) {
		this.localizedDesc = localizedDesc;
	}

	public String getIsoCurrencyCode() {
		return isoCurrencyCode;
	}

	public void setIsoCurrencyCode(String isoCurrencyCode) {
		this.isoCurrencyCode = isoCurrencyCode;
	}

	public float getLocalizedPrice() {
		return localizedPrice;
	}

	public void setLocalizedPrice(float localizedPrice) {
		this.localizedPrice = localizedPrice;
	}

	public String getLocalizedPriceString() {
		return localizedPriceString;
	}

	public void setLocalizedPriceString(String localizedPriceString) {
		this.localizedPriceString = localizedPriceString;
	}
}

package com.myapp.sdkproxy;

/**
 * Where a banner ad is placed on the game's screen.
 */
public enum AdPosition {
	TOP,
	/**
	 * BOTTOM puts the banner container at the bottom, centred horizontally.
	 */
	BOTTOM
}

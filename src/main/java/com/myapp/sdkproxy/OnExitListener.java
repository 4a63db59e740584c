package com.myapp.sdkproxy;

/**
 * Told when the game may exit.
 */
public interface OnExitListener {

	/**
	 * The example game calls finish here; App calls it at once.
	 */
	void onExit();
}

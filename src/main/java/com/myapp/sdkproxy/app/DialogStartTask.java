/*
 * Runnable that, when run, starts the animation held by the given ProgressDialog.
 */
package com.myapp.sdkproxy.app;

class DialogStartTask implements Runnable {

	final ProgressDialog dialog;

	DialogStartTask(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.animation.start();
	}

}

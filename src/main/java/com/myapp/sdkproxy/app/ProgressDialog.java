/*
 * Inflates its layout and finds its spinner through resource ids looked up by name in
 * ResourceUtil2. The layout must therefore hold progress_spinner with an AnimationDrawable as its
 * image, or construction fails.
 */
package com.myapp.sdkproxy.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.myapp.sdkproxy.util.ResourceUtil2;

/**
 * A spinner shown while a page loads; its frame animation starts once the dialog is shown.
 */
public class ProgressDialog extends Dialog {

	AnimationDrawable animation;
	private ImageView spinner;

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil2.lookupId("R.layout._progress_dialog"));
		this.spinner = findViewById(ResourceUtil2.lookupId("R.id.progress_spinner"));
		this.animation = (AnimationDrawable) this.spinner.getDrawable();
	}

	@Override
	public void show() {
		super.show();
		// Posted to the spinner rather than run here, so DialogStartTask runs on a later
		// main-looper turn, after show has put the window up.
		this.spinner.post(new DialogStartTask(this));
	}
}

/*
 * Item-click listener for an adapter view that keeps a reference to the AboutActivity passed to
 * its constructor.
 */
package com.myapp.sdkproxy.app;

import android.view.View;
import android.widget.AdapterView;

class AboutItemClickListener implements AdapterView.OnItemClickListener {

	final AboutActivity activity;

	AboutItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}

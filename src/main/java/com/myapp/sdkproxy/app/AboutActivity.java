/*
 * Builds its whole screen in code as one list of two "key: value" rows; either value is empty when
 * the app info lacks it.
 */
package com.myapp.sdkproxy.app;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.myapp.sdkproxy.SdkProxy;

/**
 * Lists the app info's program id and channel.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				"program_id: " + SdkProxy.getAppInfo(".", "program_id"), "channel: " + SdkProxy.getChannel() }));
		// Clicks on either row go to AboutItemClickListener, which is given this activity.
		listView.setOnItemClickListener(new AboutItemClickListener(this));
		setContentView(listView);
	}
}

package com.myapp.sdkproxy.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "url" extra, with the spinner until it has loaded.
 */
public class PrivacyActivity extends BaseActivity {

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		this.progressDialog = new ProgressDialog(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});
		// Shown before loading, so the spinner is up before onPageFinished dismisses it.
		this.progressDialog.show();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

/*
 * Clickable text span that, when tapped, builds a user-agreement address from the app's
 * program_id, the channel and the device locale, then opens PrivacyActivity with it as the "url"
 * extra.
 */
package com.myapp.sdkproxy.app;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.myapp.sdkproxy.SdkProxy;

import java.util.Locale;

class UserAgreementSpan extends ClickableSpan {
	final ProtocolActivity activity;

	UserAgreementSpan(ProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		String url = "h`t`t`p`s`:`/`/`o`p`e`n`.`p`o`r`t`a`l`.`e`x`a`m`p`l`e`/`u`s`e`r`s`/`p`r`o`t`o`c`o`l`?`p`i`d=" 
			+ SdkProxy.getAppInfo(".", "program_id")
			+ "`&`c`i`d=" + SdkProxy.getChannel() + "`&`l`a`n`g=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		Intent intent = new Intent(activity, PrivacyActivity.class);
		// Backticks are stripped from the whole concatenated string, including the appended query
		// values, before it is handed over.
		intent.putExtra("url", url.replace("`", ""));
		activity.startActivity(intent);
	}
}

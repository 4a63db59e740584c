/*
 * Consent screen that stays up until acceptance is stored. If ProtocolPrefs already records
 * acceptance, it finishes at once with RESULT_OK. Otherwise it shows a portrait or landscape
 * layout with four buttons and a paragraph holding two tappable link spans. Agreeing saves the
 * flag and notifies SdkProxy. Cancel swaps to a second panel instead of closing.
 */
package com.myapp.sdkproxy.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.ProtocolPrefs;
import com.myapp.sdkproxy.util.ResourceUtil2;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout primaryContent;
	private LinearLayout secondaryContent;
	private Button cancelButton;
	private Button confirmButton;
	private Button disagreeButton;
	private Button agreeButton;

	/**
	 * Must run after setContentView, since every lookup resolves ids against the layout just
	 * inflated; the primary panel starts visible and the secondary hidden.
	 */
	private void initViews() {
		this.primaryContent = findViewById(ResourceUtil2.lookupId("R.id._protocol_content_1"));
		this.secondaryContent = findViewById(ResourceUtil2.lookupId("R.id._protocol_content_2"));
		this.primaryContent.setVisibility(View.VISIBLE);
		this.secondaryContent.setVisibility(View.GONE);
		this.cancelButton = findViewById(ResourceUtil2.lookupId("R.id.btn_protocol_cancel"));
		this.confirmButton = findViewById(ResourceUtil2.lookupId("R.id.btn_protocol_confirm"));
		this.disagreeButton = findViewById(ResourceUtil2.lookupId("R.id.btn_protocol_disagree"));
		this.agreeButton = findViewById(ResourceUtil2.lookupId("R.id.btn_protocol_agree"));
		this.cancelButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		this.disagreeButton.setOnClickListener(this);
		this.agreeButton.setOnClickListener(this);
		
		TextView protocolContent = findViewById(ResourceUtil2.lookupId("R.id.protocol_content"));
		
		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append("我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用前，请务必阅读我们的《用户协议》和《隐私条款》。");

		UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
		PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);

		// The offsets are fixed indices into the sentence above (end exclusive): 46 to 52 covers
		// the first six-character bracketed title and 53 to 59 the second, so any change to the
		// wording must move these numbers.
		text.setSpan(userAgreementSpan, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(privacyPolicySpan, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int linkColor = Color.parseColor("#0091FF");
		ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(linkColor);
		ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(linkColor);
		
		text.setSpan(userAgreementColor, 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(privacyPolicyColor, 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// LinkMovementMethod routes touches to the ClickableSpans; without it the titles would be
		// colored but not clickable.
		protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
		protocolContent.setText(text);
	}

	/**
	 * Cancel only switches panels and returns without a result, agree and confirm are handled
	 * alike, and clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == this.cancelButton) {
			this.primaryContent.setVisibility(View.GONE);
			this.secondaryContent.setVisibility(View.VISIBLE);
			return;
		} else if (v == this.agreeButton || v == this.confirmButton) {
			// Saved before finishing so a later launch takes the early RESULT_OK path in onCreate.
			ProtocolPrefs.getInstance(this).setProtocolAccepted(true);
			SdkProxy.onAgreePrivacy(this);
			this.setResult(Activity.RESULT_OK);
		} else if (v == this.disagreeButton) {
			this.setResult(Activity.RESULT_CANCELED);
		} else {
			return;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here skips setContentView, so initViews and its view lookups never run.
		if (ProtocolPrefs.getInstance(this).isProtocolAccepted()) {
			this.setResult(Activity.RESULT_OK);
			this.finish();
		} else {
			// Any orientation other than portrait loads the landscape layout.
			setContentView(ResourceUtil2.lookupId(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "R.layout._protocol_activity" : "R.layout._protocol_activity_land"));
			// Keeps a touch outside the window from dismissing the screen without an answer.
			setFinishOnTouchOutside(false);
			initViews();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow the back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

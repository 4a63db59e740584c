/*
 * Runs three pays through SdkProxy, records how each ends in heard, then reads a localized pay
 * point. setUp marks the protocol accepted before SdkProxy.onCreate(game), so the client is
 * initialized without the consent screen. Each pay is followed by an idle of
 * BillingClient.FLOW_MILLIS. The assertions show that setNextFlowPaid(true) turns the next pay
 * from canceled to paid.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.myapp.sdkproxy.util.ProtocolPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private Activity game;
	private final List<String> heard = new ArrayList<>();
	private final OnPayListener listener = new OnPayListener() {
		@Override
		public void onPaySuccess() {
			heard.add("success");
		}

		@Override
		public void onPayCanceled() {
			heard.add("canceled");
		}

		@Override
		public void onPayFailure(int code, String message) {
			heard.add("failure " + code + " " + message);
		}
	};

	@Before
	public void setUp() {
		Application application = RuntimeEnvironment.getApplication();
		SdkProxy.onCreate(application);
		ProtocolPrefs.getInstance(application).setProtocolAccepted(true);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkProxy.onCreate(game);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void payEndsCanceledPaidOrFailed() {
		SdkProxy.pay(game, "coins_100", new PayOrder("coins_100"), listener);
		idle(BillingClient.FLOW_MILLIS);
		// Without setNextFlowPaid, the flow ends canceled.
		assertEquals(List.of("canceled"), heard);

		BillingClient.setNextFlowPaid(true);
		SdkProxy.pay(game, "no_ads", new PayOrder("no_ads"), listener);
		idle(BillingClient.FLOW_MILLIS);
		assertEquals(List.of("canceled", "success"), heard);
		assertEquals("Purchase success!", ShadowToast.getTextOfLatestToast());
		// A paid pay is also consumed, with the consume response logged as 0 under the "Pay" tag,
		// and its success is toasted.
		assertTrue(ShadowLog.getLogsForTag("Pay").stream().anyMatch(l -> l.msg.equals("onConsumeResponse 0")));

		SdkProxy.pay(game, "gold_bar", new PayOrder("gold_bar"), listener);
		idle(0);
		// gold_bar fails with no wait beyond idle(0), reported as code -1 with the message
		// "product err".
		assertEquals(List.of("canceled", "success", "failure -1 product err"), heard);
		assertEquals("Not available for purchase", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localizedPayPointComesFromTheStore() {
		// Runs pending main-looper work from setUp before the lookup.
		idle(0);
		PayPoint payPoint = SdkProxy.getLocalizedPayPoint(new PayPoint("coins_100"));
		assertEquals("100 Coins", payPoint.getLocalizedName());
		assertEquals("A purse of 100 coins", payPoint.getLocalizedDesc());
		assertEquals("USD", payPoint.getIsoCurrencyCode());
		// A float compare needs a tolerance; 0.0001 allows for 0.99 not being exact in binary.
		assertEquals(0.99f, payPoint.getLocalizedPrice(), 0.0001f);
		assertEquals("$0.99", payPoint.getLocalizedPriceString());
	}
}

/*
 * Checks the util classes under Robolectric: HttpClient against a local server that echoes each
 * request, its proxy choice by network type, PreferenceStore's per-name stores and ResourceUtil2's
 * lookups. setUp binds a fresh HttpServer to port 0, so the system picks a free port, and builds
 * base from that port. tearDown stops the server after every test.
 */
package com.myapp.sdkproxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private Application application;
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		application = RuntimeEnvironment.getApplication();
		// Answers with what it was sent: the method, the headers that matter and the body, gzipped
		// again when the request was.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is unzipped only when the client declared gzip, and the answer is
			// zipped back in that same case.
			boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
			InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
			// A missing Content-Type header concatenates as null, so a bare GET answers GET null
			// followed by a space and an empty body.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(StreamUtils.readAllBytes(in), "UTF-8");
			byte[] body = answer.getBytes("UTF-8");
			if (gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
					out.write(body);
				}
				body = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The body length is known after zipping, so the response is sent with a fixed
			// Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void httpCallsGiveTheAnswerOrNull() throws Exception {
		HttpClient client = new HttpClient(application);
		assertEquals("GET null ", new String(client.httpGet(base + "a"), "UTF-8"));
		// The server answers this request gzipped, so getting plain text back shows that
		// httpPostGzip both zips its body and unzips the answer.
		assertEquals("POST application/octet-stream 数据", new String(client.httpPostGzip("数据", base + "b"), "UTF-8"));
		assertEquals("POST application/json {\"a\":1}", new String(client.httpPostJson("{\"a\":1}", base + "c"), "UTF-8"));

		int closedPort = closedPort();
		// Nothing listens on the closed port, so each connection is refused, and each call returns
		// null instead of throwing.
		assertNull(client.httpGet("http://127.0.0.1:" + closedPort + "/"));
		assertNull(client.httpPostGzip("x", "http://127.0.0.1:" + closedPort + "/"));
		assertNull(client.httpPostJson("{}", "http://127.0.0.1:" + closedPort + "/"));
	}

	private static int closedPort() throws Exception {
		// Binding port 0 reserves a free port, and closing the socket leaves that port unused for
		// the calls that follow.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static NetworkInfo network(int type) {
		// A connected NetworkInfo of the given type, to serve as ConnectivityManager's active
		// network.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void carrierProxyIsDroppedOnWifi() throws Exception {
		ShadowConnectivityManager connectivity = shadowOf(application.getSystemService(ConnectivityManager.class));
		// With a mobile network active, the client routes through the http.proxyHost and
		// http.proxyPort properties, which point at a closed port here, so the GET returns null.
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		HttpClient client = new HttpClient(application);
		try {
			assertNull(client.httpGet(base + "a"));
		} finally {
			// The proxy properties are JVM-wide, so they are cleared in finally even when the
			// assertion fails, keeping later tests from inheriting them.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals("GET null ", new String(client.httpGet(base + "a"), "UTF-8"));
	}

	@Test
	public void preferenceStoreKeepsValuesPerName() {
		PreferenceStore first = PreferenceStore.getInstance(application, "first");
		first.putString("key", "one");
		PreferenceStore.getInstance(application, "second").putString("key", "two");
		assertEquals("one", PreferenceStore.getInstance(application, "first").getString("key", ""));
		assertEquals("two", PreferenceStore.getInstance(application, "second").getString("key", ""));
		// reset leaves the stored value readable, and a missing key gives back the caller's
		// default.
		first.reset();
		assertEquals("one", first.getString("key", ""));
		assertEquals("none", first.getString("missing", "none"));
	}

	@Test
	public void lookupIdResolvesTheSdkResources() {
		// lookupId resolves strings of the form R.type.name through the context set here.
		// getResourceId gives 0 for a name with no resource.
		ResourceUtil2.setContext(application);
		int layout = ResourceUtil2.lookupId("R.layout._activity_banner");
		assertNotEquals(0, layout);
		assertEquals("_activity_banner", application.getResources().getResourceEntryName(layout));
		int id = ResourceUtil2.lookupId("R.id.banner_ad_container");
		assertEquals("banner_ad_container", application.getResources().getResourceEntryName(id));
		assertEquals(0, ResourceUtil2.getResourceId(application, "layout", "missing"));
	}
}

/*
 * Performs blocking HTTP GET and POST requests and returns the whole response body as bytes, or
 * null on failure. Before each request, detectProxy rewrites the shared proxy field, and every
 * request logs its URL and response text. HTTPS connections get a socket factory from a fresh
 * SSLContext. One POST variant gzips the body and unzips a gzip-encoded reply; the other sends
 * JSON unchanged.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {
	
	/**
	 * Set by detectProxy before each request: the carrier proxy on a mobile network, else null.
	 */
	Proxy proxy = null;
	Context context;
	/**
	 * Both values are milliseconds, so connecting and each read may each wait up to three seconds.
	 */
	private int connectTimeout = 3000;
	private int readTimeout = 3000;

	public HttpClient(Context context) {
		this.context = context;
		initialize();
	}

	// Uses the carrier proxy when on a mobile network
	private void detectProxy() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// Cleared first so a proxy from an earlier mobile session is not reused on another network
		// type.
		proxy = null;
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String defaultHost = android.net.Proxy.getDefaultHost();
				int defaultPort = android.net.Proxy.getDefaultPort();
				// A null default host means no proxy is configured, so the connection stays
				// direct.
				if (defaultHost != null) {
					InetSocketAddress proxyAddress = new InetSocketAddress(defaultHost, defaultPort);
					proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
				}
			}
		}
	}

	/**
	 * Returns the gzip form of data, or null if writing fails.
	 */
	private static byte[] gzipCompress(byte[] data) {
		byte[] compressed = null;
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzip = null;
		try {
			bos = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.flush();
			// Closing writes the gzip trailer, so the buffer is read only afterwards; nulling the
			// reference keeps finally from closing it twice.
			gzip.close();
			gzip = null;
			compressed = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (Exception ex) {
				}
			}
		}
		return compressed;
	}
	
	/**
	 * Null key and trust managers select the platform defaults; returns null if the context cannot
	 * be created.
	 */
	private static SSLSocketFactory createSocketFactory() {
		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, null, new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
		}
		return null;
	}

	private void initialize() {
	}

	/**
	 * Any exception while connecting or reading is printed and yields null; an opened connection
	 * is disconnected in finally.
	 */
	public byte[] httpGet(String urlString) {
		detectProxy();
		HttpURLConnection conn = null;
		byte[] result = null;
		try {
			URL url = new URL(urlString);
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			// The cast holds because an https URL opens an HttpsURLConnection.
			if (urlString.startsWith("https://")) {
				conn.setDoOutput(false);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				((HttpsURLConnection)conn).setSSLSocketFactory(createSocketFactory());
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			
			conn.connect();

			InputStream inputStream = conn.getInputStream();
			try {
				 result = StreamUtils.readAllBytes(inputStream);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The body is decoded with the default charset only for the log line; the returned bytes
		// are untouched.
		Logger.log("http", "Get [url:" + urlString + "][ret:" + (result != null ? new String(result) : "null") + "]");
		return result;
	}
	
	/**
	 * Sends postData UTF-8 encoded and gzip-compressed as an octet stream, and returns the reply,
	 * or null after an IOException.
	 */
	public byte[] httpPostGzip(String postData, String urlString) {
		detectProxy();
		HttpURLConnection conn = null;
		byte[] result = null;
		try {
			URL url = new URL(urlString);
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			if (urlString.startsWith("https://")) {
				conn.setUseCaches(false);
				((HttpsURLConnection)conn).setSSLSocketFactory(createSocketFactory());
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			byte[] data = postData.getBytes("UTF-8");
			byte[] gzipData = gzipCompress(data);
			
			// Declares the compressed size, e.g. 1000 text bytes compressing to 200 declare 200;
			// every header must be set before connect.
			conn.setRequestProperty("Content-Length", String.valueOf(gzipData.length));
			conn.connect();
			
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(gzipData);
			outputStream.flush();
			
			Logger.log("NetworkManager", "Content-Encoding:" + conn.getContentEncoding());
			InputStream inputStream = null;
			// Only an exact "gzip" Content-Encoding triggers decompression; any other value,
			// including null, reads the raw stream.
			if ("gzip".equals(conn.getContentEncoding())) {
				inputStream = new GZIPInputStream(conn.getInputStream());
			} else {
				inputStream = conn.getInputStream();
			}
			
			try {
				result = StreamUtils.readAllBytes(inputStream);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Logger.log("http", "PostGZip [url:" + urlString + "][data:" + postData + "][ret:" + (result != null ? new String(result) : "null") + "]");
		return result;
	}

	/**
	 * Same flow as httpPostGzip, but sends the UTF-8 bytes uncompressed as application/json and
	 * never unzips the reply.
	 */
	public byte[] httpPostJson(String postData, String urlString) {
		detectProxy();
		HttpURLConnection conn = null;
		byte[] result = null;
		try {
			URL url = new URL(urlString);
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			if (urlString.startsWith("https://")) {
				conn.setUseCaches(false);
				((HttpsURLConnection)conn).setSSLSocketFactory(createSocketFactory());
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			byte[] data = postData.getBytes("UTF-8");

			// Counts UTF-8 bytes, not characters, so two Chinese characters declare 6.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.connect();

			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();

			Logger.log("NetworkManager", "Content-Encoding:" + conn.getContentEncoding());
			InputStream inputStream = conn.getInputStream();
			try {
				result = StreamUtils.readAllBytes(inputStream);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Logger.log("http", "PostGZip [url:" + urlString + "][data:" + postData + "][ret:" + (result != null ? new String(result) : "null") + "]");
		return result;
	}
}

/*
 * Reads a stream to its end in 1024-byte chunks into one array; empty input gives an empty array,
 * and the caller closes the stream.
 */
package com.myapp.sdkproxy.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	public static byte[] readAllBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;

		while ((length = is.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		byte[] data = baos.toByteArray();
		baos.close();
		return data;
	}
}

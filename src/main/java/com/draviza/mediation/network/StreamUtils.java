/*
 * Small stream helpers. toStream wraps a string's bytes, encoded in the platform default charset.
 * readAll joins all lines of a stream into one string, closes the stream and rethrows any
 * IOException unchecked.
 */
package com.draviza.mediation.network;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {

	public static InputStream toStream(String str) {
		return new ByteArrayInputStream(str.getBytes());
	}

	public static String readAll(InputStream in) {
		try {
			StringBuilder sb = new StringBuilder();
			String line;

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			// readLine strips line terminators, so "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			return sb.toString();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception propagates unchanged; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}

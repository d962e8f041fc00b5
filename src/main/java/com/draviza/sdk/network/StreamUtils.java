/*
 * Small stream helpers the network code uses to turn text into a stream and a stream back into
 * text.
 */
package com.draviza.sdk.network;

import com.draviza.sdk.logging.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Static utility methods for dealing with i/o streams.
 */
public final class StreamUtils {

    /**
     * Encodes with the platform default charset.
     */
    public static InputStream toInputStream(String val) {
        return new ByteArrayInputStream(val.getBytes());
    }

    /**
     * Reads line by line and joins the lines without their separators, so "a\nb" becomes "ab". The
     * reader, and with it the wrapped stream, is closed afterwards, and the total character count
     * is logged.
     */
    public static String readText(InputStream is) throws IOException {
        StringBuilder result = new StringBuilder();

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String read;
        int length = 0;
        while ((read = reader.readLine()) != null) {
            result.append(read);
            length=length+read.length();
        }

        reader.close();
        AppLogger.getInstance().log("info_Http","Response lenght final "+length, AppLogger.LogLevel.INFO,AppLogger.LogTarget.LOCAL);

        return result.toString();
    }

}

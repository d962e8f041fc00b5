/*
 * Sends one HTTP request per instance and exposes the reply as a stream. For POST, sendRequest
 * gzips and Base64-encodes the JSON body into a form field, has addSignature sign the method and
 * last path segment with HMAC-SHA256, then writes the body. It picks the response stream by status
 * code and records whether it is an error. Callers read getInputStream and isError after
 * sendRequest, then call disconnect.
 */
package com.draviza.mediation.network;

import android.util.Base64;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.helper.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

class HttpConnection {
    private final String logTag = "info_Http";
    final String prefix = "t";
    URLConnection connection = null;
    /**
     * Starts true, so only a 2xx reply clears it.
     */
    private boolean usesErrorStream = true;
    InputStream inputStream = null;
    OutputStream outputStream;
    private String dateHeader;
    private String signatureHeader;

    public InputStream getInputStream() {
        // Throws instead of returning null, e.g. before sendRequest or after a 4xx reply that has
        // no error body.
        if (inputStream == null) {
            throw new NullPointerException("inputStream was null.");
        }
        return inputStream;
    }

    public String compressToBase64(byte[] b) {
        GZIPOutputStream gzos = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzos = new GZIPOutputStream(out);
            gzos.write(b);
            gzos.flush();
            // Closing before toByteArray writes the gzip trailer; the later close in finally does
            // nothing more on an already-closed stream.
            gzos.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RequestException(e);
        } finally {
            try {
                if (gzos != null) gzos.close();
            } catch (Exception e) {
            }
        }
    }

    public void sendRequest(ServerRequest req) throws URISyntaxException, MalformedURLException, ProtocolException, IOException {
        URL u = new URI(req.getUrl()).toURL();
        connection = u.openConnection();
        connection.setConnectTimeout(3000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setAllowUserInteraction(false);
        // Feeds the signed path: for a URL ending in /api/sync the last piece gives "/sync".
        String[] splitUrl = u.toString().split("/");
        ((HttpURLConnection) connection).setRequestMethod(req.getMethod().name());
        if (req.getMethod() == ServerRequest.HttpMethod.POST) {
            String queryWithoutEncoding = req.buildJsonBody();
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Request without compressed : " + queryWithoutEncoding);
            // The body becomes appJson= followed by the URL-encoded Base64 of the gzipped JSON.
            String query = compressToBase64(queryWithoutEncoding.getBytes());
            String encodedQuery = "appJson=" + URLEncoder.encode(query, "UTF-8");
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, query);
            // Runs before the headers are set so both fields hold this request's values; the DATE
            // header equals the signed date.
            addSignature(req.getMethod().name(), "/" + splitUrl[splitUrl.length - 1]);
            // Request properties must be set before getOutputStream opens the connection.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("DATE", dateHeader);
            connection.setRequestProperty("SIGNATURE", signatureHeader);
            OutputStream out = connection.getOutputStream();
            out.write(encodedQuery.getBytes());
            out.close();
        }

        // For POST, getOutputStream has already connected, so this call has no effect there; for
        // other methods it opens the connection.
        connection.connect();
        int statusCode = ((HttpURLConnection) connection).getResponseCode();

        if (statusCode >= 200 && statusCode < 300) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), "responseRecieved", "contentType is = " + connection.getContentEncoding());
            // Only these two encodings are unzipped; any other value, or none, passes the stream
            // through unchanged.
            if ("gzip".equals(connection.getContentEncoding()) || "binary/octet stream".equals(connection.getContentEncoding())) {
                long length = connection.getContentLength();
                CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), "responseRecieved", "content length is =" + length);
                inputStream = new GZIPInputStream(connection.getInputStream());
            } else {
                inputStream = connection.getInputStream();
                CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Response is not compressed ");
            }
            usesErrorStream = false;
        } else if (statusCode >= 400 && statusCode < 500) {
            inputStream = ((HttpURLConnection) connection).getErrorStream();
            usesErrorStream = true;
        } else {
            // Other codes, such as 3xx and 5xx, become text prefixed by the code: a 503 with body
            // "busy" turns into "503 : busy", and no body gives just "503".
            inputStream = ((HttpURLConnection) connection).getErrorStream();
            if (inputStream != null) {
                String body = StreamUtils.readAll(inputStream);
                body = statusCode + " : " + body;
                inputStream = StreamUtils.toStream(body);
            } else {
                inputStream = StreamUtils.toStream("" + statusCode);
            }
        }
    }

    public void addSignature(String method, String url) {
        // The signing key is built from this literal and NetworkException.tag, so changing that
        // field changes every signature.
        String secret = "s" + NetworkException.tag + "cret";
        Date date = new Date();
        // Locale.US keeps day and month names in English whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        String datetime = sdf.format(date);
        // Key id "pda"; the HMAC-SHA256 covers exactly the request target and the date header.
        Signature signature = new Signature("pda",
                "hmac-sha256",
                null,
                "(request-target)",
                "date");
        SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
        Signer signer = new Signer(secretKey, signature);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", datetime);
        try {
            String securityResponse = signer.sign(method, url, headers).toString();
            // Strips the leading "Signature " scheme word so SIGNATURE carries only the parameter
            // list.
            securityResponse = securityResponse.replace("Signature ", "");
            dateHeader = datetime;
            signatureHeader = securityResponse;
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Method name : " + url + " Date " + dateHeader + "Security " + signatureHeader);
        } catch (Exception e) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Exception while creating security : Method name : " + url + " Date " + dateHeader + "Security " + signatureHeader);
        }

    }

    public void disconnect() throws IOException {
        // Fields are nulled after release, so a second disconnect does nothing.
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (connection != null) {
            ((HttpURLConnection) connection).disconnect();
            connection = null;
        }
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    public boolean isError() {
        // True before any request and after 3xx, 4xx or 5xx replies; false only after a 2xx.
        return usesErrorStream;
    }
}

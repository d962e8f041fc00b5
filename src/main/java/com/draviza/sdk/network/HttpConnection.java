/*
 * Runs one HTTP exchange for a Request. execute opens the connection; for POST it signs the last
 * URL path segment and sends the JSON body gzip-compressed with DATE and SIGNATURE headers. It
 * then reads the status and leaves a response stream in inputStream. sign fills the date and
 * signature fields that execute puts into the headers, so it must run before they are set. Callers
 * check isFailed, read getInputStream, and then call close to release both the stream and the
 * connection.
 */
package com.draviza.sdk.network;

import com.draviza.sdk.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

/** Performs an HttpUrlConnection.
 */
class HttpConnection {

    private String date;
    private String signature;

    OutputStream outputStream;
    URLConnection connection = null;

    /**
     * Starts true and is set false only by a 2xx response, so 4xx responses, other codes and a
     * connection that was never executed all count as failed.
     */
    private boolean failed = true;


    InputStream inputStream = null;
    final String tag="t";
    private final String logTag="info_Http";

    /**
     * Throws instead of returning null when execute has produced no stream or close has already
     * cleared it.
     */
    public InputStream getInputStream() {

        if (inputStream == null)
            throw new NullPointerException("inputStream was null.");

        return inputStream;
    }

    public void execute(Request request) throws IOException, URISyntaxException {

        URL javaUrl = new URI(request.getUrl()).toURL();

        connection = javaUrl.openConnection();
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        connection.setAllowUserInteraction(false);

        String urlUsedForSecurity = javaUrl.toString();
        // The segment after the last "/" becomes the signed path; e.g.
        // ".../recordClicksFromDevice" is signed as "/recordClicksFromDevice".
        String[] urlParts = urlUsedForSecurity.split("/");

        ((HttpURLConnection)this.connection).setRequestMethod(request.getMethod().name());

        // Post values in request body

        if(request.getMethod() == Request.HttpMethod.POST) {

            // getBody must run before getContentType is read, because getBody is what sets the
            // content type to application/json. With no body params the body is empty and the
            // content type stays null.
            String data= request.getBody();
            AppLogger.getInstance().log(logTag,  "Data while sending network request is w/o compression : "+data,
                    AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
            // Refreshes the date and signature fields that the DATE and SIGNATURE headers read
            // just below.
            sign(request.getMethod().name(), "/" + urlParts[urlParts.length-1]);
            connection.setRequestProperty("Content-Type", request.getContentType());
            AppLogger.getInstance().log(logTag, "Header is"+ request.getContentType(), AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
            connection.setRequestProperty("Accept-Encoding","gzip");
            connection.setRequestProperty("Content-Encoding","gzip");
            connection.setRequestProperty("DATE",date);
            connection.setRequestProperty("SIGNATURE",signature);
            com.eventlog.core.EventLogger.getInstance().log("executingRequest  "+ data, com.eventlog.core.model.EventLevel.DEBUG);
            OutputStream stream= connection.getOutputStream();
            // Compressed to match the Content-Encoding header; getBytes() uses the platform
            // default charset.
            byte[] compressedData=gzip(data.getBytes());
            stream.write(compressedData);
            AppLogger.getInstance().log(logTag,  "Data while sending network request with compression : " + Arrays.toString(compressedData),
                    AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
            // Closing the output stream ends the body before getResponseCode sends the request and
            // reads the reply.
            stream.close();
        }


        connection.connect();
        int responseCode = ((HttpURLConnection)this.connection).getResponseCode();

        if (responseCode >= 200 && responseCode < 300) {

            // Only an exact "gzip" Content-Encoding is unwrapped; any other or missing encoding is
            // returned as raw bytes.
            if("gzip".equals(connection.getContentEncoding())){

                long responseLength=connection.getContentLength();
                this.inputStream = new GZIPInputStream(connection.getInputStream());
                AppLogger.getInstance().log(logTag,"Response is compressed & lenght compressed is "+responseLength,AppLogger.LogLevel.INFO,
                        AppLogger.LogTarget.LOCAL);
            }
            else {
                this.inputStream = connection.getInputStream();
                AppLogger.getInstance().log(logTag,"Response is not compressed ",AppLogger.LogLevel.INFO,
                        AppLogger.LogTarget.LOCAL);
            }

            this.failed = false;

        } else if (responseCode >= 400 && responseCode < 500) {

            // Client errors keep the server's error body. If there is none, the status code alone
            // becomes the body, e.g. "404".
            this.inputStream = ((HttpURLConnection)this.connection).getErrorStream();
            if (this.inputStream == null)
                this.inputStream = StreamUtils.toInputStream("" + responseCode);
            this.failed = true;

        } else {
            // Any other status, such as 3xx or 5xx, is read fully to text and prefixed with the
            // code: 503 with body "busy" becomes "503 : busy", or just "503" without a body.
            // failed keeps its earlier value, which is true for a fresh instance.
            this.inputStream = ((HttpURLConnection)this.connection).getErrorStream();
            String responseText = "";

            if (this.inputStream != null)
                responseText = responseCode + " : " + StreamUtils.readText(this.inputStream);
            else
                responseText = "" + responseCode;

            this.inputStream = StreamUtils.toInputStream(responseText);
        }
    }

    //Date and HMAC signature

    public void sign(String method, String urlPath){

        // The date uses day name, day, month, year, time and zone in US English, so month and day
        // names do not vary with the device locale.
        Date date = new Date();

        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        String dateString = fmt.format(date);

        String algorithmUsed = "hmac-sha256";
        String headerUsedInSecurity = "(request-target)";
        String headerUsedToGenerateHash = "date";
        String secretKeyUsed = "secret";

        // Describes an HMAC-SHA256 signature over the request target and the date header. This
        // local variable shadows the signature field, which is why the result is stored through
        // this.signature.
        Signature signature = new Signature(
                "pda",
                algorithmUsed,
                null,
                headerUsedInSecurity,
                headerUsedToGenerateHash);

        SecretKeySpec secretKeySpec = new SecretKeySpec(
                secretKeyUsed.getBytes(),
                "HmacSHA256");

        Signer signer = new Signer(secretKeySpec, signature);

        Map<String, String> headers = new HashMap<String, String>();
        // Supplies the date value that the signature covers; the same string is later sent in the
        // DATE header.
        headers.put("Date", dateString);

        try {

            signature = signer.sign(method, urlPath, headers);

            // Only the parameters are sent, so the leading "Signature " scheme word produced by
            // toString is removed.
            String signatureUsed = signature
                    .toString()
                    .replace("Signature ", "");

            this.date = dateString;
            this.signature = signatureUsed;

            AppLogger.getInstance().log(logTag, "Method name : "+ urlPath +" Date "+this.date+"Security "+this.signature,
                    AppLogger.LogLevel.DEBUG,AppLogger.LogTarget.ALL);
        }
        catch (Exception e) {
            // On failure the date and signature fields keep their previous values, null if signing
            // never succeeded, and execute still sends them.
            AppLogger.getInstance().log(logTag, "Exception while creating security : Method name : "+ urlPath +" Date "+this.date+"Security "+this.signature,
                    AppLogger.LogLevel.ERROR,AppLogger.LogTarget.ALL);
        }
    }



    // Compression

    public byte[] gzip(byte[] data){
        // Compresses the whole array in memory; any error is rethrown unchecked as
        // NetworkException.
        byte[] b;
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream zout = null;
        try{
            byteArrayOutputStream = new ByteArrayOutputStream();
            zout = new GZIPOutputStream(byteArrayOutputStream);
            zout.write(data);
            zout.flush();
            // Closing the gzip stream writes its trailer, so the byte array is only complete after
            // this call.
            zout.close();
            b = byteArrayOutputStream.toByteArray();
        }
        catch(Exception e){
            throw new NetworkException(e);
        }
        finally{
            try {
                if(zout != null){
                    zout.close();
                    zout = null;
                }
            }
            catch (Exception x){

            }
        }
        return b;
    }



    /**
     * Closes the output stream, disconnects, then closes the input stream, nulling each so a
     * second call does nothing. An exception from one step skips the steps after it.
     */
    public void close() throws IOException {
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }

        if (connection != null) {
            ((HttpURLConnection)this.connection).disconnect();
            connection = null;
        }

        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    public boolean isFailed() {
        return failed;
    }

}

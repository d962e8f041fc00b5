/*
 * Describes one API call before HttpConnection sends it. The constructor picks the endpoint from
 * the type number, and getBody renders the body parameters as a flat JSON object. Query parameters
 * and lookup parameters live in their own tables, and the HTTP method and callback are stored for
 * the sender to read.
 */
package com.draviza.sdk.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class Request {

    /**
     * Chooses the endpoint in buildBaseUrl and is returned by getType for logging.
     */
    private final int type;
    private final RequestCallback listener;

    private Hashtable<String, Object> params = null;
    private StringBuilder urlBuilder = null;
    private Hashtable<String, String> urlParams = null;
    private HttpMethod method;
    private Hashtable<Object, Object> bodyParams = null;

    private String contentType = null;

    public Request(int type, RequestCallback listener) {
        this.type = type;
        this.listener = listener;
        buildBaseUrl();
    }

    private void buildBaseUrl() {
        // The base URL can be overridden with the draviza.sdk.url system property. Types 5 and 6
        // share the session endpoint, 7 and 8 each get their own, and any other type leaves the
        // bare base URL.
        urlBuilder = new StringBuilder(System.getProperty("draviza.sdk.url", "https://sdk.adservice.example/admin/api/"));
        Log.d("AdSdk", "SDK URL" + urlBuilder);
        switch (type) {
            case 5:
            case 6:
                urlBuilder.append("startNewAdSession_2");
                break;
            case 7:
                urlBuilder.append("recordBroadCastInstall");
                break;
            case 8:
                urlBuilder.append("recordClicksFromDevice");
                break;
        }
    }

    /**
     * Adds "/?" and then key=value pairs joined by "&", URL-encoding only the values as UTF-8.
     * Hashtable order is unspecified, so the order of the pairs is not fixed.
     */
    private void appendUrlParams() throws UnsupportedEncodingException {
        if (urlParams != null) {
            Enumeration<String> keys = urlParams.keys();
            urlBuilder.append("/?");
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String keyValue = urlParams.get(key);
                urlBuilder.append(key).append("=").append(URLEncoder.encode(keyValue, "UTF-8"));
                if (keys.hasMoreElements())
                    urlBuilder.append('&');
            }
        }
    }

    public int getType() {
        return this.type;
    }

    public Object getParam(String key) {
        if (params == null)
            return null;
        else
            return params.get(key);
    }

    public void addBodyParams(Hashtable<String, Object> bodyParams) {
        if (bodyParams == null)
            return;
        this.bodyParams.putAll(bodyParams);
    }

    public void addBodyParam(Object key, Object value) {
        // Null values are skipped, so an optional field such as a null session token is left out
        // of the body rather than sent as null.
        if (value == null)
            return;
        if (this.bodyParams == null)
            this.bodyParams = new Hashtable<>();
        this.bodyParams.put(key, value);
    }

    /**
     * Stores lookup values that getParam reads back; they go into neither the URL nor the body.
     */
    public void addParam(String key, Object value) {
        if (params == null)
            params = new Hashtable<>();
        params.put(key, value);
    }

    public void setMethod(Request.HttpMethod method) {
        this.method = method;
    }

    public RequestCallback getListener() {
        return this.listener;
    }

    public Request.HttpMethod getMethod() {
        return this.method;
    }

    /**
     * Each call appends the query parameters to the shared builder when urlParams is set, then
     * returns the builder's text.
     */
    public String getUrl() throws UnsupportedEncodingException {
        if (urlParams != null)
            appendUrlParams();

        return this.urlBuilder.toString();
    }

    /**
     * Builds a flat JSON object by hand. "stats", "height" and "width" are written raw and must
     * already be valid JSON values, while all other values are stringified and quoted. For
     * example, width 320 and appKey k give {"width":320,"appKey":"k"}, in table order. Calling
     * this also sets contentType, and with no body params it returns an empty string.
     */
    public String getBody() {
        if (bodyParams != null) {
            StringBuilder dataBuilder = new StringBuilder();
            Enumeration<Object> keys = bodyParams.keys();
            contentType = "application/json";
            dataBuilder.append("{");
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object keyValue = bodyParams.get(key);
                if ("stats".equals(key) || "height".equals(key) || "width".equals(key)) {
                    dataBuilder.append("\"").append(key).append("\"").append(":").append(keyValue);
                } else {
                    dataBuilder.append("\"").append(key).append("\"").append(":").append(JSONObject.quote(String.valueOf(keyValue)));
                }
                if (keys.hasMoreElements())
                    dataBuilder.append(',');
            }
            dataBuilder.append("}");
            return dataBuilder.toString();
        }
        return "";
    }

    /**
     * Null until getBody has run with body params present.
     */
    public String getContentType() {
        return this.contentType;
    }

    protected enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }
}

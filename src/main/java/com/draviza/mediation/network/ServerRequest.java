/*
 * Describes one call to the mediation admin server. The integer request type picks an endpoint
 * path, which is appended to a base URL taken from the system property draviza.mediation.url or a
 * built-in default. The request also holds the callback that gets the result, free-form attributes
 * that ResponseHandler reads back, and query and body parameters. Callers create the request, add
 * body params and attributes, then read getUrl and buildJsonBody to send it. buildJsonBody
 * assembles a flat JSON object by hand.
 */
package com.draviza.mediation.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class ServerRequest {
	protected enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	/**
	 * Created on first putAttribute; holds response-side context such as adType and showAdStatus,
	 * which is never sent to the server.
	 */
	private Hashtable<String, Object> attributes = null;

	private final RequestCallback listener;
	private StringBuilder url = null;
	private Hashtable<String, String> queryParams = null;
	private Hashtable<Object, Object> bodyParams = null;
	private HttpMethod method;
	private String contentType = null;
	private final int requestType;


	/**
	 * The URL is fixed here, so the base-URL system property is read once, at construction.
	 */
	public ServerRequest(int requestType, RequestCallback listener) {
		this.requestType = requestType;
		this.listener = listener;
		buildUrl();
	}

	private void buildUrl() {
		url = new StringBuilder(System.getProperty("draviza.mediation.url", "https://sdk.mediation.example/admin"));
		// Example: type 3 yields base + "/analytics/saveNetworkStats"; a type outside 1–5 leaves
		// the bare base URL.
		switch (requestType) {
			case 1:
				url.append("/json/syncApp");
				break;
			case 2:
				url.append("/analytics/syncUserDevice");
				break;
			case 3:
				url.append("/analytics/saveNetworkStats");
				break;
			case 4:
				url.append("/analytics/loadAutoMediation");
				break;
			case 5:
				url.append("/analytics/getPluginPatch");
				break;
		}
		Log.d("MediationSdk", "SDK URL " + url);
	}

	public Object getAttribute(String name) {
		if (attributes == null) {
			return null;
		} else {
			return attributes.get(name);
		}
	}

	public int getRequestType() {
		return requestType;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	/**
	 * A null value is dropped, so its key is left out of the JSON body; a null key makes Hashtable
	 * throw NullPointerException.
	 */
	public void putBodyParam(Object key, Object value) {
		if (value == null) {
			return;
		} else {
			if (this.bodyParams == null) {
				this.bodyParams = new Hashtable();
			}
			this.bodyParams.put(key, value);
		}
	}

	/**
	 * Unlike putBodyParam there is no null check here, so Hashtable throws NullPointerException
	 * for a null value.
	 */
	public void putAttribute(String name, Object value) {
		if (attributes == null) {
			this.attributes = new Hashtable<String, Object>();
		}
		this.attributes.put(name, value);
	}

	public RequestCallback getListener() {
		return listener;
	}

	public HttpMethod getMethod() {
		return method;
	}

	/**
	 * Append Query Strings
	 */
	private void appendQueryParams() {
		try {
			if (queryParams == null) {
				return;
			}
			Enumeration<String> keys = queryParams.keys();
			url.append("/?");
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = queryParams.get(key);
				// Only values are URL-encoded (UTF-8); keys go in as given, so a -> "x y" becomes
				// "/?a=x+y".
				url.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
				if (keys.hasMoreElements()) {
					url.append('&');
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
	}

	public String getUrl() {
		if (queryParams != null) {
			appendQueryParams();
		}
		return url.toString();
	}

	/**
	 * Field order follows Hashtable enumeration, not insertion order; returns "" when no body
	 * param was ever added, and sets contentType as a side effect.
	 */
	public String buildJsonBody() {
		if (bodyParams != null) {
			StringBuilder jsonBuilder = new StringBuilder();
			Enumeration<Object> keys = bodyParams.keys();
			contentType = "application/json";
			jsonBuilder.append("{");
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object value = bodyParams.get(key);

				// When "stats" is the last key enumerated, the comma written after the previous
				// key is removed by the trim below; if "stats" is the only key, the result is
				// "{}".
				if ("stats".equals(key)) {
					// stats are left out of the body
				} else if ("adsQueueEventStats".equals(key)) {
					// These values are written raw and unquoted, so they must already be valid
					// JSON text, such as a number or a serialized array.
					jsonBuilder.append("\"").append(key).append("\":").append(value);

				} else if ("height".equals(key) || "width".equals(key)) {
					jsonBuilder.append("\"").append(key).append("\":").append(value);

				} else jsonBuilder.append("\"").append(key).append("\":").append(JSONObject.quote(String.valueOf(value)));

				// Other values go through String.valueOf and JSONObject.quote, e.g. key x with
				// value 5 gives "x":"5".
				if (keys.hasMoreElements() && !"stats".equals(key)) {
					jsonBuilder.append(',');
				}
			}
			if (jsonBuilder.charAt(jsonBuilder.length() - 1) == ',') {
				jsonBuilder.setLength(jsonBuilder.length() - 1);
			}
			jsonBuilder.append("}");

			return jsonBuilder.toString();
		} else {
			return "";
		}
	}


}

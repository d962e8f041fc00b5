/*
 * Routes a server response stream to the request's RequestCallback, chosen by the request's
 * integer type: 2, 3 and 4, which ServerRequest maps to the syncUserDevice, saveNetworkStats and
 * loadAutoMediation paths. dispatchResponse reads the body as plain text and reports success.
 * handleResponse parses the body as JSON into an ApiResponse and reports an error for types 2 and
 * 3, or a scene-ready event for type 4. Context such as adType, showAdStatus and
 * adsQueueEventStats is not in the body; it is read back from attributes the caller put on the
 * request before sending it. Any other type gets no callback.
 */
package com.draviza.mediation.network;

import android.util.JsonReader;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.helper.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponseHandler {
	private static ResponseHandler instance;

	/**
	 * Creates the shared instance on first call and returns that same instance afterwards.
	 */
	public static ResponseHandler getInstance() {
		if (instance == null) {
			instance = new ResponseHandler();
		}
		return instance;
	}

	private final String logTag = "info_Response";

	private void processSyncUserDeviceResponse(InputStream responseStream, ServerRequest request) {
		String responseString = StreamUtils.readAll(responseStream);
		CALogManager.Instance().Log(CALogManager.LogType.DEV, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), " Response From Server ", responseString);
		CALogManager.Instance().Log(CALogManager.LogType.INFO, logTag, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), "Respnse on start new Ad Session : " + responseString);
		// Yields null when the caller never set this attribute, because getAttribute returns null
		// for a missing name or an empty table; that null is passed on to the listener.
		String queueEventStats = (String) request.getAttribute("adsQueueEventStats");
		// Only this success path trims the text; the stats and auto-mediation paths pass it as
		// read.
		request.getListener().onSyncUserDeviceResponse(responseString.trim(), queueEventStats);
	}

	private void processStatsResponse(InputStream responseStream, ServerRequest request) {
		String queueEventStats = (String) request.getAttribute("adsQueueEventStats");
		request.getListener().onSaveNetworkStatsResponse(StreamUtils.readAll(responseStream), queueEventStats);
	}

	private void processAutomediationResponse(InputStream responseStream, ServerRequest request) {
		String responseString = StreamUtils.readAll(responseStream);
		AdFormat adType = (AdFormat) request.getAttribute("adType");
		CALogManager.Instance().Log(CALogManager.LogType.INFO, logTag, this.getClass().getSimpleName(), DeviceUtils.getMethodName(), "processLoadAutomediation : " + responseString);
		// showAdStatus must have been stored as an Integer attribute; unboxing a missing one
		// throws NullPointerException.
		int showAdStatus = (Integer) request.getAttribute("showAdStatus");
		request.getListener().onAdResponse(responseString, adType, showAdStatus);
	}

	public void handleResponse(InputStream inputStream, ServerRequest request) throws IOException {
		JsonReader responseReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
		ApiResponse response = new ApiResponse(responseReader);
		// Closed only after the ApiResponse has been built from the reader wrapped around this
		// stream.
		inputStream.close();
		// Types other than 2, 3 and 4 produce no callback, but the stream has still been read and
		// closed above.
		switch (request.getRequestType()) {
			case 2:
				request.getListener().onSyncUserDeviceError(response);
				break;
			case 3:
				request.getListener().onSaveNetworkStatsError(response);
				break;
			case 4:
				handleAdSceneResponse(response, request);
				break;
		}

	}

	/**
	 * Each branch consumes the stream through StreamUtils.readAll, which closes it; unknown types
	 * are ignored.
	 */
	public void dispatchResponse(InputStream inputStream, ServerRequest request) {

		switch (request.getRequestType()) {
			case 2:
				processSyncUserDeviceResponse(inputStream, request);
				break;
			case 3:
				processStatsResponse(inputStream, request);
				break;
			case 4:
				processAutomediationResponse(inputStream, request);
				break;
		}
	}

	private void handleAdSceneResponse(ApiResponse apiResponse, ServerRequest request) {

		AdFormat adType = (AdFormat) request.getAttribute("adType");
		// Same unboxing rule as the success path: a missing showAdStatus throws
		// NullPointerException.
		int showAdStatus = (Integer) request.getAttribute("showAdStatus");

		request.getListener().onSceneAdReady(adType, showAdStatus);
	}

}

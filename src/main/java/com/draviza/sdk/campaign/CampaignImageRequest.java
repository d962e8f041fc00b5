/*
 * Pairs an image id and an image-loader request with the ad type they belong to; the no-argument
 * constructor leaves the id at 0 and the other two fields null.
 */
package com.draviza.sdk.campaign;

import com.guardanis.imageloader.BaseRequest;

public class CampaignImageRequest {
	private int imageId;
	private BaseRequest request;
	private Campaign.AdType adType;

	public CampaignImageRequest() {

	}

	public CampaignImageRequest(int imageId, BaseRequest request, Campaign.AdType adType) {
		this.imageId = imageId;
		this.request = request;
		this.adType = adType;
	}

	public int getImageId() {
		return imageId;
	}

	public BaseRequest getRequest() {
		return request;
	}

	public Campaign.AdType getAdType() {
		return adType;
	}
}

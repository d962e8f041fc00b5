/*
 * Native campaign that carries display text from the campaign JSON (title, subtitle, description,
 * click-through text, ad-choices link) alongside the common fields, plus a single native image
 * URL. Any text the JSON omitted arrives as the CampaignFactory's placeholder default rather than
 * null.
 */
package com.draviza.sdk.campaign;

import com.draviza.sdk.SessionManager;

import java.util.HashMap;
import java.util.List;

public class NativeCampaign extends Campaign {

	private String title;
	private String subTitle;
	private String description;
	private String adClickThroughText;
	private String adChoicesLink;

	/**
	 * Takes the five text values after the common Campaign arguments and stores them unchanged.
	 */
	public NativeCampaign(long campaignId, AppToPromote appToPromote, long creativeId, int priority, int showTemplate, List<String> sceneIds, HashMap<String, SceneStats> sceneStats, HashMap<String, Object> mediaImages, String campaignName, AdType adType, String title, String subTitle, String description, String adClickThroughText, String adChoicesLink) {
		this.title = title;
		this.subTitle = subTitle;
		this.description = description;
		this.adClickThroughText = adClickThroughText;
		this.adChoicesLink = adChoicesLink;
		this.campaignId = campaignId;
        this.appToPromote = appToPromote;
        this.creativeId = creativeId;
        this.priority = priority;
        this.showTemplate = showTemplate;
        this.sceneIds = sceneIds;
        this.sceneStats = sceneStats;
        this.mediaImages = mediaImages;
        this.campaignName = campaignName;
        this.adType = adType;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void setMainImageCached(boolean mainImageCached) {
		this.mainImageCached = mainImageCached;
	}

	public String getSubTitle() {
		return subTitle;
	}

	@Override
	public boolean isMainImageCached() {
		return mainImageCached;
	}

	@Override
	public HashMap<String, Object> getMediaImages() {
		// Computed once, on the first call, from the current CDN path: app id 42 and creative 7
		// give the CDN path plus 42/7/native.png, with spaces stripped, mapped to null.
		if (mediaImages == null) {
			mediaImages = new HashMap<>();
			long creativeId = this.getCreativeId();

			StringBuilder url = new StringBuilder();
			url.append(SessionManager.getInstance().getCdnPath()).append(this.getAppToPromote().getAppToPromoteId()).append("/").append(creativeId).append("/").append("native.png");

			String mediaPath = url.toString().replace(" ", "");
			mediaImages.put(mediaPath, null);
		}
		return mediaImages;
	}

	public String getDescription() {
		return this.description;
	}

	public String getAdClickThroughText() {
		return this.adClickThroughText;
	}

	public String getAdChoicesLink() {
		return this.adChoicesLink;
	}
}

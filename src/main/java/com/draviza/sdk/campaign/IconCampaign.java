/*
 * Icon campaign whose only media is an icon image at a CDN path built from the promoted app id and
 * the creative id.
 */
package com.draviza.sdk.campaign;

import com.draviza.sdk.SessionManager;

import java.util.HashMap;
import java.util.List;

public class  IconCampaign extends  Campaign{

	public IconCampaign(long campaignId, AppToPromote appToPromote, long creativeId, int priority, int showTemplate, List<String> sceneIds, HashMap<String, SceneStats> sceneStats, HashMap<String, Object> mediaImages, String campaignName, AdType adType) {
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

	@Override
	public void setMainImageCached(boolean mainImageCached) {
		this.mainImageCached = mainImageCached;
	}

	@Override
	public boolean isMainImageCached() {
		return mainImageCached;
	}


	@Override
	public HashMap<String, Object> getMediaImages() {
		// Built once, on the first call, so later changes to the CDN path are not reflected. With
		// app id 42 and creative 7, the key is the CDN path followed by 42/7/icon.png, with spaces
		// removed, mapped to null.
		if (mediaImages == null) {
			mediaImages = new HashMap<>();
			long creativeId = this.getCreativeId();

			StringBuilder url = new StringBuilder();
			url.append(SessionManager.getInstance().getCdnPath()).append(this.getAppToPromote().getAppToPromoteId()).append("/").append(creativeId).append("/").append("icon.png");

			String mediaPath = url.toString().replace(" ", "");
			mediaImages.put(mediaPath, null);
		}
		return mediaImages;
	}
}

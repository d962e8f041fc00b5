/*
 * Banner campaign that keeps one slot per fixed banner size, keyed by the CDN URL of that size's
 * image, and records which slots have finished loading. The slot map is built lazily on first use,
 * with every slot not ready. setBannerReady marks a slot ready by URL, while hasBanner and
 * findMatchingBanners query slots by the dimension string that CABannerSize gives for a size. A
 * smart banner has no slot of its own and is answered through the leaderboard and full banner
 * slots.
 */
package com.draviza.sdk.campaign;

import com.draviza.sdk.SessionManager;
import com.draviza.sdk.bannerads.CABannerSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerCampaign extends  Campaign {

	public BannerCampaign(long campaignId, AppToPromote appToPromote, long creativeId, int priority, int showTemplate, List<String> sceneIds, HashMap<String, SceneStats> sceneStats, HashMap<String, Object> mediaImages, String campaignName, AdType adType) {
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


	/**
	 * Readiness and dimension string of one banner image; the map key holds its URL.
	 */
	private class BannerSlot {
		private boolean ready;
		private String dimensions;

		public BannerSlot(boolean ready, String dimensions) {
			this.ready = ready;
			this.dimensions = dimensions;
		}
	}

	HashMap<String, Object> bannerStates;


	/**
	 * Used to check if the Campaign has the requested banner size
	 *
	 * @param size CABannerSize. A Smart Banner checks the leaderboard and full banner sizes.
	 * @return true if banner is ready
	 */
	public boolean hasBanner(CABannerSize size) {
		if (size != CABannerSize.SMARTBANNER){
			return isBannerReady(size);
		}
		else {
			return isBannerReady(CABannerSize.LEADERBOARDBANNER) || isBannerReady(CABannerSize.FULLBANNER);
		}


	}


	private boolean isBannerReady(CABannerSize size) {
		String dimensions = CABannerSize.getBannerDimentions(size);

		for (Map.Entry<String, Object> stringBannerSlotEntry : getBannerStates().entrySet()) {
			if (stringBannerSlotEntry != null) {
				if ((((BannerSlot) stringBannerSlotEntry.getValue()).dimensions.equals(dimensions)) && ((BannerSlot) stringBannerSlotEntry.getValue()).ready) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns at most one slot URL, mapped to a placeholder Object, because the loop stops at the
	 * first slot with matching dimensions; readiness is not checked. For a smart banner request,
	 * the concrete size to match comes from smartBannerSize.
	 */
	public HashMap<String, Object> findMatchingBanners(CABannerSize requestBannerSize, CABannerSize smartBannerSize) {

		HashMap<String, Object> matches = new HashMap<>();

		for (Map.Entry<String, Object> stringBannerSlotEntry : getBannerStates().entrySet()) {
			BannerSlot slot = (BannerSlot)stringBannerSlotEntry.getValue();

			if (requestBannerSize == CABannerSize.SMARTBANNER) {
				// special of SMARTBANNER check matching inner banner state value with requested banner size

				if ((slot.dimensions.equals(CABannerSize.getBannerDimentions(smartBannerSize)))) {
					matches.put(stringBannerSlotEntry.getKey(), new Object());
					break;
				}
			}

			else // normal banner size check
			{

				if ((slot.dimensions.equals(CABannerSize.getBannerDimentions(requestBannerSize)))) {
					matches.put(stringBannerSlotEntry.getKey(), new Object());
					break;
				}
			}

		}

		return matches;
	}


	/**
	 * Can only set a slot ready: passing false, or a URL with no slot, returns false and changes
	 * nothing. It reads bannerStates directly, so getBannerStates or initBannerStates must have
	 * run first.
	 */
	public boolean setBannerReady(boolean ready, String bannerUrl) {
		if (ready) {
			for (Map.Entry<String, Object> stringBannerSlotEntry : bannerStates.entrySet()) {
				if (stringBannerSlotEntry.getKey().equals(bannerUrl) ){
					((BannerSlot)stringBannerSlotEntry.getValue()).ready = ready;
					return true;
				}

			}
		}
		return false;
	}


	public HashMap<String, Object> getBannerStates() {
		if (bannerStates == null) {
			initBannerStates();
		}
		return bannerStates;
	}


	public void initBannerStates() {
		// Guarded so that a second call keeps existing readiness instead of resetting every slot
		// to not ready.
		if (bannerStates == null) {
			bannerStates = new HashMap<>();

			for (CABannerSize size : CABannerSize.values()) {
				if (size != CABannerSize.SMARTBANNER){
					String bannerUrl = getBannerUrl(CABannerSize.getBannerDimentions(size));
					BannerSlot slot = new BannerSlot(false, CABannerSize.getBannerDimentions(size));
					bannerStates.put(bannerUrl, slot);
				}
			}
		}
	}

	public String getBannerUrl(String bannerSize) {
		long creativeId = getCreativeId();

		StringBuilder bannerUrl = new StringBuilder();
		// Example: with appToPromoteId 42 and creativeId 7, the URL is the CDN path followed by
		// 42/7/<dimensions>_banner.png. Spaces are then stripped, and this exact string must be
		// passed to setBannerReady.
		bannerUrl.append(SessionManager.getInstance().getCdnPath()).append(getAppToPromote().getAppToPromoteId()).append("/").append(creativeId).append("/").append(bannerSize).append("_banner.png");

		return bannerUrl.toString().replace(" ", "");
	}


	// common functions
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
		// Banners keep their images in bannerStates rather than in a media map, so this returns
		// null.
		return null;
	}
}

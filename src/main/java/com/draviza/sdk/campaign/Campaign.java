/*
 * Abstract base shared by the campaign subclasses: it holds the parsed campaign fields, per-scene
 * statistics and an ordering by priority. Subclasses supply how the main image's cache flag and
 * the media map are handled. Scene ids and their SceneStats are kept in parallel, a list for order
 * and a map for lookup. They are filled either from the JSON scenes array by CampaignFactory or
 * generated by the maxScenes constructor.
 */
package com.draviza.sdk.campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract class representing a campaign and its details
 */

public abstract class Campaign implements Comparable<Campaign> {

	public enum AdType {
		INTERSTITIALAD,
		VIDEOAD,
		REWARDEDAD,
		NATIVEAD,
		BANNERAD,
		ICONAD
	};

    protected long campaignId;
    protected AppToPromote appToPromote;
    /**
     * Defaults used when the JSON lacks the key: creative 1, priority 0, template 2.
     */
    protected long creativeId = 1;
    protected int priority = 0;
    protected int showTemplate = 2;
    protected List<String> sceneIds = null;

	protected HashMap<String, SceneStats> sceneStats;
    protected String campaignName;

	protected  HashMap<String, Object> mediaImages;
    protected boolean mainImageCached;

    protected AdType adType;

	/**
	 * Statistics of a single Scene in a Campaign
	 */
	public static class SceneStats {
		private String sceneId;
		private int requestCount;
		private int impressionCount;
		private int clickCount;
		private int accidentalClickCount;
		private int installCount;
		private int notReadyCount;
		private int videoCompletedCount;

		public SceneStats(String sceneId) {
			this.sceneId = sceneId;
		}

		public String getSceneId() {
			return sceneId;
		}

		public int getRequestCount() {
			return requestCount;
		}

		public void recordRequest(){
			this.requestCount += 1;
		}

		public int getImpressionCount() {
			return impressionCount;
		}

		public void recordImpression(){
			this.impressionCount += 1;
		}

		public int getNotReadyCount() {
			return notReadyCount;
		}

		public void recordNotReady(){
			this.notReadyCount += 1;
		}

		public int getClickCount() {
			return clickCount;
		}

		public void recordClick(){
			this.clickCount += 1;
		}

		public int getInstallCount() {
			return installCount;
		}

		public int getAccidentalClickCount() {
			return accidentalClickCount;
		}

		public void recordAccidentalClick(){
			this.accidentalClickCount += 1;
		}

		public void recordVideoCompleted(){
			this.videoCompletedCount += 1;
		}

		public int getVideoCompletedCount() {
			return videoCompletedCount;
		}

		/**
		 * Zeroes every counter but keeps sceneId, so the same object can collect a new round of
		 * counts.
		 */
		public void reset(){
			requestCount = 0;
			impressionCount = 0;
			clickCount = 0;
			installCount = 0;
			accidentalClickCount = 0;
			notReadyCount = 0;
			videoCompletedCount = 0;
		}

		@Override
		public String toString() {
			return "SceneStats{" +
					"sceneID='" + sceneId + '\'' +
					", requestCount=" + requestCount +
					", impressionCount=" + impressionCount +
					", clickCount=" + clickCount +
					", accidentalClickCount=" + accidentalClickCount +
					", installCount=" + installCount +
					", notReadyCount=" + notReadyCount +
					", videoCompletedCount=" + videoCompletedCount +
					'}';
		}
	}

    /**
     * Constructor
     */
    public Campaign() {
        priority = 0;
        showTemplate = 2;
        sceneIds = null;
    }

	/**
	 * Builds scene ids locally instead of from JSON: maxScenes 3 gives ids "0", "1", "2", each
	 * with fresh stats; zero or a negative count leaves both collections empty.
	 */
	public Campaign(int maxScenes) {
		priority = 0;
		showTemplate = 2;
		sceneIds = null;
		this.campaignId = 0;
		sceneIds = new ArrayList<>();

		sceneStats = new HashMap<String,SceneStats>();

		for(int i = 0; i < maxScenes; i++){
			String sceneId = Integer.toString(i);
			sceneIds.add(sceneId);
			sceneStats.put(sceneId, new SceneStats(sceneId));
		}
	}

    /**
     * Returns other minus this, so higher priority sorts first: this 2 against other 5 gives 3,
     * placing this after other.
     */
    public int comparePriority(Campaign o) {
        return o.getPriority() - priority;
    }

	/**
	 * Needs both collections to exist; a campaign whose JSON had no scenes array holds null for
	 * them. A repeated id is appended to the list again, and its stats are replaced by a zeroed
	 * object.
	 */
	public HashMap<String, SceneStats> addScene(String sceneId) {
		sceneIds.add(sceneId);
		sceneStats.put(sceneId, new SceneStats(sceneId));

		return sceneStats;
	}

	@Override
	public int compareTo(Campaign other){

		// Sorting a campaign list by natural order therefore puts the highest priority first.
		return this.comparePriority(other);
	}

	public abstract void setMainImageCached(boolean mainImageCached);
	public abstract HashMap<String, Object> getMediaImages();
	public abstract boolean isMainImageCached();


    public int getPriority() {
        return priority;
    }

	/**
	 * Returns the live map, so recorded counts are seen by everyone holding the campaign.
	 */
	public HashMap<String, SceneStats> getSceneStats() {
		return sceneStats;
	}

    public long getCampaignId() {
        return campaignId;
    }

    public AppToPromote getAppToPromote() {
        return appToPromote;
    }

    public List<String> getSceneIds() {
        return sceneIds;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public int getShowTemplate() {
        return showTemplate;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public AdType getAdType() { return adType; }

    @Override
    public String toString() {
        return "Campaign{campaignID=" + campaignId + ", appToPromote=" + appToPromote + ", priority=" + priority + ", isCampaignMainImageCached=" + mainImageCached + ", campaignStats=" + sceneStats + "}";
    }
}

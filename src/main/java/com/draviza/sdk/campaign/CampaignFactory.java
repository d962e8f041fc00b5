/*
 * Parses one campaign object from the session JSON and builds the campaign subclass that matches
 * its campaignAdType. Values are collected into fields while the keys are read, in any order. Only
 * after the object's end is the type chosen and the constructor called with those values. Because
 * the fields keep their values after a call, AdSessionResponse uses a new factory for each
 * campaign.
 */
package com.draviza.sdk.campaign;

import android.util.JsonReader;

import com.draviza.sdk.logging.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampaignFactory {
    private long campaignId;
    private AppToPromote appToPromote;
    /**
     * Defaults for campaigns whose JSON lacks the key, matching Campaign's own defaults.
     */
    private long creativeId = 1;
    private int priority = 0;

    private int showTemplate = 2;
    private List<String> sceneIds = null;

	private HashMap<String, Campaign.SceneStats> sceneStats;
    private Campaign.AdType adType;

	/**
	 * Never assigned here, so every campaign starts with a null media map, and its subclass builds
	 * one on the first getMediaImages call.
	 */
	private HashMap<String, Object> mediaImages;

	/**
	 * Placeholder text used only by NativeCampaign when the JSON has no title, subTitle,
	 * description, click-through or ad-choices key.
	 */
	private String title = "Mechanic deals!";
	private String subTitle = "road.builder.mechanic.garages!";
	private String description = "com.example.road.builder.mechanic.garage";
	private String adClickThroughText = "Install Now !";
	private String adChoicesLink = "https://www.google.com";

	/**
	 * Passed to the subclass constructors in their campaignName position, so a campaign's name is
	 * this tracking value, or null when s2s_tracking_url is absent.
	 */
	private String trackingUrl;

	private String adTypeName = "";

	private String logTag = "info_CampaignFactory";

	/**
	 * Expects the reader at the start of a campaign object and leaves it after the object's end,
	 * ready for the next array element.
	 */
	public Campaign parseCampaign(JsonReader jsonReader) throws IOException {


        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if("activeCreativeID".equals(name))
            {
                creativeId = jsonReader.nextLong();
            }
            else if("priority".equals(name))
            {
                priority = jsonReader.nextInt();
            }
            else if("campaignID".equals(name))
            {
                campaignId = jsonReader.nextLong();
            }
            else if("appToPromote".equals(name))
            {
                // The nested object is consumed fully by AppToPromote; if this key is missing,
                // appToPromote stays null, and the subclasses' URL builders read its id.
                appToPromote = new AppToPromote(jsonReader);
            }
            else if("scenes".equals(name))
            {
                jsonReader.beginArray();
                // The collections are created only when the key appears, so a campaign without
                // scenes keeps null for both; a repeated scene id appears twice in the list but
                // once in the map.
                sceneIds = new ArrayList<>();
                sceneStats = new HashMap<>();

                while (jsonReader.hasNext()) {
                    String sceneId = jsonReader.nextString();
                    sceneIds.add(sceneId);
                    sceneStats.put(sceneId, new Campaign.SceneStats(sceneId));
                }

                jsonReader.endArray();
            } else if("showTemplate".equals(name))
            {
                showTemplate = jsonReader.nextInt();
            } else if("s2s_tracking_url".equals(name))
            {
                trackingUrl = jsonReader.nextString();
            } else if("title".equals(name))
            {
                title = jsonReader.nextString();
            } else if("subTitle".equals(name))
            {
                subTitle = jsonReader.nextString();
            } else if("description".equals(name))
            {
                description = jsonReader.nextString();
            } else if("adClickThroughText".equals(name))
            {
				adClickThroughText = jsonReader.nextString();
            } else if("adChoicesLink".equals(name))
            {
				adChoicesLink = jsonReader.nextString();
            } else if("campaignAdType".equals(name))
            {
                adTypeName = jsonReader.nextString();

                // Names match ignoring case, so "rewarded video" gives REWARDEDAD; any
                // unrecognized name falls back to INTERSTITIALAD.
                if(adTypeName.equalsIgnoreCase("Video"))
                    adType = Campaign.AdType.VIDEOAD;
                else if(adTypeName.equalsIgnoreCase("Rewarded Video"))
					adType = Campaign.AdType.REWARDEDAD;
                else if(adTypeName.equalsIgnoreCase("Native"))
					adType = Campaign.AdType.NATIVEAD;
                else if(adTypeName.equalsIgnoreCase("BANNER"))
                    adType = Campaign.AdType.BANNERAD;
                else if(adTypeName.equalsIgnoreCase("Icon"))
                    adType = Campaign.AdType.ICONAD;
                else adType = Campaign.AdType.INTERSTITIALAD;

            }
            else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

        // If campaignAdType never appeared, adType is still null, no branch matches, and an
        // InterstitialCampaign is built with a null ad type.
        if (adType == Campaign.AdType.VIDEOAD) {
			AppLogger.getInstance().log(logTag, "Created video Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);

			return new CachedAdMedia(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType);
		}
        else if (adType == Campaign.AdType.REWARDEDAD) {
			AppLogger.getInstance().log(logTag, "Created RewardedVideo Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
			return new QueuedAdMedia(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType);
		}
		else if (adType == Campaign.AdType.NATIVEAD)
		{
			AppLogger.getInstance().log(logTag, "Created NATIVEAD Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
			// Only native campaigns receive the text fields.
			return new NativeCampaign(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType, title, subTitle, description, adClickThroughText, adChoicesLink);
		}
		else if (adType == Campaign.AdType.ICONAD) {
			AppLogger.getInstance().log(logTag, "Created ICONAD Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
			return new IconCampaign(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType);
		} else if (adType == Campaign.AdType.BANNERAD) {
			AppLogger.getInstance().log(logTag, "Created BANNER Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
			return new BannerCampaign(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType);
		}
        else {
			AppLogger.getInstance().log(logTag, "Created Interstitial Campaign", AppLogger.LogLevel.INFO, AppLogger.LogTarget.LOCAL);
			return new InterstitialCampaign(campaignId, appToPromote, creativeId, priority, showTemplate, sceneIds, sceneStats, mediaImages, trackingUrl, adType);
		}
	}
}

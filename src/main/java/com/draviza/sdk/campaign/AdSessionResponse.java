/*
 * Parses the ad server's session JSON object into a response that holds the mode, session token,
 * CDN path, campaigns and logging flags. While parsing, it also writes reward, dialog, skip,
 * privacy, video-ratio and cache settings straight into the static fields of SdkConfig. The full
 * constructor walks the object key by key, hands each element of the campaigns array to a new
 * CampaignFactory, and skips unknown keys. The two-argument constructor reads only the session
 * token. Because SdkConfig is written during parsing, building a response changes global
 * configuration, and a repeated key overwrites the earlier value.
 */
package com.draviza.sdk.campaign;

import android.util.JsonReader;
import android.util.Log;

import com.draviza.sdk.SdkConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Class for information returned by the Ad Session Request Calls to Ad Server
 */
public class AdSessionResponse {

    private Environment mode = Environment.Testing;
    private List<Campaign> campaigns = new ArrayList<>();
    private String sessionToken = null;
    private String cdnPath = null;
    private String aspectRatio = null;
    private String appId = null;
    private String sentryDsn = "n/a";
    /**
     * Set by both sentry_log and sentry_initialization, so the order of those keys in the object
     * decides the final value.
     */
    private Boolean sentryLogEnabled = false;
    private boolean localLogging = false;
    /**
     * Cache lifetime in milliseconds, converted from the minutes the server sends; zero when
     * cache_ttl is absent.
     */
    private long cacheTtl;
    private boolean sentryDebugging = false;
    /**
     * Kept as the raw string from the JSON, so callers must parse it; "30" when refreshAdRate is
     * missing.
     */
    private String refreshAdRate = "30";
    /**
     * Constructor calls JSON java data parsing API
     */
    public AdSessionResponse(JsonReader jsonReader) throws IOException {

        // Expects the reader at the start of an object and leaves it just past the matching end,
        // so the caller can go on reading the enclosing JSON.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {

            String name = jsonReader.nextName();
            if("mode".equals(name))
            {
                // valueOf is exact and case-sensitive, so only "Testing" or "Production" are
                // accepted; any other text throws IllegalArgumentException out of the constructor.
                mode = Environment.valueOf(jsonReader.nextString());
            } else if("sentry_log".equals(name))
            {
                // Only the string "1" enables it; "0" or any other text turns it off, even if
                // sentry_initialization set it true earlier in the same object.
                sentryLogEnabled = jsonReader.nextString().equals("1");
                Log.d("sentry_log",sentryLogEnabled+"");
            }
            else if("app_id".equals(name))
            {
                appId = jsonReader.nextString();
            }
            else if("sessionToken".equals(name))
            {
                sessionToken = jsonReader.nextString();
            }
            else if("cdnPath".equals(name))
            {
                cdnPath = jsonReader.nextString();
            }
            else if("refreshAdRate".equals(name))
            {
                refreshAdRate = jsonReader.nextString();
            }
            else if("aspectRatio".equals(name))
            {
                aspectRatio = jsonReader.nextString();
            }
            else if("campaigns".equals(name))
            {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) // Loop Processing for Each Campaign
                {
                    // A new factory per campaign, because the factory keeps parsed values in
                    // fields; a shared one would carry, say, a title from one campaign into the
                    // next one that lacks it.
                    Campaign campaign = new CampaignFactory().parseCampaign(jsonReader);
                    campaigns.add(campaign);
                }
                jsonReader.endArray();
            } else if("sentry_dsn".equals(name))
            {
                sentryDsn = jsonReader.nextString();
            }
            else if("showPreRewardDialog".equals(name))
            {
                int pre = 0;
                try {
                    pre = jsonReader.nextInt();
                } catch (IllegalStateException | NumberFormatException ex) {
                    // non-numeric value: treated as disabled
                    jsonReader.skipValue();
                }

                // Any value other than 1, including 2 or a skipped non-number, leaves the dialog
                // off.
                if(pre == 1)
                    SdkConfig.showPreRewardDialog = true;
                else
                    SdkConfig.showPreRewardDialog = false;
            }else if("showPostRewardDialog".equals(name))
            {
                int post = 0;
                try {
                    post = jsonReader.nextInt();
                } catch (IllegalStateException | NumberFormatException ex) {
                    // non-numeric value: treated as disabled
                    jsonReader.skipValue();
                }
                if(post == 1)
                    SdkConfig.showPostRewardDialog = true;
                else
                    SdkConfig.showPostRewardDialog = false;
            }
            else if("postRewardedMessage".equals(name))
            {
                SdkConfig.postRewardedMessage = jsonReader.nextString();
            }
            else if("preRewardedMessage".equals(name))
            {
                SdkConfig.preRewardedMessage = jsonReader.nextString();
            }
            else if("rewardCurrency".equals(name))
            {
                try {
                    SdkConfig.rewardCurrency = jsonReader.nextString();
                } catch (IllegalStateException ex) {
                    // keep the previous currency
                    jsonReader.skipValue();
                }
            }
            else if("privacyPolicyURL".equals(name))
            {
                SdkConfig.privacyPolicyUrl = jsonReader.nextString();
                Log.d("urlPrivacyPolicy",SdkConfig.privacyPolicyUrl);
            }
            else if("rewardValue".equals(name))
            {
                // Unlike the dialog flags, nothing catches a failure here, so a value nextInt
                // cannot read throws out of the constructor.
                SdkConfig.rewardValue = jsonReader.nextInt();
            }

            else if("aspectRatioVideo".equals(name))
            {
                SdkConfig.aspectRatioVideo = jsonReader.nextString();
            }
            else if("cache_ttl".equals(name))
            {
                // Minutes from the server become milliseconds: 5 becomes 5 * 60 * 1000 = 300000,
                // computed in long after nextInt's int is widened.
                cacheTtl = jsonReader.nextInt();
                cacheTtl = cacheTtl * 60L * 1000L;
                SdkConfig.cacheTtl = cacheTtl;
            }
            else if("local_logging".equals(name))
            {
                String status = jsonReader.nextString();
                if(status.equals("1"))
                    localLogging = true;
                else
                    localLogging = false;
            }
            else if("sentry_initialization".equals(name))
            {
                String status = jsonReader.nextString();
                // Can only switch Sentry logging on; a value other than "1" leaves whatever
                // sentry_log already set.
                if(status.equals("1"))
                    sentryLogEnabled = true;
            }
            else if("sentry_debugging".equals(name))
            {
                String status = jsonReader.nextString();
                if(status.equals("1"))
                    sentryDebugging = true;
            }
            else if("isSkipable".equals(name))
            {
                int status = jsonReader.nextInt();
                if(status == 1)
                    SdkConfig.skipable = true;
                else
                    SdkConfig.skipable = false;
            }
            else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // server fields do not disturb parsing.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * Reads only sessionToken and skips every other key, so campaigns stay empty, other fields
     * keep their defaults, and SdkConfig is left untouched.
     */
    public AdSessionResponse(JsonReader jsonReader, boolean isInit) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();

            if("sessionToken".equals(name))
            {
                sessionToken = jsonReader.nextString();
            }
            else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }


    public String getRefreshAdRate() {
        return refreshAdRate;
    }

    public boolean isSentryDebugging() {
        return sentryDebugging;
    }

    public Environment getMode() {
        return mode;
    }

    /**
     * Returns the live list, so changes made by the caller alter this response's campaigns.
     */
    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getCdnPath() {
        return cdnPath;
    }

    public Boolean getSentryLogEnabled() {
        return sentryLogEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getSentryDsn() {
        return sentryDsn;
    }

    public boolean isLocalLogging() {
        return localLogging;
    }

    @Override
    public String toString() {
        return "NewAdSessionResponseData{" +
                ", sessionToken='" + sessionToken + '\'' +
                ", cdnPath='" + cdnPath + '\'' +
                ", aspectRatio='" + aspectRatio + '\'' +
                ", appID='" + appId + '\'' +
                ", sentryLog='" + sentryLogEnabled + '\'' +

				'}';
    }
}

/*
 * Loads the app's mediation configuration from the server, caches it, and applies it to the
 * DraviZa singleton and the static AdIdList. A sync starts in sendMediationStats or sendStatsNow,
 * which pass the queued stats to NetworkManager with this manager as the callback. The sync
 * callbacks save a response under the "appJson" key only when its message says completed and its
 * sequences array is non-empty. Whatever sync outcome arrives, restoreSavedMediation then parses
 * the cached JSON with Gson and applies it, so the app falls back to the last good configuration
 * when a sync fails. Applying sets flags, URLs and identifiers on DraviZa, builds one
 * NativeAdRequest per server sequence, and copies each network ID into the Google or Amazon field
 * of AdIdList. The syncFailed flag and the "appJson" and "sessionToken" preferences are the state
 * shared across these calls; ad events are forwarded to AdEventDispatcher.
 */
package com.draviza.mediation.network;

import static com.draviza.mediation.CALogManager.LogType.DEV;
import static com.draviza.mediation.CALogManager.LogType.INFO;
import static com.draviza.mediation.helper.DeviceUtils.getMethodName;
import static com.draviza.mediation.helper.ValueParser.toDimension;
import static com.draviza.mediation.helper.ValueParser.toInt;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.MediationStore;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdIdType;
import com.draviza.mediation.constants.BannerAdId;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.IconAdId;
import com.draviza.mediation.constants.IconSize;
import com.draviza.mediation.constants.InteractiveAdId;
import com.draviza.mediation.constants.InterstitialAdId;
import com.draviza.mediation.constants.NativeAdId;
import com.draviza.mediation.constants.NativeAdPosition;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RewardedAdId;
import com.draviza.mediation.constants.StoreType;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.helper.SharedPrefs;
import com.draviza.mediation.helper.StringUtils;
import com.draviza.mediation.models.AdIdList;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.models.BannerConfig;
import com.draviza.mediation.models.IconConfig;
import com.draviza.mediation.models.InteractiveConfig;
import com.draviza.mediation.models.InterstitialConfig;
import com.draviza.mediation.models.NativeAdRequest;
import com.draviza.mediation.models.NativeConfig;
import com.draviza.mediation.models.RewardedConfig;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so the network layer can report sync, stats and ad results back here.
 * The object itself holds only the sync outcome; the applied configuration lives on DraviZa,
 * AdIdList and SharedPrefs.
 */
public class MediationSyncManager implements RequestCallback {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * syncFailed value.
     */
    private static MediationSyncManager instance;

    /**
     * Sync outcome as an int. It is 0 at start and after a response that passes
     * isCompletedResponse, and 1 after a transport error or a rejected response.
     * restoreSavedMediation does not reset it, so it keeps describing the last network attempt
     * even when cached data was applied.
     */
    private int syncFailed = 0;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private MediationSyncManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MediationSyncManager getInstance() {
        if (instance == null) {
            instance = new MediationSyncManager();
        }
        return instance;
    }

    /**
     * Stores one network ID in the static AdIdList field chosen by the pair of type and store.
     * Only StoreType.Google and StoreType.Amazon write anything; any other store leaves AdIdList
     * untouched. A later call with the same pair overwrites the earlier value, so the last
     * matching entry in the server list wins. Example: (AdmobAppID, Amazon, "x") sets only
     * amazonAdmobAppId, and the Google field keeps its old value.
     */
    private void applyAdId(AdIdType adIdType, StoreType store, String adValue, DraviZa clientInstance) {
        // Switching on a null enum throws NullPointerException. If fromInteger yields null for an
        // entry, the caller's loop stops there; restoreSavedMediation catches the exception, and
        // the later entries stay unapplied.
        switch (adIdType) {
            case DravizaAppKey:
                // The two store checks are separate ifs, but one StoreType value can match only
                // one of them, so each call sets at most one field.
                if (store == StoreType.Google) {
                    AdIdList.googleDravizaAppKey = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonDravizaAppKey = adValue;
                }
                break;
            case AdmobAppID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdmobAppId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdmobAppId = adValue;
                }
                break;
            case AdmobBannerAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdmobBannerAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdmobBannerAdUnitId = adValue;
                }
                break;
            case AdmobInterstitialAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdmobInterstitialAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdmobInterstitialAdUnitId = adValue;
                }
                break;
            case AdmobRewardedVideoAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdmobRewardedVideoAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdmobRewardedVideoAdUnitId = adValue;
                }
                break;
            case AdmobNativeAdID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdmobNativeAdId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdmobNativeAdId = adValue;
                }
                break;
            case HeyzapID:
                if (store == StoreType.Google) {
                    AdIdList.googleHeyzapId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonHeyzapId = adValue;
                }
                break;
            case LeadboltAppKey:
                if (store == StoreType.Google) {
                    AdIdList.googleLeadboltAppKey = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonLeadboltAppKey = adValue;
                }
                break;
            case RevmobMediaID:
                if (store == StoreType.Google) {
                    AdIdList.googleRevmobMediaId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonRevmobMediaId = adValue;
                }
                break;
            case UnityAdsID:
                if (store == StoreType.Google) {
                    AdIdList.googleUnityAdsId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonUnityAdsId = adValue;
                }
                break;
            case AdColonyAppID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdColonyAppId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdColonyAppId = adValue;
                }
                break;
            case AdColonyInterstitialZoneID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdColonyInterstitialZoneId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdColonyInterstitialZoneId = adValue;
                }
                break;
            case AdColonyRewardedZoneID:
                if (store == StoreType.Google) {
                    AdIdList.googleAdColonyRewardedZoneId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAdColonyRewardedZoneId = adValue;
                }
                break;
            case SupersonicAppKey:
                if (store == StoreType.Google) {
                    AdIdList.googleSupersonicAppKey = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonSupersonicAppKey = adValue;
                }
                break;
            case AppLovinID:
                if (store == StoreType.Google) {
                    AdIdList.googleAppLovinId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAppLovinId = adValue;
                }
                break;
            case VungleAdID:
                if (store == StoreType.Google) {
                    AdIdList.googleVungleAdId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonVungleAdId = adValue;
                }
                break;
            case TapJoyAdID:
                if (store == StoreType.Google) {
                    AdIdList.googleTapJoyAdId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonTapJoyAdId = adValue;
                }
                break;
            case TapJoyPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleTapJoyPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonTapJoyPlacement = adValue;
                }
                break;
            case MintegralAPPID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralAppId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralAppId = adValue;
                }
                break;
            case MintegralAppKey:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralAppKey = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralAppKey = adValue;
                }
                break;
            case MintegralInterstitialID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralInterstitialId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralInterstitialId = adValue;
                }
                break;
            case MintegralRewardedID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralRewardedId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralRewardedId = adValue;
                }
                break;
            case FacebookBannerID:
                if (store == StoreType.Google) {
                    AdIdList.googleFacebookBannerId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonFacebookBannerId = adValue;
                }
                break;
            case FacebookInterstitialUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleFacebookInterstitialUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonFacebookInterstitialUnitId = adValue;
                }
                break;
            case FacebookRewardedUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleFacebookRewardedUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonFacebookRewardedUnitId = adValue;
                }
                break;
            case FacebookNativeID:
                if (store == StoreType.Google) {
                    AdIdList.googleFacebookNativeId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonFacebookNativeId = adValue;
                }
                break;
            case StartAppDeveloperID:
                if (store == StoreType.Google) {
                    AdIdList.googleStartAppDeveloperId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonStartAppDeveloperId = adValue;
                }
                break;
            case StartAppApplicationID:
                if (store == StoreType.Google) {
                    AdIdList.googleStartAppApplicationId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonStartAppApplicationId = adValue;
                }
                break;
            case KidozPubID:
                if (store == StoreType.Google) {
                    AdIdList.googleKidozPubId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonKidozPubId = adValue;
                }
                break;
            case KidozSecToken:
                if (store == StoreType.Google) {
                    AdIdList.googleKidozSecToken = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonKidozSecToken = adValue;
                }
                break;
            case MopubIntesrstialAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMopubInterstitialAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMopubInterstitialAdUnit = adValue;
                }
                break;
            case MopubRewardedAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMopubRewardedAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMopubRewardedAdUnit = adValue;
                }
                break;
            case VunglePlacementID:
                if (store == StoreType.Google) {
                    AdIdList.googleVunglePlacementId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonVunglePlacementId = adValue;
                }
                break;
            case InmobiAccountID:
                if (store == StoreType.Google) {
                    AdIdList.googleInmobiAccountId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonInmobiAccountId = adValue;
                }
                break;
            case InmobiInterstitialPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleInmobiInterstitialPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonInmobiInterstitialPlacement = adValue;
                }
                break;
            case InmobiRewardedVideoPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleInmobiRewardedVideoPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonInmobiRewardedVideoPlacement = adValue;
                }
                break;
            case InmobiBannerAdPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleInmobiBannerAdPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonInmobiBannerAdPlacement = adValue;
                }
                break;
            case MobfoxInterstitialAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMobfoxInterstitialAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMobfoxInterstitialAdUnit = adValue;
                }
                break;
            case MobfoxRewardedVideoAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMobfoxRewardedVideoAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMobfoxRewardedVideoAdUnit = adValue;
                }
                break;
            case MobfoxBannerAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMobfoxBannerAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMobfoxBannerAdUnit = adValue;
                }
                break;
            case MyTargetInterstitialSlotID:
                if (store == StoreType.Google) {
                    AdIdList.googleMyTargetInterstitialSlotId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMyTargetInterstitialSlotId = adValue;
                }
                break;
            case MyTargetBannerAdSlotID:

                if (store == StoreType.Google) {
                    AdIdList.googleMyTargetBannerAdSlotId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMyTargetBannerAdSlotId = adValue;
                }
                break;
            case OguryAPIKey:
                if (store == StoreType.Google) {
                    AdIdList.googleOguryApiKey = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonOguryApiKey = adValue;
                }
                break;
            case OguryInterstitialAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleOguryInterstitialAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonOguryInterstitialAdUnit = adValue;
                }
                break;
            case OguryRewardedVideoAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleOguryRewardedVideoAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonOguryRewardedVideoAdUnit = adValue;
                }
                break;
            case ChartboostAppID:
                if (store == StoreType.Google) {
                    AdIdList.googleChartboostAppId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonChartboostAppId = adValue;
                }
                break;
            case ChartboostAppSignature:
                if (store == StoreType.Google) {
                    AdIdList.googleChartboostAppSignature = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonChartboostAppSignature = adValue;
                }
                break;
            case MintegralVideoID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralVideoId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralVideoId = adValue;
                }
                break;
            case MintegralNativeID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralNativeId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralNativeId = adValue;
                }
                break;
            case MintegralInteractiveID:
                if (store == StoreType.Google) {
                    AdIdList.googleMintegralInteractiveId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMintegralInteractiveId = adValue;
                }
                break;
            case AtmosplayAPPID:
                if (store == StoreType.Google) {
                    AdIdList.googleAtmosplayAppId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAtmosplayAppId = adValue;
                }
                break;
            case AtmosplayInterstitialAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAtmosplayInterstitialAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAtmosplayInterstitialAdUnitId = adValue;
                }
                break;
            case AtmosplayRewardedVideoAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAtmosplayRewardedVideoAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAtmosplayRewardedVideoAdUnitId = adValue;
                }
                break;
            case AtmosplayNativeAdUnitID:
                if (store == StoreType.Google) {
                    AdIdList.googleAtmosplayNativeAdUnitId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonAtmosplayNativeAdUnitId = adValue;
                }
                break;

            case UnityAdsBannerPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleUnityAdsBannerPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonUnityAdsBannerPlacement = adValue;
                }
                break;

            case MopubBannerAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMopubBannerAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMopubBannerAdUnit = adValue;
                }
                break;

            case MopubNativeAdUnit:
                if (store == StoreType.Google) {
                    AdIdList.googleMopubNativeAdUnit = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMopubNativeAdUnit = adValue;
                }
                break;

            case InmobiNativeAdPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleInmobiNativeAdPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonInmobiNativeAdPlacement = adValue;
                }
                break;

            case MyTargetNativeAdSlotID:
                if (store == StoreType.Google) {
                    AdIdList.googleMyTargetNativeAdSlotId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMyTargetNativeAdSlotId = adValue;
                }
                break;
            case MyTargetRewardedAdSlotID:
                if (store == StoreType.Google) {
                    AdIdList.googleMyTargetRewardedAdSlotId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonMyTargetRewardedAdSlotId = adValue;
                }
                break;
            case TapJoyRewardedPlacement:
                if (store == StoreType.Google) {
                    AdIdList.googleTapJoyRewardedPlacement = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonTapJoyRewardedPlacement = adValue;
                }
                break;
            // This is the last mapped type. With no default branch, an ID whose AdIdType has no
            // case here is dropped without any log.
            case VungleRewardedPlacementID:
                if (store == StoreType.Google) {
                    AdIdList.googleVungleRewardedPlacementId = adValue;
                }
                if (store == StoreType.Amazon) {
                    AdIdList.amazonVungleRewardedPlacementId = adValue;
                }
                break;
        }
    }


    /**
     * Copies one parsed server response onto the given DraviZa and the static AdIdList; a null
     * detail does nothing. For most optional fields a null keeps the current value. Logging and
     * isHideAds are recomputed on every call, and scenesArray is replaced whenever sequences is
     * present, so repeated calls overwrite rather than merge.
     */
    private void applyMediationDetail(AppMediationDetail appDetailWrapper, DraviZa draviZa) {
        if (appDetailWrapper != null) {
            // Logging is on only when mediationMode contains "test" in any letter case, such as
            // "Test" or "liveTEST". A null mode or any other value turns logging off instead of
            // leaving it as it was.
            if (appDetailWrapper.mediationMode != null && appDetailWrapper.mediationMode.toLowerCase().contains("test")) {
                draviZa.EnableLog(true);
            }  else {
                draviZa.EnableLog(false);
            }

            // Exactly "1" makes the app child-directed and any other non-null string clears it;
            // null keeps the previous setting.
            if (appDetailWrapper.childDirected != null) {
                if (appDetailWrapper.childDirected.equals("1")) {
                    draviZa.ChildDirected = true;
                }  else {
                    draviZa.ChildDirected = false;
                }
            }

            // Only "1" has an effect, switching auto mediation on. This method never switches it
            // off, so a later response without "1" leaves it as it was.
            if (appDetailWrapper.isRtb != null) {
                if (appDetailWrapper.isRtb.equals("1")) {
                    draviZa.setAutoMediation(true);
                }
            }

            // Each of the three URLs is copied only when present. The supportURL value is stored
            // in the supportEmail field as it stands.
            if (appDetailWrapper.supportURL != null) {
                draviZa.supportEmail = appDetailWrapper.supportURL;
            }
            if (appDetailWrapper.gpMoreAppsURL != null) {
                draviZa.gpMoreAppsURL = appDetailWrapper.gpMoreAppsURL;
            }
            if (appDetailWrapper.gpRateUsURL != null) {
                draviZa.gpRateUsURL = appDetailWrapper.gpRateUsURL;
            }

            // The server-issued identifiers are written to SharedPrefs under fixed keys; a null
            // value leaves the stored entry unchanged.
            if (appDetailWrapper.deviceID != null) {
                SharedPrefs.put("DraviZa_DeviceID", appDetailWrapper.deviceID);
            }

            if (appDetailWrapper.appID != null) {
                SharedPrefs.put("DraviZa_AppID", appDetailWrapper.appID);
            }

            if (appDetailWrapper.region != null) {
                SharedPrefs.put("DraviZa_Region", appDetailWrapper.region);
            }

            // handleStatsResponse writes the same "sessionToken" key, so whichever response is
            // processed last supplies the token.
            if (appDetailWrapper.sessionToken != null) {
                SharedPrefs.put("sessionToken", appDetailWrapper.sessionToken);
            }

            if (appDetailWrapper.packageName != null) {
                draviZa.bundleIdentifier = appDetailWrapper.packageName;
            }
            if (appDetailWrapper.title != null) {
                draviZa.productName = appDetailWrapper.title;
            }
            // Any adsQueueType containing "priority" selects the Priority mechanism. Other values
            // leave the current mechanism, because no other mechanism is set here.
            if (appDetailWrapper.adsQueueType != null) {
                if (appDetailWrapper.adsQueueType.contains("priority")) {
                    draviZa.setShowAdMechanism(DraviZaShowAdMechanism.Priority);
                }
            }

            // Ads are hidden when the stored "draviza_hide_all_ads" int is 1 or the server sends
            // isHideAds "1". The local flag alone is enough, so a server "0" cannot show ads again
            // while it is set. With the pref at its 0 default and the field null, the result is
            // false.
            if (SharedPrefs.getInt("draviza_hide_all_ads",0) == 1 || (appDetailWrapper.isHideAds != null && appDetailWrapper.isHideAds.equals("1"))) {
                draviZa.isHideAds = true;
            } else {
                draviZa.isHideAds = false;
            }

            // Logs the resolved value, because it can come from either of two sources.
            CALogManager.Instance().Log(INFO,this.getClass().getSimpleName(), getMethodName(),"isHideAds",  "" + draviZa.isHideAds);


            // A present sequences list replaces scenesArray entirely, with one slot per sequence
            // in server order. A null list leaves the previous array in place, and an empty list
            // produces an empty array.
            if (appDetailWrapper.sequences != null) {
                int sequenceCount =  appDetailWrapper.sequences.size();
                draviZa.scenesArray = new NativeAdRequest[sequenceCount];

                for (int i = 0; i < sequenceCount; i++) {
                    AppMediationDetail.Sequences sequenceDetail =  appDetailWrapper.sequences.get(i);

                    // Every config object is created fresh for each scene, so no setting carries
                    // over from an earlier response or another scene.
                    draviZa.scenesArray[i] = new NativeAdRequest();
                    draviZa.scenesArray[i].interactiveConfig = new InteractiveConfig();
                    draviZa.scenesArray[i].interstitialConfig = new InterstitialConfig();
                    draviZa.scenesArray[i].rewardedConfig = new RewardedConfig();
                    draviZa.scenesArray[i].nativeConfig = new NativeConfig();
                    draviZa.scenesArray[i].bannerConfig = new BannerConfig();
                    draviZa.scenesArray[i].iconConfig = new IconConfig();

                    // Native, banner and icon start disabled and are turned on only by a matching
                    // detail block below. For example, a sequence without nativeAdsDetail gets a
                    // native config that is disabled.
                    draviZa.scenesArray[i].nativeConfig.enabled = false;
                    draviZa.scenesArray[i].bannerConfig.enabled = false;
                    draviZa.scenesArray[i].iconConfig.enabled = false;

                    // Interstitial skipFirst is true only for exactly "1"; null or any other
                    // string gives false.
                    if(sequenceDetail.isFirstSkip != null)
                    {
                        if (sequenceDetail.isFirstSkip.equals("1"))
                        {
                            draviZa.scenesArray[i].interstitialConfig.skipFirst = true;
                        }
                        else
                        {
                            draviZa.scenesArray[i].interstitialConfig.skipFirst = false;
                        }
                    }else
                    {
                        draviZa.scenesArray[i].interstitialConfig.skipFirst = false;
                    }

                    if(sequenceDetail.isFirstSkipRewardedVideo != null)
                    {
                        // Unlike the interstitial and interactive checks, this test uses contains.
                        // Any string holding the digit 1, such as "10" or "21", therefore also
                        // sets rewarded skipFirst to true.
                        if (sequenceDetail.isFirstSkipRewardedVideo.contains("1"))
                        {
                            draviZa.scenesArray[i].rewardedConfig.skipFirst = true;
                        }
                        else
                        {
                            draviZa.scenesArray[i].rewardedConfig.skipFirst = false;
                        }
                    }else
                    {
                        draviZa.scenesArray[i].rewardedConfig.skipFirst = false;
                    }

                    if(sequenceDetail.isFirstSkipInteractive != null)
                    {
                        if (sequenceDetail.isFirstSkipInteractive.equals("1"))
                        {
                            draviZa.scenesArray[i].interactiveConfig.skipFirst = true;
                        }
                        else
                        {
                            draviZa.scenesArray[i].interactiveConfig.skipFirst = false;
                        }
                    }else
                    {
                        draviZa.scenesArray[i].interactiveConfig.skipFirst = false;
                    }

                    // The fail-over IDs and the placeholder name each pass through toInt and the
                    // matching fromInteger. Whatever those return for a missing or unknown number
                    // is stored as it is.
                    draviZa.scenesArray[i].interstitialConfig.failOverAdId = InterstitialAdId.fromInteger(toInt(sequenceDetail.failOverAdID));
                    draviZa.scenesArray[i].rewardedConfig.failOverAdId = RewardedAdId.fromInteger(toInt(sequenceDetail.failOverAdIDRewardedVideo));
                    draviZa.scenesArray[i].interactiveConfig.failOverAdId = InteractiveAdId.fromInteger(toInt(sequenceDetail.failOverAdIDInteractive));
                    draviZa.scenesArray[i].placeholderName = PlaceholderName.fromInteger(toInt(sequenceDetail.seqTitleID));

                    // Each ad ID array is sized to its detail list, or to zero when the list is
                    // null, so adIds is never null after this block. Order follows the server
                    // list. Example: two interstitial entries with adID "3" and "5" give a
                    // two-slot array holding InterstitialAdId.fromInteger(3), then fromInteger(5).
                    int interstitialCount = 0;
                    if (sequenceDetail.interstitialAdsDetail != null) {
                        interstitialCount = sequenceDetail.interstitialAdsDetail.size();
                    }
                    draviZa.scenesArray[i].interstitialConfig.adIds = new InterstitialAdId[interstitialCount];
                    for (int j = 0; j < interstitialCount; j++) {
                        int adEnum = toInt(sequenceDetail.interstitialAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].interstitialConfig.adIds[j] = InterstitialAdId.fromInteger(adEnum);
                    }

                    // Rewarded video and interactive IDs are built the same way, each from its own
                    // detail list.
                    int rewardedVideoCount = 0;
                    if (sequenceDetail.rewardedVideoAdsDetail != null) {
                        rewardedVideoCount = sequenceDetail.rewardedVideoAdsDetail.size();
                    }
                    draviZa.scenesArray[i].rewardedConfig.adIds = new RewardedAdId[rewardedVideoCount];

                    for (int j = 0; j < rewardedVideoCount; j++) {
                        int adEnum = toInt(sequenceDetail.rewardedVideoAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].rewardedConfig.adIds[j] = RewardedAdId.fromInteger(adEnum);
                    }

                    int interactiveCount = 0;
                    if (sequenceDetail.interactiveAdsDetail != null) {
                        interactiveCount = sequenceDetail.interactiveAdsDetail.size();
                    }
                    draviZa.scenesArray[i].interactiveConfig.adIds = new InteractiveAdId[interactiveCount];

                    for (int j = 0; j < interactiveCount; j++) {
                        int adEnum = toInt(sequenceDetail.interactiveAdsDetail.get(j).adID);
                        draviZa.scenesArray[i].interactiveConfig.adIds[j] = InteractiveAdId.fromInteger(adEnum);
                    }

                    // Native placement is a single object, not a list. The ID, the width and
                    // height converted through toDimension, the position and the enabled flag all
                    // come from it, and enabled here overrides the false default set above.
                    if (sequenceDetail.nativeAdsDetail != null) {
                        int adEnum = toInt(sequenceDetail.nativeAdsDetail.adID);
                        draviZa.scenesArray[i].nativeConfig.adId = NativeAdId.fromInteger(adEnum);
                        draviZa.scenesArray[i].nativeConfig.width = toDimension(sequenceDetail.nativeAdsDetail.width);
                        draviZa.scenesArray[i].nativeConfig.height = toDimension(sequenceDetail.nativeAdsDetail.height);
                        int position = toInt(sequenceDetail.nativeAdsDetail.position);
                        draviZa.scenesArray[i].nativeConfig.position = NativeAdPosition.fromInteger(position);
                        draviZa.scenesArray[i].nativeConfig.enabled = sequenceDetail.nativeAdsDetail.enabled;
                    }

                    // Icon and banner follow the same single-object pattern. The enabled value is
                    // copied directly instead of being parsed from a string.
                    if (sequenceDetail.iconAdsDetail != null) {
                        int adEnum = toInt(sequenceDetail.iconAdsDetail.adID);
                        draviZa.scenesArray[i].iconConfig.adId = IconAdId.fromInteger(adEnum);
                        draviZa.scenesArray[i].iconConfig.enabled = sequenceDetail.iconAdsDetail.enabled;
                        int size = toInt(sequenceDetail.iconAdsDetail.size);
                        draviZa.scenesArray[i].iconConfig.size = IconSize.fromInteger(size);
                    }

                    if (sequenceDetail.bannerAdsDetail != null) {
                        int adEnum = toInt(sequenceDetail.bannerAdsDetail.adID);
                        draviZa.scenesArray[i].bannerConfig.adId = BannerAdId.fromInteger(adEnum);
                        int size = toInt(sequenceDetail.bannerAdsDetail.size);
                        draviZa.scenesArray[i].bannerConfig.size = BannerSize.fromInteger(size);
                        draviZa.scenesArray[i].bannerConfig.position = BannerPosition.fromInteger(toInt(sequenceDetail.bannerAdsDetail.position));
                        draviZa.scenesArray[i].bannerConfig.enabled = sequenceDetail.bannerAdsDetail.enabled;
                    }
                }
            }

            // Each ad ID entry carries its type and store as strings, and both go through toInt
            // and fromInteger before applyAdId picks the AdIdList field. Entries run in list
            // order, so a later duplicate of the same type and store replaces an earlier one.
            if (appDetailWrapper.adIDsDetail != null) {
                for (int i = 0; i < appDetailWrapper.adIDsDetail.size(); i++) {
                    AppMediationDetail.ADIDS adidsDetail =  appDetailWrapper.adIDsDetail.get(i);
                    applyAdId(
                            AdIdType.fromInteger(toInt(adidsDetail.adValueType)),
                            StoreType.fromInteger(toInt(adidsDetail.OS)),
                            adidsDetail.adValue,
                            draviZa
                    );
                }
            }
        }
    }

    /**
     * Decides whether a raw sync response is worth caching. The text must parse as a JSON object
     * whose "message" contains "completed" in any case and whose "sequences" array is non-empty.
     * Null input gives false without parsing. Unparseable text, a missing message, and a missing
     * or non-array sequences all raise a JSONException, which is caught here, so the result is
     * false. Example: {"message":"Completed","sequences":[]} returns false.
     */
    private boolean isCompletedResponse(String storeResponse) {
        if (storeResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(storeResponse);
                String message = jsonObject.getString("message");
                if (message.toLowerCase().contains("completed")) {
                    JSONArray sequenceResponse = jsonObject.getJSONArray("sequences");
                    return sequenceResponse != null && sequenceResponse.length() > 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hands the applied JSON to DraviZa after a successful restore. Any exception is logged and
     * swallowed, so a reporting failure cannot abort the restore that called it or undo the
     * configuration already applied.
     */
    private void reportToPlatform(String storeResponse) {
        try {
            DraviZa.Instance().successfulSyncUserResponseToPlatform(storeResponse);

        }catch (Exception exception){
            CALogManager.Instance().Log(INFO, this.getClass().getSimpleName(), getMethodName(),"Failed to sending data to platform :  ", "");

        }
    }

    /**
     * Starts a device sync that carries the queued stats string from MediationStore. With empty
     * stats and a requestType other than 2, nothing is sent. In that case no sync callback follows
     * this call, so the cached configuration is not reapplied from here.
     */
    public void sendMediationStats(int requestType)
    {
        String statsArray = MediationStore.getStats();
        CALogManager.Instance().Log(DEV, this.getClass().getSimpleName(), getMethodName(), "Stats_array", statsArray);

        // request type 2 forces the sync even without stats
        if (StringUtils.isNotEmpty(statsArray) || requestType == 2)
        {
            // This manager is passed as the RequestCallback for the sync. The stats string goes
            // along with the request; on success, the queueEventStats string passed back to
            // onSyncUserDeviceResponse is given to MediationStore.saveMediationResponse.
            NetworkManager.syncUserDevice(this, requestType, statsArray);
        }
    }

    /**
     * Forwards the scene readiness notice unchanged to AdEventDispatcher; this manager keeps no
     * state about it.
     */
    @Override
    public void onSceneAdReady(AdFormat adFormat, int showAdStatus)
    {
        AdEventDispatcher.getInstance().onSceneAdReady(adFormat,showAdStatus);

    }
    /**
     * Reports a placeholder ad event for the current bundle identifier and passes this manager as
     * the callback. Results that come back through onAdResponse or onSceneAdReady are relayed to
     * AdEventDispatcher.
     */
    public void showPlaceholderAd(AdFormat adFormat,int showAdStatus,PlaceholderName placeHolderName)
    {
        NetworkManager.reportAdEvent(DraviZa.Instance().getBundleIdentifier(), adFormat, showAdStatus, placeHolderName, this);
    }


    /**
     * Forwards the message, format and status unchanged to AdEventDispatcher.
     */
    @Override
    public void onAdResponse(String message, AdFormat adFormat, int showAdStatus)
    {

        AdEventDispatcher.getInstance().onAdResponse(message,adFormat,showAdStatus);
    }

    // Mediation Fetch Callbacks
    @Override
    public void onSyncUserDeviceError(ApiResponse apiResponse) {

        // On a transport-level sync failure, the error message is logged, the sync is marked
        // failed, and the last cached configuration is applied again so the app keeps its previous
        // mediation setup.
        CALogManager.Instance().Log(INFO, this.getClass().getSimpleName(), getMethodName(),"onSyncUserDeviceError :  ", apiResponse.getMessage());
        syncFailed =1;

        // This runs after syncFailed is set, so the flag value that restoreSavedMediation logs
        // already shows the failure.
        restoreSavedMediation();

    }

    /**
     * Stats upload errors are ignored. Nothing is logged, syncFailed is unchanged, and the queued
     * stats are not passed to MediationStore.saveMediationResponse.
     */
    @Override
    public void onSaveNetworkStatsError(ApiResponse apiResponse) {
    }

    @Override
    public void onSyncUserDeviceResponse(String response, String queueEventStats) {
        // Only a response that passes isCompletedResponse replaces the cached "appJson" and lets
        // MediationStore record the queued stats. A rejected response leaves the old cache in
        // place and sets syncFailed to 1.
        if (isCompletedResponse(response))
        {
            // Saving before the restoreSavedMediation call below is what makes the fresh response
            // the one that gets applied.
            SharedPrefs.put("appJson",response);
            MediationStore.saveMediationResponse(queueEventStats);
            syncFailed = 0;
            CALogManager.Instance().Log(DEV, this.getClass().getSimpleName(), getMethodName(), "appJson is valid saving response in shared preferences ", response);
        }
        else
        {
            CALogManager.Instance().Log(DEV, this.getClass().getSimpleName(), getMethodName(), "appJson is not valid server response is ", response);
            syncFailed =1;
        }

        // This runs in both branches. It applies the new response when one was saved and otherwise
        // applies whatever an earlier sync cached.
        restoreSavedMediation();

    }

    /**
     * Stats-only responses never touch the cached configuration; they go to handleStatsResponse.
     */
    @Override
    public void onSaveNetworkStatsResponse(String response, String queueEventStats) {
        handleStatsResponse(response, queueEventStats);
    }

    /**
     * Returns 1 if the last sync attempt failed at the transport level or its response was
     * rejected, otherwise 0.
     */
    public int isSyncFailed() {
        return syncFailed;
    }

    /**
     * Applies the configuration cached under "appJson", whether it was just saved or kept from an
     * earlier sync. The JSON is parsed with Gson, and the method proceeds only if message contains
     * "completed" in any case. It then applies the detail, calls onPostFetchMediation and reports
     * the JSON, in that order, so the post-fetch hook runs after the scenes and ad IDs are
     * updated.
     */
    public void restoreSavedMediation() {
        CALogManager.Instance().Log(INFO, this.getClass().getSimpleName(), getMethodName(),"isPrefrJson Flag for sendMediationStats :  ", syncFailed +"");
        String savedJson = SharedPrefs.getString("appJson", "");
        // A null or empty saved string only produces a log line; nothing is applied and
        // onPostFetchMediation is not called.
        if (savedJson != null && !savedJson.equals("")) {
            CALogManager.Instance().Log(DEV, this.getClass().getSimpleName(), getMethodName(), "appJson fetched from shared preferences is ", savedJson);
            try {
                Gson gson = new Gson();
                AppMediationDetail appMediationDetail = gson.fromJson(savedJson, AppMediationDetail.class);
                if (appMediationDetail != null) {
                    if (appMediationDetail.message != null) {
                        if (appMediationDetail.message.toLowerCase().contains("completed")) {
                            applyMediationDetail(appMediationDetail, DraviZa.Instance());
                            DraviZa.Instance().onPostFetchMediation();
                            reportToPlatform(savedJson);
                        }
                    }
                }
            } catch (Exception exe) {
                // Any exception from parsing or applying ends up here. The remaining steps are
                // skipped, which can leave the detail partly applied and onPostFetchMediation
                // uncalled.
                CALogManager.Instance().Log(INFO, this.getClass().getSimpleName(), getMethodName(),"error in parrsing ", exe.getMessage());

            }

        } else {
            CALogManager.Instance().Log(INFO, this.getClass().getSimpleName(), getMethodName(),"saved Json in player preferences is not valid :  ",savedJson);
        }
    }

    /**
     * Processes a stats upload response; null input does nothing. If message contains "completed",
     * the queued stats go to MediationStore.saveMediationResponse, and a non-empty sessionToken
     * then replaces the stored one. getString throws on a missing key. A response without
     * "message" therefore changes nothing, while one without "sessionToken" still records the
     * stats before the exception is caught.
     */
    public void handleStatsResponse(String storeResponse,String queueEventStats) {
        if (storeResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(storeResponse);
                String messageKey = jsonObject.getString("message");
                if (messageKey != null && messageKey.toLowerCase().contains("completed")) {
                    MediationStore.saveMediationResponse(queueEventStats);
                }

                String sessionToken = jsonObject.getString("sessionToken");
                if (sessionToken != null && !sessionToken.equals("")) {
                    SharedPrefs.put("sessionToken", sessionToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces a sync with requestType 2, which is sent even when no stats are queued.
     */
    public void sendStatsNow()
    {
        sendMediationStats(2);
    }
}

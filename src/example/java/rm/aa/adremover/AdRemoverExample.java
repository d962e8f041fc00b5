/*
 * Drives the app and the ad SDK end to end inside one JUnit method run by Robolectric, printing
 * what each step observes instead of asserting. run reports the booted Application, its AdConfig
 * page count and its warning log lines. It then prints whether an Activity whose class name is in
 * AdConfig.pages is finishing right after create, and again once the list is cleared. Next it
 * starts a StandInServer and passes that server and one Recorder to mediation and then campaigns,
 * stopping the server in a finally block even if either phase throws. Both phases read SDK
 * singletons left behind by earlier steps, so their order matters.
 */
package rm.aa.adremover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.MediationStore;
import com.draviza.mediation.adapters.AdapterBase;
import com.draviza.mediation.adapters.MobFoxNativeAdapter;
import com.draviza.mediation.adapters.MopubNativeAdapter;
import com.draviza.mediation.adapters.MyTargetNativeAdapter;
import com.draviza.mediation.adapters.StartAppNativeAdapter;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.helper.SharedPrefs;
import com.draviza.mediation.models.AdIdList;
import com.draviza.mediation.network.MediationSyncManager;
import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SessionManager;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.cache.MediaCacheManager;
import com.draviza.sdk.campaign.AdSessionResponse;
import com.draviza.sdk.campaign.BannerCampaign;
import com.draviza.sdk.campaign.CachedAdMedia;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.campaign.QueuedAdMedia;
import com.draviza.sdk.network.RequestSender;
import com.draviza.standin.StandInNativeNetwork;
import com.draviza.standin.StandInServer;

import config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The start: boots the app under Robolectric, then runs each SDK job against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdRemoverExample {

    /**
     * Each phase prints a heading starting with "==", so the output reads as a log of the run.
     */
    @Test
    public void run() throws Exception {
        // Robolectric has already created and started the Application declared by the app, so its
        // registered callbacks are in place before any Activity is built.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== App start: " + app.getClass().getName() + ", AdConfig.pages = " + AdConfig.getInstance().pages.size()
                + ", ActivityCallbacks registered: " + AppStartTest.registeredCallbacks(app));
        // Only WARN-level entries captured by ShadowLog are echoed, which keeps startup noise out
        // of the output.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == android.util.Log.WARN) System.out.println("   logged: " + item.msg);
        }
        System.out.println("== Ad remover pages");
        // Listing the plain Activity class makes the next built Activity a listed page, and
        // isFinishing, read right after create, shows whether it was finished during creation.
        AdConfig.getInstance().pages.add(Activity.class.getName());
        System.out.println("   listed " + Activity.class.getName() + ": finishing " + Robolectric.buildActivity(Activity.class).create().get().isFinishing());
        // Clearing the list makes the second Activity the unlisted case to compare against.
        AdConfig.getInstance().pages.clear();
        System.out.println("   pages cleared, another: finishing " + Robolectric.buildActivity(Activity.class).create().get().isFinishing());
        // The server lives only inside the try block, and one Recorder serves as the event
        // listener in both phases.
        StandInServer server = StandInServer.start();
        Recorder recorder = new Recorder();
        try {
            mediation(app, server, recorder);
            campaigns(app, server, recorder);
        } finally {
            server.stop();
        }
    }

    /**
     * Registers the mediation config under the app's package name, fixes ANDROID_ID, initializes
     * DraviZa and routes AdEventDispatcher events to the Recorder, then runs sync, fallback, stats
     * upload, placeholder events and native adapters in that order.
     */
    private void mediation(Application app, StandInServer server, Recorder events) throws Exception {
        server.addApp("rm.aa.adremover", Recorder.resource("mediation-app.json"));
        // Written before anything reads it, so DraviZa.getDeviceUniqueIdentifier returns this
        // value rather than Robolectric's default.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // initialize stores the context that every SharedPrefs call below needs, and sets
        // bundleIdentifier to the package name, the same key given to addApp.
        DraviZa.Instance().initialize(app);
        // Without a listener, every AdEventDispatcher method drops its event, so events.next()
        // would have nothing to return.
        AdEventDispatcher.getInstance().setListener(events);
        MediationSyncManager sync = MediationSyncManager.getInstance();

        System.out.println("== Mediation sync");
        sync.sendStatsNow();
        // Element 0 of each recorded call is printed as the name of the callback heard, two of
        // them for this sync.
        System.out.println("   app heard " + events.next()[0] + ", then " + events.next()[0]);
        DraviZa dz = DraviZa.Instance();
        System.out.println("   sent: " + server.received("syncUserDevice").get(0));
        System.out.println("   applied: product " + dz.productName + ", bundle " + dz.bundleIdentifier + ", childDirected " + dz.ChildDirected
                + ", mechanism " + dz.showAdMechanism + ", scenes " + dz.scenesArray.length + ", scene 1 interstitial ids "
                + dz.scenesArray[0].interstitialConfig.adIds.length + ", native width " + dz.scenesArray[0].nativeConfig.width);
        System.out.println("   ad ids: google app key " + AdIdList.googleDravizaAppKey + ", amazon app key " + AdIdList.amazonDravizaAppKey
                + ", device " + SharedPrefs.getString("DraviZa_DeviceID", "") + ", session " + SharedPrefs.getString("sessionToken", ""));

        System.out.println("== Sync fallback (server does not know the app)");
        // A package name unknown to the server forces the fallback path; the print then shows
        // whether bundleIdentifier was put back.
        dz.bundleIdentifier = "com.unknown.app";
        sync.sendStatsNow();
        System.out.println("   app heard " + events.next()[0] + " from the saved config; syncFailed = " + sync.isSyncFailed()
                + ", bundle back to " + dz.bundleIdentifier);
        // These next() calls discard events so later reads line up: one left over from the
        // fallback sync and two from the following sync.
        events.next();
        sync.sendStatsNow();
        events.next();
        events.next();
        List<org.json.JSONObject> syncs = server.received("syncUserDevice");
        // The newest syncUserDevice body is the one sent after the fallback, so its isPrefrJson
        // flag is the one of interest.
        System.out.println("   next sync sends isPrefrJson = " + syncs.get(syncs.size() - 1).getString("isPrefrJson"));

        System.out.println("== Stats upload");
        // Seeds two stat entries; getStats turns an empty key into "[]", so the printed leftover
        // shows which entries survived the upload.
        SharedPrefs.put(MediationStore.STATS_KEY, "[{\"event\":\"impression\",\"scene\":1},{\"event\":\"click\",\"scene\":2}]");
        // Read before the upload so the condition given to Recorder.await holds only once the
        // stored session token differs.
        String token = SharedPrefs.getString("sessionToken", "");
        sync.sendMediationStats(3);
        Recorder.await(() -> !SharedPrefs.getString("sessionToken", "").equals(token));
        System.out.println("   server got " + server.received("saveNetworkStats").get(0).get("adsQueueEventStats")
                + "; stats left " + MediationStore.getStats() + "; new session " + SharedPrefs.getString("sessionToken", ""));

        System.out.println("== Ad event");
        // Placeholder 2 is shown as an interstitial; call[0] is printed as the callback name and
        // call[1] to call[3] as its arguments.
        sync.showPlaceholderAd(AdFormat.Interstitial, 1, PlaceholderName.fromInteger(2));
        Object[] call = events.next();
        System.out.println("   " + call[0] + "(" + call[1] + ", " + call[2] + ", " + call[3] + ")");
        // Placeholder 9 is the unknown scene named in the label, so this prints the callback an
        // unmatched scene produces.
        sync.showPlaceholderAd(AdFormat.Banner, 2, PlaceholderName.fromInteger(9));
        call = events.next();
        System.out.println("   unknown scene 9: " + call[0] + "(" + call[1] + ", " + call[2] + ")");

        System.out.println("== Native ad adapters");
        // Each of the three adapters gets StandInNativeNetwork::new as its callback before
        // initialize, then loads indexes 0 and 1; asking for 0 to 3 also shows what unloaded
        // indexes return.
        for (AdapterBase adapter : new AdapterBase[]{new MobFoxNativeAdapter(), new MyTargetNativeAdapter(), new StartAppNativeAdapter()}) {
            adapter.callback = StandInNativeNetwork::new;
            adapter.initialize("app-12", "key-12", true, null);
            adapter.loadAd(0);
            adapter.loadAd(1);
            System.out.println("   " + adapter.getClass().getSimpleName() + ": " + Arrays.asList(adapter.getNativeAd(0),
                    adapter.getNativeAd(1), adapter.getNativeAd(2), adapter.getNativeAd(3)));
        }
        // Mopub is handled on its own: testMode is false, it loads through loadAdWithBinder with a
        // binder name, and index 1 is read after only index 0 was loaded.
        AdapterBase mopub = new MopubNativeAdapter();
        mopub.callback = StandInNativeNetwork::new;
        mopub.initialize("app-12", "key-12", false, null);
        mopub.loadAdWithBinder(0, "list-item-binder");
        System.out.println("   MopubNativeAdapter: " + mopub.getNativeAd(1));
    }

    /**
     * Points SdkConfig at the app and the key the server's session is registered under, publishes
     * nine media files, then runs session start, the unknown key case, click and install, and
     * media caching.
     */
    private void campaigns(Application app, StandInServer server, Recorder calls) throws Exception {
        SdkConfig.context = app;
        SdkConfig.appKey = "campaign-key";
        server.addSession("campaign-key", Recorder.resource("ad-session.json"));
        // Each body is the text "media of " plus its path, so every stored file's content differs
        // from the others.
        for (String path : new String[]{"501/11/default_image.png", "502/12/default_image.png", "502/12/default_video.mp4",
                "503/13/default_image.png", "503/13/default_video.mp4", "504/14/native.png", "505/15/728x90_banner.png",
                "505/15/468x60_banner.png", "506/16/icon.png"}) {
            server.putMedia(path, ("media of " + path).getBytes());
        }

        System.out.println("== Ad session");
        // The Recorder is the response listener; call[2] of the first recorded call is cast to
        // AdSessionResponse, so this step expects the success callback.
        RequestSender.startNewAdSession("campaign-key", "device-1", 1080, 1920, null, "[]", calls, 5, 0, false);
        Object[] call = calls.next();
        AdSessionResponse session = (AdSessionResponse) call[2];
        System.out.println("   " + call[0] + ": token " + SessionManager.getInstance().getSessionToken() + ", cdn " + SessionManager.getInstance().getCdnPath()
                + ", reward " + SdkConfig.rewardValue + " " + SdkConfig.rewardCurrency + ", cache ttl ms " + SdkConfig.cacheTtl);
        for (Campaign campaign : session.getCampaigns()) {
            System.out.println("   campaign " + campaign.getCampaignId() + " " + campaign.getAdType() + " " + campaign.getClass().getSimpleName()
                    + " priority " + campaign.getPriority());
        }
        // With no session registered for this key, only the failure callback should arrive; after
        // a 500 ms pause heardNothingMore reports whether anything else came in.
        RequestSender.startNewAdSession("unknown-key", "device-1", 1080, 1920, null, "[]", calls, 5, 0, false);
        System.out.println("   unknown app key: " + calls.next()[0]);
        Thread.sleep(500);
        System.out.println("   then heard nothing more: " + calls.heardNothingMore());

        System.out.println("== Click and install");
        // Click and install both use the session's first campaign and the token held by
        // SessionManager after the session started.
        Campaign first = session.getCampaigns().get(0);
        RequestSender.recordClick(8, first, "1", "click-1", null, "device-1", "device-1", "sha1-device");
        RequestSender.recordInstall(first.getCampaignId(), "1", "com.example.puzzle", "campaign-key",
                SessionManager.getInstance().getSessionToken(), "device-1", calls, 7);
        call = calls.next();
        System.out.println("   install " + call[0] + ": " + call[1] + "; server kept click " + server.received("recordClicksFromDevice")
                + " and install " + server.received("recordBroadCastInstall"));

        System.out.println("== Media caching");
        // Campaigns that are QueuedAdMedia are enqueued with the Recorder before cacheRewardedAd,
        // while all others go to cacheAd; the session must include one, since rewarded is
        // dereferenced in the next print.
        QueuedAdMedia rewarded = null;
        for (Campaign campaign : session.getCampaigns()) {
            if (campaign instanceof QueuedAdMedia) {
                rewarded = (QueuedAdMedia) campaign;
                rewarded.enqueue(calls, "show-rewarded");
                MediaCacheManager.getInstance().cacheRewardedAd(campaign);
            } else {
                MediaCacheManager.getInstance().cacheAd(campaign);
            }
        }
        call = calls.next();
        System.out.println("   rewarded listener heard " + call[0] + "(" + call[1] + "), video ready " + rewarded.isVideoReady());
        // The same cached predicate is given to Recorder.await and then printed, one campaign at a
        // time.
        for (Campaign campaign : session.getCampaigns()) {
            Recorder.await(() -> cached(campaign));
            System.out.println("   " + campaign.getAdType() + " cached: " + cached(campaign));
        }
        // idle() runs the tasks still queued on the main looper before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first instanceof that matches decides: banners need both leaderboard and full banner,
     * CachedAdMedia and QueuedAdMedia need main image and video, and any other campaign needs only
     * its main image.
     */
    private static boolean cached(Campaign campaign) {
        if (campaign instanceof BannerCampaign) {
            return ((BannerCampaign) campaign).hasBanner(CABannerSize.LEADERBOARDBANNER) && ((BannerCampaign) campaign).hasBanner(CABannerSize.FULLBANNER);
        }
        if (campaign instanceof CachedAdMedia) {
            return campaign.isMainImageCached() && ((CachedAdMedia) campaign).isVideoReady();
        }
        if (campaign instanceof QueuedAdMedia) {
            return campaign.isMainImageCached() && ((QueuedAdMedia) campaign).isVideoReady();
        }
        return campaign.isMainImageCached();
    }
}

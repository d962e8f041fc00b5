/*
 * Robolectric tests of the mediation sync path against a StandInServer. Each test zeroes
 * MediationSyncManager's syncFailed counter, registers an app config on the server, fixes the
 * device's ANDROID_ID, initializes DraviZa and routes its events to a Recorder. The Recorder's
 * next() returns each callback it heard as an array with the callback name first. The tests then
 * trigger syncs, stats uploads, ad requests or native adapter loads. They check what the server
 * received and what DraviZa, AdIdList, SharedPrefs and MediationStore hold afterwards.
 */
package com.draviza.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.JsonReader;

import com.draviza.mediation.adapters.AdapterBase;
import com.draviza.mediation.adapters.MobFoxNativeAdapter;
import com.draviza.mediation.adapters.MopubNativeAdapter;
import com.draviza.mediation.adapters.MyTargetNativeAdapter;
import com.draviza.mediation.adapters.StartAppNativeAdapter;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.helper.SharedPrefs;
import com.draviza.mediation.models.AdIdList;
import com.draviza.mediation.models.NativeAdRequest;
import com.draviza.mediation.network.ApiResponse;
import com.draviza.mediation.network.MediationSyncManager;
import com.draviza.mediation.network.ServerRequest;
import com.draviza.standin.StandInNativeNetwork;
import com.draviza.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

import rm.aa.adremover.Recorder;

@RunWith(RobolectricTestRunner.class)
public class MediationJobsTest {

    private StandInServer server;
    private final Recorder app = new Recorder();
    private final MediationSyncManager sync = MediationSyncManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // The sync manager is a shared singleton that outlives each test, so reflection resets its
        // private failure counter; otherwise a count left by one test would carry into the next.
        Field syncFailed = MediationSyncManager.class.getDeclaredField("syncFailed");
        syncFailed.setAccessible(true);
        syncFailed.setInt(sync, 0);
        server = StandInServer.start();
        server.addApp("rm.aa.adremover", Recorder.resource("mediation-app.json"));
        Application context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID lets the sync's uniqueDeviceID be checked against a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DraviZa.Instance().initialize(context);
        // From here on, every callback that DraviZa dispatches is queued on the Recorder for
        // next().
        AdEventDispatcher.getInstance().setListener(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One sync yields two callbacks in this order: onPostFetchMediation, then onSyncUserResponse.
     * Consuming both keeps later next() calls aligned with the events that follow.
     */
    private void syncAndHearTheConfig() throws Exception {
        sync.sendStatsNow();
        assertEquals("onPostFetchMediation", app.next()[0]);
        assertEquals("onSyncUserResponse", app.next()[0]);
    }

    /**
     * Returns the newest syncUserDevice body, and throws if the server has received none.
     */
    private JSONObject lastSync() {
        List<JSONObject> syncs = server.received("syncUserDevice");
        return syncs.get(syncs.size() - 1);
    }

    @Test
    public void syncSendsTheDeviceAndAppliesTheServerConfig() throws Exception {
        // A first sync from a fresh state sends isPrefrJson "0" and no adsQueueEventStats key.
        syncAndHearTheConfig();
        JSONObject sent = lastSync();
        assertEquals("rm.aa.adremover", sent.getString("package"));
        assertEquals("a1b2c3d4e5f60718", sent.getString("uniqueDeviceID"));
        assertEquals("1", sent.getString("store"));
        assertEquals("0", sent.getString("isPrefrJson"));
        assertFalse(sent.has("adsQueueEventStats"));

        // Server flags and strings land on public fields of the DraviZa singleton.
        DraviZa dz = DraviZa.Instance();
        assertTrue(dz.ChildDirected);
        assertTrue(dz.autoMediation);
        assertEquals("support@adremover.example", dz.supportEmail);
        assertEquals("market://search?q=pub:AdRemover", dz.gpMoreAppsURL);
        assertEquals("market://details?id=rm.aa.adremover", dz.gpRateUsURL);
        assertEquals("Ad Remover", dz.productName);
        assertSame(DraviZaShowAdMechanism.Priority, dz.showAdMechanism);
        assertFalse(dz.isHideAds);

        // Scene configs come from mediation-app.json in order, and the indexes below pin that
        // file's values. For example, the first scene's interstitial ad ids have two entries, the
        // second with value 7, while its interactive list is empty rather than null.
        assertEquals(2, dz.scenesArray.length);
        NativeAdRequest first = dz.scenesArray[0];
        assertEquals(1, first.placeholderName.getValue());
        assertTrue(first.interstitialConfig.skipFirst);
        assertFalse(first.rewardedConfig.skipFirst);
        assertTrue(first.interactiveConfig.skipFirst);
        assertEquals(3, first.interstitialConfig.failOverAdId.getValue());
        assertEquals(4, first.rewardedConfig.failOverAdId.getValue());
        assertEquals(5, first.interactiveConfig.failOverAdId.getValue());
        assertEquals(2, first.interstitialConfig.adIds.length);
        assertEquals(7, first.interstitialConfig.adIds[1].getValue());
        assertEquals(2, first.rewardedConfig.adIds[0].getValue());
        assertEquals(0, first.interactiveConfig.adIds.length);
        assertTrue(first.nativeConfig.enabled);
        assertEquals(5, first.nativeConfig.adId.getValue());
        // A delta of 0 makes the float comparison exact, so the width must be parsed as 320.5 with
        // no rounding.
        assertEquals(320.5f, first.nativeConfig.width, 0f);
        assertEquals(2, first.nativeConfig.position.getValue());
        assertTrue(first.iconConfig.enabled);
        assertEquals(1, first.iconConfig.size.getValue());
        assertFalse(first.bannerConfig.enabled);
        assertEquals(2, first.bannerConfig.size.getValue());
        NativeAdRequest second = dz.scenesArray[1];
        assertFalse(second.interstitialConfig.skipFirst);
        assertFalse(second.nativeConfig.enabled);
        assertTrue(second.bannerConfig.enabled);

        // The per-network keys and ids are written to static fields of AdIdList.
        assertEquals("google-draviza-key", AdIdList.googleDravizaAppKey);
        assertEquals("amazon-draviza-key", AdIdList.amazonDravizaAppKey);
        assertEquals("google-admob-app", AdIdList.googleAdmobAppId);
        assertEquals("amazon-vungle-rewarded", AdIdList.amazonVungleRewardedPlacementId);

        // The ids the server assigns are saved under DraviZa_* keys and the raw reply under
        // appJson. The fallback test relies on that saved reply.
        assertEquals("device-77", SharedPrefs.getString("DraviZa_DeviceID", ""));
        assertEquals("app-12", SharedPrefs.getString("DraviZa_AppID", ""));
        assertEquals("eu", SharedPrefs.getString("DraviZa_Region", ""));
        assertFalse(SharedPrefs.getString("sessionToken", "").isEmpty());
        assertTrue(SharedPrefs.getString("appJson", "").contains("sync completed"));

        // the saved ids go out with the next sync
        syncAndHearTheConfig();
        // The second sync echoes the saved ids as appID and deviceID, and lastSync picks this
        // newest body.
        assertEquals("app-12", lastSync().getString("appID"));
        assertEquals("device-77", lastSync().getString("deviceID"));
    }

    @Test
    public void hideAdsPreferenceOverridesTheServer() throws Exception {
        // A local hide-all-ads value of 1 in draviza_prefs wins over the server config, which
        // otherwise leaves isHideAds false. commit() writes synchronously, so the value is stored
        // before the sync reads it.
        DraviZa.Instance().getContext().getSharedPreferences("draviza_prefs", Context.MODE_PRIVATE)
                .edit().putInt("draviza_hide_all_ads", 1).commit();
        syncAndHearTheConfig();
        assertTrue(DraviZa.Instance().isHideAds);
    }

    @Test
    public void failedSyncReappliesTheSavedConfig() throws Exception {
        syncAndHearTheConfig();

        // an error body from the server (unknown app)
        DraviZa.Instance().bundleIdentifier = "com.unknown.app";
        syncAndHearTheConfig();
        assertEquals(1, sync.isSyncFailed());
        assertEquals("rm.aa.adremover", DraviZa.Instance().bundleIdentifier);

        // an answer that is not completed
        server.addApp("rm.aa.adremover", "{\"message\":\"maintenance\"}");
        DraviZa.Instance().productName = null;
        syncAndHearTheConfig();
        assertEquals("1", lastSync().getString("isPrefrJson"));
        assertEquals("Ad Remover", DraviZa.Instance().productName);
    }

    @Test
    public void messagesAreReadAndWrittenWhole() throws Exception {
        // The nested data object comes before errorMessage, so the parser must read past it whole
        // to reach the message.
        ApiResponse answer = new ApiResponse(new JsonReader(new StringReader(
                "{\"status\":false,\"data\":{\"retry\":1},\"errorMessage\":\"unknown app\"}")));
        assertEquals("unknown app", answer.getMessage());

        // Only package appears in the built body; the stats param, put as the string "[]", is left
        // out.
        ServerRequest request = new ServerRequest(2, sync);
        request.putBodyParam("package", "rm.aa.adremover");
        request.putBodyParam("stats", "[]");
        assertEquals("{\"package\":\"rm.aa.adremover\"}", request.buildJsonBody());
    }

    @Test
    public void statsUploadRemovesTheSentStats() throws Exception {
        // Two stored events are uploaded through sendMediationStats(3). The test waits for a
        // non-empty sessionToken in SharedPrefs as its sign that the reply was handled.
        String stats = "[{\"event\":\"impression\",\"scene\":1},{\"event\":\"click\",\"scene\":2}]";
        SharedPrefs.put(MediationStore.STATS_KEY, stats);
        sync.sendMediationStats(3);
        Recorder.await(() -> !SharedPrefs.getString("sessionToken", "").isEmpty());

        JSONArray sent = server.received("saveNetworkStats").get(0).getJSONArray("adsQueueEventStats");
        // The events go out as a JSON array equal to what was stored, and afterwards the store
        // holds "[]".
        assertEquals(new JSONArray(stats).toString(), sent.toString());
        assertFalse(SharedPrefs.getString("sessionToken", "").isEmpty());
        assertEquals("[]", MediationStore.getStats());

        // A second upload with nothing stored sends no adsQueueEventStats key at all.
        sync.sendMediationStats(3);
        Recorder.await(() -> server.received("saveNetworkStats").size() == 2);
        assertFalse(server.received("saveNetworkStats").get(1).has("adsQueueEventStats"));
    }

    @Test
    public void savedResponseKeepsStatsRecordedSince() {
        // Stored stats are e:1, e:2, e:1, e:3, and the echoed upload holds e:1 and e:2. Saving it
        // removes one matching entry for each, so the duplicate e:1 survives and the result, in
        // order, is e:1, e:3.
        SharedPrefs.put(MediationStore.STATS_KEY, "[{\"e\":1},{\"e\":2},{\"e\":1},{\"e\":3}]");
        MediationStore.saveMediationResponse("[{\"e\":1},{\"e\":2}]");
        assertEquals("[{\"e\":1},{\"e\":3}]", MediationStore.getStats());
    }

    @Test
    public void adEventReachesTheApp() throws Exception {
        // Asks for an interstitial of type 1 for placeholder 2. The app hears onAdResponse with
        // the raw JSON, the format and the type, and the server gets sceneID 2 and adType 1.
        sync.showPlaceholderAd(AdFormat.Interstitial, 1, PlaceholderName.fromInteger(2));
        Object[] call = app.next();
        assertEquals("onAdResponse", call[0]);
        assertEquals("2", new JSONObject((String) call[1]).getString("seqTitleID"));
        assertSame(AdFormat.Interstitial, call[2]);
        assertEquals(1, call[3]);
        JSONObject sent = server.received("loadAutoMediation").get(0);
        assertEquals("2", sent.getString("sceneID"));
        assertEquals("1", sent.getString("adType"));

        // For placeholder 9, the very next callback is onSceneAdReady with the format and the type
        // 3.
        sync.showPlaceholderAd(AdFormat.Banner, 3, PlaceholderName.fromInteger(9));
        assertArrayEquals(new Object[]{"onSceneAdReady", AdFormat.Banner, 3}, app.next());
    }

    @Test
    public void nativeAdaptersGiveTheAdOfEachLoad() {
        // Each of the three adapters loads indexes 0 and 1. Afterwards getNativeAd(0) is the same
        // object that getAd() wraps, and indexes 0 to 2 each hold an ad reporting that index and
        // app-12. An out-of-range index, -1 or 3, yields null.
        for (AdapterBase adapter : new AdapterBase[]{new MobFoxNativeAdapter(), new MyTargetNativeAdapter(), new StartAppNativeAdapter()}) {
            // The callback is set to StandInNativeNetwork's constructor, whose NativeAd objects
            // record the index, app id, network and binder checked below.
            adapter.callback = StandInNativeNetwork::new;
            adapter.initialize("app-12", "key-12", true, null);
            adapter.loadAd(0);
            adapter.loadAd(1);
            assertSame(adapter.getAd().getNativeAdObject(), adapter.getNativeAd(0));
            for (int i = 0; i < 3; i++) {
                StandInNativeNetwork.NativeAd ad = (StandInNativeNetwork.NativeAd) adapter.getNativeAd(i);
                assertEquals(i, ad.index);
                assertEquals("app-12", ad.appId);
            }
            assertNull(adapter.getNativeAd(-1));
            assertNull(adapter.getNativeAd(3));
        }

        // MoPub is driven through loadAdWithBinder instead. The ad at index 1 records the
        // MOPUBNATIVE network and the binder that was passed in.
        AdapterBase mopub = new MopubNativeAdapter();
        mopub.callback = StandInNativeNetwork::new;
        mopub.initialize("app-12", "key-12", false, null);
        mopub.loadAdWithBinder(0, "binder");
        StandInNativeNetwork.NativeAd ad = (StandInNativeNetwork.NativeAd) mopub.getNativeAd(1);
        assertSame(AdNetworkName.MOPUBNATIVE, ad.network);
        assertEquals("binder", ad.binder);
    }
}

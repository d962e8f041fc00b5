/*
 * Robolectric tests of the campaign SDK against a StandInServer that holds one app session and
 * every media file in MEDIA. RequestSender starts sessions whose callbacks land on a Recorder. The
 * tests check what the server received and how AdSessionResponse fills its campaigns, SdkConfig
 * and SessionManager. They also cover how MediaCacheManager stores images, videos and banners in
 * ImageLoader's file cache, and how QueuedAdMedia holds listener events until its media is
 * settled. Two parse helpers build single campaigns straight from JSON without a session.
 */
package com.draviza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.cache.MediaCacheManager;
import com.draviza.sdk.campaign.AdSessionResponse;
import com.draviza.sdk.campaign.BannerCampaign;
import com.draviza.sdk.campaign.CachedAdMedia;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.campaign.CampaignFactory;
import com.draviza.sdk.campaign.IconCampaign;
import com.draviza.sdk.campaign.InterstitialCampaign;
import com.draviza.sdk.campaign.NativeCampaign;
import com.draviza.sdk.campaign.QueuedAdMedia;
import com.draviza.sdk.consent.ConsentManager;
import com.draviza.sdk.network.RequestSender;
import com.draviza.standin.StandInServer;
import com.guardanis.imageloader.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rm.aa.adremover.Recorder;

@RunWith(RobolectricTestRunner.class)
public class CampaignJobsTest {

    /**
     * Paths read appToPromote/creative/file. 599/19 has an image but no video, which the rewarded
     * test uses for its 404 case.
     */
    private static final String[] MEDIA = {"501/11/default_image.png", "502/12/default_image.png", "502/12/default_video.mp4",
            "503/13/default_image.png", "503/13/default_video.mp4", "504/14/native.png", "505/15/728x90_banner.png",
            "505/15/468x60_banner.png", "506/16/icon.png", "599/19/default_image.png", "503/13/second_image.png"};

    private StandInServer server;
    private final Recorder app = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The session is registered only for the app key campaign-key, so any other key fails, as
        // unknownAppKeyFails shows.
        server.addSession("campaign-key", Recorder.resource("ad-session.json"));
        for (String path : MEDIA) {
            // Each file's body is the text of its own path, so a cached file can be matched to the
            // URL it came from.
            server.putMedia(path, ("media of " + path).getBytes());
        }
        // SdkConfig is static, so context and appKey are set again before each test.
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.appKey = "campaign-key";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdSessionResponse startSession() throws Exception {
        // The arguments used here are app key, device id, a 1080 by 1920 screen, no prior token,
        // the stats JSON, the listener and request type 5, followed by 0 and a final flag that is
        // sent as userConsent "0" or "1". A type 5 reply arrives as onSuccess, with the parsed
        // response at index 2.
        RequestSender.startNewAdSession("campaign-key", "device-1", 1080, 1920, null, "[{\"scene\":1}]", app, 5, 0, false);
        Object[] call = app.next();
        assertEquals("onSuccess", call[0]);
        return (AdSessionResponse) call[2];
    }

    /**
     * CampaignFactory picks the campaign subclass from campaignAdType; for example, "BANNER"
     * yields BannerCampaign and "Rewarded Video" yields QueuedAdMedia.
     */
    private static Campaign parse(String json) throws Exception {
        return new CampaignFactory().parseCampaign(new JsonReader(new StringReader(json)));
    }

    /**
     * Builds a minimal campaign whose campaignID equals its appToPromoteID. For example,
     * parse(505, 15, 0, "BANNER") gives campaign 505 with creative 15 and priority 0.
     */
    private static Campaign parse(int appToPromote, int creative, int priority, String type) throws Exception {
        return parse("{\"campaignID\":" + appToPromote + ",\"activeCreativeID\":" + creative + ",\"priority\":" + priority
                + ",\"campaignAdType\":\"" + type + "\",\"appToPromote\":{\"appToPromoteID\":" + appToPromote + "}}");
    }

    @Test
    public void sessionParsesEveryCampaignKind() throws Exception {
        AdSessionResponse session = startSession();
        // The session body carries the screen width, userConsent "0" for the false flag, and the
        // stats string parsed back into a JSON array.
        JSONObject sent = server.received("startNewAdSession_2").get(0);
        assertEquals(1080, sent.getInt("width"));
        assertEquals("0", sent.getString("userConsent"));
        assertEquals(1, sent.getJSONArray("stats").getJSONObject(0).getInt("scene"));

        // Campaigns keep the server's order, and each of the six campaignAdType values in the
        // reply maps to its own class.
        List<Class<?>> kinds = new ArrayList<>();
        for (Campaign campaign : session.getCampaigns()) kinds.add(campaign.getClass());
        assertEquals(Arrays.asList(InterstitialCampaign.class, CachedAdMedia.class, QueuedAdMedia.class, NativeCampaign.class,
                BannerCampaign.class, IconCampaign.class), kinds);
        Campaign first = session.getCampaigns().get(0);
        assertEquals(101, first.getCampaignId());
        assertEquals(501, first.getAppToPromote().getAppToPromoteId());
        assertEquals(Arrays.asList("1", "2"), first.getSceneIds());
        NativeCampaign nativeAd = (NativeCampaign) session.getCampaigns().get(3);
        assertEquals("Road Builder", nativeAd.getTitle());
        assertEquals("Play now", nativeAd.getAdClickThroughText());

        // Session-level settings are written straight into SdkConfig; cacheTtl comes out as
        // 30·60·1000 = 1,800,000 ms.
        assertTrue(SdkConfig.showPreRewardDialog);
        assertFalse(SdkConfig.showPostRewardDialog);
        assertEquals("Watch a video for coins", SdkConfig.preRewardedMessage);
        assertEquals(25, SdkConfig.rewardValue);
        assertEquals(30 * 60 * 1000L, SdkConfig.cacheTtl);
        assertTrue(SdkConfig.skipable);
        // ResponseHandler stores each type 5 reply, so the parsed token and the server's CDN root
        // both end up in SessionManager.
        assertEquals(session.getSessionToken(), SessionManager.getInstance().getSessionToken());
        assertEquals(server.cdnPath(), SessionManager.getInstance().getCdnPath());
    }

    @Test
    public void consentAndPauseSessions() throws Exception {
        // Consent params are copied into the request body. Clearing them in finally keeps the
        // singleton's map from carrying into other tests.
        ConsentManager.getInstance().getConsentParams().put("gdprApplies", "1");
        try {
            RequestSender.startNewAdSession("campaign-key", "device-1", 1080, 1920, null, "[]", app, 5, 0, true);
            assertEquals("onSuccess", app.next()[0]);
        } finally {
            ConsentManager.getInstance().getConsentParams().clear();
        }
        JSONObject sent = server.received("startNewAdSession_2").get(0);
        assertEquals("1", sent.getString("userConsent"));
        assertEquals("1", sent.getString("gdprApplies"));

        String firstToken = SessionManager.getInstance().getSessionToken();
        // Type 6 resends the first token with isOnPause "1" and no size or consent fields. The
        // reply comes to onResponse with no campaigns and replaces the stored token, while the CDN
        // path stays the server's.
        RequestSender.startNewAdSession("campaign-key", "device-1", 1080, 1920, firstToken, "[]", app, 6, 0, true);
        Object[] call = app.next();
        assertEquals("onResponse", call[0]);
        sent = server.received("startNewAdSession_2").get(1);
        assertEquals("1", sent.getString("isOnPause"));
        assertFalse(sent.has("userConsent") || sent.has("width"));
        assertEquals(firstToken, sent.getString("sessionToken"));
        assertTrue(((AdSessionResponse) call[2]).getCampaigns().isEmpty());
        assertEquals(((AdSessionResponse) call[2]).getSessionToken(), SessionManager.getInstance().getSessionToken());
        assertFalse(firstToken.equals(SessionManager.getInstance().getSessionToken()));
        assertEquals(server.cdnPath(), SessionManager.getInstance().getCdnPath());
    }

    @Test
    public void unreadableRewardFieldsAreTreatedAsUnset() throws Exception {
        // The preset values show what this parse changes. Both dialog flags read false afterwards,
        // a null rewardCurrency leaves "coins" in place, and the token is still read.
        SdkConfig.rewardCurrency = "coins";
        SdkConfig.showPreRewardDialog = SdkConfig.showPostRewardDialog = true;
        AdSessionResponse session = new AdSessionResponse(new JsonReader(new StringReader(
                "{\"showPreRewardDialog\":true,\"showPostRewardDialog\":\"no\",\"rewardCurrency\":null,\"sessionToken\":\"token-5\"}")));
        assertFalse(SdkConfig.showPreRewardDialog);
        assertFalse(SdkConfig.showPostRewardDialog);
        assertEquals("coins", SdkConfig.rewardCurrency);
        assertEquals("token-5", session.getSessionToken());
    }

    @Test
    public void unknownAppKeyFails() throws Exception {
        // An unknown key reaches onFailure with the server's error text. The half-second pause
        // then checks that no second callback follows.
        RequestSender.startNewAdSession("other-key", "device-1", 1080, 1920, null, "[]", app, 5, 0, false);
        Object[] call = app.next();
        assertEquals("onFailure", call[0]);
        assertTrue((String) call[1], ((String) call[1]).contains("unknown app key other-key"));
        Thread.sleep(500);
        assertTrue(app.heardNothingMore());
    }

    @Test
    public void clickAndInstallAreRecorded() throws Exception {
        Campaign first = startSession().getCampaigns().get(0);
        // recordClick is given no Recorder, so the test waits on the server for it. The type 7
        // install reply reaches onResponse as raw JSON.
        RequestSender.recordClick(8, first, "2", "click-9", null, "device-1", "device-1", "sha1");
        RequestSender.recordInstall(first.getCampaignId(), "2", "com.example.puzzle", "campaign-key", "token-3", "device-1", app, 7);
        Object[] call = app.next();
        assertEquals("onResponse", call[0]);
        assertEquals("completed", new JSONObject((String) call[1]).getString("message"));

        Recorder.await(() -> server.received("recordClicksFromDevice").size() == 1);
        JSONObject click = server.received("recordClicksFromDevice").get(0);
        assertEquals("101", click.getString("campaignID"));
        assertEquals("click-9", click.getString("clickID"));
        assertEquals("2", click.getString("sceneID"));
        // The click body takes the campaign and app-to-promote ids from the Campaign and the
        // session token from SessionManager.
        assertEquals("501", click.getString("appToPromoteID"));
        assertEquals(SessionManager.getInstance().getSessionToken(), click.getString("sessionToken"));
        JSONObject install = server.received("recordBroadCastInstall").get(0);
        assertEquals("com.example.puzzle", install.getString("packageName"));
        // The install carries the token passed to it, token-3, not the session's token.
        assertEquals("token-3", install.getString("sessionToken"));
        assertEquals("1", install.getString("sourceID"));
    }

    @Test
    public void mediaIsCachedFromTheCdn() throws Exception {
        List<Campaign> campaigns = startSession().getCampaigns();
        CachedAdMedia video = (CachedAdMedia) campaigns.get(1);
        BannerCampaign banner = (BannerCampaign) campaigns.get(4);
        String imageUrl = server.cdnPath() + "501/11/default_image.png";
        // Nothing is cached before the loop, so the file checked at the end must come from this
        // run.
        assertNull(ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(imageUrl));

        for (Campaign campaign : campaigns) {
            // Rewarded media is skipped here; it goes through cacheRewardedAd in its own test.
            if (!(campaign instanceof QueuedAdMedia)) MediaCacheManager.getInstance().cacheAd(campaign);
        }
        // The test polls until every expected image, video and fixed-size banner is flagged as
        // stored.
        Recorder.await(() -> video.isVideoReady() && banner.hasBanner(CABannerSize.FULLBANNER) && banner.hasBanner(CABannerSize.LEADERBOARDBANNER)
                && campaigns.get(0).isMainImageCached() && campaigns.get(3).isMainImageCached() && campaigns.get(5).isMainImageCached());
        assertTrue(video.isMainImageCached() && video.isVideoReady());
        // SMARTBANNER counts as present once either fixed size is, without a file of its own.
        assertTrue(banner.hasBanner(CABannerSize.SMARTBANNER));
        for (int i : new int[]{0, 3, 5}) {
            assertTrue(campaigns.get(i).isMainImageCached());
        }
        File file = ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(imageUrl);
        // The cached file holds exactly the bytes served for that path.
        assertEquals("media of 501/11/default_image.png", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void bannerRefreshLoadsJustTheMatchingBanner() throws Exception {
        BannerCampaign banner = (BannerCampaign) startSession().getCampaigns().get(4);
        // A refresh for SMARTBANNER with FULLBANNER as the fallback loads only the 468x60 file,
        // and the leaderboard stays unloaded.
        MediaCacheManager.getInstance().cacheBannerRefresh(banner, CABannerSize.SMARTBANNER, CABannerSize.FULLBANNER);
        Recorder.await(() -> banner.hasBanner(CABannerSize.FULLBANNER));
        assertTrue(banner.hasBanner(CABannerSize.FULLBANNER));
        assertTrue(banner.hasBanner(CABannerSize.SMARTBANNER));
        assertFalse(banner.hasBanner(CABannerSize.LEADERBOARDBANNER));
    }

    @Test
    public void rewardedMediaTellsItsListener() throws Exception {
        QueuedAdMedia rewarded = (QueuedAdMedia) startSession().getCampaigns().get(2);
        String secondImage = server.cdnPath() + "503/13/second_image.png";
        // A second image URL is added to the campaign's own image map before caching starts.
        rewarded.getMediaImages().put(secondImage, null);
        rewarded.enqueue(app, "show-1");
        rewarded.enqueue(app, "show-2");
        MediaCacheManager.getInstance().cacheRewardedAd(rewarded);
        // Once image and video are stored, both queued events arrive as onMediaCached, in the
        // order they were enqueued.
        assertArrayEquals(new Object[]{"onMediaCached", "show-1"}, app.next());
        assertArrayEquals(new Object[]{"onMediaCached", "show-2"}, app.next());
        assertTrue(rewarded.isVideoReady());
        // every image of the campaign is cached, not just the last one
        Recorder.await(() -> ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(secondImage) != null);
        assertNotNull(ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(secondImage));
        assertNotNull(ImageLoader.getInstance(SdkConfig.context).getFileCache().getFileFromUrl(server.cdnPath() + "503/13/default_image.png"));

        // its video is missing on the CDN (404): loaded, but not cached
        QueuedAdMedia missing = (QueuedAdMedia) parse(599, 19, 0, "Rewarded Video");
        // The image is cached but the video fails, so the queued event is sent as
        // onMediaLoadFinished rather than onMediaCached.
        missing.enqueue(app, "show-3");
        MediaCacheManager.getInstance().cacheRewardedAd(missing);
        assertArrayEquals(new Object[]{"onMediaLoadFinished", "show-3"}, app.next());
        assertTrue(missing.isMainImageCached());
        assertFalse(missing.isVideoReady());
    }

    @Test
    public void campaignsSortByPriorityHigherFirst() throws Exception {
        List<Campaign> campaigns = new ArrayList<>(startSession().getCampaigns());
        // The natural order of Campaign is by priority, highest first, which gives 5, 4, 3, 2, 1,
        // 0 for this session.
        Collections.sort(campaigns);
        List<Integer> priorities = new ArrayList<>();
        for (Campaign campaign : campaigns) priorities.add(campaign.getPriority());
        assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), priorities);
    }

    @Test
    public void smartBannerMatchesEitherSize() throws Exception {
        BannerCampaign banner = (BannerCampaign) parse(505, 15, 0, "BANNER");
        // A freshly parsed banner campaign has no banner ready, so SMARTBANNER reads false too.
        assertFalse(banner.hasBanner(CABannerSize.SMARTBANNER));
        String full = banner.getBannerUrl("468x60");
        // setBannerReady returns true only for a success flag on one of the campaign's own banner
        // URLs. An unknown file and a failed load both return false and mark nothing.
        assertFalse(banner.setBannerReady(true, "elsewhere.png"));
        assertFalse(banner.setBannerReady(false, full));
        assertFalse(banner.hasBanner(CABannerSize.FULLBANNER));
        assertTrue(banner.setBannerReady(true, full));
        assertTrue(banner.hasBanner(CABannerSize.SMARTBANNER));
        assertFalse(banner.hasBanner(CABannerSize.LEADERBOARDBANNER));

        // With SMARTBANNER first, the match falls to the 468x60 fallback. With LEADERBOARDBANNER
        // first, that fixed size wins and yields 728x90.
        assertEquals(Collections.singleton(full), banner.findMatchingBanners(CABannerSize.SMARTBANNER, CABannerSize.FULLBANNER).keySet());
        assertEquals(Collections.singleton(banner.getBannerUrl("728x90")),
                banner.findMatchingBanners(CABannerSize.LEADERBOARDBANNER, CABannerSize.FULLBANNER).keySet());
    }

    @Test
    public void queuedEventsWaitForBothMediaAndGoOnceInOrder() throws Exception {
        QueuedAdMedia cached = (QueuedAdMedia) parse(503, 13, 0, "Rewarded Video");
        cached.enqueue(app, "a");
        cached.enqueue(app, "b");
        cached.enqueue(app, "a");
        // hasPendingEvent counts each enqueue of a name: a was queued twice, so one release leaves
        // it pending.
        cached.release("a");
        assertTrue(cached.hasPendingEvent("a"));
        cached.release("a");
        assertFalse(cached.hasPendingEvent("a"));
        assertTrue(cached.hasPendingEvent("b"));

        // The image alone does not make the campaign ready. Once the video is set, the queue is
        // delivered in enqueue order, a, b, a, and a repeated setVideoCached sends nothing again.
        cached.setMainImageCached(true);
        assertFalse(cached.isReady());
        cached.setVideoCached(true);
        assertTrue(cached.isReady());
        assertArrayEquals(new Object[]{"onMediaCached", "a"}, app.next());
        assertArrayEquals(new Object[]{"onMediaCached", "b"}, app.next());
        assertArrayEquals(new Object[]{"onMediaCached", "a"}, app.next());
        cached.setVideoCached(true);
        assertTrue(app.heardNothingMore());

        QueuedAdMedia failed = (QueuedAdMedia) parse(598, 18, 0, "Rewarded Video");
        failed.enqueue(app, "c");
        // A failed video still settles the campaign. With the image cached it counts as ready and
        // reports onMediaLoadFinished once; a second setMainImageCached sends nothing.
        failed.setVideoCached(false);
        failed.setMainImageCached(true);
        assertTrue(failed.isReady());
        assertArrayEquals(new Object[]{"onMediaLoadFinished", "c"}, app.next());
        failed.setMainImageCached(true);
        assertTrue(app.heardNothingMore());
    }
}

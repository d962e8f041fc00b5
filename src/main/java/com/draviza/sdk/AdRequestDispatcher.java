package com.draviza.sdk;

import com.draviza.sdk.campaign.BannerCampaign;
import com.draviza.sdk.campaign.CachedAdMedia;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.campaign.CampaignImageRequest;
import com.draviza.sdk.campaign.QueuedAdMedia;
import com.draviza.sdk.logging.AppLogger;
import com.guardanis.imageloader.BaseRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the media loads of the campaigns off the main thread, in order, on two queues: general and rewarded.
 */
public class AdRequestDispatcher {

    /**
     * Created lazily, and getInstance is synchronized, so only one instance is ever made.
     */
    private static AdRequestDispatcher instance;

    private static final String logTag = "info_AdRequestDispatcher";

    /**
     * A single thread runs the loads one at a time, in the order they were queued. The thread is a
     * daemon, so it never keeps the process alive.
     */
    private final ExecutorService requestQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdRequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Rewarded loads have their own queue, so they never wait behind general loads.
     */
    private final ExecutorService rewardedRequestQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdRewardedRequestQueue");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * These counters only ever go up, and they count requests queued, not requests finished.
     */
    private final AtomicInteger requestCount = new AtomicInteger();
    private final AtomicInteger rewardedRequestCount = new AtomicInteger();

    private AdRequestDispatcher() {
    }

    public static synchronized AdRequestDispatcher getInstance() {
        if (instance == null) instance = new AdRequestDispatcher();
        return instance;
    }

    /**
     * @return the id that the next request of the general queue gets
     */
    public int getRequestQueue() {
        return requestCount.get();
    }

    /**
     * @return the id that the next request of the rewarded queue gets
     */
    public int getRewardedRequestQueue() {
        return rewardedRequestCount.get();
    }

    public void addRequest(CampaignImageRequest request) {
        final BaseRequest loadRequest = request.getRequest();
        // The counter goes up before the request is queued, so it already includes this request
        // while it runs.
        requestCount.incrementAndGet();
        AppLogger.getInstance().log(logTag, "Queued " + request.getAdType() + " request " + request.getImageId() + " : " + loadRequest.getTargetUrl(),
                AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
        requestQueue.execute(loadRequest::run);
    }

    /**
     * Requests are queued in list order, and an empty list queues nothing.
     */
    public void addRewardedRequests(List<CampaignImageRequest> requests) {
        for (CampaignImageRequest request : requests) {
            final BaseRequest loadRequest = request.getRequest();
            rewardedRequestCount.incrementAndGet();
            AppLogger.getInstance().log(logTag, "Queued rewarded request " + request.getImageId() + " : " + loadRequest.getTargetUrl(),
                    AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
            rewardedRequestQueue.execute(loadRequest::run);
        }
    }

    /**
     * Set as both success and error callback of a load: hands on whether the load succeeded.
     */
    private abstract static class CacheCallback implements BaseRequest.SuccessCallback, BaseRequest.ErrorCallback {

        protected final Campaign campaign;

        CacheCallback(Campaign campaign) {
            this.campaign = campaign;
        }

        protected abstract void onLoaded(BaseRequest request, boolean cached);

        @Override
        public void onSuccess(BaseRequest request) {
            onLoaded(request, true);
        }

        @Override
        public void onError(BaseRequest request, Throwable error) {
            // A failed load is logged and then reported as not cached, so the flag is cleared and
            // not left unchanged.
            AppLogger.getInstance().log(logTag, "Load failed : " + request.getTargetUrl() + " " + error,
                    AppLogger.LogLevel.ERROR, AppLogger.LogTarget.LOCAL);
            onLoaded(request, false);
        }
    }

    /**
     * Marks the main image of a campaign as cached (or not, when its load failed).
     */
    public static class ImageCacheCallback extends CacheCallback {

        public ImageCacheCallback(Campaign campaign) {
            super(campaign);
        }

        @Override
        protected void onLoaded(BaseRequest request, boolean cached) {
            campaign.setMainImageCached(cached);
        }
    }

    /**
     * Marks the video (for a VideoRequest) or the main image of a video campaign as cached (or not, when its load failed).
     */
    public static class VideoCacheCallback extends CacheCallback {

        public VideoCacheCallback(Campaign campaign) {
            super(campaign);
        }

        @Override
        protected void onLoaded(BaseRequest request, boolean cached) {
            // A non-video request always sets the main image flag. A video request for a campaign
            // that is neither video kind changes nothing.
            if (!(request instanceof VideoRequest))
                campaign.setMainImageCached(cached);
            else if (campaign instanceof CachedAdMedia)
                ((CachedAdMedia) campaign).setVideoCached(cached);
            else if (campaign instanceof QueuedAdMedia)
                ((QueuedAdMedia) campaign).setVideoCached(cached);
        }
    }

    /**
     * Marks the banner of the loaded URL as ready (or not, when its load failed).
     */
    public static class BannerCacheCallback extends CacheCallback {

        /**
         * The campaign must be a BannerCampaign, or onLoaded throws ClassCastException. Each
         * banner is keyed by its URL, so every size needs its own URL.
         */
        public BannerCacheCallback(Campaign campaign) {
            super(campaign);
        }

        @Override
        protected void onLoaded(BaseRequest request, boolean cached) {
            ((BannerCampaign) campaign).setBannerReady(cached, request.getTargetUrl());
        }
    }
}

package com.draviza.sdk;

import com.draviza.sdk.campaign.BannerCampaign;
import com.draviza.sdk.campaign.CachedAdMedia;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.campaign.CampaignImageRequest;
import com.draviza.sdk.campaign.QueuedAdMedia;
import com.draviza.sdk.logging.AppLogger;
import com.guardanis.imageloader.BaseRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the media loads of the campaigns off the main thread, in order, on two queues: general and rewarded.
 */
public class AdRequestDispatcher {

    private static AdRequestDispatcher instance;

    private static final String logTag = "info_AdRequestDispatcher";

    private final ExecutorService requestQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdRequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    private final ExecutorService rewardedRequestQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdRewardedRequestQueue");
        thread.setDaemon(true);
        return thread;
    });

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
        requestCount.incrementAndGet();
        AppLogger.getInstance().log(logTag, "Queued " + request.getAdType() + " request " + request.getImageId() + " : " + loadRequest.getTargetUrl(),
                AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
        requestQueue.execute(loadRequest::run);
    }

    public void addRewardedRequests(CampaignImageRequest imageRequest, CampaignImageRequest videoRequest) {
        for (CampaignImageRequest request : new CampaignImageRequest[]{imageRequest, videoRequest}) {
            final BaseRequest loadRequest = request.getRequest();
            if (loadRequest == null)
                continue;
            rewardedRequestCount.incrementAndGet();
            AppLogger.getInstance().log(logTag, "Queued rewarded request " + request.getImageId() + " : " + loadRequest.getTargetUrl(),
                    AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
            rewardedRequestQueue.execute(loadRequest::run);
        }
    }

    /**
     * Marks the main image of a campaign as cached (or not, when its load failed).
     */
    public static class ImageCacheCallback implements BaseRequest.SuccessCallback, BaseRequest.ErrorCallback {

        private final Campaign campaign;

        public ImageCacheCallback(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onSuccess(BaseRequest request) {
            campaign.setMainImageCached(true);
        }

        @Override
        public void onError(BaseRequest request, Throwable error) {
            AppLogger.getInstance().log(logTag, "Image load failed : " + request.getTargetUrl() + " " + error,
                    AppLogger.LogLevel.ERROR, AppLogger.LogTarget.LOCAL);
            campaign.setMainImageCached(false);
        }
    }

    /**
     * Marks the video (for a VideoRequest) or the main image of a video campaign as cached (or not, when its load failed).
     */
    public static class VideoCacheCallback implements BaseRequest.SuccessCallback, BaseRequest.ErrorCallback {

        private final Campaign campaign;

        public VideoCacheCallback(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onSuccess(BaseRequest request) {
            if (request instanceof VideoRequest) {
                if (campaign instanceof CachedAdMedia)
                    ((CachedAdMedia) campaign).setVideoCached(true);
                else if (campaign instanceof QueuedAdMedia)
                    ((QueuedAdMedia) campaign).setVideoCached(true);
            } else {
                campaign.setMainImageCached(true);
            }
        }

        @Override
        public void onError(BaseRequest request, Throwable error) {
            AppLogger.getInstance().log(logTag, "Video campaign media load failed : " + request.getTargetUrl() + " " + error,
                    AppLogger.LogLevel.ERROR, AppLogger.LogTarget.LOCAL);
            if (request instanceof VideoRequest) {
                if (campaign instanceof CachedAdMedia)
                    ((CachedAdMedia) campaign).setVideoCached(false);
                else if (campaign instanceof QueuedAdMedia)
                    ((QueuedAdMedia) campaign).setVideoCached(false);
            } else {
                campaign.setMainImageCached(false);
            }
        }
    }

    /**
     * Marks the banner of the loaded URL as ready (or not, when its load failed).
     */
    public static class BannerCacheCallback implements BaseRequest.SuccessCallback, BaseRequest.ErrorCallback {

        private final Campaign campaign;

        public BannerCacheCallback(Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onSuccess(BaseRequest request) {
            ((BannerCampaign) campaign).setBannerReady(true, request.getTargetUrl());
        }

        @Override
        public void onError(BaseRequest request, Throwable error) {
            AppLogger.getInstance().log(logTag, "Banner load failed : " + request.getTargetUrl() + " " + error,
                    AppLogger.LogLevel.ERROR, AppLogger.LogTarget.LOCAL);
            ((BannerCampaign) campaign).setBannerReady(false, request.getTargetUrl());
        }
    }
}

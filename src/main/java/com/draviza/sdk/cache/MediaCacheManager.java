/*
 * Pre-caches a campaign's images and video by turning each media URL into an ImageRequest or
 * VideoRequest and queuing it through AdRequestDispatcher before the ad is shown. Each request
 * downloads images at screen width and expires after SdkConfig.cacheDurationMs. It is wrapped in a
 * CampaignImageRequest bound to one dispatcher queue and tagged with an ad type. The same
 * per-ad-type callback object receives both success and failure, so it sees every outcome.
 * Rewarded media goes to a separate rewarded queue as one batch; banner refreshes and general ads
 * are added one request at a time. Campaigns are cast to QueuedAdMedia, CachedAdMedia or
 * BannerCampaign according to getAdType.
 */
package com.draviza.sdk.cache;

import android.util.Log;

import com.logging.core.Logger;
import com.logging.core.level.LogLevel;
import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.AdRequestDispatcher;
import com.draviza.sdk.SdkUtils;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.campaign.BannerCampaign;
import com.draviza.sdk.campaign.Campaign;
import com.draviza.sdk.campaign.CampaignImageRequest;
import com.draviza.sdk.campaign.CachedAdMedia;
import com.draviza.sdk.campaign.QueuedAdMedia;
import com.guardanis.imageloader.ImageRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaCacheManager {

    private static MediaCacheManager instance;
    private MediaCacheManager() {
    }

    /**
     * Creates the single instance on first call.
     */
    public static MediaCacheManager getInstance() {
        if (instance == null) instance = new MediaCacheManager();
        return instance;
    }

    /**
     * For any campaign that is not REWARDEDAD, url stays "" and the method returns without queuing
     * anything.
     */
    public void cacheRewardedAd(Campaign campaign) {

        HashMap<String,Object> campaignMediaImages = campaign.getMediaImages();
        String url = "";
        List<CampaignImageRequest> rewardedRequests = new ArrayList<>();


        if (campaign.getAdType() == Campaign.AdType.REWARDEDAD) {
            url = ((QueuedAdMedia) campaign).getVideoPath();
        }

        // A video URL is required; without one, not even the images are cached.
        if (url == null || url.equals("")) {
            return;
        }

        // Image URLs are the keys of the media map; the values are never read.
        if (campaignMediaImages.size() > 0) {
            Iterator it = campaignMediaImages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                String imageUrl = (String) pair.getKey();
                ImageRequest imageLoadRequest = new ImageRequest<>(SdkConfig.context);
                imageLoadRequest.setRequiredImageWidth(SdkUtils.getScreenWidth(SdkConfig.context));
                imageLoadRequest.setSuccessCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
                imageLoadRequest.setErrorCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
                imageLoadRequest.setTargetUrl(imageUrl);
                imageLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);

                // Bound to the rewarded queue rather than the general one, and tagged REWARDEDAD.
                CampaignImageRequest imageRequest = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRewardedRequestQueue(), imageLoadRequest, Campaign.AdType.REWARDEDAD);
                rewardedRequests.add(imageRequest);
                Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);

            }
        }


        VideoRequest videoLoadRequest = new VideoRequest(SdkConfig.context);
        videoLoadRequest.setTargetUrl(url);
        videoLoadRequest.setSuccessCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
        videoLoadRequest.setErrorCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
        videoLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);

        // The video request is always last in the batch, after all image requests.
        CampaignImageRequest videoRequest = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRewardedRequestQueue(), videoLoadRequest, Campaign.AdType.REWARDEDAD);
        rewardedRequests.add(videoRequest);

        // Media already cached: mark it instead of downloading again
        if (((QueuedAdMedia) campaign).isMainImageCached() && ((QueuedAdMedia) campaign).isVideoReady()) {
            ((QueuedAdMedia) campaign).setMainImageCached(true);
            ((QueuedAdMedia) campaign).setVideoCached(true);
        } else {
            // Reached when either the main image or the video is not ready; the whole list is
            // submitted in one call. Otherwise the requests built above are discarded and only the
            // flags are set.
            AdRequestDispatcher.getInstance().addRewardedRequests(rewardedRequests);
        }
    }

    /**
     * Queues only the images that findMatchingBanners picks for the given sizes, each on the
     * general queue, tagged with the campaign's own type and given BannerCacheCallback. A null or
     * empty match queues nothing, and no video is involved.
     */
    public void cacheBannerRefresh(Campaign campaign, CABannerSize bannerSize, CABannerSize smartBannerSize) {
        // bannerSize must be non-null because name() is called on it.
        Log.d("tagCt", "BANNER Caching next image file for refresh banner... "+bannerSize.name()+"SMARTBANNER : "+smartBannerSize+" BaseCampign : "+campaign);
        HashMap<String,Object> campaignMediaImages = ((BannerCampaign)campaign).findMatchingBanners(bannerSize,smartBannerSize);

        if(null != campaignMediaImages && campaignMediaImages.size() > 0) {
            Iterator it = campaignMediaImages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                String imageUrl = (String) pair.getKey();
                ImageRequest imageLoadRequest = new ImageRequest<>(SdkConfig.context);
                imageLoadRequest.setRequiredImageWidth(SdkUtils.getScreenWidth(SdkConfig.context));
                imageLoadRequest.setSuccessCallback(new AdRequestDispatcher.BannerCacheCallback(campaign));
                imageLoadRequest.setErrorCallback(new AdRequestDispatcher.BannerCacheCallback(campaign));
                imageLoadRequest.setTargetUrl(imageUrl);
                imageLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);
                CampaignImageRequest imageRequest = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRequestQueue(), imageLoadRequest, campaign.getAdType());
                AdRequestDispatcher.getInstance().addRequest(imageRequest);
                Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);
            }
        }
    }

    /**
     * First decides whether caching can be skipped, then picks a video-plus-images path or an
     * images-only path.
     */
    public void cacheAd(Campaign campaign)
    {
        if (campaign.getAdType() == Campaign.AdType.VIDEOAD) {
            // A video ad is skipped only when its main image is cached and its video is ready;
            // with either missing, everything is requested again.
            if (((CachedAdMedia) campaign).isMainImageCached() && ((CachedAdMedia) campaign).isVideoReady()) {
                ((CachedAdMedia) campaign).setMainImageCached(true);
                ((CachedAdMedia) campaign).setVideoCached(true);
                return;
            }
        } else if (campaign.getAdType() == Campaign.AdType.INTERSTITIALAD || campaign.getAdType() == Campaign.AdType.ICONAD || campaign.getAdType() == Campaign.AdType.NATIVEAD) {
            // Interstitial, icon and native ads skip when the main image is cached; banner and
            // rewarded campaigns never skip here.
            if (campaign.isMainImageCached()) {
                return;
            }
        }

        ImageRequest imageLoadRequest;
        HashMap<String,Object> campaignMediaImages = campaign.getMediaImages();
        String url = "";
        // Only video and rewarded campaigns set a URL; a banner campaign replaces the image map
        // with its banner states.
        if (campaign.getAdType() == Campaign.AdType.VIDEOAD) url = ((CachedAdMedia) campaign).getVideoPath();
        else if (campaign.getAdType() == Campaign.AdType.REWARDEDAD) {
            url = ((QueuedAdMedia) campaign).getVideoPath();
        } else if (campaign.getAdType() == Campaign.AdType.BANNERAD)
        {

            campaignMediaImages= ((BannerCampaign)campaign).getBannerStates();
        }

        // A null or empty video path falls to the images-only branch. Rewarded campaigns on this
        // path use the general queue, the VIDEOAD tag and VideoCacheCallback, not the rewarded
        // queue.
        if (url != null && !url.equals("")) {
            if (campaignMediaImages.size() > 0) {
                Iterator it = campaignMediaImages.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    String imageUrl = (String) pair.getKey();
                    imageLoadRequest = new ImageRequest<>(SdkConfig.context);
                    imageLoadRequest.setRequiredImageWidth(SdkUtils.getScreenWidth(SdkConfig.context));
                    imageLoadRequest.setSuccessCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
                    imageLoadRequest.setErrorCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
                    imageLoadRequest.setTargetUrl(imageUrl);
                    imageLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);

                    CampaignImageRequest imageRequest = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRequestQueue(), imageLoadRequest, Campaign.AdType.VIDEOAD);
                    AdRequestDispatcher.getInstance().addRequest(imageRequest);
                    Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);

                }
            }

            // As in cacheRewardedAd, the video is queued after its images.
            VideoRequest videoLoadRequest = new VideoRequest(SdkConfig.context);
            videoLoadRequest.setTargetUrl(url);
            videoLoadRequest.setSuccessCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
            videoLoadRequest.setErrorCallback(new AdRequestDispatcher.VideoCacheCallback(campaign));
            videoLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);

            CampaignImageRequest request = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRequestQueue(), videoLoadRequest, Campaign.AdType.VIDEOAD);
            AdRequestDispatcher.getInstance().addRequest(request);

        } else if (campaignMediaImages.size() > 0) {
            // Images-only path: interstitial, icon, native and banner campaigns, plus video or
            // rewarded campaigns without a path.
            Iterator it = campaignMediaImages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                String imageUrl = (String) pair.getKey();
                imageLoadRequest = new ImageRequest<>(SdkConfig.context);
                imageLoadRequest.setRequiredImageWidth(SdkUtils.getScreenWidth(SdkConfig.context));
                // Banners report through BannerCacheCallback; every other type uses
                // ImageCacheCallback.
                if (campaign.getAdType() == Campaign.AdType.BANNERAD) {
                    imageLoadRequest.setSuccessCallback(new AdRequestDispatcher.BannerCacheCallback(campaign));
                    imageLoadRequest.setErrorCallback(new AdRequestDispatcher.BannerCacheCallback(campaign));
                } else {
                    imageLoadRequest.setSuccessCallback(new AdRequestDispatcher.ImageCacheCallback(campaign));
                    imageLoadRequest.setErrorCallback(new AdRequestDispatcher.ImageCacheCallback(campaign));
                }
                imageLoadRequest.setTargetUrl(imageUrl);
                imageLoadRequest.setMaxCacheDurationMs(SdkConfig.cacheDurationMs);
                // Tagged with the campaign's own ad type, unlike the video path, which always uses
                // VIDEOAD.
                CampaignImageRequest imageRequest = new CampaignImageRequest(AdRequestDispatcher.getInstance().getRequestQueue(), imageLoadRequest, campaign.getAdType());
                AdRequestDispatcher.getInstance().addRequest(imageRequest);
                Logger.getInstance().log("Url formed is :" + imageUrl, LogLevel.DEBUG);

            }
        }

    }
}

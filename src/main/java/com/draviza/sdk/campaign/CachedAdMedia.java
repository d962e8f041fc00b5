/*
 * Holds one campaign creative whose media lives on the CDN. The constructor copies every argument
 * into the inherited Campaign state. getVideoPath and getMediaImages derive CDN URLs from the CDN
 * base, the promoted app's id and the creative id. isVideoReady combines a file cache lookup with
 * a flag that callers set through setVideoCached, since nothing here downloads media.
 */
package com.draviza.sdk.campaign;

import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SessionManager;
import com.guardanis.imageloader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CachedAdMedia extends Campaign {

    /**
     * Set only by setVideoCached; isVideoReady also needs the file to exist in the image loader's
     * cache.
     */
    private boolean videoCached;

    public CachedAdMedia(long campaignId,
                         AppToPromote appToPromote,
                         long creativeId,
                         int priority,
                         int showTemplate,
                         List<String> sceneIds,
                         HashMap<String, SceneStats> sceneStats,
                         HashMap<String, Object> mediaImages,
                         String campaignName,
                         AdType adType) {

        this.campaignId = campaignId;
        this.appToPromote = appToPromote;
        this.creativeId = creativeId;
        this.priority = priority;
        this.showTemplate = showTemplate;
        this.sceneIds = sceneIds;
        this.sceneStats = sceneStats;
        this.mediaImages = mediaImages;
        this.campaignName = campaignName;
        this.adType = adType;
    }

    /**
     * Builds base + appId + "/" + creativeId + "/" + videoPrefix + "_video.mp4" and strips every
     * space from the result; e.g. base "C/", app id 12, creative 34 and prefix "p" give
     * "C/12/34/p_video.mp4". The same string is the cache key isVideoReady looks up.
     */
    public String getVideoPath() {
        StringBuilder builder = new StringBuilder();
        builder
                .append(SessionManager.getInstance().getCdnPath())
                .append(getAppToPromote().getAppToPromoteId())
                .append("/")
                .append(creativeId)
                .append("/")
                .append(SdkConfig.videoPrefix)
                .append("_video")
                .append(".mp4");

        return builder
                .toString()
                .replace(" ", "");
    }

    @Override
    public void setMainImageCached(boolean mainImageCached) {
        this.mainImageCached = mainImageCached;
    }

    public void setVideoCached(boolean videoCached) {
        this.videoCached = videoCached;
    }

    /**
     * Returns false whenever the video URL has no file in the loader's file cache, whatever the
     * flag says; otherwise returns the value setVideoCached last stored, false if it was never
     * called.
     */
    public boolean isVideoReady() {

        ImageLoader loader = ImageLoader.getInstance(SdkConfig.context);

        File file = loader.getFileCache().getFileFromUrl(getVideoPath());

        if (file == null)
            return false;

        return videoCached;
    }

    @Override
    public boolean isMainImageCached() {
        return mainImageCached;
    }

    /**
     * Fills the map only when mediaImages is null, giving it one entry whose key is the image URL
     * (built like the video path but with imagePrefix and "_image.png") and whose value is null. A
     * map passed to the constructor, even an empty one, is returned unchanged.
     */
    @Override
    public HashMap<String, Object> getMediaImages() {


        if (mediaImages == null) {
            this.mediaImages = new HashMap<>();

            long creativeId = this.getCreativeId();
            StringBuilder builder = new StringBuilder();

            builder
                .append(SessionManager.getInstance().getCdnPath())
                .append(getAppToPromote().getAppToPromoteId())
                .append("/")
                .append(creativeId)
                .append("/")
                .append(SdkConfig.imagePrefix)
                .append("_image")
                .append(".png");

            mediaImages.put(builder
                    .toString()
                    .replace(" ", ""), null
            );
        }

        return mediaImages;
    }
}

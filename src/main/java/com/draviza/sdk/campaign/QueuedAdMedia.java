/*
 * Campaign media that also holds listener events until its image and video have been reported.
 * enqueue records an event name and the listener, and each call to setMainImageCached or
 * setVideoCached marks its slot in loadState and runs flushPending. flushPending drains the queue
 * with onMediaCached once both media flags are true, or with onMediaLoadFinished once both slots
 * are reported but not both cached. A separate per-event counter, raised by enqueue and lowered by
 * release, answers hasPendingEvent independently of the queue.
 */
package com.draviza.sdk.campaign;

import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.SessionManager;
import com.draviza.sdk.media.MediaListener;
import com.guardanis.imageloader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class QueuedAdMedia extends Campaign {

    private boolean videoCached;

    // Index 0: main image, index 1: video. 0 = pending, 1 = loaded, 2 = listeners notified.
    private int[] loadState = new int[]{0, 0};

    /**
     * Per-event counts raised by enqueue and lowered by release; draining the queue in
     * flushPending leaves them unchanged.
     */
    private HashMap<String, Integer> pendingCounts = new HashMap<>();

    /**
     * Guards the queue drain and the loadState update inside flushPending.
     */
    private Object lock;

    /**
     * Only the listener from the latest enqueue call is kept, and it receives every queued event.
     */
    private MediaListener listener;
    private Queue<String> pendingEvents;

    public QueuedAdMedia(long campaignId,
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
        lock = new Object();
    }

    /**
     * Does nothing without a listener, so events wait until enqueue has run. Example:
     * setMainImageCached(true) gives states [1,0] and no delivery; setVideoCached(false) then
     * gives [1,1] with the video not cached, so each queued event goes to onMediaLoadFinished in
     * FIFO order and both states become 2. Had both flags been true, onMediaCached would be used
     * instead and the states would stay at 1.
     */
    private void flushPending() {

        if (listener == null)
            return;

        synchronized (lock) {

            if (mainImageCached && videoCached) {

                if (pendingEvents != null && pendingEvents.size() > 0) {
                    while (pendingEvents.size() > 0)
                        listener.onMediaCached(pendingEvents.remove());
                }

            } else if (loadState[0] == 1 && loadState[1] == 1) {

                if (pendingEvents != null && pendingEvents.size() > 0) {
                    while (pendingEvents.size() > 0)
                        listener.onMediaLoadFinished(pendingEvents.remove());
                }

                loadState[0] = 2;
                loadState[1] = 2;
            }
        }
    }

    /**
     * Same URL rule as the video path in CachedAdMedia: spaces are stripped, and the string
     * doubles as the file cache key.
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

    /**
     * Adds the event even when the same name is already queued, so duplicates are delivered once
     * each; the queue is created on first use. Nothing is delivered here, because delivery waits
     * for the next setter call.
     */
    public void enqueue(MediaListener listener, String event) {

        this.listener = listener;

        if (pendingEvents == null)
            pendingEvents = new LinkedList<String>();

        pendingEvents.add(event);

        if (pendingCounts.containsKey(event))
            pendingCounts.put(event, pendingCounts.get(event) + 1);
        else
            pendingCounts.put(event, 1);
    }

    @Override
    public void setMainImageCached(boolean mainImageCached) {

        this.mainImageCached = mainImageCached;

        // Marks the image as reported whether or not it was cached; flushPending compares this
        // slot with the video slot.
        loadState[0] = 1;

        flushPending();
    }

    /**
     * True only while the event's count is above zero. An unknown event, or a count that release
     * has taken to zero or below, gives false.
     */
    public boolean hasPendingEvent(String event) {
        return pendingCounts.containsKey(event)
                && pendingCounts.get(event) > 0;
    }

    public void setVideoCached(boolean videoCached) {

        this.videoCached = videoCached;

        loadState[1] = 1;

        flushPending();
    }

    /**
     * Needs both a cache file for getVideoPath() and a true videoCached flag.
     */
    public boolean isVideoReady() {

        ImageLoader loader = ImageLoader.getInstance(SdkConfig.context);

        File file = loader.getFileCache().getFileFromUrl(getVideoPath());

        if (file == null)
            return false;

        return videoCached;
    }

    /**
     * Lowers the count only for an event that enqueue has seen. Repeated calls can push it below
     * zero, and hasPendingEvent then reports false until enough enqueue calls raise it again.
     */
    public void release(String event) {
        if (pendingCounts.containsKey(event))
            pendingCounts.put(event, pendingCounts.get(event) - 1);
    }

    @Override
    public boolean isMainImageCached() {
        return mainImageCached;
    }

    @Override
    public HashMap<String, Object> getMediaImages() {


        // Creates a one-entry map, keyed by the image URL with a null value, only when no map was
        // supplied.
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

    /**
     * True once each setter has been called at least once, and still true after the states move to
     * 2. It says nothing about whether the media was actually cached.
     */
    public boolean isReady() {
        return loadState[0] != 0
            && loadState[1] != 0;
    }
}

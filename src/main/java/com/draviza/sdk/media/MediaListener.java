package com.draviza.sdk.media;

/**
 * Implemented by the app: told when the media of a queued campaign has been loaded or cached.
 */
public interface MediaListener {

    /**
     * Called when loading ended but the video was not cached. The event is the name given to
     * enqueue.
     */
    void onMediaLoadFinished(String event);

    /**
     * Called once the main image and the video are both cached.
     */
    void onMediaCached(String event);
}

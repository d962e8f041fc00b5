// Stand-in for the guardanis image loader: a small working replacement written from its callers (called members only).
package com.guardanis.imageloader;

import android.content.Context;

/**
 * Loads a video URL into the file cache (see BaseRequest).
 */
public class VideoRequest extends BaseRequest {

    public VideoRequest(Context context) {
        super(context);
    }
}

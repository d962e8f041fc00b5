// Stand-in for the guardanis image loader: a small working replacement written from its callers (called members only).
package com.guardanis.imageloader;

import android.content.Context;

/**
 * Loads an image URL into the file cache (see BaseRequest). V is not used by this stand-in.
 */
public class ImageRequest<V> extends BaseRequest {

    private int requiredImageWidth;

    public ImageRequest(Context context) {
        super(context);
    }

    public void setRequiredImageWidth(int requiredImageWidth) {
        this.requiredImageWidth = requiredImageWidth;
    }
}

// Stand-in for the guardanis image loader: a small working replacement written from its callers (called members only).
package com.guardanis.imageloader;

import android.content.Context;

import java.io.File;

/**
 * Holds the file cache, under the app's cache directory in "imageloader".
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final FileCache fileCache;

    private ImageLoader(Context context) {
        fileCache = new FileCache(new File(context.getCacheDir(), "imageloader"));
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    public FileCache getFileCache() {
        return fileCache;
    }
}

// Stand-in for the guardanis image loader: a small working replacement written from its callers (called members only).
package com.guardanis.imageloader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A load of one URL into the ImageLoader's file cache; run() does it on the calling thread and then calls
 * the success callback, or the error callback when the load failed.
 */
public abstract class BaseRequest {

    public interface SuccessCallback {
        void onSuccess(BaseRequest request);
    }

    public interface ErrorCallback {
        void onError(BaseRequest request, Throwable error);
    }

    private static final String TAG = "ImageLoader";

    private final Context context;
    private String targetUrl;
    private long maxCacheDurationMs;
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;

    protected BaseRequest(Context context) {
        this.context = context;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setMaxCacheDurationMs(long maxCacheDurationMs) {
        this.maxCacheDurationMs = maxCacheDurationMs;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Downloads the target URL into the file cache unless a copy younger than the max cache duration is there.
     * The download goes to a temp file that is renamed when complete, so a half file is never seen.
     */
    public void run() {
        FileCache fileCache = ImageLoader.getInstance(context).getFileCache();
        File cached = fileCache.getFileFromUrl(targetUrl);

        if (cached != null && System.currentTimeMillis() - cached.lastModified() < maxCacheDurationMs) {
            Log.d(TAG, "Fresh copy in cache: " + targetUrl);
            successCallback.onSuccess(this);
            return;
        }

        try {
            File target = fileCache.fileFor(targetUrl);
            HttpURLConnection connection = (HttpURLConnection) new URL(targetUrl).openConnection();
            try {
                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode >= 300)
                    throw new IOException("HTTP " + responseCode + " for " + targetUrl);

                target.getParentFile().mkdirs();
                File temp = File.createTempFile(target.getName(), ".part", target.getParentFile());
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(temp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
                } finally {
                    Files.deleteIfExists(temp.toPath());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "Load failed: " + targetUrl + " " + e);
            errorCallback.onError(this, e);
            return;
        }

        Log.d(TAG, "Loaded into cache: " + targetUrl);
        successCallback.onSuccess(this);
    }
}

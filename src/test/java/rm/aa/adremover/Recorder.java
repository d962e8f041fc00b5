/*
 * Records every callback the ad SDKs make on it into one shared queue, in arrival order, so a test
 * can take them one at a time with next() and finally check with heardNothingMore() that none are
 * left over. The static await and resource are helpers, one for polling a condition and one for
 * reading a classpath text file.
 */
package rm.aa.adremover;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.events.AdEventListener;
import com.draviza.sdk.campaign.AdSessionResponse;
import com.draviza.sdk.media.MediaListener;
import com.draviza.sdk.network.RequestCallback;
import com.draviza.sdk.network.RequestError;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's side of the SDKs in tests and the example: records each call as {name, args...}. */
public class Recorder implements AdEventListener, RequestCallback, MediaListener {

    /**
     * The queue is unbounded, so add never blocks or fails on an SDK callback thread, while the
     * test thread polls from the other end.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    /** The next call, waiting up to 10 s; null when none came. */
    public Object[] next() throws InterruptedException {
        return calls.poll(10, TimeUnit.SECONDS);
    }

    /**
     * It does not wait, so a callback still running on another thread is not counted yet.
     */
    public boolean heardNothingMore() {
        return calls.isEmpty();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms, at most 200 times, giving up after about 10 s. It returns normally
        // either way, so the caller must test the condition again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    public static String resource(String name) throws Exception {
        // The leading slash resolves the name from the classpath root. A missing resource gives
        // null, and readAllBytes then throws NullPointerException.
        try (InputStream in = Recorder.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void onAdResponse(String message, AdFormat adFormat, int showAdStatus) { calls.add(new Object[]{"onAdResponse", message, adFormat, showAdStatus}); }
    public void onSceneAdReady(AdFormat adFormat, int showAdStatus) { calls.add(new Object[]{"onSceneAdReady", adFormat, showAdStatus}); }
    public void onPostFetchMediation() { calls.add(new Object[]{"onPostFetchMediation"}); }
    public void onSyncUserResponse(String json) { calls.add(new Object[]{"onSyncUserResponse", json}); }
    public void onSuccess(String response, AdSessionResponse session) { calls.add(new Object[]{"onSuccess", response, session}); }
    /**
     * Only the error's message is kept, so tests compare strings.
     */
    public void onFailure(RequestError error) { calls.add(new Object[]{"onFailure", error.getMessage()}); }
    public void onTimeout(RequestError error) { calls.add(new Object[]{"onTimeout", error.getMessage()}); }
    public void onCancel(RequestError error) { calls.add(new Object[]{"onCancel", error.getMessage()}); }
    public void onResponse(String response, AdSessionResponse session) { calls.add(new Object[]{"onResponse", response, session}); }
    public void onMediaLoadFinished(String event) { calls.add(new Object[]{"onMediaLoadFinished", event}); }
    public void onMediaCached(String event) { calls.add(new Object[]{"onMediaCached", event}); }
}

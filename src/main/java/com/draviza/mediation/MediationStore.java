/*
 * Keeps unsent stats as one JSON array string in SharedPrefs under STATS_KEY.
 * saveMediationResponse removes from the stored array each entry that was sent, matching on string
 * form. Each sent copy removes at most one stored entry, and sent entries that are not stored are
 * ignored.
 */
package com.draviza.mediation;

import static com.draviza.mediation.CALogManager.LogType.DEV;
import static com.draviza.mediation.helper.DeviceUtils.getMethodName;

import com.draviza.mediation.helper.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class MediationStore {

    public static final String STATS_KEY = "adsQueueEventStats";

    public static String getStats() {
        String stats = SharedPrefs.getString(STATS_KEY, "");
        // A missing or empty value becomes "[]", so callers can always parse the result as a JSON
        // array.
        if (stats == null || stats.equals("")) {
            return "[]";
        }
        return stats;
    }

    /**
     * synchronized serializes calls to this method, so two removals cannot read the same stored
     * array and overwrite each other.
     */
    public static synchronized void saveMediationResponse(String sentStats) {
        if (sentStats == null) {
            return;
        }
        try {
            JSONArray sentArray = new JSONArray(sentStats);
            JSONArray storedArray = new JSONArray(getStats());

            // Example: stored [a,a,b] and sent [a] leave [a,b], because the first a consumes the
            // single sent copy and the second finds none left.
            List<String> sentEntries = new ArrayList<>();
            for (int i = 0; i < sentArray.length(); i++) {
                sentEntries.add(String.valueOf(sentArray.get(i)));
            }

            JSONArray remaining = new JSONArray();
            for (int i = 0; i < storedArray.length(); i++) {
                Object entry = storedArray.get(i);
                if (!sentEntries.remove(String.valueOf(entry))) {
                    remaining.put(entry);
                }
            }

            SharedPrefs.put(STATS_KEY, remaining.toString());
            CALogManager.Instance().Log(DEV, MediationStore.class.getSimpleName(), getMethodName(), "stats left to send", remaining.toString());
        } catch (JSONException e) {
            CALogManager.Instance().Log(DEV, MediationStore.class.getSimpleName(), getMethodName(), "stats not parsed", e.getMessage());
        }
    }
}

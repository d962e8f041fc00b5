/*
 * Lazily created singleton holding the class names of the activities that ActivityCallbacks
 * finishes as soon as they are created.
 */
package config;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    private static AdConfig instance;

    public List<String> pages = new ArrayList<>();

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }
}

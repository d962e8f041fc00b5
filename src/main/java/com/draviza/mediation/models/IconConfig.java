/*
 * Typed icon settings of one scene: enabled flag, ad id and size.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.IconAdId;
import com.draviza.mediation.constants.IconSize;

public class IconConfig {
    public boolean enabled;
    public IconAdId adId;
    public IconSize size;
}

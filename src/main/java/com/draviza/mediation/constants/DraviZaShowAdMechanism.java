/*
 * Show-ad mechanisms; Priority is the only choice, and DraviZa.setShowAdMechanism stores it.
 */
package com.draviza.mediation.constants;

public enum DraviZaShowAdMechanism {
    Priority
}

/*
 * Server modes, matched by exact name from the session's mode value.
 */
package com.draviza.sdk.campaign;

public enum Environment {
	Testing, Production
}

// Stand-in for the com.eventlog.core event levels: a small working replacement written from its callers (called members only).
package com.eventlog.core.model;

public enum EventLevel {
    DEBUG
}

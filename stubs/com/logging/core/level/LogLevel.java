// Stand-in for the com.logging.core log levels: a small working replacement written from its callers (called members only).
package com.logging.core.level;

public enum LogLevel {
    DEBUG
}

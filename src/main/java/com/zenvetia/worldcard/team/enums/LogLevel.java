/*
 * Five levels, from most verbose (TRACE) to least verbose (ERROR).
 */
package com.zenvetia.worldcard.team.enums;

/**
 * toString goes to logback's Level.toLevel, so the names are logback level names.
 */
public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}

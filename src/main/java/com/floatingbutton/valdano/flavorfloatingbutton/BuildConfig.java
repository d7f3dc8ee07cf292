package com.floatingbutton.valdano.flavorfloatingbutton;

/**
 * Build constants. aapt does not write BuildConfig, so the Maven build keeps it here; raising
 * database_version makes DataBaseModel rebuild its table from db.sql.
 */
public final class BuildConfig {
    public static final int database_version = 1;
}

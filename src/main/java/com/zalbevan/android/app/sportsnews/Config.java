/*
 * Both flags copy BuildConfig.DEBUG, so info and debug logging switch together.
 */
package com.zalbevan.android.app.sportsnews;

/**
 * Logging switches, on in debug builds only
 */
public final class Config {
	public static final boolean DEBUG = BuildConfig.DEBUG;
	public static final boolean INFO = BuildConfig.DEBUG;
}

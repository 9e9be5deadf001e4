package com.utils;

/**
 * Logging hooks; both methods are empty.
 *
 */
public class Logger {

    /**
     * Empty, so calls to it have no effect.
     */
    public static void reset() {
    }

	/**
	 * Empty, so messages are discarded.
	 */
	public static void log(String tag, String value) {
	}

}

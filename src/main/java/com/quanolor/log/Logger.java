package com.quanolor.log;

/**
 * Every log call is a no-op, so messages passed in are never stored or printed.
 */
public class Logger {
	

	// Logging is turned off; messages are discarded.
	public static void log(String pTag, String pMessage, int pType) {
	}
}

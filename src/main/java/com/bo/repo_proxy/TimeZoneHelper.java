package com.bo.repo_proxy;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Turns a time zone into the int code a SessionInfo carries, and back. The code is the hash of the
 * zone ID: String.hashCode is fixed by its specification and no two available IDs share one, so a
 * code means the same zone across restarts. A code that names no available zone, such as the
 * SessionInfo default 0, gives GMT.
 */
public class TimeZoneHelper {
	private static final Map<Integer, String> IDS = new HashMap<Integer, String>();

	static {
		for ( String id : TimeZone.getAvailableIDs() )
			IDS.put( id.hashCode(), id );
	}

	public static int convert( TimeZone timeZone ) {
		return timeZone.getID().hashCode();
	}

	public static TimeZone getTimeZone( int code ) {
		String id = IDS.get( code );
		return TimeZone.getTimeZone( id == null ? "GMT" : id );
	}
}

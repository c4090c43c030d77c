/*
 * Decodes an encoded calendar entry into a table keyed by two-letter codes, starting each field as
 * a single space. Its getters return the text fields as they are and parse the numeric ones.
 */
package com.renbemex.uniplatform.cmd;

import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Date;
import java.util.Hashtable;

public class PIMCalendarData {
	private Hashtable mapping = new Hashtable() {{ put(subject, " "); put(location, " "); put(body, " "); put(starttime, " "); put(endtime, " "); put(duration, " "); }};
	private static final String subject = "sb";
	private static final String location = "lo";
	private static final String body = "bd";
	private static final String starttime = "st";
	private static final String endtime = "et";
	private static final String duration = "du";
		
	public PIMCalendarData(String encodedData) {
		StringUtils.extractParamsIntoMap(encodedData, mapping, true);
	}
	
	public String getBody() {
		return (String)mapping.get(body);
	}
	
	/**
	 * Long.parseLong throws NumberFormatException if the value is still the preset single space.
	 */
	public long getDuration() {
		return Long.parseLong((String)mapping.get(duration));
	}	
	
	public Date getEndTime() {
		// Stored times are seconds since the epoch, scaled to the milliseconds Date expects, so 90
		// becomes 90000.
		long secondsSinceEpoch = Long.parseLong((String)mapping.get(endtime));
		return new Date(secondsSinceEpoch * 1000);
	}

	public String getLocation() {
		return (String)mapping.get(location);
	}

	public Date getStartTime() {
		long secondsSinceEpoch = Long.parseLong((String)mapping.get(starttime));
		return new Date(secondsSinceEpoch * 1000);
	}	

	public String getSubject() {
		return (String)mapping.get(subject);
	}
}

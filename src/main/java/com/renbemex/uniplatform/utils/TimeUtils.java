/*
 * Converts between millisecond durations and short text: getTimeInterval formats a duration as
 * days, hours and minutes, and toMilliseconds parses a count followed by a unit letter.
 */
package com.renbemex.uniplatform.utils;

public class TimeUtils {
	public static final long MS_PER_DAY = (1000 * 60 * 60 * 24);
	public static final long MS_PER_HOUR = (1000 * 60 * 60);
	public static final long MS_PER_MIN = (1000 * 60);

	private TimeUtils() {
	}
	
    /**
     * Leftover seconds are dropped: 90061000 ms gives 1 day, 3661000 left gives 1 hour, 61000 left
     * gives 1 minute, so "1d, 1h, 1m".
     */
    public static String getTimeInterval(long millis) {
    	long day = (long) (millis / MS_PER_DAY);
    	long hr = (long) (millis % MS_PER_DAY) / MS_PER_HOUR;
    	long min = (long) (millis - (MS_PER_DAY * day) - (MS_PER_HOUR * hr)) /
    			MS_PER_MIN;
    	return day + "d, " + hr + "h, " + min + "m";
    }

    public static String getTimeInterval(long startTimeMillis, long endTimeMillis) {
    	return getTimeInterval(endTimeMillis - startTimeMillis);
    }

	public static long toMilliseconds(String time) {
		long ret = 0;
		if (StringUtils.isNotBlank(time) && time.length() > 1) {
			String amount = time.substring(0, time.length() - 1);
			if (StringUtils.isNotBlank(amount)) {
				ret = Long.parseLong(amount);
				// The last character picks the unit, so "2h" gives 7200000; any other suffix
				// leaves the bare count.
				switch (time.charAt(time.length() - 1)) {
				case 'h':
				case 'H':
					ret = ret * MS_PER_HOUR;
					break;
				case 'd':
				case 'D':
					ret = ret * MS_PER_DAY;
					break;
				case 'm':
				case 'M':
					ret = ret * MS_PER_MIN;
					break;
				default:
					break;
				}
			}
			
		}
		return ret;

	}
}

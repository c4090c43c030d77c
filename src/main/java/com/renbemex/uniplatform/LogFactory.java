package com.renbemex.uniplatform;

/**
 * A simple factory to create instances of the logger for common log lib access.
 *
 */
public class LogFactory {
	
	/**
	 * Retrieves an instance of a general log for this platform
	 * @param name Name of the class using the log
	 * @return Instance of a logger implementation
	 */
	public static ILog getLog(String name) {
		// Every call returns a new logger, so classes keep theirs in a static field.
		return new SysOutLog(name);
	}
	
}

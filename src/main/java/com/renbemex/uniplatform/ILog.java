package com.renbemex.uniplatform;

/**
 * An ILog provides logging functionality to the application
 *
 */
public interface ILog {

	/**
	 * Logs a message at the DEBUG level.
	 * @param message Message to log
	 */
	public void debug(String message);
	
	/**
	 * Logs the message and throwable at the ERROR level
	 * @param message Message to log
	 * @param th Throwable to log.
	 */
	public void error(String message, Throwable th);
	
	/**
	 * Logs a message at the ERROR level
	 * @param message Message to log
	 */
	public void error(String message);
	
	/**
	 * Retrieves the name of this logger
	 * @return Instance of the name
	 */
	public String getName();	
	
	/**
	 * Determines if debug logging is enabled or not
	 * @return True if enabled; false otherwise.
	 */
	public boolean isDebugEnabled();
}

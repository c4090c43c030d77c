package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.IApplicationCore;

/**
 * Defines PWD operations that can be performed by the application.
 */
public interface IPwdManager {
	/** A password size limit; PwdManager saves the password's hash and reads it back whole. */
	public static final int DEFAULT_MAX_PWD_SIZE = 16;

	/**
	 * During application initialization, this is used to provide configuration
	 * information from the initial appConfig.xml.
	 */
	public void initialize(IApplicationCore applicationCore,
			AppConfigData cfgData);
	
	public boolean retrieveAndMatch();
	
	/**
	 * Validates that the password that has been passed in matches the password that has been
	 * setup for this application.
	 * 
	 * @param pwd The password that should be compared to the configured password.
	 * @return True if the password matches, false if it doesn't.
	 */
	public boolean validate(String pwd);
}

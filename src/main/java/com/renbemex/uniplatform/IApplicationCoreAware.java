package com.renbemex.uniplatform;

/**
 * Defines an interface for describing objects that are aware of the application core.
 *
 */
public interface IApplicationCoreAware {

	/**
	 * Sets the application core instance for this instance
	 * @param core Application core instance to set
	 */
	void setApplicationCore(IApplicationCore core);
}

package com.renbemex.uniplatform;

import java.util.Date;

/**
 * Defines the listener used for handling metric events
 *
 */
public interface IMetricListener {

	/**
	 * Reports a metric
	 * @param date Date event occurred
	 * @param metric Metric to be recorded
	 */
	public void report(Date date, String metric);
}

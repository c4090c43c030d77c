/*
 * Produces the XML text of the update log file, wrapping the last update time in an updateTime
 * element inside updateLog.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.services.UpdateLog;

public class UpdateLogBuilder 
{
	// *************************************************************
	// Class Constants.
	// *************************************************************
	public static final String UPDATE_LOG_FILE = "DataSources/updateLog.xml";
	private static final String UPDATE_LOG_TEMPLATE_PREFIX = "<?xml version='1.0' encoding='UTF-8'?><updateLog>"
			+ "<updateTime>";
	private static final String UPDATE_LOG_TEMPLATE_SUFFIX = "</updateTime>" + "</updateLog>";
	
	// *************************************************************
	// Instance Variables.
	// *************************************************************
	private UpdateLog lastUpdate;
	
// ********************************************************************************
// Public methods.
// ********************************************************************************
	public UpdateLogBuilder(UpdateLog lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}
	
	public String getUpdateLogText()
	{
		// The time is inserted as written, with no escaping; UpdateLogParser reads the same
		// updateTime element back as a long.
		return (UPDATE_LOG_TEMPLATE_PREFIX + lastUpdate.getLastUpdate() + UPDATE_LOG_TEMPLATE_SUFFIX);
	}

}

package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.utils.StringUtils;

/**
 * Defines the data model for the initial application configuration settings from
 * the DataSources/appConfig.xml file.
 */
public class AppConfigData {
	public static final String UNDEFINED_APPID = "undefined";
	
	/**
	 * The unique application identifier.
	 */
	private String appID = UNDEFINED_APPID;
	
	/**
	 * The password that has been set.
	 */
	private String pwd = null;
	
	/**
	 * The time in milliseconds that must elapsed before checking for updates again.  A value of 0 indicates that the application
	 * should check for updates everytime the application is started.  
	 */
	private long updateInterval;
	
	private boolean updatedSinceStarting;
	
	private String adScheme;
	private String adSet;
	private String metricReportURL;
	
	/**
	 * Indicates that updates need to be check when the application starts up.
	 */
	public boolean isUpdateOnStart() {
		return (updateInterval == 0);
	}

	@Override
	public boolean equals(Object obj) {
		boolean retval = false; 
		if (this == obj) {
			retval = true;
		} else if (obj == null) {
			retval = false;
		} else if (getClass() != obj.getClass()) {
			retval = false;
		} else {
			AppConfigData other = (AppConfigData) obj;
			if (appID == null) {
				retval = (other.appID == null);
			} else if (!appID.equals(other.appID))
				retval= false;
			else
				retval = true;
		}
		
		return retval;
	}

	public String getAdScheme() {
		return adScheme;
	}

	public String getAdSet() {
		return adSet;
	}

	public String getAppID() {
		return appID;
	}
	
	public String getMetricReportURL() {
		return metricReportURL;
	}

	public String getPwd() {
		return pwd;
	}

	/**
	 * @return the updateInterval
	 */
	public long getUpdateInterval() {
		return updateInterval;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int retval = 1;
		retval = prime * retval + ((appID == null) ? 0 : appID.hashCode());
		return retval;
	}
	
	public boolean isPwdEnabled() {
		return StringUtils.isNotBlank(getPwd());
	}

	/**
	 * @return the updatedSinceStarting
	 */
	public boolean isUpdatedSinceStarting() {
		return updatedSinceStarting;
	}

	public void setAdScheme(String adScheme) {
		this.adScheme = adScheme;
	}

	public void setAdSet(String adSet) {
		this.adSet = adSet;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setMetricReportURL(String metricReportURL) {
		this.metricReportURL = metricReportURL;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @param updateInterval the updateInterval to set
	 */
	public void setUpdateInterval(long updateInterval) {
		this.updateInterval = updateInterval;
	}

	/**
	 * @param updatedSinceStarting the updatedSinceStarting to set
	 */
	public void setUpdatedSinceStarting(boolean updatedSinceStarting) {
		this.updatedSinceStarting = updatedSinceStarting;
	}
}

/*
 * Base for ad schemes. getCurrentAd asks the subclass for the next ad and records a view of its id
 * with MetricCollector, skipping the record when no ad comes back. The ad set comes from scheme
 * data storage under the AdSet key when storage is set, and otherwise from the set given to
 * setAdSet.
 */
package com.renbemex.uniplatform.ads;

import com.renbemex.uniplatform.MetricCollector;

/**
 * This is a base class for all the ad schemes.
 * 
 */
public abstract class BaseAdScheme implements IAdScheme {

	protected ISchemeDataStorage schemeDataStorage;
	private AdSet adSet;
	
	abstract Ad doGetCurrentAd();
	
	abstract void doReset();
	
	protected AdSet getAdSet() {
		
		return 
			(schemeDataStorage != null) 
			? 
			(AdSet)schemeDataStorage.getValue(AdSchemeFactory.ADSET_STORAGE) 
			: 
			adSet;
		
	}
	
	public Ad getCurrentAd() {
	
		Ad ret = doGetCurrentAd();
		
		if (ret != null) {
		
			MetricCollector.getInstance().recordAdView(ret.getId());
		
		}
		
		return ret;
		
	}
	
	abstract void loadState();
	
	public void reset() {
		
		doReset();
		
	}
	
	abstract void saveState();
	
	public void setAdSet(AdSet adSet) {
		
		this.adSet = adSet;
		
	}
	
	void setSchemeDataStorage(ISchemeDataStorage schemeDataStorage) {
		
		this.schemeDataStorage = schemeDataStorage;
		
	}
	
}

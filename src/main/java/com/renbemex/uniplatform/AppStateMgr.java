package com.renbemex.uniplatform;

import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.navigation.PageVariableCollection;

/**
 * Manages all the data across the application that needs to be serialized to storage.
 * 
 * 
 */
public class AppStateMgr {
	
	/**
	 * Loads all the state objects within this sub-system
	 */
	public static void loadState() {
		// Run after launch has injected the file system services, because these loaders read from
		// them.
		PageVariableCollection.getInstance().deserialize();
		AdSchemeFactory.getInstance().loadState();
		MetricCollector.getInstance().loadState();
	}
	
	/**
	 * Attempts to save all the objects in the app state that can be saved to storage
	 */
	public static void saveState() {
		PageVariableCollection.getInstance().serialize();
		AdSchemeFactory.getInstance().saveState();
		MetricCollector.getInstance().saveState();
	}

}

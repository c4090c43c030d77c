/*
 * Holds one shared factory that builds the ad scheme named in the app config and hands out that
 * same scheme until initialize clears it. Call initialize first, because getCurrentScheme reads
 * the config it sets. With no scheme data storage set, the ad set is parsed from a file. With
 * storage, the scheme reads its ad set from that storage instead. loadState and saveState pass
 * through to the built scheme.
 */
package com.renbemex.uniplatform.ads;

import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.services.IFileSystemService;

/**
 * This is a factory class for the different ad schemes available for the server ad manager
 * 
 */
public class AdSchemeFactory {
	public static final String ADSET_STORAGE = "AdSet";
	private static AdSchemeFactory instance = new AdSchemeFactory();
	
	private AppConfigData appConfigData;
	private IFileSystemService fileSystemService;
	private IAdScheme scheme;
	private ISchemeDataStorage storage;
	
	private AdSchemeFactory() {
		
	}
		
	public static AdSchemeFactory getInstance() {
		
		return instance;
		
	}
	
	public static void initialize(AppConfigData appConfigData, IFileSystemService fileSystemService) {
		
		// Clearing the cached scheme makes the next getCurrentScheme call rebuild it from the new
		// config.
		instance.scheme = null;
		instance.appConfigData = appConfigData;
		instance.fileSystemService = fileSystemService;
		
	}
	
	public IAdScheme getCurrentScheme() {
		
		if (scheme == null) {
			
			String name = appConfigData.getAdScheme();
			
			if (name != null) {
				
				String setName = appConfigData.getAdSet();
				
				if (setName != null) {

					AdSet set = null;
					
					if (storage == null)
					
						set = new AdSetParser(fileSystemService).parseAdSet(setName);
				
					if (name.equalsIgnoreCase(IAdScheme.SEQ_SCHEME))
				
						scheme = new SequenceScheme();
					
					BaseAdScheme bas = (BaseAdScheme)scheme;
					
					// unknown scheme names leave no scheme
					if (bas != null) {
					
						bas.setSchemeDataStorage(storage);

						if (storage == null)
				
							bas.setAdSet(set);
					
						// Loading state here restores the saved position as soon as the scheme is
						// built.
						bas.loadState();
					
					}
					
				}
				
			}
			
		}
		
		return scheme;
		
	}
	
	public void loadState() {
		
		getCurrentScheme();
		
		if (scheme != null) {
		
			((BaseAdScheme)scheme).loadState();
		
		}
		
	}
	
	public void saveState() {
		
		getCurrentScheme();
		
		if (scheme != null) {
		
			((BaseAdScheme)scheme).saveState();
		
		}
		
	}
	
	public void setSchemeDataStorage(ISchemeDataStorage storage) {
		
		this.storage = storage;
		
	}
	
}

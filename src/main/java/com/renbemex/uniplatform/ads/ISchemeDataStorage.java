package com.renbemex.uniplatform.ads;

/**
 * This is a interface to use for storing the values to be used on the client side
 * for the different schemes when used to store value in rms, etc, and then use it
 * in the scheme obejcts.
 * 
 */
public interface ISchemeDataStorage {

	/**
	 * SequenceScheme stores its index here as a String, and the ad set is kept under
	 * AdSchemeFactory.ADSET_STORAGE.
	 */
	public Object getValue(String key);
	
	public void setValue(String key, Object value);
	
}

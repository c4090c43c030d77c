package com.renbemex.uniplatform.ads;

/**
 * This is an interface for the ad schemes thast return ad's for a given AdSet
 * based on the ad scheme's logic.
 * 
 */
public interface IAdScheme {

	/**
	 * AdSchemeFactory matches this ignoring case to choose SequenceScheme.
	 */
	public static String SEQ_SCHEME = "SEQ";

	Ad getCurrentAd();
	
	void reset();
	
}

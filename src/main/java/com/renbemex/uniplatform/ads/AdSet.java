/*
 * A named list of ads. The parser sets the name to the source file name and appends Ad objects
 * straight onto the Vector that getAds returns.
 */
package com.renbemex.uniplatform.ads;

import java.util.Vector;

/**
 * This holds an adset instance.
 * 
 */
public class AdSet {
	
	private String name;
	private Vector ads = new Vector();
	
	public int getAdCount() {

		return ads.size();
		
	}

	public Vector getAds() {
	
		return ads;
	
	}
	
	public String getName() {
		
		return name;
		
	}
	
	public void setAds(Vector ads) {

		this.ads = ads;
	
	}
	
	public void setName(String name) {
		
		this.name = name;
		
	}
	
}

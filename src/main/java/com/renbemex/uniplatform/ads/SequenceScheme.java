/*
 * Hands out the ads of the set in order and wraps back to the first after the last. The next index
 * lives in scheme data storage as a string when storage is set, and otherwise in nextAdIdx.
 * loadState and saveState copy it to and from a property file under "nextAdIdx".
 */
package com.renbemex.uniplatform.ads;

import com.renbemex.uniplatform.utils.PropertyStorage;

/**
 * This implements the sequence ad scheme logic.
 * 
 */
public class SequenceScheme extends BaseAdScheme {

	private static final String ADIDX = "nextAdIdx";
	private static final String SEQUENCE_SCHEME_IDX = "seqSchemeIdx";
	private static final String STORAGEFILE = "DataSources/SeqScheme.dat";
	
	private int nextAdIdx = 0;
	
	public Ad doGetCurrentAd() {
		
		int idx = 0;
		
		if (schemeDataStorage != null) {
			
			try {
				
				// A missing or non-numeric stored index leaves idx at 0.
				idx = Integer.parseInt((String)schemeDataStorage.getValue(SEQUENCE_SCHEME_IDX));
				
			} catch (Exception e) { }
			
		} else {
			
			idx = nextAdIdx;
			
		}
		
		AdSet set = getAdSet();
		
		Ad retAd = null;
		
		if (set != null && set.getAdCount() > 0) {

			// A stored index past the end of a smaller ad set starts again at the first ad. An
			// empty ad set gives no ad.
			if (idx >= set.getAdCount()) {
				idx = 0;
			}
			retAd = (Ad)set.getAds().elementAt(idx);
			
			// With 3 ads, idx 2 returns the third ad, becomes 3 and wraps to 0, so the next call
			// returns the first ad.
			idx += 1;
			
			if (idx >= set.getAdCount()) {
				
				idx = 0;
				
			}
		
			if (schemeDataStorage != null) {
				
				schemeDataStorage.setValue(SEQUENCE_SCHEME_IDX, Integer.toString(idx));
				
			} else {
				
				nextAdIdx = idx;
				
			}
			
		}
		
		return retAd;
		
	}
	
	public void doReset() {
		
		nextAdIdx = 0;
		
		if (schemeDataStorage != null) {
			
			schemeDataStorage.setValue(SEQUENCE_SCHEME_IDX, Integer.toString(nextAdIdx));
			
		}
		
	}
	
	void loadState() {
		
		PropertyStorage ps = new PropertyStorage(STORAGEFILE);
		ps.deserialize();
		
		String value = ps.getValue(ADIDX);
		
		// Only the local path parses and falls back to 0. With storage, the raw string is copied
		// as is and parsed when the next ad is taken.
		try {
			
			if (schemeDataStorage != null) {
				
				schemeDataStorage.setValue(SEQUENCE_SCHEME_IDX, value);
				
			} else {
				
				nextAdIdx = Integer.parseInt(value);
				
			}
			
		} catch (Exception e) {
			
			nextAdIdx = 0;
			
		}
		
	}
	
	void saveState() {
		
		PropertyStorage ps = new PropertyStorage(STORAGEFILE);
		
		if (schemeDataStorage != null) {
			
			ps.setValue(ADIDX, ((String)schemeDataStorage.getValue(SEQUENCE_SCHEME_IDX)));
			
		} else {
			
			ps.setValue(ADIDX, Integer.toString(nextAdIdx));
			
		}
		
		ps.serialize();
		
	}
	
}

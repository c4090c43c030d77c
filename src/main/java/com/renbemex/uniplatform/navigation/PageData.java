/*
 * Holds the view state of one page, a view count and a viewed flag, and converts it to and from a
 * caret-delimited string. getState writes key^value pairs in the order vc, then vs. setState reads
 * the same pairs back in any order, so a page seen three times round-trips as vc^3^vs^1. evaluate
 * answers conditions on the viewed flag.
 */
package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.utils.StringTokenizer;

public class PageData {
	public static final String DATA_DELIMITER = "^";
	public static final String VAR_VS = "vs";
	public static final String VAR_VC = "vc";
	public static final String OP_EQ = "eq";
	public static final String OP_GT = "gt";
	public static final String OP_GE = "ge";	
	public static final String OP_LT = "lt";	
	public static final String OP_LE = "le";	

	// View status
	private boolean viewed;
	// View count
	private short viewCount;

	public PageData() {
		viewCount = 0;
		viewed = false;
	}
	
	/**
	 * The condition counts as true only for 1 or, ignoring case, true, and anything else is false;
	 * so vs with condition 0 is true only for a page not yet viewed.
	 */
	private boolean compareViewStatus(String variableToCompare, String condition) {
		boolean condValue = condition.equals("1") ||
			condition.equalsIgnoreCase("true");
		return (viewed == condValue);
	}
	
	public boolean evaluate(String variable, String conditionOp, String condition) {
		boolean retval = false;
		
		// A null argument, or a variable other than vs, leaves the result false.
		if (variable != null && conditionOp != null && condition != null) {
			if (variable.equalsIgnoreCase(VAR_VS)) {
				retval = this.compareViewStatus(variable, condition);
			} else if (variable.equalsIgnoreCase(VAR_VC)) {
				// Not implemented
			}
		}

		return retval;
	}

	public String getState() {
		StringBuffer retBuffer = new StringBuffer();
		retBuffer.append(VAR_VC).append(DATA_DELIMITER)
		.append(viewCount).append(DATA_DELIMITER)
		.append(VAR_VS).append(DATA_DELIMITER)		
		.append(viewed ? 1 : 0);
		
		return retBuffer.toString();
	}

	/**
	 * @return the viewCount
	 */
	public short getViewCount() {
		return viewCount;
	}

	/**
	 * @return the viewed
	 */
	public boolean isViewed() {
		return viewed;
	}

	public void reset() {
		viewCount = 0;
		viewed = false;
	}
	
	public void setState(String newState) {
		StringTokenizer st = new StringTokenizer(newState, DATA_DELIMITER);
		while (st.hasMoreTokens()) {
			String key = st.nextToken();
			String value = st.nextToken();

			if (key.equalsIgnoreCase(VAR_VC)) {
				// Short.parseShort throws NumberFormatException when the count is not a number or
				// lies outside -32768 to 32767.
				viewCount = Short.parseShort(value);
			} else if (key.equalsIgnoreCase(VAR_VS)) {
				// Only the exact value 1 restores viewed, matching the 1 or 0 that getState
				// writes; unknown keys are passed over.
				viewed = value.equals("1");
			}
		}
	}
	/**
	 * @param viewCount the viewCount to set
	 */
	public void setViewCount(short viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * @param viewed the viewed to set
	 */
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}
}

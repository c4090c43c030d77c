package com.renbemex.uniplatform.utils;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class StringUtils {
	
	public static final String EMPTY = "";

	private StringUtils() {
	}
	
	/** Extracts parameters from the string (optionally checks if map contains param if onlyExisting is true) */
	public static void extractParamsIntoMap(String params, Hashtable map, boolean onlyExisting) {
		int separatorIdx = params.indexOf("::", 0);
		int beginIdx = 0;
		int endIdx;
		String name = null;
		String value = null;
		// Stops when no "::" is left or the next name would be empty (a "::" right at beginIdx).
		while (separatorIdx > beginIdx) {
			name = params.substring(beginIdx, separatorIdx);
			beginIdx = separatorIdx + 2;
			endIdx = params.indexOf("::", beginIdx);
			if (endIdx >= beginIdx){
				if (endIdx != beginIdx) {
					value = params.substring(beginIdx, endIdx);
				} else {
					// An empty value ("a::::") becomes null, so that pair is skipped below.
					value = null; // TODO: maybe this should be EMPTY
				}
				beginIdx = endIdx + 2;
				endIdx = params.indexOf("::", beginIdx);
			} else {
				// value was not closed so assume rest of string
				value = params.substring(beginIdx);
				// Making endIdx equal beginIdx ends the loop after this last pair.
				endIdx = beginIdx;
			}
			separatorIdx = endIdx;
			
			// might not expect either name or value to ever be null - check anyway
			if (name == null || value == null) {
				continue;
			}
			if (onlyExisting && ! map.containsKey(name)) {
				// if only replacing existing, continue looping
				// if params do not match expected - do not add
				continue;
			}
			map.put(name, value);
		}
	}
	
	/**
	 * Safely insures Object converted to (not null) String
	 * 
	 * @param obj Object that needs to be cast to String
	 * @returns String value (either the object if it was instance of String or the object.toString, or "" - empty String if Object is null
	 */
	public static String getString(Object obj) {
		return obj == null ? EMPTY : obj.toString();
	}
	
	/**
	 * <p>Checks if a String is whitespace, empty ("") or null.</p>
	 *
	 * <pre>
	 * StringUtils.isBlank(null)      = true
	 * StringUtils.isBlank("")        = true
	 * StringUtils.isBlank(" ")       = true
	 * StringUtils.isBlank("bob")     = false
	 * StringUtils.isBlank("  bob  ") = false
	 * </pre>
	 *
	 * @param str  the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().equals(EMPTY);
	}
	
	public static boolean isNotBlank(String str) {
		return ! isBlank(str);
	}
	
	/**
	 * Pads padValue with spaces to length.
	 * 
	 * @return padded string
	 */
	public static String padRight(String padValue, int length){
	    // Input already at or over length comes back unchanged, never truncated.
	    StringBuffer padString = new StringBuffer(padValue);
	    
	    // =============================
	    // Append characters as required
	    // =============================
	    while (padString.length() < length) {
	      padString.append(" ");
	    } 	
	    
	    // =============================
	    // Format
	    // =============================
	    return(padString.toString());
	}
	
    /**
     * Replaces up to length characters of str starting at index with with.
     */
    public static String replace(String str, int index, int length, String with) {
        // An index past the end returns str as is; a negative index makes substring throw.
        if (isBlank(str) || str.length() <= index) {
            return str;
        }
        StringBuffer buf = new StringBuffer();
        buf.append(str.substring(0, index));
        buf.append(with);
        // Clamps so a length running past the end just drops the tail, e.g. ("abcdef", 2, 3, "X")
        // gives "abXf".
        int posEnd = Math.min(index + length, str.length());
        buf.append(str.substring(posEnd));
        return buf.toString();
    }
    
	/**
	 * Replaces first occurance of sub in str with with.
	 */
	public static String replaceVal(String str, String sub, String with) {
		if (str == null) {
			return str;
		}
		// An empty sub matches at 0, so with is inserted at the front.
		int start = str.indexOf(sub);
		if (start > -1) {
			StringBuffer buf = new StringBuffer();
			buf.append(str.substring(0, start));
			buf.append(with);
			buf.append(str.substring(start + sub.length()));
			return buf.toString();
		}
		return str;
	}

	/**
	 * Replaces $-prefixed variables in value with their values from replace.
	 */
	protected String replaceVal(String value, Hashtable replace) {
		if (value == null || value.indexOf('$') <= -1) {
			return value;
		}
		// TODO: Assumption made that string is contained in single variable
		int index1 = value.indexOf('(');
		int index2 = value.lastIndexOf(')');
		String separator = null;
		// A separator at position 0 does not count; "::" wins over ",".
		if (value.indexOf("::") > 0) {
			separator = "::";
		} else if (value.indexOf(",") > 0) {
			separator = ",";
		}
		if (separator != null) {
			// Tokens are taken between the first '(' and the last ')'; without a ')' substring
			// throws.
			StringTokenizer st = new StringTokenizer(value.substring(index1 + 1, index2), separator);
			StringBuffer result = new StringBuffer(value.substring(0, index1+1));
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				// Only tokens starting with '$' are looked up, except "$cur..."; a missing key
				// becomes "".
				if (key.indexOf('$') == 0 && ! key.startsWith("$cur")) {
					key = getString(replace.get(key));
				}
				result.append(key);
				if (st.hasMoreTokens()) {
					result.append(separator);
				}
			}
			result.append(value.substring(index2));
			return result.toString();
		}
		
		index1 = value.indexOf('$');
		if (index1 > -1) {
			index2 = value.lastIndexOf(')');
			if (index2 > -1 && index1 < index2) {
				// The key runs from '$' up to the last ')', e.g. "sum($x)" with $x=5 gives
				// "sum(5)".
				String itemName = value.substring(index1, index2);
				String repl = getString(replace.get(itemName));
				// A blank or missing replacement leaves value unchanged.
				if (isNotBlank(repl)) {
					StringBuffer newValue = new StringBuffer();
					newValue.append(value.substring(0, index1));
					newValue.append(repl);
					newValue.append(value.substring(index2));
					return newValue.toString();
				}
			}
		}
		return value;
	}
}

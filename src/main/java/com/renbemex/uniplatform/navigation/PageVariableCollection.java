/*
 * Keeps one PageData per page name in a lazily created singleton, saved to pagevars.dat through a
 * static file system service. setFileSystemService must run before the first getInstance call,
 * because the constructor reads the file at once. serialize writes each entry as name!state!, and
 * deserialize reads the tokens back as name and state pairs. getValue and setValue remove a
 * leading Forms/ from keys, so Forms/home and home share one entry.
 */
package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.StringTokenizer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This singleton holds all of the application vars that are being tracked.
 */
public class PageVariableCollection {
	private static final String PAGE_PREFIX = "Forms/";
	private static final String PAGEVARFILE = "pagevars.dat";
	private static final String PAGE_DELIMITER = "!";
	private static PageVariableCollection instance;
	private static IFileSystemService fileSystemService;
	
	private Hashtable variables;
	
	private PageVariableCollection() {
		this.variables = new Hashtable();
		this.deserialize();
	}

	public static IFileSystemService getFileSystemService() {
		return fileSystemService;
	}
	
	public static PageVariableCollection getInstance() {
		if (instance == null) {
			instance = new PageVariableCollection();
		}
		return instance;
	}
		
	private String getNormalizedName(String item) {
		String retval = item;
		
		if (item.indexOf(PAGE_PREFIX) == 0) {
			retval = item.substring(PAGE_PREFIX.length());
		}
		
		return retval;
	}
	
	public static void setFileSystemService(IFileSystemService fileSystemService) {
		PageVariableCollection.fileSystemService = fileSystemService;
	}

	public void deserialize() {
		byte[] pagevalsByte = getFileSystemService().getFileBytes(PAGEVARFILE);
		if (pagevalsByte != null) {
			String pagevals = new String(pagevalsByte);
			StringTokenizer st = new StringTokenizer(pagevals, PAGE_DELIMITER);
			while (st.hasMoreTokens()) {
				String page = st.nextToken();
				if (page != null) {
					PageData pd = new PageData();
					// The token after a page name is its state; for home!vc^2^vs^1! the page home
					// gets a count of 2 and viewed true.
					pd.setState(st.nextToken());
					this.variables.put(page, pd);
				}
			}
		}
	}
	
	public PageData getValue(String key) {
		PageData retval = null;
		
		key = this.getNormalizedName(key);
		
		if (key != null) {
			retval = (PageData) this.variables.get(key);
			
			// A missing key creates and stores an empty PageData, so a caller can change the
			// returned object in place and serialize still sees the change.
			if (retval == null) {
				retval = new PageData();
				this.variables.put(key, retval);
			}	
		}
		
		return retval;
	}
	
	public boolean isPage(String key) {
		boolean retval = false;
		// Only a key with Forms/ at index 0 counts as a page; the stored keys have this prefix
		// removed, so the test applies to raw names.
		if (key.indexOf(PAGE_PREFIX) == 0) {
			retval = true;
		}
		return retval;
	}

	public void serialize() {
		Enumeration eValues = this.variables.keys();
		StringBuffer sb = new StringBuffer();
		while (eValues.hasMoreElements()) {
			String key = (String) eValues.nextElement();
			PageData pd = (PageData) this.variables.get(key);
			// Every entry ends with the page delimiter, so the saved string alternates names and
			// states; states use ^ internally, so splitting on ! keeps each state whole.
			sb.append(key).append(PAGE_DELIMITER).append(pd.getState()).append(PAGE_DELIMITER);
		}
		
		// Saved for the next start to read, not staged like the files of an update.
		getFileSystemService().saveFileImmediate(PAGEVARFILE, sb.toString().getBytes());
	}
	
	public void setValue(String key, PageData value) {
		key = this.getNormalizedName(key);
		
		if (key != null) {
			this.variables.put(key, value);			
		}
	}
}

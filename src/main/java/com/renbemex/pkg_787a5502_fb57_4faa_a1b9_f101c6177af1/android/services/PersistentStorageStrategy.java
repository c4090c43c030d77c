package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import android.content.Context;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.ABaseStorageStrategy;
import com.renbemex.uniplatform.services.RemoteData;
import com.renbemex.uniplatform.utils.IOUtils;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * File: PersistentStorageStrategy.java
 *
 * A persistent storage system used to keep files cached locally in the
 * application's private file storage, so that they persist across 
 * application restarts
 * 
 */
public class PersistentStorageStrategy extends ABaseStorageStrategy {

	/** Instance of the logger */
	private static final ILog LOG = LogFactory.getLog("PersistentStorageStrategy");
	
	/** Instance of the context used to retrieve files */
	private Context mContext;
	
	/** 
	 * Constructs the persistent storage strategy
	 * @param data Application configuration data that is used to get the app id for storage
	 * @param context Application context of the activity or service
	 */
	public PersistentStorageStrategy(AppConfigData data, Context context) {
		super(data);
		this.mContext = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] get(String file) {
		
		// The key is computed before the blank check so the log lines below can show it even for a
		// blank name.
		long key = getStorageKey(file);
		
		LOG.debug("Searching persistent store for: " + file + " using key: " + key);
		
		byte[] bytes = null;
		
		// A blank name never touches storage and the method returns null.
		if(StringUtils.isNotBlank(file)) {
		
			 try {

				 // Try and open the file with the key as a file name				
				 bytes = IOUtils.toByteArray(mContext.openFileInput(key + ""));
				 
			 } catch(Exception e) {
				 LOG.debug("No data could be found for: " + file + " with key: " + key );
			 }
			 
		} else {
			LOG.debug("No data could be found for: " + file + " with key: " + key );
		}
				
		return bytes;		
	}
	
	/**
	 * Pulls the file as an inputstream from storage
	 * @param file Name of the file to look up
	 * @return Stream of the stored file; null if it could not be opened
	 */
	public InputStream getFile(String file) {
		
		long key = getStorageKey(file);
		
		LOG.debug("Searching for: " + file + " with key : " + key);
		
		FileInputStream inStream = null;
		
		try {
			// The caller owns the returned stream and must close it. Null means the file could not
			// be opened.
			inStream = mContext.openFileInput(key + "");
		} catch(Exception e) {
			LOG.debug("Could not find: " + file + " in device storage.");
		} 
		
		return inStream;
	}

	/**
	 * Builds the storage key for a file from the app id and the file name.
	 * Negative hash codes are shifted into the positive range.
	 * @param file Name of the file
	 * @return Key used as the file name in device storage
	 */
	protected long getStorageKey(String file) {
		
		// The same app id and file name always give the same key, so get, getFile and store agree
		// on the file name.
		long key = (getAppConfigData().getAppID() + file).hashCode();
				
		if(key < 0) {
			// Shifts a negative hash so the file name never carries a minus sign. For example,
			// hash -1 becomes -1 + 4294967294 = 4294967293.
			key = key + 0xFFFFFFFEL;
		}
		
		return key;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getUpdateFileSize(String file) {
		return -1;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean store(UpdateData update) {	
		
		String file = update.getFile();
		
		RemoteData remData = update.getRemoteData();
		
		// Stores under the update's file name, so get and getFile can find it by that name later.
		return store(file, remData.getData());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean store(String file, byte[] data) {
		
		long key = getStorageKey(file);
		
		LOG.debug("Saving file : " + file + " with key : " + key);
		
		FileOutputStream fos = null;
		
		boolean success = true;
		try {

			// MODE_PRIVATE replaces any existing file with the same key.
			fos = mContext.openFileOutput(key + "",  Context.MODE_PRIVATE);
			
			fos.write(data);
			fos.close();
			
		} catch(Exception e) {
			e.printStackTrace();
			// Any open or write exception is reported as false, not thrown.
			success = false;
		} finally {
			IOUtils.close(fos);
		}
		
		return success;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean store(UpdateData[] updates) {
		
		boolean success = true;
		
		// Stops at the first failed store, so later updates are not attempted. An empty array
		// returns true.
		for(UpdateData update : updates) {
			success = store(update);
			
			if(!success) break;
		}	
		
		return success;
	}

	
}

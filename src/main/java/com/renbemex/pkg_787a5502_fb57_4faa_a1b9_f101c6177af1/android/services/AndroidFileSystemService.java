package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.AndroidApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.config.AppConfigParser;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IPersistentStorageStrategy;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * IFileSystemService implementation, retrieves general files from device storage.
 *
 */
public class AndroidFileSystemService implements IFileSystemService {
	private static final ILog LOG = LogFactory.getLog(AndroidFileSystemService.class.getSimpleName());	

	public static final AndroidFileSystemService INSTANCE = new AndroidFileSystemService();
	/**
	 * Static and shared, while persistentStorage belongs to the instance. It stays false until the
	 * core has app config, so initialization is retried on every access until then.
	 */
	private static boolean initialized;
	private boolean updateWaiting = false;
	
	/**
	 * Only marks the update as waiting. finishUpdate applies it, and does nothing unless a commit
	 * came first.
	 */
	public boolean commitUpdates() {
		boolean committed = ((DBPersistentStorageStrategy) getPersistentStorage()).commitUpdates();
		updateWaiting = true;
		return committed;
	}
	
	/**
	 * Storage is updated first so that the config parse and ad scheme setup below read the new
	 * files. When the storage fails, the update stays waiting for the next call.
	 */
	public void finishUpdate() {
		if(updateWaiting) {
			boolean updated = ((DBPersistentStorageStrategy) getPersistentStorage()).update();
			AppConfigParser acp = new AppConfigParser(getCore().getFileSystemService());
			getCore().setAppConfigData(acp.getAppConfigData());
			AdSchemeFactory.initialize(getCore().getAppConfigData(), getCore().getFileSystemService());			
			updateWaiting= !updated;
		}
	}
	
	/**
	 * Handles conversion from normal update path to Android asset path.
	 * @param fileName The file name to convert.
	 * @return Converted file name.
	 */
	public String getContextPath(String fileName) {
		// Backslashes become slashes, then every "images" and "forms" is capitalised, even inside
		// file names. For example, "data\images\myimages.png" becomes "data/Images/myImages.png".
		String contextFileName = fileName.replace('\\', '/');

		if (contextFileName.indexOf("images") != -1) {
			contextFileName = contextFileName.replace("images", "Images");
		}

		if (contextFileName.indexOf("forms") != -1) {
			contextFileName = contextFileName.replace("forms", "Forms");
		}
		LOG.debug("Converted file name " + fileName + " to " + contextFileName + ".");
		return contextFileName;
	}

	private AndroidApplicationCore core;
	private IPersistentStorageStrategy persistentStorage;
	
	private AndroidFileSystemService() {
	}

	public AndroidApplicationCore getCore() {
		return core;
	}
	
	/**
	 * Retrieves a file by name from device storage.  
	 * First attempts to retrieve the file from persistent storage (DB, a slow but permanent storage)
	 * Second, attempts to retrieve a static (packaged with the install) file from the application's assets. 
	 * @param fileName the file to retrieve.
	 * @return an input stream for the file.
	 */
	public InputStream getFile(String fileName) {		
		// Try persistent storage first.
		InputStream in = getStoredFile(fileName);
		// Stored copies take priority over packaged assets. Returns null when neither has the
		// file, and the caller closes the stream.
		if (in == null) {
			// Check static assets
			try {				
				// Modify the file name to fit the asset path.
				String contextPath = getContextPath(fileName);		
				in = getCore().getContext().getAssets().open(contextPath);
			} catch (FileNotFoundException e) {
				LOG.debug("Could not find: " + fileName + " in device storage.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return in;
	}
	
	public byte[] getFileBytes(String fileName) {
		byte[] result = null;
		InputStream is = getFile(fileName);
		// Returns null when the file is missing or cannot be read.
		if (is != null) {
			try {
				result = IOUtils.toByteArray(is);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				IOUtils.close(is);
			}
		}
		return result;
	}
	
	public IPersistentStorageStrategy getPersistentStorage() {
		return getPersistentStorageStrategy();
	}
	
	protected IPersistentStorageStrategy getPersistentStorageStrategy() {
		LOG.debug("getPersistentStorageStrategy");
		// Lazy setup. If the app config is still null, nothing is built and the current
		// persistentStorage is returned as it is, possibly null.
		if (!initialized)
			initStorageStrategy();
		return persistentStorage;
	}

	protected InputStream getStoredFile(String fileName) {
		InputStream result = null;
		try {
			byte[] byteArr = getPersistentStorageStrategy().get(fileName);
			// An empty stored entry counts as missing, as does any exception, so lookup falls back
			// to the assets.
			if (byteArr != null && byteArr.length > 0) {
				result = new ByteArrayInputStream(byteArr);
				LOG.debug("FOUND: " + fileName + " in persistent storage.");
			}			
		} catch (Exception e) {
			// Suppressed for graceful fallback.
			LOG.debug("Could not find: " + fileName + " in persistent storage.");
		}
		return result;
	}

	public int getUpdateFileSize(String fileName) {
		return getPersistentStorageStrategy().getUpdateFileSize(fileName);
	}

	/**
	 * This is concerned with what type of storage strategy (Or caching method, in this case, it's mostly permanent storage via the DB.) 
	 * to use and then initializes that strategy.
	 * For Android, the only strategy concerns permanent storage within the database.
	 */
	public void initStorageStrategy() {
		// Requires setCore first, because core is dereferenced directly.
		AppConfigData config = core.getAppConfigData();
		LOG.debug("initStorageStrategy -- Appconfig = " + config);
        if(config != null) {
		    LOG.debug("Initializing DB storage strategy.");
		    // Storage is updated before initialized is set, so a failure here leaves
		    // initialization to be retried.
		    persistentStorage = new DBPersistentStorageStrategy(config, core.getContext());		
		    ((DBPersistentStorageStrategy) persistentStorage).update();
		    initialized = true;
        }
	}	
	
	public boolean isStagedUpdateSupported() {
		return true;
	}
	
	public boolean saveFile(UpdateData update) {
		return saveFile(update.getFile(),update.getRemoteData().getData());
	}	

	public boolean saveFile(String fileName, byte[] bytes) {
		return getPersistentStorageStrategy().store(fileName, bytes);
	}

	/**
	 * Saves an array of files to persistent storage.
	 */
	public boolean saveFile(UpdateData[] update) {
		return getPersistentStorageStrategy().store(update);
	}
	
	/**
	 * Saves the file immediately to the Database and commits the file.
	 * @see com.renbemex.uniplatform.services.IFileSystemService#saveFile(java.lang.String, byte[])
	 */
	public boolean saveFileImmediate(String fileName, byte[] bytes) {
		// The cast needs the DB strategy. Any other strategy passed to setPersistentStorage fails
		// here with ClassCastException.
		return ((DBPersistentStorageStrategy) getPersistentStorageStrategy()).storePermanent(fileName, bytes);
	}

	public void setCore(AndroidApplicationCore core) {
		this.core = core;
	}

	/**
	 * Set the underlying persistent storage.
	 * @param persistentStorage the underlying persistent storage container.
	 */
	public void setPersistentStorage(IPersistentStorageStrategy persistentStorage) {
		// Does not set initialized. If app config is available, the next access rebuilds the
		// strategy and replaces this one.
		this.persistentStorage = persistentStorage;
	}
}

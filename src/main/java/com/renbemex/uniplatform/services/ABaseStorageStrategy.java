/*
 * Base for persistent storage strategies. It holds the app config and turns single-item store
 * calls into the array store that a subclass supplies. A path plus bytes is wrapped into update
 * data, and a single item becomes a one-element array. Empty input is checked before anything
 * reaches the subclass.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.utils.StringUtils;

public abstract class ABaseStorageStrategy implements IPersistentStorageStrategy {
    
    private static final ILog LOG = LogFactory.getLog("ABaseStorageStrategy");
    
    private AppConfigData appConfigData;
    
    public ABaseStorageStrategy(AppConfigData appData) {
        this.appConfigData = appData;
    }
    

    public AppConfigData getAppConfigData() {
        return appConfigData;
    }

    public void setAppConfigData(AppConfigData appConfigData) {
        this.appConfigData = appConfigData;
    }

    /**
     * Null data is logged and returns false. An item with no remote data, null bytes or zero bytes
     * returns true without calling the array store.
     */
    public boolean store(UpdateData data) {
        boolean storeAllSuccess = false;
        if (data != null) {
            RemoteData remoteData = data.getRemoteData();
            // Nothing to store counts as success
            if (remoteData == null || remoteData.getData() == null || 
                    remoteData.getData().length <= 0) {
                storeAllSuccess = true;
            } else {
                storeAllSuccess = store(new UpdateData[]{data});
            }
        } else {
            LOG.error("No data passed in to store call.");
        }
        return storeAllSuccess;
    }

    /**
     * A blank path or null or empty bytes logs an error and returns false. The single-item store,
     * by contrast, treats empty data as success.
     */
    public boolean store(String path, byte[] data) {
        boolean storeAllSuccess = false;
        if (StringUtils.isNotBlank(path) && data != null && data.length > 0) {
            UpdateData fileData = new UpdateData();
            fileData.setFile(path);
            RemoteData fileRemoteData = new RemoteData();
            fileRemoteData.setData(data);
            fileData.setRemoteData(fileRemoteData);
            storeAllSuccess = store(fileData);
        } else {
            LOG.error("No data passed in to store call.");
        }
        return storeAllSuccess;
    }

}

/*
 * Decides when the application should update, and runs each update as an UpdateTask on its own
 * thread. A new task starts only if the previous one is not running. The service reads the update
 * url and the last update time through the file system service, then weighs the configured
 * interval and the update-on-start flag. It can also write a timestamp log. An application core
 * must be set before any call that reaches configuration or services.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateLogBuilder;
import com.renbemex.uniplatform.parsers.UpdateLogParser;
import com.renbemex.uniplatform.parsers.UpdateURLParser;
import com.renbemex.uniplatform.update.UpdateTask;
import com.renbemex.uniplatform.utils.TimeUtils;

import java.util.Date;

public class UpdateService implements IUpdateService {

    /**
     * Shared instance; its application core must still be set through setApplicationCore.
     */
    public static final UpdateService INSTANCE = new UpdateService();

    private static final ILog LOG = LogFactory.getLog("UpdateService");

    private IApplicationCore applicationCore;

    /**
     * The most recently started task, kept so a new start can be refused while this one runs.
     */
    private UpdateTask updateTask;

    public UpdateService() {
    }

    public UpdateTask attemptUpdate() {
        String updateURL = getUpdateURL();
        return attemptUpdate(updateURL);

    }

    /**
     * While a task runs, no new one is made, and the running task is returned even if the url
     * differs. Otherwise the new task gets the core and its services, and the config is marked as
     * updated since start, so update-on-start stops applying.
     */
    public UpdateTask attemptUpdate(String updateURL) {
        if (!isCurrentlyUpdating()) {
            setUpdateTask(new UpdateTask(updateURL));
            getUpdateTask().setFileSystemService(getApplicationCore().getFileSystemService());
            getUpdateTask().setRemoteDataService(getApplicationCore().getRemoteDataService());
            getUpdateTask().setUpdateService(getApplicationCore().getUpdateService());
            getAppConfigData().setUpdatedSinceStarting(true);
            getUpdateTask().setApplicationCore(getApplicationCore());
            new Thread(getUpdateTask()).start();
        }
        return getUpdateTask();
    }

    /**
     * When no update is due, returns a new task that has not been started, instead of null.
     */
    public UpdateTask attemptUpdateIfNeeded() {
        UpdateTask task = null;
        if (isAutomaticUpdateRequired()) {
            task = attemptUpdate();
        } else {
            task = new UpdateTask(getUpdateURL());
        }
        return task;
    }

    protected AppConfigData getAppConfigData() {
        return getApplicationCore().getAppConfigData();
    }

    public IApplicationCore getApplicationCore() {
        return applicationCore;
    }

    protected IFileSystemService getFileSystemService() {
        return getApplicationCore().getFileSystemService();
    }

    protected UpdateLog getUpdateLog() {
        UpdateLogParser logParser = new UpdateLogParser();
        logParser.setFileSystemService(getFileSystemService());

        UpdateLog updateLog = new UpdateLog();
        // If the log cannot be parsed, the error is logged and a new UpdateLog is used instead of
        // propagating the failure.
        try {
            updateLog = logParser.getUpdateLog();
        } catch (Exception e) {
            LOG.error("The update log could not be parsed, assuming an update is needed...", e);
        }
        return updateLog;
    }

    protected UpdateTask getUpdateTask() {
        return updateTask;
    }

    protected String getUpdateURL() {
        UpdateURLParser parser = new UpdateURLParser();
        parser.setFileSystemService(getFileSystemService());
        return parser.getUpdateURL();
    }

    public boolean isAutomaticUpdateRequired() {
        AppConfigData configData = getAppConfigData();
        long updateIntervalLength = configData.getUpdateInterval();
        UpdateLog updateLog = getUpdateLog();
        long lastUpdateTimestamp = updateLog.getLastUpdate();
        // Example: last update 1000, interval 500 and now 1600 gives 1500 <= 1600, so an update is
        // required. At now 1400 it is required only through update-on-start.
        long currentTimestamp = System.currentTimeMillis();
        boolean updateOnBoot = configData.isUpdateOnStart() && !configData.isUpdatedSinceStarting();
        // An interval of 0 disables interval-based updates
        boolean updateRequired = ((lastUpdateTimestamp + updateIntervalLength) <= currentTimestamp && updateIntervalLength != 0)
                || updateOnBoot;

        LOG.debug("Last update: " + lastUpdateTimestamp + " (" + new Date(lastUpdateTimestamp)
                + "), update Interval: " + TimeUtils.getTimeInterval(updateIntervalLength) + " ("
                + updateIntervalLength + "), time elapsed since last update: "
                + TimeUtils.getTimeInterval(lastUpdateTimestamp, currentTimestamp) + " ("
                + (currentTimestamp - lastUpdateTimestamp) + "), update required? " + updateRequired
                + ", always update on boot? " + updateOnBoot);

        return updateRequired;
    }

    /**
     * Returns false when no task has been started yet.
     */
    public boolean isCurrentlyUpdating() {
        return getUpdateTask() != null && getUpdateTask().isUpdateRunning();
    }

    public void saveUpdateLog() {
        UpdateLog log = new UpdateLog(System.currentTimeMillis());
        saveUpdateLog(log);
    }

    public void saveUpdateLog(UpdateLog updateLog) {
        LOG.debug("Saving update log with the following timestamp: " + updateLog.getLastUpdate() + ", ("
                + new Date(updateLog.getLastUpdate()) + ")");
        UpdateLogBuilder logBuilder = new UpdateLogBuilder(updateLog);
        // Uses saveFileImmediate rather than saveFile, whose saves may be held until commitUpdates
        // when updates are staged.
        getFileSystemService().saveFileImmediate(UpdateLogBuilder.UPDATE_LOG_FILE, logBuilder.getUpdateLogText().getBytes());
    }

    public void setApplicationCore(IApplicationCore applicationCore) {
        this.applicationCore = applicationCore;
    }

    protected void setUpdateTask(UpdateTask updateTask) {
        this.updateTask = updateTask;
    }
}

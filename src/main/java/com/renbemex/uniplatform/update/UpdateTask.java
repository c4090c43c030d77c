/*
 * Checks a server for updates, downloads them and applies them, after first reporting collected
 * usage metrics. run fetches the update list from mainUrl. getListedUpdates then downloads each
 * entry in order, stopping at the first failure: through copyToStaging when the file system
 * supports staged updates, otherwise through copyToMemory. verifyUpdates compares pending file
 * updates plus applied SQL updates against the list size, and only on a match calls saveUpdates to
 * commit. Each status, count or index change and each download progress event is pushed
 * synchronously to the registered listeners.
 */
package com.renbemex.uniplatform.update;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.parsers.SQLDBManager;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.parsers.UpdateDataSourceParser;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IRemoteDataEventListener;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.IUpdateService;
import com.renbemex.uniplatform.services.RemoteData;
import com.renbemex.uniplatform.utils.MD5;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class UpdateTask implements Runnable, IRemoteDataEventListener {
    private static final ILog LOG = LogFactory.getLog("UpdateTask");
    /**
     * Static, so runs of every UpdateTask instance in the process are serialized, not just
     * repeated runs of one task.
     */
    private static final Object lock = new Object();
    private IApplicationCore applicationCore;
    /**
     * Zero-based index of the update being downloaded; getProgressPercentage adds one to it.
     */
    private int currentUpdate = 0;
    private IFileSystemService fileSystemService;
    private String mainUrl;
    private int numUpdates = 0;
    /**
     * SQL updates already written to the database during staged downloads; they never enter
     * pendingUpdates, so verifyUpdates adds this count back in.
     */
    private int numSqlUpdates = 0;
    /**
     * UpdateData entries that are downloaded or already staged and wait for saveUpdates; cleared
     * at the start of each update check.
     */
    private Vector pendingUpdates;
    private IRemoteDataService remoteDataService;
    /**
     * One buffer reused for the list download and for every file download; it is reset before each
     * file, which is why copyToMemory copies it.
     */
    private RemoteData remoteData = new RemoteData();
    private String status;
    private Vector updateEventListeners;
    private boolean updateRunning;
    private IUpdateService updateService;

    public UpdateTask() {
        this("");
    }

    public UpdateTask(String mainUrl) {
        this.mainUrl = mainUrl;
        this.status = "";
        this.pendingUpdates = new Vector();
        this.updateEventListeners = new Vector();
    }

    /**
     * Accepts a name only if it is non-empty, does not start with a slash once backslashes become
     * slashes, and has no segment equal to "..". For example "img/a.png" passes, "a\..\b" becomes
     * "a/../b" and fails, and "a/..b" passes because its segment is "..b".
     */
    private static boolean isRelativeFileName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        String path = name.replace('\\', '/');
        if (path.startsWith("/")) {
            return false;
        }
        int start = 0;
        // The condition uses <= so the last segment is checked even when empty; after the final
        // segment start becomes length plus one and the loop ends.
        while (start <= path.length()) {
            int end = path.indexOf('/', start);
            if (end < 0) {
                end = path.length();
            }
            if (path.substring(start, end).equals("..")) {
                return false;
            }
            start = end + 1;
        }
        return true;
    }

    /**
     * Downloads one update into staging, or only queues it when a staged copy with a positive size
     * already exists. A rejected name or a failed download returns false, which ends the download
     * loop in getListedUpdates.
     */
    private boolean copyToStaging(UpdateData uData) {
        boolean success;
        if (!isRelativeFileName(uData.getFile())) {
            setStatus("Problem downloading update " + uData.getFile() + ", please try again later.");
            return false;
        }
        int fileSize = getFileSystemService().getUpdateFileSize(uData.getFile());
        SQLDBManager converter = new SQLDBManager(getApplicationCore());
        // A size of zero or less means nothing is staged yet, so the file must be fetched.
        if (fileSize <= 0) {
            getRemoteDataService().fetchRemoteData(getRemoteData(), uData.getUrl());
            if (getRemoteData().isSuccess()) {
                // SQL files are applied to the database at once and are not added to
                // pendingUpdates.
                if (uData.isSQLFile()) {
                    ByteArrayInputStream sqlStream = new ByteArrayInputStream(getRemoteData().getData());
                    boolean persisted = converter.manageUpdatedSQLDataSource(uData.getFile(), sqlStream);
                    try {
                        sqlStream.close();
                    } catch (Exception e1) {
                    }
                    // A database that could not be saved counts as a failed update.
                    if (persisted) {
                        this.numSqlUpdates++;
                    }
                } else {
                    getFileSystemService().saveFile(uData.getFile(), getRemoteData().getData());
                    getPendingUpdates().addElement(uData);
                }
                // True is returned even when the SQL data was not persisted; the missing count
                // then fails verifyUpdates, e.g. three listed updates with two files pending and
                // one unpersisted SQL file give 2 + 0 against 3.
                success = true;
            } else {
                setStatus("Problem downloading update " + uData.getFile() + ", please try again later.");
                success = false;
            }
        } else {
            // Already staged earlier, so it is only queued for commit.
            getPendingUpdates().addElement(uData);
            success = true;
        }
        return success;
    }

    /**
     * Drives the download of the parsed update list, then hands off to verifyUpdates.
     */
    private void getListedUpdates(Vector updates) {
        // Each check counts its own downloads, also when this task runs again.
        getPendingUpdates().removeAllElements();
        this.numSqlUpdates = 0;
        setNumUpdates(updates.size());
        if (getNumUpdates() > 0) {
            boolean errors = false;
            int i = 0;
            // Stops at the first failed update; later entries are not attempted and verifyUpdates
            // reports the shortfall.
            while (i < getNumUpdates() && !errors) {
                // Clears the shared buffer so data from the previous file cannot carry into this
                // fetch.
                getRemoteData().reset();
                setCurrentUpdate(i);
                setStatus("Downloading update " + (getCurrentUpdate() + 1) + " of " + getNumUpdates() + "...");
                UpdateData uData = (UpdateData) updates.elementAt(i);
                if (getFileSystemService().isStagedUpdateSupported()) {
                    errors = !copyToStaging(uData);
                } else {
                    errors = !copyToMemory(uData);
                }
                i++;
            }
            // Runs even after an error so the count check can set the failure status.
            if (verifyUpdates()) {
                PageVariableCollection pages = PageVariableCollection.getInstance();
                for (int j = 0; j < getNumUpdates(); j++) {
                    UpdateData curUpdate = (UpdateData) updates.elementAt(j);
                    String key = curUpdate.getFile();
                    // Pages keyed by an updated file name are marked unviewed, and only after a
                    // successful save.
                    if (pages.isPage(key)) {
                        pages.getValue(key).setViewed(false);
                    }
                }
            }
        } else {
            setStatus("No updates currently available. Please check again later.");
        }
    }

    /**
     * Commits downloaded updates. In memory mode it writes SQL entries to the database and passes
     * the other entries to saveFile as one array; in staged mode it asks the file system service
     * to commit what was staged.
     */
    private boolean saveUpdates() {
        boolean updateWasSuccessful = true;
        // Sized for all updates, so when some are SQL the tail stays null; e.g. two files and one
        // SQL entry fill slots 0 and 1 and leave slot 2 null.
        UpdateData[] updates = new UpdateData[this.numUpdates];
        setStatus("Saving updates...");
        if (!getFileSystemService().isStagedUpdateSupported()) {
            int j = 0;
            // Indexing pendingUpdates up to numUpdates relies on verifyUpdates having confirmed
            // that memory mode queued every listed update.
            for (int i = 0; i < this.numUpdates; i++) {
                UpdateData uData = (UpdateData) this.pendingUpdates.elementAt(i);
                if (uData.isSQLFile()) {
                    ByteArrayInputStream sqlStream = new ByteArrayInputStream(uData.getRemoteData().getData());
                    new SQLDBManager(getApplicationCore()).manageUpdatedSQLDataSource(uData.getFile(), sqlStream);
                    try {
                        sqlStream.close();
                    } catch (Exception e) {
                    }
                } else {
                    updates[j] = uData;
                    j++;
                }
            }
            updateWasSuccessful = getFileSystemService().saveFile(updates);
        } else {
            updateWasSuccessful = getFileSystemService().commitUpdates();
        }
        // Database follow-up changes are completed only after a successful commit.
        if (updateWasSuccessful) {
            SQLDBManager sqlManager = new SQLDBManager(getApplicationCore());
            sqlManager.completeUpdateRelatedChanges();
            setStatus("Finished updating.");
        } else {
            setStatus("Updates could not be saved, perhaps the device is full?");
            updateWasSuccessful = false;
        }
        return updateWasSuccessful;
    }

    private boolean verifyUpdates() {
        boolean updateWasSuccessful = false;
        // In memory mode numSqlUpdates stays zero, so every listed update must be in
        // pendingUpdates; in staged mode applied SQL files make up the difference.
        if (this.numUpdates == this.pendingUpdates.size() + this.numSqlUpdates) {
            updateWasSuccessful = saveUpdates();
        } else {
            setStatus("Some of the updates failed, try again later.");
        }
        return updateWasSuccessful;
    }

    public void addUpdateEventListener(IUpdateEventListener listener) {
        getUpdateEventListeners().addElement(listener);
    }

    protected void addUpdateLogEntry() {
    }

    /**
     * Non-staged download: the fetched data is copied into a new RemoteData held by the update,
     * because the shared buffer is reset before the next file.
     */
    boolean copyToMemory(UpdateData uData) {
        boolean success = false;
        if (!isRelativeFileName(uData.getFile())) {
            setStatus("Problem downloading update " + uData.getFile() + ", please try again later.");
            return success;
        }
        getRemoteDataService().fetchRemoteData(getRemoteData(), uData.getUrl());
        if (getRemoteData().isSuccess()) {
            uData.setRemoteData(new RemoteData(getRemoteData()));
            getPendingUpdates().addElement(uData);
            success = true;
        } else {
            setStatus("Problem downloading update " + uData.getFile() + ", please try again later.");
        }
        return success;
    }

    /**
     * Notifies listeners in registration order on the calling thread, so a slow listener slows the
     * whole update.
     */
    protected void fireUpdateEvent() {
        LOG.debug("Update event: " + getStatus() + ", Progress pecentage: " + getProgressPercentage());
        for (int i = 0; i < getUpdateEventListeners().size(); i++) {
            ((IUpdateEventListener) getUpdateEventListeners().elementAt(i)).onUpdateEvent(getStatus(), getProgressPercentage());
        }
    }

    public IApplicationCore getApplicationCore() {
        return this.applicationCore;
    }

    public int getCurrentUpdate() {
        return this.currentUpdate;
    }

    public IFileSystemService getFileSystemService() {
        return this.fileSystemService;
    }

    public String getMainUrl() {
        return this.mainUrl;
    }

    public int getNumUpdates() {
        return this.numUpdates;
    }

    public Vector getPendingUpdates() {
        return this.pendingUpdates;
    }

    /**
     * Example: with the second of four updates in progress, (1 + 1) * 100 / 4 gives 50; zero
     * updates gives 0 instead of dividing by zero.
     */
    public int getProgressPercentage() {
        return getNumUpdates() == 0 ? 0 : ((getCurrentUpdate() + 1) * 100) / getNumUpdates();
    }

    public RemoteData getRemoteData() {
        return this.remoteData;
    }

    public IRemoteDataService getRemoteDataService() {
        return this.remoteDataService;
    }

    public String getStatus() {
        return this.status;
    }

    public Vector getUpdateEventListeners() {
        return this.updateEventListeners;
    }

    public IUpdateService getUpdateService() {
        return this.updateService;
    }

    public boolean isUpdateRunning() {
        return this.updateRunning;
    }

    public boolean isUpdateStopped() {
        return !isUpdateRunning();
    }

    /**
     * The progress arguments are ignored; each event re-sends the current status and percentage.
     */
    public void onRemoteDataEvent(int progress, int length, int percentage, boolean success) {
        fireUpdateEvent();
    }

    /**
     * Sends metrics, then downloads and processes the update list. Saving the update log and
     * clearing the running flag sit in finally, so they happen even if a step throws.
     */
    public void run() {
        synchronized (lock) {
            try {
                setUpdateRunning(true);
                String metricsString = MetricCollector.getInstance().getMetrics();
                String metricURL = getApplicationCore().getAppConfigData().getMetricReportURL();
                // Without a report URL the collected events are discarded; with one they are reset
                // only when sending succeeds, so a failed send keeps them for the next run.
                if (StringUtils.isNotBlank(metricURL)) {
                    String appId = getApplicationCore().getAppConfigData().getAppID();
                    String devId = getApplicationCore().getDeviceId();
                    String devType = getApplicationCore().getDeviceType();
                    Hashtable formData = new Hashtable();
                    formData.put("appId", appId);
                    formData.put("metrics", metricsString);
                    formData.put("base", Long.toString(MetricCollector.getInstance().getStartTime()));
                    if (StringUtils.isNotBlank(devId) && StringUtils.isNotBlank(devType)) {
                        // The device id is sent only as a salted hash
                        String encryptionKey = devId + devType + "NaCl";
                        formData.put("devId", devType + "-" + new MD5(encryptionKey).asHex());
                    }
                    if (getRemoteDataService().sendData(formData, metricURL)) {
                        MetricCollector.getInstance().resetEvents();
                    }
                } else {
                    MetricCollector.getInstance().resetEvents();
                }
                // Forwards download progress from the shared buffer to this task's listeners
                // during the list and file downloads.
                getRemoteData().addRemoteDataEventListener(this);
                setStatus("Searching for updates...");
                getRemoteDataService().fetchRemoteData(getRemoteData(), this.mainUrl);
                if (getRemoteData().isSuccess()) {
                    // Parses the update list from the downloaded bytes; an empty list leads to the
                    // "no updates" status.
                    getListedUpdates(new UpdateDataSourceParser(new ByteArrayInputStream(getRemoteData().getData())).getUpdateList());
                } else {
                    setStatus("Can't connect to server to download updates. Please try again later.");
                }
            } finally {
                getUpdateService().saveUpdateLog();
                setUpdateRunning(false);
            }
        }
    }

    public void setApplicationCore(IApplicationCore applicationCore) {
        this.applicationCore = applicationCore;
    }

    /**
     * This setter, setNumUpdates and setStatus each notify listeners, so every change also pushes
     * an event.
     */
    public void setCurrentUpdate(int currentUpdate) {
        this.currentUpdate = currentUpdate;
        fireUpdateEvent();
    }

    public void setFileSystemService(IFileSystemService fileSystemService) {
        this.fileSystemService = fileSystemService;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        fireUpdateEvent();
    }

    public void setPendingUpdates(Vector pendingUpdates) {
        this.pendingUpdates = pendingUpdates;
    }

    public void setRemoteDataService(IRemoteDataService remoteDataService) {
        this.remoteDataService = remoteDataService;
    }

    public void setStatus(String status) {
        this.status = status;
        fireUpdateEvent();
    }

    public void setUpdateRunning(boolean updateRunning) {
        this.updateRunning = updateRunning;
    }

    public void setUpdateService(IUpdateService updateService) {
        this.updateService = updateService;
    }
}

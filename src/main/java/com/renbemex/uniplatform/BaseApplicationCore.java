package com.renbemex.uniplatform;

import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.config.AppConfigParser;
import com.renbemex.uniplatform.config.IPwdManager;
import com.renbemex.uniplatform.config.PwdManager;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.IDisplayableFormFactory;
import com.renbemex.uniplatform.navigation.OperationHandler;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.IUpdateService;
import com.renbemex.uniplatform.utils.PropertyStorage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is an abstract application core that pulls together all of the services
 * and executes the application activity that is specific to the device.
 *
 */
public abstract class BaseApplicationCore implements IApplicationCore {
	
	/** Instance of the logger for this class */
	private static final ILog LOG = LogFactory.getLog("BaseApplicationCore");
	
	/** Interval at which the update thread is checked */
	private static final long UPDATE_THREAD_CHECK_INTERVAL = 600000;	
	
	/** The application specific configuration data */
	protected AppConfigData appConfigData;
	
	/** Instance of the command service for this implementation */
	protected ICommandService commandService;
	
	/** Instance of the compression service for unzipping files */
	protected ICompressService compressService;
	
	/** The current form being displayed */
	protected IDisplayableForm currentForm;
	
	/** File system service specific to the application device */
	protected IFileSystemService fileSystemService;
	
	/** A factory to handle the creation of page factories */
	protected IDisplayableFormFactory formFactory;
	
	/** The conditional operation handler for handling all application events */
	protected OperationHandler operationHandler;
	
	/** PWD manager signature */
	protected IPwdManager pwdManager;
	
	/** Instance of the remote data service for this implementation */
	protected IRemoteDataService remoteDataService;
	
	/** Instance of the SQL lite service for this implementation */
	protected ISQLLiteService sqlLiteService;
	
	/** Instance of the specs factory for this implementation */
	protected ISpecsFactory specsFactory;
	
	/** Specifies which form to start the application on */
	protected IDisplayableForm startupForm;
	
	/** Instance of the update service for this application */
	protected IUpdateService updateService;
	
	/**
	 * Base way to create an application
	 * 
	 */
	public BaseApplicationCore() {
		
		// The password manager is set here so isPasswordRequired works before any setter runs.
		// setPwdManager can replace it.
		LOG.debug("Creating...");
		
		// Instantiate a pwd manager
		pwdManager = PwdManager.getInstance();
	}

	/**
	 * {@inheritDoc}
	 */
	public void exit() {		
		LOG.debug("Calling application exit and shutting down the common engine...");
		
		getOperationHandler().onExit();
	}

	/**
	 * {@inheritDoc}
	 */
	public AppConfigData getAppConfigData() {
		return appConfigData;
	}

	/**
	 * {@inheritDoc}
	 */
	public ICommandService getCommandService() {
		return commandService;
	}

	/**
	 * {@inheritDoc}
	 */
	public ICompressService getCompressService() {
		return compressService;
	}

	/**
	 * {@inheritDoc}
	 */
	public IDisplayableForm getCurrentForm() {
		return currentForm;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IFileSystemService getFileSystemService() {
		return fileSystemService;
	}

	/**
	 * {@inheritDoc}
	 */
	public IDisplayableFormFactory getFormFactory() {
		return formFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	public OperationHandler getOperationHandler() {
		return operationHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	public IPwdManager getPwdManager() {
		return pwdManager;
	}

	/**
	 * {@inheritDoc}
	 */
	public IRemoteDataService getRemoteDataService() {
		return remoteDataService;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ISQLLiteService getSQLLiteService() {
		return sqlLiteService;
	}

	/**
	 * {@inheritDoc}
	 */
	public ISpecsFactory getSpecsFactory() {
		return specsFactory;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IDisplayableForm getStartupForm() {
		return startupForm;
	}

	/**
	 * {@inheritDoc}
	 */
	public IUpdateService getUpdateService() {
		return updateService;
	}

	/**
	 * Schedules the periodic update check
	 */
	protected void handleUpdates() {
	
		Timer timer = new Timer();
		
		// The first check runs after 100 ms, then every 600000 ms (10 minutes). It runs on the
		// timer's own thread, not the caller's. Each call creates another Timer and another
		// schedule.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				LOG.debug("Checking to see if an update needs to be performed...");				
				
				getUpdateService().attemptUpdateIfNeeded();
			}
		}, 100, UPDATE_THREAD_CHECK_INTERVAL);

		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isPasswordRequired() {
		
		// ensure the pwdManager has been initialized
		pwdManager.initialize(this, getAppConfigData());
		
		
		// A password is required only when the stored value fails to match and passwords are
		// enabled in the config.
		return pwdManager.retrieveAndMatch() == false && getAppConfigData().isPwdEnabled();
	}

	/**
	 * Performs the operation necessary to launch the application
	 */
	public final void launch() {

		// Every Throwable from the steps below, including performLaunch, is logged and not
		// rethrown, so launch returns normally even if startup failed.
		try {
			
			LOG.debug("Launching application...");
			
			// The form factory and update service receive the core before anything else.
			// handleUpdates' timer calls the update service soon after.
			getFormFactory().setApplicationCore(this);
			
			getUpdateService().setApplicationCore(this);
			
			// Parse the globals
			AppConfigParser cfgParser = new AppConfigParser(getFileSystemService());
			PageVariableCollection.setFileSystemService(getFileSystemService());
			
			cfgParser.setFileSystemService(getFileSystemService());
			
			// Get a reference to the app config data
			setAppConfigData(cfgParser.getAppConfigData());
			
			// Parsed again now that the core has a config: the file store opens only then, and
			// an appConfig.xml saved there by an update takes precedence over the packaged one.
			setAppConfigData(cfgParser.getAppConfigData());
			
			// Setup the ad scheme factory
			AdSchemeFactory.initialize(appConfigData, fileSystemService);
			
			PropertyStorage.setFileSystemService(getFileSystemService());
			
			MetricCollector.setFileSystemService(getFileSystemService());
			
			// Handle any updates that may need to occur
			handleUpdates();
			
			// Runs last, after configuration and every static service has been set, and after the
			// update timer is scheduled.
			this.performLaunch();
			
			LOG.debug("Application launch was successful!");
			
		} catch(Throwable th) {
			LOG.error("Problem occurred in application launch!", th);
		}
		
	}
	
	/**
	 * Implemented in the sub-class to perform the actually launch. Exceptions will be 
	 * handled by the launch method.
	 */
	protected abstract void performLaunch();

	/**
	 * Sets the application configuration data
	 * @param appConfigData Configuration data to set
	 */
	public void setAppConfigData(AppConfigData appConfigData) {
		this.appConfigData = appConfigData;
	}

	/**
	 * Sets the command service
	 * @param commandService Command service to set
	 */
	public void setCommandService(ICommandService commandService) {
		this.commandService = commandService;
	}
	
	/**
	 * Sets the compression service
	 * @param compressService Compression service to set
	 */
	public void setCompressService(ICompressService compressService) {
		this.compressService = compressService;
	}

	/**
	 * Sets the form currently being displayed
	 * @param currentForm Form to set
	 */
	public void setCurrentForm(IDisplayableForm currentForm) {
		this.currentForm = currentForm;
	}
	
	/**
	 * Sets the file system service
	 * @param fileSystemService File system service to set
	 */
	public void setFileSystemService(IFileSystemService fileSystemService) {
		this.fileSystemService = fileSystemService;
	}

	/**
	 * Sets the form factory
	 * @param formFactory Form factory to set
	 */
	public void setFormFactory(IDisplayableFormFactory formFactory) {
		this.formFactory = formFactory;
	}

	/**
	 * Sets the operation handler
	 * @param operationHandler Operation handler to set
	 */
	public void setOperationHandler(OperationHandler operationHandler) {
		this.operationHandler = operationHandler;
	}

	/**
	 * Sets the password manager
	 * @param pwdManager Password manager to set
	 */
	public void setPwdManager(IPwdManager pwdManager) {
		this.pwdManager = pwdManager;
	}

	/**
	 * Sets the remote data service
	 * @param remoteDataService Remote data service to set
	 */
	public void setRemoteDataService(IRemoteDataService remoteDataService) {
		this.remoteDataService = remoteDataService;
	}

	/**
	 * Sets the SQL lite service
	 * @param sqlLiteService SQL lite service to set
	 */
	public void setSQLLiteService(ISQLLiteService sqlLiteService) {
		this.sqlLiteService = sqlLiteService;
	}
	
	/**
	 * Sets the specs factory
	 * @param specsFactory Specs factory to set
	 */
	public void setSpecsFactory(ISpecsFactory specsFactory) {
		this.specsFactory = specsFactory;
	}

	/**
	 * Sets the form the application starts on
	 * @param startupForm Startup form to set
	 */
	public void setStartupForm(IDisplayableForm startupForm) {
		this.startupForm = startupForm;
	}
	

	
	/**
	 * Sets the update service
	 * @param updateService Update service to set
	 */
	public void setUpdateService(IUpdateService updateService) {
		this.updateService = updateService;
	}
	
}

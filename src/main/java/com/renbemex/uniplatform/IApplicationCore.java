package com.renbemex.uniplatform;

import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.config.IPwdManager;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.IDisplayableFormFactory;
import com.renbemex.uniplatform.navigation.OperationHandler;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.IUpdateService;

/**
 * Defines the interface for a common application core.
 *
 */
public interface IApplicationCore {

	/**
	 * Includes the specified form on the display 
	 * @param displayableForm Instance of the form to display
	 */
	public void display(IDisplayableForm displayableForm);
	
	/**
	 * Performs an exit of the application
	 */
	public void exit();
	
	/**
	 * Retrieves the app config data for the app core
	 * @return Instance of the config data
	 */
	public AppConfigData getAppConfigData();
	
	/**
	 * Pulls the instance of the command service to be used for the implementation
	 * @return Instance of the command service
	 */
	public ICommandService getCommandService();
	
	/**
	 * Pulls the instance of the compression service for unzipping files
	 * @return Instance of the compression service
	 */
	public ICompressService getCompressService();
	
	/**
	 * Pulls the current form being displayed
	 * @return Instance of the current form being displayed
	 */
	public IDisplayableForm getCurrentForm();
	
	/**
	 * Pulls the device id for the specific implementation
	 * @return Instance of the device id
	 */
	public String getDeviceId();
	
	/**
	 * Pulls the device type
	 * @return Instance of the device type
	 */
	public String getDeviceType();
	
	/**
	 * Poll the exit operation for a specific application
	 * @return the string description of the exit operation; null if none defined
	 */
	public String getExitOperation();
	
	/**
	 * Pulls the instance of the file system service for all file system interactions
	 * @return Instance of the file system service
	 */
	public IFileSystemService getFileSystemService();
	
	/**
	 * Pulls the instance of the form factory
	 * @return Instance of the form factory
	 */
	public IDisplayableFormFactory getFormFactory();
	
	/**
	 * Pulls the handler for the application operations
	 * @return Instance of the operation handler
	 */
	public OperationHandler getOperationHandler();
	
	/**
	 * Poll the PWD Manager for a specific application
	 * @return Instance of the Pwd Manager
	 */
	public IPwdManager getPwdManager();
	
	/**
	 * Pulls the instance of the remote data service
	 * @return Instance of the remote data service
	 */
	public IRemoteDataService getRemoteDataService();
	
	/**
	 * Pulls the instance of the SQL lite service
	 * @return Instance of the SQL lite service
	 */
	public ISQLLiteService getSQLLiteService();
	
	/**
	 * Pulls the instance of the specs factory
	 * @return Instance of the specs factory
	 */
	public ISpecsFactory getSpecsFactory();
	
	
	/**
	 * Poll the start operation for a specific application
	 * @return the string description of the start operation; null if none defined
	 */
	public String getStartOperation();
	
	/**
	 * Poll the startup form for a specific application
	 * @return the instance of the startup form; null if none defined
	 */
	public IDisplayableForm getStartupForm();
	
	/**
	 * Pulls the instance of the update service
	 * @return Instance of the update service
	 */
	public IUpdateService getUpdateService();
	
	
	/**
	 * Property to determine if a password is required
	 * @return True if a password is required; false otherwise
	 */
	public boolean isPasswordRequired();
	
	/**
	 * Executes the base startup operations
	 */
	public void launch();
}

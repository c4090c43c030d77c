package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.AppStateMgr;
import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.navigation.commands.Cmd_web;
import com.renbemex.uniplatform.navigation.commands.ICommand;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.utils.CollectionUtils;
import com.renbemex.uniplatform.utils.StringTokenizer;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Perform the operation requested (such as: navigate, exit, execute another
 * application, etc.).
 */
public class OperationHandler {
	private static final ILog LOG = LogFactory.getLog("OperationHandler"); //$NON-NLS-1$
	
	// Operation commands and delimeters	
	private static String ARG_DELIM = ","; //$NON-NLS-1$
	private static String OP_DELIM = ":"; //$NON-NLS-1$
	private static String ARG_START = "$"; //$NON-NLS-1$
	private static String ARG_CURSEL = "$cur"; //$NON-NLS-1$
	private static String LPAREN = "("; //$NON-NLS-1$
	private static char CHAR_RPAREN = ')'; //$NON-NLS-1$

	private static String CMD_NAV = "nav"; //$NON-NLS-1$
	public static String CMD_NAVEXIT = "navexit"; //$NON-NLS-1$
	public static String CMD_NAVBACK = "navback"; //$NON-NLS-1$
	public static String CMD_NAVPEER = "navpeer"; //$NON-NLS-1$
	public static String CMD_NAVSELF = "navself"; //$NON-NLS-1$
	
	public static String CMD_EXEC = "exe"; //$NON-NLS-1$	
	public static String CMD_EXEC_ARG_DELIM = "^"; //$NON-NLS-1$
	
	private IApplicationCore applicationCore;
	private Stack navigationStack;	
	private String currentPageId;
	private PageVariableCollection variableCollection;
	
	public OperationHandler(IApplicationCore applicationCore) {
		this.applicationCore = applicationCore;		
		this.navigationStack = new Stack();
		this.variableCollection = PageVariableCollection.getInstance();
	}

	/**
	 * Acquires the form associated with the operation string, and returns it
	 * 
	 * @param operation
	 * @return The form associated with the operation, or null if there wasn't one.
	 */
	private IDisplayableForm doNavigate(String operation, boolean descriptorOnly) {
		IDisplayableForm retval = null;
		// Call the factory to create the form.  Pass it the specs and let it
		// determine which type of form should be created.
		String formFileName = null;
		Vector opArgs = new Vector();

		int parenIndex = operation.indexOf(LPAREN);
		if (parenIndex > 0) {
			formFileName = operation.substring(0, parenIndex);
			opArgs = parseArgs(operation, parenIndex);
		} else {
			formFileName = operation;
		}
		
		InputStream navigationFile = getFileSystemService().getFile(formFileName);
		BaseSpecs currentSpecs = null;
		if (navigationFile != null) {
			currentSpecs = getSpecsFactory().getSpecs(navigationFile, opArgs, operation);
		}  else {
			currentSpecs = getSpecsFactory().getDefaultSpecs();
		}
		
		// Do the view counts
		PageVariableCollection pc = this.variableCollection;
		
		
		String key = currentSpecs.getFormDescriptor();
		PageData page = pc.getValue(key);
		page.setViewCount((short) (page.getViewCount() + 1));		
		page.setViewed(true);
		
		// Record the page view
		MetricCollector.getInstance().recordPageView(currentSpecs.getTrackingId());
		
		// Keep track of the current pageid so that we can associate commands with them
		this.currentPageId = currentSpecs.getTrackingId();
		
		if (descriptorOnly == false) {
			// Check to see if we're actually supposed to navigate
			if (currentSpecs.isUseAlternateDisplay()) {
				if (StringUtils.isNotBlank(currentSpecs.getAltDisplayURL())) {
					Cmd_web webCommand = new Cmd_web();
					Vector args = new Vector();
					args.addElement(currentSpecs.getAltDisplayURL());					
					this.recordCommand("w", args); //$NON-NLS-1$
					webCommand.execute(this.getCommandService(), args);
				}
			} else {
				retval = getApplicationCore().getFormFactory().getForm(currentSpecs);
			}
		} else {
			IDisplayableForm currentForm = getApplicationCore().getCurrentForm();
			currentForm.updateSpecs(currentSpecs);
		}
		
		return retval;
	}

	/**
	 * Acquires the form associated with the operation string, and returns it
	 * 
	 * @param operation
	 * @return The form associated with the operation, or null if there wasn't one.
	 */
	private IDisplayableForm getForm(String operation) {
		IDisplayableForm retval = null;

		if (operation != null && operation.trim().length() != 0) {
			// Show me the form that the operation is pointing towards.
			StringTokenizer st = new StringTokenizer(operation, OperationHandler.OP_DELIM);
			// Get the total number of args
			if (st.hasMoreTokens()) {
				// Get the command
				String cmd = st.nextToken();
				// Check to see if we're navigating
				if (cmd.equalsIgnoreCase(OperationHandler.CMD_NAV) ||
						cmd.equalsIgnoreCase(OperationHandler.CMD_NAVPEER)) {
					// Go to the next form as resolved by the next token.
					boolean navigate = true;
					if (st.hasMoreTokens()) {
						String formDescriptor = st.nextToken();
						Enumeration navEnum = this.getNavigationStack().elements();
						while (navigate == true && navEnum.hasMoreElements()) {
							String stackName = (String) navEnum.nextElement();
							if (formDescriptor.equals(stackName)) {
								navigate = false;
								boolean foundInHistory = false;
								while (!foundInHistory) {
									// Pop the stack
									String poppedItem = (String) this.getNavigationStack().pop();
									if (formDescriptor.equals(poppedItem)) {
										foundInHistory = true;
									}
								}
								break;
							}
						}
						
						if (navigate == true) {
							if (OperationHandler.CMD_NAV.equalsIgnoreCase(cmd)) {
								IDisplayableForm currentForm = getApplicationCore().getCurrentForm();
								if (currentForm != null) {
									getNavigationStack().push(currentForm.getDescriptor());
								}
							}
						}
						retval = this.doNavigate(formDescriptor, false);
					}
				} else if (cmd.equalsIgnoreCase(OperationHandler.CMD_NAVBACK)) {
					if (!getNavigationStack().isEmpty()) {
						String formDescriptor = (String) getNavigationStack().pop();
						retval = this.doNavigate(formDescriptor, false);
					}
				} else if (cmd.equalsIgnoreCase(OperationHandler.CMD_NAVSELF)) {
					this.doNavigate(getApplicationCore().getCurrentForm().getDescriptor(), true);
				}
			}
		}

		return retval;
	}

	/**
	 * Runs the device command named by the operation, if it has arguments.
	 */
	private void handleDeviceCommand(String operation) {
		int parenIndex = operation.indexOf(LPAREN);
		String cmdName = null;
		Vector opArgs = null;

		if (parenIndex > 0) {
			cmdName = operation.substring(0, parenIndex);
			opArgs = parseArgs(operation, parenIndex);
		} else {
			cmdName = operation;
		}

		if (opArgs != null && opArgs.size() != 0) {
			String fullCommandName = "com.renbemex.uniplatform.navigation.commands.Cmd_" + cmdName.toLowerCase(); //$NON-NLS-1$
			try {
				Class cmdClass = Class.forName(fullCommandName);
				if (cmdClass != null) {
					ICommand cmd = (ICommand) cmdClass.newInstance();
					// instrument the command
					this.recordCommand(cmdName.substring(0, 1), opArgs);
					// run the command
					cmd.execute(this.getCommandService(), opArgs);
				}
			} catch (ClassNotFoundException e) {
				LOG.error(e.getMessage());
			} catch (InstantiationException e) {
				LOG.error(e.getMessage());
			} catch (Exception e) {				
				LOG.error(e.getMessage());			
			}
		}				
	}

	/**
	 * Returns all of the operation arguments within the argument list.
	 * 
	 * @param argList
	 *            The list of operation arguments to parse.
	 * @param parenIndex
	 *            The index of the left parenthesis.
	 * @return A vector containing all of the parsed arguments.
	 */
	private Vector parseArgs(String argList, int parenIndex) {
		int rParenIndex = argList.lastIndexOf(CHAR_RPAREN);
		StringTokenizer argSt = new StringTokenizer(argList.substring(parenIndex + 1, rParenIndex), ARG_DELIM);
		String opArg = null;
		Vector returnArgs = new Vector();
		if (rParenIndex - parenIndex >= 2) {
			while (argSt.hasMoreTokens()) {
				// Check to see if the data is here
				opArg = argSt.nextToken();
				if (opArg.startsWith(ARG_START)) {
					// Figure out the type of data that we're trying to retrieve
					if (opArg.equals(ARG_CURSEL)) {
						// Provide the argument of the current, selected, object.
						IDisplayableForm currentForm = getApplicationCore().getCurrentForm();
						if (currentForm != null) {
							
						}
					} else {
						// Not yet supported
						returnArgs.addElement("UNKOWN"); //$NON-NLS-1$
					}
				} else {
					returnArgs.addElement(opArg);
				}
			}
		}
		return returnArgs;
	}

	/**
	 * Instrument a command
	 * 
	 * @param commandArg
	 *            The single char that represents the command
	 * @param args
	 *            The arguments
	 */
	private void recordCommand(String commandArg, Vector args) {
		PageVariableCollection pc = this.variableCollection;
		PageData pd = pc.getValue(getApplicationCore().getCurrentForm().getDescriptor());
		pd.setViewCount((short) (pd.getViewCount() + 1));		
		pd.setViewed(true);				
		
		MetricCollector.getInstance().recordExecCmd(this.currentPageId, commandArg, args);
	}

	public IApplicationCore getApplicationCore() {
		return applicationCore;
	}

	/**
	 * The command service.
	 */
	protected ICommandService getCommandService() {
		return getApplicationCore().getCommandService();
	}

	protected IFileSystemService getFileSystemService() {
		return getApplicationCore().getFileSystemService();
	}

	protected Stack getNavigationStack() {
		return navigationStack;
	}

    /**
	 * Acquires the specs associated with the operation string, and returns them
	 * 
	 * @param operation
	 * @return The specs associated with the operation, or the default specs if there is no form file.
	 */
	public BaseSpecs getSpecs(String operation) {
		BaseSpecs retval = null;
		String formFileName = null;
		Vector opArgs = new Vector();

		int parenIndex = operation.indexOf(LPAREN);

		if (parenIndex > 0) {
			formFileName = operation.substring(0, parenIndex);
			opArgs = parseArgs(operation, parenIndex);
		} else {
			formFileName = operation;
		}
		
		InputStream navigationFile = getFileSystemService().getFile(formFileName);
		if (navigationFile != null) {
			retval = getSpecsFactory().getSpecs(navigationFile, opArgs, operation);
		}  else {
			retval = getSpecsFactory().getDefaultSpecs();
		}

		return retval;
	}

	protected ISpecsFactory getSpecsFactory() {
		return getApplicationCore().getSpecsFactory();
	}

	/**
	 * Called when the application is exiting.
	 */
	public void onExit() {
		// Clear the displayable page history.
		CollectionUtils.clear(getNavigationStack());
		AppStateMgr.saveState();
		
		// Serialize the form variables
		this.variableCollection.serialize();
	}

	public void popStack() {
		if (!this.navigationStack.empty()) {
			getNavigationStack().pop();
		}
	}

	/**
	 * Process an operation from the UI.
	 */
	public void processOperation(String operation) {
		try {
			if (operation != null) {
				LOG.debug("Calling processOperation with operation: " + operation);
				// Check to see if the user requested an exit.

				if (operation.startsWith(OperationHandler.CMD_NAVEXIT)) {
					// Clear the displayable page history.
					this.onExit();
					getApplicationCore().exit();
				} else if (operation.startsWith(OperationHandler.CMD_NAV)) {
					IDisplayableForm form = getForm(operation);
					if (form != null) {
						getApplicationCore().display(form);
					}
				} else if (operation.startsWith(OperationHandler.CMD_EXEC)) {
					this.handleDeviceCommand(operation.substring(OperationHandler.CMD_EXEC.length() + 1));
				} else {
					LOG.debug("No operation defined.");
				}
			} else {
				LOG.debug("Attempted to execute a null operation, this is an indication of a defect in the parser implementation.  No-ops should be empty strings.");
			}
		} catch (Throwable th) {
			LOG.error("Error executing operation: " + operation + ". Aborting...", th);
		}
	}
	
	public void setApplicationCore(IApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
	}
}

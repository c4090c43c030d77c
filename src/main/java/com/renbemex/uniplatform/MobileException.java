package com.renbemex.uniplatform;

/**
 * A MobileException is an exception to be thrown in a MOBILe application.
 *
 */
public class MobileException extends RuntimeException {

	/** Instance of the logger */
	private static final ILog LOG = LogFactory.getLog("MobileException");
	
	/** The root cause of the exception */
	protected Throwable cause;

	/**
	 * Default constructor
	 */
	public MobileException() {
		super();
	}
	
	/**
	 * Constructs an exception with a message
	 */
	public MobileException(String msg) {
		super(msg);
		
		// Log the error
		LOG.debug(msg);
	}

	/**
	 * Constructs an exception with a message and cause
	 */
	public MobileException(String msg, Throwable t) {
		this(msg);
		
		cause = t;
	}

	/**
	 * Constructs an exception with a Throwable
	 */
	public MobileException(Throwable t) {
		// This form sets no message and logs nothing.
		cause = t;
	}

	/**
	 * Retrieves the cause for this exception
	 * @return Throwable describing the error
	 */
	public Throwable getCause() {
		// Returns this class's own field, which setCause can replace at any time.
		return cause;
	}

	/**
	 * Sets the cause of the exception
	 * @param cause Throwable describing the error
	 */
	public void setCause(Throwable cause) {
		this.cause = cause;
	}
	
}

/*
 * Writes log lines to standard output as "MobileOn|LEVEL|name|message". Debug lines appear only
 * when the debug flag is set, and the one-argument constructor turns that flag on.
 */
package com.renbemex.uniplatform;

/**
 * a simple ILog implementation that redirects to SysOut
 * @see LogFactory
 */

public class SysOutLog implements ILog {
	private final String name;
	private boolean debug; 
	
	SysOutLog (String name) {
		this(name, true);
	}
	
	SysOutLog (String name, boolean debug) {
		this.name = name;
		this.debug = debug;
	}
	
	public void debug(String message) {
		if (isDebugEnabled()) {
			System.out.println("MobileOn|DEBUG|"+getName()+"|"+message);
		}		
	}

	/**
	 * Prints the stack trace of a fresh Throwable, so the error still shows the calling path when
	 * no exception is given.
	 */
	public void error(String message) {
		System.out.println("MobileOn|ERROR|"+getName()+"|"+message);
		(new Throwable()).printStackTrace();
	}

	public void error(String message, Throwable ex) {
		System.out.println("MobileOn|ERROR|"+getName()+"|"+message);
		ex.printStackTrace();
	}

	public String getName() {
		return name;
	}

	public boolean isDebugEnabled() {
		return debug;
	}
}

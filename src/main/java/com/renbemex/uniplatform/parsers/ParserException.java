package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.MobileException;

/**
 * Thrown when a spec file cannot be turned into specs.
 */
public class ParserException extends MobileException {

	public ParserException(String msg, Throwable t) {
		super(msg, t);
	}
}

/*
 * Unchecked exception with no fields beyond its serialization identifier.
 */
package com.renbemex.uniplatform.utils;

class UnsupportedOperationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}

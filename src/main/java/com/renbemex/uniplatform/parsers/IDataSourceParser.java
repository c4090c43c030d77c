/*
 * Declares an empty interface; implementers take on no methods.
 */
package com.renbemex.uniplatform.parsers;

public interface IDataSourceParser {
}

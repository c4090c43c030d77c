/*
 * Declares how BaseSpecs are obtained: built from a stream, query parameters and class name, or a
 * default.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;

import java.io.InputStream;
import java.util.Vector;

public interface ISpecsFactory {
	public BaseSpecs getSpecs(InputStream is, Vector queryParams, String className);
	
	public BaseSpecs getDefaultSpecs();
}

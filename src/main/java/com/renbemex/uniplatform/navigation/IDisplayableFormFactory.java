package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.IApplicationCoreAware;
import com.renbemex.uniplatform.specs.BaseSpecs;

/**
 * Interface for creating displayable forms.
 */
public interface IDisplayableFormFactory extends IApplicationCoreAware {

	/**
	 * Get a form based on the specification given.
	 */
	public IDisplayableForm getForm(BaseSpecs specs);

}

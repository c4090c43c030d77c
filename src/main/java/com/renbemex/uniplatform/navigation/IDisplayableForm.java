package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.specs.BaseSpecs;

/**
 * A form is that is to be displayed on a display device.
 */
public interface IDisplayableForm {

	/**
	 * Gets the form descriptor.
	 */
	public String getDescriptor();

	/**
	 * Set the current specs for the form.  This is used when creating the form.
	 */
	public void setSpecs(BaseSpecs specs);

	/**
	 * Reset the form with the current specs and inform the Display Device that it needs to be changed.
	 */
	public void update();
	
	/**
	 * Set the form's current specs and inform the Display Device that it needs to be changed.
	 */
	public void updateSpecs(BaseSpecs specs);
}

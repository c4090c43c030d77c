package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.specs.BaseSpecs;

import java.util.Hashtable;

/**
 * This form factory create concrete forms based on a map of view names and form classes.
 */
public abstract class MapBasedFormFactory implements IDisplayableFormFactory {
	protected IApplicationCore applicationCore;
	protected Hashtable types = new Hashtable();
	
	/**
	 * Adds a single form to the collection of forms.
	 * 
	 * @param formName
	 *            The name of the form.
	 * @param formClass
	 *            The form class.
	 */
	protected void addForm(String formName, Class formClass) {
		Hashtable types = getTypes();
		types.put(formName, formClass);
	}

	public IApplicationCore getApplicationCore() {
		return applicationCore;
	}

	/**
	 * Creates the form for the view name of the specs.  If there is no form registered for
	 * that name or the form can't be created, a MobileException is thrown.
	 */
	public IDisplayableForm getForm(BaseSpecs specs) {
		String formName = specs.getViewName();
		Class formClass = (Class) getTypes().get(formName);
		if (formClass == null) {
			throw new MobileException("No archetype form for a view name of: " + formName);
		}
		IDisplayableForm displayableForm = null;

		try {
			displayableForm = (IDisplayableForm) formClass.newInstance();
		} catch (Throwable th) {
			throw new MobileException(th);
		}
		displayableForm.setSpecs(specs);
		return displayableForm;
	}

	public Hashtable getTypes() {
		return types;
	}

	public void setApplicationCore(IApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
	}
	
	public void setTypes(Hashtable types) {
		this.types = types;
	}
}

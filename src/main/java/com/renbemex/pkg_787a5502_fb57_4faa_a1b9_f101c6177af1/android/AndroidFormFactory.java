/*
 * Maps form type names from the specs to the activity classes that show them. Some names share a
 * class: ColListView and ListView both map to AndroidListView, and BSView and BSColView both map
 * to AndroidBSListView. getForm takes the form built by the base factory and gives it the specs
 * and the shared application core.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.MapBasedFormFactory;
import com.renbemex.uniplatform.specs.BaseSpecs;

public class AndroidFormFactory extends MapBasedFormFactory {

	public static final AndroidFormFactory INSTANCE = new AndroidFormFactory();

	private AndroidFormFactory() {
		super();

		addForm("ColListView", AndroidListView.class);
		addForm("ImageListView", AndroidImageListView.class);
		addForm("ImageScrollView", AndroidImageScrollView.class);
		addForm("ListView", AndroidListView.class);
		addForm("SnippetView", AndroidSnippetView.class);
		addForm("TextView", AndroidTextView.class);
		addForm("UpdateView", AndroidUpdateView.class);
		addForm("BSView", AndroidBSListView.class);
		addForm("BSColView", AndroidBSListView.class);
	}

	@Override
	public IDisplayableForm getForm(BaseSpecs specs) {
		// The cast assumes every registered class extends AndroidForm, as each class added above
		// must.
		AndroidForm form = (AndroidForm) super.getForm(specs);
		form.setSpecs(specs);
		form.setApplicationCore((AndroidApplicationCore) getApplicationCore());

		return form;
	}

}

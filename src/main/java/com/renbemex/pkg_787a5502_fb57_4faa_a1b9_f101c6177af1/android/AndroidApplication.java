/*
 * Android Application subclass that only holds one AndroidApplicationCore reference, which the
 * getter returns as set through the setter and is null until then.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Application;

/**
 * Platform specific application object
 */
public class AndroidApplication extends Application {
	
	private AndroidApplicationCore applicationCore;

	public AndroidApplicationCore getApplicationCore() {
		return applicationCore;
	}

	public void setApplicationCore(AndroidApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
	}

}

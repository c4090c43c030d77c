/*
 * Launch step only: asks the application core's engine to start the app, then finishes at once so
 * this activity is not kept open.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.os.Bundle;

public class AndroidPassThru extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AndroidApplication app = (AndroidApplication) getApplication();
        app.getApplicationCore().getEngine().startApp();
        finish();
    }

}

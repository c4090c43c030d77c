/*
 * Starts the app as its launcher activity. It fetches the application core stored on the
 * Application object, creating it on first start, points it at this activity, records the screen
 * size and launches it. When a core already exists, the launch is marked as a restart and this
 * activity finishes at once. The remaining methods turn core requests into Android intents for
 * browsing, dialling, email, maps and form screens, and startApp runs the core's start operation.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;

/**
 * The main AndroidEngine.
 * <p/>
 * This main app is derived from Activity
 *
 */

public class AndroidEngine extends Activity {

    private final static ILog LOG = LogFactory.getLog("AndroidEngine");


    /**
     * Creates and stores the core only when none exists yet; an existing core keeps the engine and
     * context it already has.
     */
    private AndroidApplicationCore getCore() {
        AndroidApplication app = (AndroidApplication) this.getApplication();
        AndroidApplicationCore core = app.getApplicationCore();
        if (core == null) {
            core = new AndroidApplicationCore(this);
            app.setApplicationCore(core);
            core.setEngine(this);
            core.setContext(this);
        }
        return core;
    }


    public void browse(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void dial(String phoneNumber) {
        // ACTION_CALL places the call directly instead of opening the dialler, which Android
        // allows only with the call permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber)));
    }

    /**
     * Starts the activity for the given form.
     *
     * @param form the form to display
     */
    public void displayForm(AndroidForm form) {
        if (form != null) {
                // Android creates a fresh instance of the form's class for the new activity; the
                // passed object supplies only the class.
                Intent i = new Intent(this, form.getClass());
                startActivityForResult(i, 0);
        }
    }   //displayform for android view.


    public void launchSplashForm() {
        Intent i = new Intent(this, AndroidSplashForm.class);
        startActivity(i);
    }


    /**
     * Called when the AndroidEngine will be first displayed. Any saved state
     * will be in savedInstanceState.
     *
     * @param savedInstanceState Saved activity state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LOG.debug("Entering application main method.");

        // Get access to the core engine
        AndroidApplication app = (AndroidApplication) this.getApplication();
        AndroidApplicationCore core = app.getApplicationCore();

        boolean alreadyUp;
        if (core == null) {
            alreadyUp = false;
            core = new AndroidApplicationCore(this);
            app.setApplicationCore(core);
        } else {
            alreadyUp = true;
        }
        core.setEngine(this);
        core.setContext(this);
        // Get screen dimensions
        Display d = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm =  new DisplayMetrics();
        d.getMetrics(dm);
        // The screen size is recorded on every start, so a restart updates it as well.
        core.setScreenDimensions(dm.widthPixels, dm.heightPixels);
        LOG.debug("Display dimensions: " + dm.widthPixels + " x "
                + dm.heightPixels);

        // Start the application core

        LOG.debug("savedInstanceState = " + savedInstanceState + "alreadyUp = " + alreadyUp);
        if (!alreadyUp) {
            core.launch();
        } else {
            core.setIsRestart(true);
            core.launch();
            this.finish();  // End this main activity
        }
    } // onCreate


    public void sendEmail(String emailAddr, String emailSubject, String emailBody) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{emailAddr, ""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        startActivity(emailIntent);
    }

    public void showMap(double latitude, double longitude, int zoom) {
        // For latitude 1.5, longitude 2.5 and zoom 10 this builds geo:1.5,2.5?z=10.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:"+latitude+","+longitude+"?z="+zoom));
        startActivity(i);
    }

    public void showMap(String searchString) {
        // Spaces are replaced by '+'; other characters such as '&', '#' and '+' are
        // percent-encoded.
        String location = "http://maps.google.com/maps?q=" + Uri.encode(searchString, " ").replace(' ','+');
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(location));
        LOG.debug("Showing map of " + searchString);
        startActivity(i);
    }


	public void showProgress(){
		// Android accepts a window feature only before the activity's content is set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}


    public void startApp() {
        // getCore creates the core if none has been stored yet.
        AndroidApplicationCore core = this.getCore();
        core.getOperationHandler().processOperation(core.getStartOperation());
    }
}

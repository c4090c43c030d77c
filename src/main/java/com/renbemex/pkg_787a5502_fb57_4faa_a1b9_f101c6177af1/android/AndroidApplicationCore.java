/*
 * Android implementation of the shared application core: the constructor fills the service fields
 * it inherits from BaseApplicationCore with Android singletons and gives the command and file
 * system services a back-reference to this core. Forms reach the screen through display, which
 * binds them to this core and passes them to the engine. Browsing, dialing, e-mail, maps and going
 * home are done by starting intents, most through the top activity. The engine must be set before
 * display, getDeviceId or a first launch, and the application must be set before getContext if no
 * context was given.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidCommandService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidCompressService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidRemoteDataService;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidSQLLiteService;
import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.OperationHandler;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.parsers.SpecsFactory;
import com.renbemex.uniplatform.services.UpdateService;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.UpdateSpecs;
import com.renbemex.uniplatform.update.UpdateTask;

import java.io.InputStream;
import java.util.UUID;

public class AndroidApplicationCore extends BaseApplicationCore {

	private static final ILog LOG = LogFactory.getLog("AndroidApplicationCore");

	/**
	 * Static, so every core instance shares it; setScreenDimensions overwrites it and the last
	 * call wins.
	 */
	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	private Application application;

	private Context context;

	private AndroidEngine engine;

	/**
	 * When true, performLaunch skips the splash form.
	 */
	private boolean isRestart = false;

	/**
	 * Activity that starts the outgoing intents; setTopActivity replaces it.
	 */
	private Activity theActivity = null;

	/**
	 * Constructor
	 */
	public AndroidApplicationCore(Activity theActivity) {
		if (this.theActivity == null) {
			this.theActivity = theActivity;
		}
		// Singletons are shared process-wide, so the back-references below point at the most
		// recently constructed core.
		formFactory = AndroidFormFactory.INSTANCE;
		commandService = AndroidCommandService.INSTANCE;
		((AndroidCommandService) commandService).setCore(this);
		fileSystemService = AndroidFileSystemService.INSTANCE;
		((AndroidFileSystemService) fileSystemService).setCore(this);
		remoteDataService = AndroidRemoteDataService.INSTANCE;

		updateService = UpdateService.INSTANCE;
		compressService = AndroidCompressService.INSTANCE;

		// Created only when none exists yet, and bound to the activity passed to this constructor.
		if (sqlLiteService == null) {
			sqlLiteService = new AndroidSQLLiteService(this.theActivity);
		}

	}
	
	public void browse(String url) {
		theActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public void dial(String number) {
		theActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	@Override public void display(IDisplayableForm form) {
		// Throws ClassCastException for any form that is not an AndroidForm.
		AndroidForm androidForm = (AndroidForm) form;
		// The core is attached and the form refreshed before it is recorded as current and handed
		// to the engine.
		androidForm.setApplicationCore(this);
		androidForm.update();
		setCurrentForm(androidForm);
		getEngine().displayForm(androidForm);
	}
	
	@Override public void exit() {
		// A home intent sends the user to the launcher instead of finishing any activity.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		getContext().startActivity(i);
	}

	/**
	 * Find the specified specs object
	 */
	public BaseSpecs findSpecs(String formId) {
		return getOperationHandler().getSpecs(formId);
	}

	public Application getApplication() {
		return application;
	}

	public Context getContext() {
		// Fall back to the application context when none has been set
		if (context == null) {
			// Throws NullPointerException if setApplication was never called. The result is cached
			// in the field.
			context = getApplication().getApplicationContext();
		}
		return context;
	}

	/**
	 * This returns a UUID based on the IMEI, SIM and android ID.
	 */
	@Override
	public String getDeviceId() {
		// Requires setEngine first, since both the telephony service and the content resolver come
		// from the engine.
		final TelephonyManager tm = (TelephonyManager) getEngine().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// String concatenation turns a null result into "null", so the hashCode calls below never
		// fail.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getEngine().getContentResolver(), Settings.Secure.ANDROID_ID);

		// The high half comes from the android ID hash. In the low half the device hash fills the
		// top 32 bits and the serial hash the bottom 32. Masking stops a negative serial hash from
		// sign-extending over the device bits: a hash of -1 gives 0x00000000FFFFFFFF rather than
		// all ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));
		return deviceUuid.toString();
	}

	@Override
	public String getDeviceType() {
		return "AN";
	}

	public AndroidEngine getEngine() {
		return engine;
	}

	/**
	 * Return the operation for exiting the program, which goes "home"
	 */
	@Override
	public String getExitOperation() {
		return "navexit";
	}

	@Override
	public OperationHandler getOperationHandler() {
		// Created on first use and then reused, including by findSpecs.
		if (operationHandler == null) {
			operationHandler = new OperationHandler(this);
		}
		return operationHandler;
	}

	@Override
	public ISpecsFactory getSpecsFactory() {
		if (specsFactory == null) {
			specsFactory = new SpecsFactory(this);
		}
		return specsFactory;
	}

	@Override
	public String getStartOperation() {
		return "nav:Forms/startup.xml";
	}

	public Activity getTopActivity() {
		return theActivity;
	}

	@Override
	protected void performLaunch() {
		// On a first launch the engine must already be set.
		LOG.debug("Launching Android Application");
		// If this is not a restart, then we launch a splash form
		if (!isRestart) {
			engine.launchSplashForm();
		}
	}
	
	public void sendEmail(String to, String subject, String text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of recipient addresses.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to, "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		theActivity.startActivity(emailIntent);
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public void setContext(Context c) {
		context = c;
	}

	public void setEngine(AndroidEngine engine) {
		this.engine = engine;
	}

	public void setIsRestart(boolean ir) {
		isRestart = ir;
	}

	public void setScreenDimensions(int w, int h) {
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
	}

	public void setTopActivity(Activity a) {
		theActivity = a;
	}

	public void showMap(double latitude, double longitude, int zoom) {
		// For example latitude 40.5, longitude -73.9 and zoom 12 give "geo:40.5,-73.9?z=12".
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?z=" + zoom));
		theActivity.startActivity(i);
	}

	public void showMap(String searchTerm) {
		// Spaces become '+', for example "New York" becomes "New+York", and characters such as
		// '&', '#', '+' and '%' are percent-encoded.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + Uri.encode(searchTerm, " ").replace(' ', '+')));
		LOG.debug("Showing map of " + searchTerm);
		theActivity.startActivity(i);
	}

	public void showProgress() {
		// Android only accepts window features requested before the activity's content view is
		// set.
		theActivity.requestWindowFeature(Window.FEATURE_PROGRESS);
	}
	
	public void tryUpdate() {
		// Delegates to the shared UpdateService singleton.
		updateService.attemptUpdateIfNeeded();
	}

	public void updateData() {
		String UPDATE_PATH = "Forms/UpdateDescr.xml";
		// With no descriptor file the method does nothing.
		InputStream is = getFileSystemService().getFile(UPDATE_PATH);
		if (is != null) {
			// The cast assumes the factory builds an UpdateSpecs from this descriptor.
			UpdateSpecs up = (UpdateSpecs) getSpecsFactory().getSpecs(is, null, UPDATE_PATH);
			String url = up.getUrl();

			UpdateTask task = new UpdateTask(url);
			task.setFileSystemService(fileSystemService);
			task.setRemoteDataService(remoteDataService);

			// Runs on a separate thread so the caller is not blocked. No handle is kept, so the
			// task cannot be joined or cancelled from here.
			Thread t = new Thread(task);
			t.start();
		}
	}

}

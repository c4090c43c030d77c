/*
 * Singleton command handler. Browsing, dialling, email and maps are delegated to the application
 * core. Calendar and contact commands build provider values or intents here, and the version
 * command opens SimpleMsgView. setCore must run before any command, because getCore returns the
 * bare field and getEngine dereferences it.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.AndroidApplicationCore;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.AndroidEngine;
import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.SimpleMsgView;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.cmd.PIMCalendarData;
import com.renbemex.uniplatform.services.ICommandService;

/**
 * ICommandService implementation. The device application core and "Engine" are available for use in this implementation.
 *
 */

public class AndroidCommandService implements ICommandService {
	private static final ILog LOG = LogFactory.getLog(AndroidCommandService.class.getSimpleName());	
	/**
	 * Only instance, since the constructor is private. Its core is supplied later through setCore.
	 */
	public static final AndroidCommandService INSTANCE = new AndroidCommandService();
	
	/**
	 * Keeps the last version string passed to showVersion.
	 */
	private String ver;
	private AndroidApplicationCore core;
	
	private AndroidCommandService() {
	}
	
	/**
	 * The event is always inserted with calendar_id 1, and start and end are the millisecond
	 * values returned by getTime().
	 */
	public void addCalendarItem(PIMCalendarData calEvent) {
		ContentValues obj = new ContentValues();
		
		obj.put("calendar_id", 1);
		obj.put("title", calEvent.getSubject());
		obj.put("description", calEvent.getBody());
		obj.put("eventLocation", calEvent.getLocation());
		obj.put("dtstart", calEvent.getStartTime().getTime());
		obj.put("dtend", calEvent.getEndTime().getTime());
		
		// The first insert uses the "calendar" authority. Any exception retries with
		// "com.android.calendar". If the retry also throws, the exception propagates and no toast
		// is shown.
		try {
       	 	Uri calendar = Uri.parse("content://calendar/events");
       	 	getEngine().getContentResolver().insert(calendar, obj);
		} catch (Exception e) {
        	Uri calendar = Uri.parse("content://com.android.calendar/events");
        	getEngine().getContentResolver().insert(calendar, obj);
		}
		Toast.makeText(getEngine(), "Added event to calendar." , Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens an insert-or-edit contact screen prefilled from the address data. An address line of
	 * length 0 or 1 counts as empty. For example, an empty address2 gives a postal value of
	 * "A1\nCity, ST\n Code\nCountry", and address3 is included only when address2 and address3 are
	 * both longer than one character.
	 */
	public void addContact(PIMAddressData address) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/person");
		
		intent.putExtra("name", address.getFirstName() +" "+ address.getLastName());
		intent.putExtra("phone", address.getPhone1());
		intent.putExtra("phone_type", 3);
		intent.putExtra("secondary_phone", address.getPhone2()); // Type is MOBILE
		intent.putExtra("secondary_phone_type", 2);
		
		// Handle different address line lengths.
		if (address.getAddress2().length() <=1) 
			intent.putExtra("postal", address.getAddress1() +"\n"+ address.getCity() +", "+ address.getState() +"\n "+ address.getPostalCode() + "\n" + address.getCountry());
		else if (address.getAddress3().length() <=1)
			intent.putExtra("postal", address.getAddress1() +"\n"+ address.getAddress2() + "\n" + address.getCity() +", "+ address.getState() +"\n "+ address.getPostalCode() + "\n" + address.getCountry());
		else
			intent.putExtra("postal", address.getAddress1() +"\n"+ address.getAddress2() + "\n" + address.getAddress3() + "\n" + address.getCity() +", "+ address.getState() +"\n "+ address.getPostalCode() + "\n" + address.getCountry());

		intent.putExtra("email", address.getEmail());
        intent.putExtra("email_type", 2);
		// The intent is started from the engine, not the top activity.
		getCore().getEngine().startActivity(intent);				
	}

	public void browse(String url) {
		getCore().browse(url);
	}

	public void dialNumber(String number) {
		getCore().dial(number);
	}

	public AndroidApplicationCore getCore() {
		return core;
	}
	
	public AndroidEngine getEngine() {
		return getCore().getEngine();
	}

	public void onClick(DialogInterface dialog, int which) {
		switch(which)
		{
		    case DialogInterface.BUTTON_POSITIVE:
		         break;
    		}
	}

	public void sendEmail(String email, String subject, String body) {
		getCore().sendEmail(email, subject, body);
	}

	public void setCore(AndroidApplicationCore core) {
		this.core = core;
	}

	public void showMap(double latitude, double longitude, int zoomLevel) {
		getCore().showMap(latitude, longitude, zoomLevel);
	}

	public void showMap(String address) {
		getCore().showMap(address);
	}

	/**
	 * Appends the engine's versionCode for this package to the given text after converting
	 * newlines to "<br/>". For example, "1.2\nb5" with versionCode 7 becomes
	 * "1.2<br/>b5<br/>Engine: 7". Any exception, such as a null version or a package lookup
	 * failure, is logged under the "About" tag and nothing is shown.
	 */
	public void showVersion(String version) {	
		try {
			PackageInfo packageInfo;
	        packageInfo = getEngine().getPackageManager().getPackageInfo(getEngine().getPackageName(),0);
	        this.ver = version;
	        String msg = ver.replace("\n", "<br/>") + "<br/>Engine: " + packageInfo.versionCode;
	
			// Launch intent to display the message      
	        Intent aboutIntent = new Intent(getCore().getTopActivity(), SimpleMsgView.class);
	        aboutIntent.putExtra(SimpleMsgView.TITLE, "About");
	        aboutIntent.putExtra(SimpleMsgView.MESSAGE, msg);
	        // Launched from the current top activity with request code 0.
	        getCore().getTopActivity().startActivityForResult(aboutIntent, 0);
		} catch (Exception e) {
			Log.e("About", e.toString());
		}
	}
}

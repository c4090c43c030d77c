/*
 * Device actions the app can request: showing a version, dialing, email, browsing, maps by url or
 * by coordinates and zoom, and adding contacts or calendar entries.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.cmd.PIMCalendarData;

public interface ICommandService {
    void showVersion(String appVersion);
    void dialNumber(String number);
    void sendEmail(String subject, String message, String emailAddress);
    void browse(String url);
    void showMap(String url);
    void showMap(double latitude, double longitude, int zoom);
    void addContact(PIMAddressData address);
    void addCalendarItem(PIMCalendarData cal);
}

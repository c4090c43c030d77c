/*
 * Reads the application configuration XML named by getFileName into one AppConfigData, which the
 * constructor creates and handleEvents fills. handleEvents walks the pull parser's events until
 * the end of the document. It remembers the latest text, and on each closing tag whose name
 * matches one of the node constants it copies that text through the matching setter. Elements with
 * other names are ignored, and an element that appears twice keeps the value of its last
 * occurrence. getAppConfigData calls the inherited createDataObject before returning that same
 * instance.
 */
package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.parsers.XmlToJavaMapper;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.TimeUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for appConfig.xml file.
 */
public class AppConfigParser extends XmlToJavaMapper {
	private static final String NODE_AD_SCHEME = "adScheme";
	private static final String NODE_AD_SET = "adSet";
	private static final String NODE_APP_ID = "appID";
	private static final String NODE_METRICREPORT_URL = "metricReportURL";
	private static final String NODE_PWD = "pwd";
	private static final String NODE_UPDATE_EXPIRATION = "updateExpiration";

	
	/**
	 * Created once per parser, so each call to getAppConfigData returns the same object; fields
	 * the file does not name keep the AppConfigData defaults, such as the undefined application
	 * ID.
	 */
	private AppConfigData appConfigData;

	public AppConfigParser(IFileSystemService fileSystemService) {
		super(fileSystemService);
		appConfigData = new AppConfigData();
	}

	public AppConfigData getAppConfigData() {
		createDataObject();
		return appConfigData;
	}

	@Override
	protected String getFileName() {
		return "DataSources/appConfig.xml"; //$NON-NLS-1$
	}

	@Override
	protected void handleEvents() throws XmlPullParserException, IOException {
		int eventType = getXmlParser().getEventType();
		String text = ""; //$NON-NLS-1$

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.TEXT:
				text = getXmlParser().getText();
				break;
			case XmlPullParser.START_TAG:
				// An empty element has no text event, so it must not keep the previous text.
				text = ""; //$NON-NLS-1$
				break;
			case XmlPullParser.END_TAG:
				// The text comes from the most recent TEXT event, so for <appID>abc</appID> this
				// END_TAG sets the ID to abc.
				String tagName = getXmlParser().getName();
				if (NODE_APP_ID.equals(tagName)) {
					appConfigData.setAppID(text);
				} else if (NODE_PWD.equals(tagName)) {
					appConfigData.setPwd(text);
				} else if (NODE_UPDATE_EXPIRATION.equals(tagName)) {
					// TimeUtils converts the element text into a millisecond interval; a result of
					// 0 makes isUpdateOnStart true.
					long utc = TimeUtils.toMilliseconds(text);
					appConfigData.setUpdateInterval(utc);
				} else if (NODE_AD_SCHEME.equals(tagName)) {
					appConfigData.setAdScheme(text);
				} else if (NODE_AD_SET.equals(tagName)) {
					appConfigData.setAdSet(text);
				} else if (NODE_METRICREPORT_URL.equals(tagName)) {
					appConfigData.setMetricReportURL(text);
				}
				break;
			}
			eventType = getXmlParser().next();
		}
	}
}

/*
 * Reads the update log file through XmlToJavaMapper and fills an UpdateLog from its updateTime
 * element.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.services.UpdateLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateLogParser extends XmlToJavaMapper {
    private static final String UPDATE_TIME_TAG = "updateTime";

    /**
     * The same instance is filled and returned on every call to getUpdateLog.
     */
    private UpdateLog updateLog = new UpdateLog();

    @Override
    protected String getFileName() {
        return UpdateLogBuilder.UPDATE_LOG_FILE;
    }

    public UpdateLog getUpdateLog() {
        createDataObject();
        return updateLog;
    }

    @Override
    protected void handleEvents() throws XmlPullParserException, IOException {
        String text = "";
        // text keeps the most recent TEXT event, so at the updateTime end tag it holds that
        // element's content.
        for (int eventType = getXmlParser().getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = getXmlParser().next()) {
            switch (eventType) {
            case XmlPullParser.END_TAG:
                if (UPDATE_TIME_TAG.equals(getXmlParser().getName())) {
                    // Blank or non-numeric content falls back to the current time; e.g. "abc"
                    // yields System.currentTimeMillis().
                    updateLog.setLastUpdate(getLong(text, System.currentTimeMillis()));
                }
                break;
            case XmlPullParser.TEXT:
                text = getXmlParser().getText();
                break;
            default:
                break;
            }
        }
    }

}

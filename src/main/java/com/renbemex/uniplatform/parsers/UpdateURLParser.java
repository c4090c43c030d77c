/*
 * Reads the updateURL element from Forms/UpdateDescr.xml through XmlToJavaMapper and keeps its
 * text.
 */
package com.renbemex.uniplatform.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateURLParser extends XmlToJavaMapper {
    private static final String UPDATE_URL_TAG = "updateURL";

    /**
     * Stays "" if the file has no updateURL element.
     */
    private String updateURL = "";

    @Override
    protected String getFileName() {
        return "Forms/UpdateDescr.xml";
    }

    public String getUpdateURL() {
        createDataObject();
        return updateURL;
    }

    @Override
    protected void handleEvents() throws XmlPullParserException, IOException {
        String text = "";
        // text holds the last TEXT event seen, so at each updateURL end tag it holds that
        // element's content; if the tag appears more than once, the last one wins.
        for (int eventType = getXmlParser().getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = getXmlParser().next()) {
            switch (eventType) {
            case XmlPullParser.END_TAG:
                if (UPDATE_URL_TAG.equals(getXmlParser().getName())) {
                    setUpdateURL(text);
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

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

}

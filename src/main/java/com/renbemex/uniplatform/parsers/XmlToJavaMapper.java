package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.IOUtils;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses name a file and consume its pull-parser events; this base opens the file, decodes it
 * and closes it.
 */
public abstract class XmlToJavaMapper {

    private IFileSystemService fileSystemService;

    private XmlPullParser xmlParser;

    /**
     * Default constructor
     */
    public XmlToJavaMapper() {
        // Leaves the file system service null; setFileSystemService must be called before
        // createDataObject.
        this(null);
    }
    /**
     * Overloaded constructor
     * @param fileSystemService
     */
    public XmlToJavaMapper(IFileSystemService fileSystemService) {
        this.fileSystemService = fileSystemService;
        // One parser per instance, given new input on every createDataObject call.
        this.xmlParser = new KXmlParser();
    }

    /**
     * Any failure, including a missing service, is rethrown as MobileException, and the stream is
     * closed in every case.
     */
    protected final void createDataObject() { //NOPMD
        InputStream inputStream = null;
        try {
            // Get the input stream from the IFileSystemService
            inputStream = getFileSystemService().getFile(getFileName());
            // Set the xml parser input
            getXmlParser().setInput(new InputStreamReader(inputStream, "UTF-8"));
            handleEvents();
        } catch (Exception e) {
            throw new MobileException(e);
        } finally {
            IOUtils.close(inputStream);
        }
    }
    /**
     * Returns the path to the filename with extension
     * @return
     */
    protected abstract String getFileName();

    public IFileSystemService getFileSystemService() {
        return fileSystemService;
    }
    /**
     * Returns the string as a long if the string is a number, otherwise it
     * returns the defaultValue
     * 
     * @param value
     * @param defaultValue
     * @return
     */
    protected long getLong(String value, long defaultValue) {
        // "42" gives 42; "", " 42" and "4x" give defaultValue, since parseLong rejects spaces and
        // letters.
        long result = defaultValue;
        try {
            if (StringUtils.isNotBlank(value)) {
                result = Long.parseLong(value);
            }
        }catch (NumberFormatException e){
            //Ignore
        }
        return result;
    }
    /**
     * Returns the string if the string is not null or empty. This is used to
     * nullcheck the value passed
     * 
     * @param value
     * @return
     */
    protected String getString(String value){
        // A non-blank value comes back untrimmed.
        String result = value;
        if(StringUtils.isBlank(value))
            result = "";
        return result;
    }

    protected XmlPullParser getXmlParser() {
        return this.xmlParser;
    }

    protected abstract void handleEvents() throws XmlPullParserException,
            IOException;

    public void setFileSystemService(IFileSystemService fileSystemService) {
        this.fileSystemService = fileSystemService;
    }

}

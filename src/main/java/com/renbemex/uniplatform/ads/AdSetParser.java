/*
 * Reads an ad set XML file through the file system service with a pull parser and turns it into an
 * AdSet of Ad objects. Each "ad" start tag opens a new Ad with its id and op. "adTxt" adds hex
 * colours and text, text inside "adImg" becomes the image, and the "ad" end tag appends the Ad to
 * the set. Tag names match in any case.
 */
package com.renbemex.uniplatform.ads;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.parsers.AttributesImpl;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class parses an adset xml file to a vector of ads.
 * 
 */
public class AdSetParser {
    
	private static final ILog LOG = LogFactory.getLog("AdSetParser");
	
	private static final String NODE_AD = "ad";
	private static final String NODE_ADS = "ads";
	private static final String NODE_ADIMG = "adImg";
	private static final String NODE_ADTXT = "adTxt";
	private static final String ATTR_AD_ID = "adid";
	private static final String ATTR_AD_OP = "op";
	private static final String ATTR_AD_TXTFGCOL = "fgColor";
	private static final String ATTR_AD_TXTBGCOL = "bgColor";	
	
	private IFileSystemService fileSystemService;
	
	public AdSetParser(IFileSystemService fileSystemService) {
		
		setFileSystemService(fileSystemService);
		
	}
	
	public IFileSystemService getFileSystemService() {
	
		return fileSystemService;
	
	}
	
	/**
	 * This parses an adset xml file to an AdSet object.
	 * 
	 * @param filename the filename where the xml data is kept.
	 * 
	 * @return the AdSet object for the given file.
	 */
	public AdSet parseAdSet(String filename) {
		
		InputStream is = null;
		
		AdSet set = null;
		
		// On error the method logs and returns what it has. That is null if the file could not be
		// opened or read before the set was created, otherwise the set holding the ads closed so
		// far.
		try {
			
			KXmlParser parser = new KXmlParser();
			
			try {

				is = getFileSystemService().getFile(filename);

				parser.setInput(new InputStreamReader(is, "UTF-8"));

				set = new AdSet();
				set.setName(filename);

				int eventType = parser.getEventType();
				Ad ad = null;
				// currentTag remembers the innermost open tag, so TEXT events know which element
				// their text belongs to.
				String currentTag = "";

				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_TAG:
						
						currentTag = parser.getName();

						// obtain the basic attributes
						int attrCount = parser.getAttributeCount();

						// it is valid to have 0 elements
						AttributesImpl attributes = new AttributesImpl();

						if (attrCount > 0) {
							
							for (int i = 0; i < attrCount; i++) {
								
								attributes.addAttribute(parser.getAttributeName(i),
										parser.getAttributeValue(i),
										parser.getAttributeType(i));
								
							}
							
						}

						if (NODE_AD.equalsIgnoreCase(currentTag)) {
							
							ad = new Ad();
							ad.setId(attributes.getValue(ATTR_AD_ID));
							ad.setOp(attributes.getValue(ATTR_AD_OP));
							
						} else if (NODE_ADTXT.equalsIgnoreCase(currentTag)) {
							
							// Colours are hex strings parsed in base 16, so "FF0000" gives
							// 16711680.
							ad.setFgColor(Integer.parseInt(attributes.getValue(ATTR_AD_TXTFGCOL), 16));
							ad.setBgColor(Integer.parseInt(attributes.getValue(ATTR_AD_TXTBGCOL), 16));
							
						}
						
						break;

					case XmlPullParser.END_TAG:
						
						if (parser.getName().equalsIgnoreCase(NODE_AD)) {
							
							// An Ad joins the set only at its end tag, so an ad whose closing tag
							// never arrives is left out.
							set.getAds().addElement(ad);
							
						}
						
						// Clearing the tag after every end tag stops whitespace between elements
						// from being taken as image or ad text.
						currentTag = null;
						
						break;

					case XmlPullParser.TEXT:
						
						String text = parser.getText();
	
						if (NODE_ADIMG.equalsIgnoreCase(currentTag)) {
							
							ad.setImage(text);
							
						} else if (NODE_ADTXT.equalsIgnoreCase(currentTag)) {
							
							ad.setText(text);
							
						}
						
						break;
					}
					
					eventType = parser.next();
					
				}
				
			} catch (Exception e) {
				
				LOG.error("Parsing file " + filename + "."
						+ e.getMessage(), e);
				
			}
			
		} finally {
			
			IOUtils.close(is);
			
		}
		
		return set;
		
	}

	public void setFileSystemService(IFileSystemService fileSystemService) {
		
		this.fileSystemService = fileSystemService;
		
	}
	
}

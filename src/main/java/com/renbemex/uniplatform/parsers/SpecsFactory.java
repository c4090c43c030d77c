/*
 * Turns a spec document into a BaseSpecs by choosing a view parser and feeding it the document's
 * elements. The view name comes either from the root element or, under a formDescription root,
 * from the text of a class element. classMap maps that name to a parser class, which is created by
 * reflection and then configured. doParser forwards start and end elements to the parser, dropping
 * those in switch/case blocks whose case did not match, and getSpecs asks the parser for its
 * initialized specs and stamps the view name on them.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ImageListSpecs;
import com.renbemex.uniplatform.specs.MenuDetail;
import com.renbemex.uniplatform.utils.Justification;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses out the specs file so that it can be used
 */
public class SpecsFactory implements ISpecsFactory {
	private static final String ELEM_CLASS = "class";
	
	private static final ILog LOG = LogFactory.getLog("SpecsFactory");
	
	/**
	 * The core
	 */
	private IApplicationCore applicationCore;
	
	/**
	 * Class map.  Maps viewNames to the correct parser class.
	 */
	private Hashtable classMap;
		
	/**
	 * C'tor, sets up the class map
	 */
	public SpecsFactory(IApplicationCore core) {	
		applicationCore = core;

		initializeClassMap();
	}

	private void initializeClassMap() {
		classMap = new Hashtable();
		
		classMap.put("ImageListView", ImageListParser.class);
		classMap.put("ListView", ListViewParser.class);
		classMap.put("ColListView", ColListViewParser.class);
		classMap.put("ImageScrollView", ImageScrollParser.class);
		classMap.put("TextView", TextViewParser.class);
		classMap.put("SnippetView", SnippetViewParser.class);
		classMap.put("UpdateView", UpdateParser.class);
		classMap.put("UIView", UIParser.class);
		classMap.put("BSView", BigScrollParser.class);
		classMap.put("BSColView", BigScrollColListViewParser.class);
	}
	
	/**
	 * An unknown view name returns a ParserData with a null parser, and getSpecs then fails on it
	 * and reports a ParserException. Any failure while creating or configuring a known parser is
	 * wrapped in a MobileException.
	 */
	private ParserData createViewParser(String viewName, String descriptor, Vector tempAttrib, AttributesImpl attrs) {
		ParserData parserData = new ParserData();
		BaseParser parser;
		if (classMap.containsKey(viewName)) {
			Class clazz;
			try {
				clazz = (Class)classMap.get(viewName);
				LOG.debug("Found class name from classmap: " + clazz);
				parser = (BaseParser)clazz.newInstance();
				parser.setApplicationCore(getApplicationCore());
				parser.setFormDescriptor(descriptor);
				parser.setArgVals(tempAttrib);
				String trackingId = (attrs != null) ? attrs.getValue("trackingId") : null; 
				// A missing or blank trackingId attribute falls back to the descriptor.
				parser.setTrackingId(StringUtils.isBlank(trackingId) ? descriptor : trackingId);
				parserData.parser = parser;
				parserData.currentView = viewName;
			} catch (Throwable e) {
				throw new MobileException(e);
			}
		}
		return parserData;
	}
	
	/**
	 * Walks the spec document, creates the view parser and feeds it the elements,
	 * honouring switch/case blocks.
	 * @throws Exception
	 */
	private ParserData doParser(KXmlParser parser, String descriptor, Vector tempAttrib) throws Exception {
		String switchTag = null;
		PageVariableCollection pageVariableCollection = PageVariableCollection.getInstance();
		int evType = 0;
		String elementText = "";
		BaseParser currentParser = null;
			
		// handle the parsing here
		evType = parser.getEventType();
		boolean isRoot = true;
		boolean isMatched = false;
		boolean isChecked = false;
		String name = null;
		ParserData parserData = null;
		while (evType != XmlPullParser.END_DOCUMENT) {
			
			switch (evType) {
			case XmlPullParser.START_TAG:
				elementText = "";
				String label = parser.getName();			
				int nattrs = parser.getAttributeCount();
				AttributesImpl attrs = new AttributesImpl();
							
				if (nattrs > 0) {
					for (int i = 0; i < nattrs; i++) {
						attrs.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i), parser.getAttributeType(i));
					}
				}
			
				// Until a view parser exists, only the first element can name the view, and that
				// root element itself is not forwarded to the parser.
				if (currentParser == null) {
					// get the child element
					if (!label.equalsIgnoreCase("formDescription")) {
						// create the view parser
						if (isRoot) {
							parserData = createViewParser(label, descriptor, tempAttrib, attrs);
							currentParser = parserData.parser;
						}
					}
					isRoot = false;	
				} else {
					if ("switch".equalsIgnoreCase(label)) {
						// The switch's first attribute names a page variable. Only a value
						// starting with ! turns on case checking, and such a value is split at its
						// last dash: !cart-total gives switchTag cart and name total.
						switchTag = attrs.getValue(0);
						isChecked = StringUtils.isNotBlank(switchTag) && switchTag.indexOf('!') == 0;
						if (isChecked) {
							int idx = switchTag.lastIndexOf('-');
							if(idx > 0){
								name = switchTag.substring(idx+1);
								switchTag = switchTag.substring(1,idx);
							}
						}
					} else if ("case".equalsIgnoreCase(label)) {
						String value = attrs.getValue(0);
						String type = attrs.getValue(1);
						// Each case takes its value and type from its first two attributes and
						// sets isMatched for the elements up to its end tag.
						isMatched = pageVariableCollection.getValue(switchTag).evaluate(value, type, name);
					}else if (!isChecked || isMatched) {
						currentParser.startElement(label, attrs);
					}				
					isRoot = false;
				}
							
				break;				
				
			case XmlPullParser.TEXT:
				elementText = parser.getText().trim();
				break;

			case XmlPullParser.END_TAG:
				label = parser.getName();
				
				if (currentParser == null) {				
					// Under a formDescription root, the class element's text names the view, and
					// the elements after it go to the parser.
					if (ELEM_CLASS.equalsIgnoreCase(label)) {
						// create the view parser
						parserData = createViewParser(elementText, descriptor, tempAttrib, null);
						currentParser = parserData.parser;
					}
				} else {
					// Ending a switch or a case clears its flag, so these tags themselves never
					// reach the parser.
					if ("switch".equalsIgnoreCase(label)) {
						isChecked = false;
					} else if ("case".equalsIgnoreCase(label)) {
						isMatched = false;						
					} else if (isChecked) {
						if (isMatched) {
							currentParser.endElement(label, elementText);
						}
					} else {
						currentParser.endElement(label, elementText);	
					}							
				}							
				break;
			}
			evType = parser.next();
		}	
		return parserData;
	}
	
	protected IApplicationCore getApplicationCore() {
		return applicationCore;
	}	
	
	/**
	 * Fallback spec: an image list with one Exit item and an Exit button, both bound to the core's
	 * exit operation.
	 */
	public BaseSpecs getDefaultSpecs() {
		ImageListSpecs specs = new ImageListSpecs();

        // Specify the top level option to exit the application
        specs.addListItem("Exit", getApplicationCore().getExitOperation(), true, null);
        specs.setBgColor(16777215);
        specs.setTextColor(0);
        specs.setButton(new MenuDetail("Exit", getApplicationCore().getExitOperation()));
        specs.setFormDescriptor("");
        specs.setTitle("MobileOn Default Form");
        specs.setViewName("ImageListView");
        
        specs.setImagePath("mo_default.gif");
        specs.setImageJustification(Justification.Horizontal.HCENTER, Justification.Vertical.VCENTER);

        return specs;
	}
	
	public BaseSpecs getSpecs(InputStream inputStream, Vector tempAttrib, String descriptor) {
		// Any failure, including a document that yields no view parser, is rethrown as a
		// ParserException naming the descriptor.
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(inputStream, "UTF-8"));
			
			ParserData parserData = doParser(parser, descriptor, tempAttrib);
			
			BaseSpecs finalSpecs = parserData.parser.getInitializedSpecs();
			// The view name is set after getInitializedSpecs, so it is the name that was used to
			// choose the parser.
			finalSpecs.setViewName(parserData.currentView);
			
			return finalSpecs;
		} catch (Throwable e) {
			throw new ParserException("Error parsing the spec with description: " + descriptor, e);
		}
	}
	
	/**
	 * Pairs the created parser with the view name it was chosen for; both stay null when no parser
	 * was created.
	 */
	public class ParserData {
		BaseParser parser;
		String currentView;
	}
}

/*
 * Turns SAX-style start and end element events into a BaseSpecs object. The shared elements
 * (menus, buttons, banners, header and footer, title, args, datasrc, content colors and
 * auto-update) are handled here, and any other tag goes to the subclass hooks. startElement saves
 * each element's attributes into currentAttrs after variable substitution, and endElement reads
 * those attributes together with the element text. The args element pairs names with argVals by
 * position, and bind, replaceVal and replaceVariables later look names up in argValMap. So
 * setArgVals must come before args ends, and setApplicationCore before a datasrc element ends.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.IApplicationCoreAware;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.specs.Banner;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.MenuDetail;
import com.renbemex.uniplatform.utils.StringTokenizer;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

public abstract class BaseParser implements IApplicationCoreAware {
    private static final ILog LOG = LogFactory.getLog("BaseParser");

    /**
     * Radix for the bgColor and fgColor attributes, so "FF0000" parses to 16711680.
     */
    protected static final int HEX_RADIX = 16;

    private static String ELEM_MENUS = "menus";
    private static String ELEM_MENU = "menu";
    private static String ELEM_MENUITEM = "menuItem";
    private static String ELEM_BUTTON = "button";
    private static String ELEM_DATASRC = "datasrc";
    private static String ELEM_TITLE = "title";
    private static String ELEM_CONTENT = "content";
    private static String ELEM_ARGS = "args";
    private static String ELEM_BANNER = "banner";
    private static String ELEM_UPDATE = "update";
    private static String ELEM_FOOTER = "pgftr";
    private static String ELEM_HEADER = "pghdr";

    private static String MENU_ATTR_TEXT = "text";
    private static String MENU_ATTR_OP = "op";

    private static String BANNER_ATTR_WIDTH = "width";
    private static String BANNER_ATTR_HEIGHT = "height";
    private static String BANNER_ATTR_ALIGN = "align";
    private static String BANNER_ATTER_VALIGN = "valign";


    private static String CONTENT_BGCOL_ATTR = "bgColor";
    private static String CONTENT_FGCOL_ATTR = "fgColor";

    private static String AUTO_UDPATE_URL = "url";
    private static String AUTO_UPDATE_TIME = "freq";

    private static String DATASRC_ATTR_TYPE = "type";

    private static String HDR_FTR_ID = "trackingId";

    /**
     * Tags consumed by this class: their start and end events never reach the subclass hooks, even
     * when no branch acts on that event. pghdr is not listed, so its start tag still goes to
     * handleStartElement.
     */
    private static final Vector BASE_ELEMENTS = new Vector();
    static {
        String[] baseElementArr
                = {ELEM_MENUS, ELEM_MENU, ELEM_MENUITEM, ELEM_DATASRC, ELEM_BUTTON,
                ELEM_TITLE, ELEM_CONTENT, ELEM_ARGS, ELEM_BANNER, ELEM_FOOTER, ELEM_UPDATE};
        for (int i = 0; i < baseElementArr.length; i++) {
            BASE_ELEMENTS.addElement(baseElementArr[i]);

        }
    }

    protected IApplicationCore applicationCore;

    /**
     * Assigned when a datasrc element's builder container reports an XML source. The SQL field
     * below is assigned the same way for an SQL source, and each datasrc element sets at most one
     * of the two.
     */
    protected DataSourceParser dataSrcParser;

    protected SQLDataSourceParser sqlDataSrcParser;

    protected Vector argNames  = new Vector();
    protected Vector argVals  = new Vector();
    /**
     * Name-to-value table read by bind, replaceVal and replaceVariables. Tokens are looked up
     * exactly as written, including a leading $, so names in the args text must match that form.
     */
    protected Hashtable argValMap = new Hashtable();

    /**
     * Attributes of the most recently started element, or null when it had none. endElement reads
     * this, so it matches the ending element only if no child element started in between.
     */
    protected Hashtable currentAttrs = new Hashtable();

    /**
     * Replaces argument names in the text with their values. Example: "Hello $name" with $name
     * mapped to "Bob" finds index 6, inserts "Bob" to get "Hello Bob$name", then deletes from 9 to
     * 14, giving "Hello Bob". Null input is treated as empty.
     */
    protected String bind(String str) {
        if (str == null) {
            str = "";
        }

        StringBuffer buf = new StringBuffer(str);

        Enumeration values = getArgValMap().keys();
        while (values.hasMoreElements()) {
            String key = (String)values.nextElement();

            int index = 0;
            int keyLength = key.length();

            // Only the first occurrence of each key is replaced, and keys are visited in the
            // Hashtable's unspecified order.
            index = buf.toString().indexOf(key);

            if (index > -1) {
                String value = (String)getArgValMap().get(key);
                // The value is inserted in front of the key, which then starts at index plus the
                // value length; that is the range removed next.
                buf.insert(index, value);
                buf.delete(value.length() + index, value.length() + keyLength + index);
            }
        }

        return buf.toString();
    }

    /**
     * Handle the end of data inside an element. Elements not handled here
     * are passed on to handleEndElement.
     * @param tag element name
     * @param text data for the element
     */
    public void endElement(String tag, String text) {
        // Banner, footer and header share one handler: the path comes from the element text, and
        // size, alignment, op and tracking id come from the attributes saved at startElement.
        if (ELEM_BANNER.equals(tag) || ELEM_FOOTER.equals(tag) || ELEM_HEADER.equals(tag)) {
            Banner banner = null;
            if (ELEM_BANNER.equals(tag)) {
                banner = getSpecs().getBanner();
            } else if (ELEM_FOOTER.equals(tag)) {
                banner = getSpecs().getFooter();
            } else {
                banner = getSpecs().getHeader();
            }

            banner.setPath(text);
            // A missing or non-decimal width or height becomes -1.
            banner.setWidth(getInt(currentAttrs.get(BANNER_ATTR_WIDTH), 10, -1));
            banner.setHeight(getInt(currentAttrs.get(BANNER_ATTR_HEIGHT), 10, -1));

            String halign = (String)currentAttrs.get(BANNER_ATTR_ALIGN);
            if (halign != null) {
                banner.getJustification().setHorizontal(halign);
            }

            String valign = (String)currentAttrs.get(BANNER_ATTER_VALIGN);
            if (valign != null) {
                banner.getJustification().setVertical(valign);
            }

            // A missing op becomes "", which replaceVal returns unchanged.
            banner.setOperation(replaceVal(getString(currentAttrs.get(MENU_ATTR_OP))));

            // A trackingId attribute takes precedence; only without one does an empty or blank
            // path call enableAdDisplay.
            String trackingId = (String)currentAttrs.get(HDR_FTR_ID);
            if (trackingId != null) {
                banner.setTrackingId(trackingId);
            } else if (StringUtils.isBlank(text)) {
                banner.enableAdDisplay();
            }
        } else if (ELEM_TITLE.equals(tag)) {
            text = bind(text);
            getSpecs().setTitle(text);
        } else if (ELEM_ARGS.equals(tag)) {
            // break up the values by comma.
            StringTokenizer argTokenizer = new StringTokenizer(text, ",");

            // Names pair with argVals by position: text "$a,$b" with argVals [x, y] maps $a to x
            // and $b to y. More names than values makes elementAt throw.
            int i = 0;
            while (argTokenizer.hasMoreTokens()) {
                String name = argTokenizer.nextToken();
                Object valueToken = argVals.elementAt(i);
                argValMap.put(name, valueToken);

                argNames.addElement(name);
                i++;
            }
        } else if (ELEM_DATASRC.equals(tag)) {
            // The text names the data source after variable substitution; the type attribute stays
            // null when absent.
            String name = text;
            name = replaceVariables(name);
            String type = "";

            if (currentAttrs != null) {
                type = (String)currentAttrs.get(DATASRC_ATTR_TYPE);
            }

            // A blank name skips loading entirely, leaving both parser fields as they were.
            if (StringUtils.isNotBlank(name)) {
                InputStream is = getFileSystemService().getFile(name);
                DataSrcParserBuilder dataSrcParserBuilder = new DataSrcParserBuilder(getApplicationCore());

                DataSrcParserBuilder.DataSrcParserContainer container = dataSrcParserBuilder.getDataSrcParser(is, name, type);
                if (container.isXMLParser()) {
                    dataSrcParser = container.getXmlParser();
                } else if (container.isSQLParser()) {
                    sqlDataSrcParser = container.getSqlParser();
                }

                if (dataSrcParser != null) {
                    LOG.debug("Found XML parser");
                } else if (sqlDataSrcParser != null) {
                    LOG.debug("Found SQL Parser");
                }
            }
        } else {
            if (!BASE_ELEMENTS.contains(tag)) {
                handleEndElement(tag, text);
            }
        }
    }

    protected IApplicationCore getApplicationCore() {
        return applicationCore;
    }

    protected Hashtable getArgValMap() {
        return argValMap;
    }

    /**
     * True only for "true" in any letter case; null and every other value give false.
     */
    protected boolean getBoolean(Object obj) {
        return Boolean.TRUE.toString().equalsIgnoreCase(getString(obj));
    }

    protected IFileSystemService getFileSystemService() {
        return getApplicationCore().getFileSystemService();
    }

    abstract public BaseSpecs getInitializedSpecs();

    protected int getInt(Object val) {
        return getInt(val, 10);
    }

    /**
     * The value must be non-null, and non-numeric text throws NumberFormatException.
     */
    protected int getInt(Object val, int radix) {
        return Integer.parseInt(val.toString(), radix);
    }

    /**
     * Falls back to dflt for null or unparsable input, so a width of "abc" gives -1.
     */
    protected int getInt(Object value, int radix, int dflt) {
        int retVal = dflt;
        try {
            if (value != null) {
                retVal = getInt(value, radix);
            }
        } catch (NumberFormatException ex) {
            // just stick with default value.
        }
        return retVal;
    }

    protected abstract BaseSpecs getSpecs();

    protected String getString(Object obj) {
        String retVal = "";
        if (obj != null) {
            retVal = obj.toString();
        }
        return retVal;
    }

    protected abstract void handleEndElement(String tag, String text);

    protected abstract void handleStartElement(String tag, Hashtable attributes);

    /**
     * Substitutes argument names inside the parentheses of an op string; values without '$' are
     * returned as they are. With "::" or "," present, each token between the first '(' and the
     * last ')' is handled separately. Otherwise the whole span from the first '$' to the last ')'
     * is one key.
     */
    protected String replaceVal(String val) {
        String result = val;
        if (val != null) {
            if (val.indexOf('$') > -1) {
                int startPos = val.indexOf('(');
                int endPos = val.lastIndexOf(')');
                String delimiter = null;

                // "::" is checked before ",", and either is only used when found after position 0.
                if (val.indexOf("::") > 0) {
                    delimiter = "::";
                } else if (val.indexOf(",") > 0) {
                    delimiter = ",";
                }

                if (delimiter != null) {
                    StringTokenizer tokenizer = new StringTokenizer(
                            val.substring(startPos + 1, endPos), delimiter);

                    // The output starts with everything up to and including the first '('.
                    StringBuffer mresult = new StringBuffer(val.substring(0, ++startPos));

                    while (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        // Tokens starting with $, other than those starting with $cur, are
                        // replaced, and an unknown name becomes "". Example: "show($a,$cur)" with
                        // $a mapped to "5" gives "show(5,$cur)".
                        if (token.indexOf('$') == 0 && !token.startsWith("$cur")) {
                            String newVal = getString(argValMap.get(token));
                            mresult.append(newVal);
                        } else {
                            mresult.append(token);
                        }
                        if (tokenizer.hasMoreTokens()) {
                            mresult.append(delimiter);
                        }
                    }

                    // Everything from the last ')' onward is kept.
                    mresult.append(val.substring(endPos));
                    result = mresult.toString();
                } else {
                    // Single-variable form: "go($id)" takes key "$id" and gives "go(42)" when $id
                    // maps to "42". A blank or missing value leaves the string unchanged.
                    int index = val.indexOf("$");
                    if (index > -1) {
                        index = val.lastIndexOf(')');
                        if (index > -1 && index > val.indexOf("$")) {
                            String key = val.substring(val.indexOf("$"), index);
                            String newVal = getString(argValMap.get(key));
                            if (StringUtils.isNotBlank(newVal)) {
                                result = new StringBuffer(val.substring(0, val.indexOf("$")))
                                        .append(newVal)
                                        .append(val.substring(index)).toString();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces only the first occurrence of oldToken. For example, "a/{x}/b" with "{x}" and "7"
     * gives "a/7/b"; null input is returned as null.
     */
    protected String replaceVal(String url, String oldToken, String newToken) {
        String newUrl = url;
        if (newUrl == null) {
            return url;
        }
        int index = newUrl.indexOf(oldToken);

        if (index > -1) {
            newUrl = new StringBuffer()
                    .append(newUrl.substring(0, index)).append(newToken)
                    .append(newUrl.substring(index + oldToken.length())).toString();
        }

        return newUrl;
    }

    /**
     * With parentheses present, rebuilds the text as the part before '(' plus the comma-separated
     * tokens with substitutions, closed by ')'. Text after the last ')' is not kept. Without
     * parentheses the name goes through bind instead. Example: "feed($id,$cur)" with $id mapped to
     * "9" gives "feed(9,$cur)".
     */
    protected String replaceVariables(String name) {
        if (name == null) {
            name = "";
        }
        StringBuffer newName = new StringBuffer();
        int startPos = name.indexOf("(");
        int endPos = name.lastIndexOf(')');

        if (startPos != -1 && endPos != -1) {
            StringTokenizer tokenizer = new StringTokenizer(
                    name.substring(startPos + 1, endPos), ",");
            newName.append(name.substring(0, startPos)).append("(");
            boolean firstToken = true;
            while (tokenizer.hasMoreTokens()) {
                if (!firstToken) {
                    newName.append(",");
                }
                String token = tokenizer.nextToken();
                // Unlike replaceVal, any token containing '$' is looked up, only an exact "$cur"
                // in any case is skipped, and a blank lookup keeps the original token.
                if (token.indexOf('$') > -1 && !"$cur".equalsIgnoreCase(token)) {
                    String newToken = getString(argValMap.get(token));
                    if (StringUtils.isNotBlank(newToken)) {
                        token = newToken;
                    }
                    newName.append(token);
                } else {
                    newName.append(token);
                }
                firstToken = false;
            }
            newName.append(")");
        } else {
            name = bind(name);
            newName.append(name);
        }

        if (newName.length() > 0) {
            return newName.toString();
        } else {
            return name;
        }
    }

    /**
     * @param applicationCore The applicationCore to set.
     */
    public void setApplicationCore(IApplicationCore applicationCore) {
        this.applicationCore = applicationCore;
    }

    protected void setArgValMap(Hashtable argValMap) {
        this.argValMap = argValMap;
    }

    /**
     * Also forwards the values to the specs; the args element reads this vector, so it must be set
     * before that element ends.
     */
    public void setArgVals(Vector argVals) {
        this.argVals = argVals;
        getSpecs().setArgVals(argVals);
    }

    public void setFormDescriptor(String formDescriptor) {
        getSpecs().setFormDescriptor(formDescriptor);
    }

    public void setTrackingId(String trackingId) {
        getSpecs().setTrackingId(trackingId);
    }

    public void startElement(String name, Attributes attributes) {
        // currentAttrs is rebuilt for every element, so attributes never carry over from a
        // previous element.
        currentAttrs = null;
        if (attributes != null) {
            currentAttrs = new Hashtable();
            // add the attributes, with variables replaced
            for (int i = 0; i < attributes.getLength(); i++) {
                String attrName = attributes.getLocalName(i);
                String attrValToken = attributes.getValue(i);
                // Each value goes through replaceVariables, so known $ names are substituted and
                // values without parentheses pass through bind.
                String attrValue = replaceVariables(attrValToken);

                currentAttrs.put(attrName, attrValue);
            }
        }

        // A menu item with no op or text attribute gets "" for it, while a button below keeps
        // null.
        if (ELEM_MENUITEM.equals(name)) {
            String op = getString(currentAttrs.get(MENU_ATTR_OP));
            String text = getString(currentAttrs.get(MENU_ATTR_TEXT));
            MenuDetail md = new MenuDetail(text, op);
            getSpecs().getMenuDetails().addElement(md);
        } else if (ELEM_BUTTON.equals(name)) {
            // create the menu details
            String text = (String)currentAttrs.get(MENU_ATTR_TEXT);
            String op = (String)currentAttrs.get(MENU_ATTR_OP);

            MenuDetail buttonDetail = new MenuDetail(text, op);
            getSpecs().setButton(buttonDetail);
        } else if (ELEM_CONTENT.equals(name)) {
            // Colors are hex strings; a non-hex value throws NumberFormatException out of
            // startElement.
            if (currentAttrs.get(CONTENT_BGCOL_ATTR) != null) {
                getSpecs().setBgColor(Integer.parseInt((String)currentAttrs.get(CONTENT_BGCOL_ATTR), HEX_RADIX));
            }

            if (currentAttrs.get(CONTENT_FGCOL_ATTR) != null) {
                getSpecs().setFgColor(Integer.parseInt((String)currentAttrs.get(CONTENT_FGCOL_ATTR), HEX_RADIX));
            }
        } else if (ELEM_UPDATE.equals(name)) {
            // A missing or non-numeric freq is caught and becomes 0.
            getSpecs().setAutoUpdateURL((String)currentAttrs.get(AUTO_UDPATE_URL));

            int frequency = 0;
            try {
                frequency = Integer.parseInt((String)currentAttrs.get(AUTO_UPDATE_TIME));
            } catch (Exception ex) {
                // fall back to a frequency of 0.
            }
            getSpecs().setAutoUpdateFrequency(frequency);
        } else {
            if (!BASE_ELEMENTS.contains(name)) {
                handleStartElement(name, currentAttrs);
            }
        }

    }

    /**
     * Menu items store their op as read at start time. Calling this once args have been read lets
     * replaceVal substitute names from argValMap into each operation.
     */
    protected void updateMenuDetails() {
        Vector menuDetails = getSpecs().getMenuDetails();
        for (int i = 0; i < menuDetails.size(); i++) {
            MenuDetail mdetail = (MenuDetail)menuDetails.elementAt(i);
            mdetail.setOperation(replaceVal(mdetail.getOperation()));
        }
    }
}

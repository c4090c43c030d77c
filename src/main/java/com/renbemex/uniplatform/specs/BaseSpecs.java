/*
 * Carries the settings every view shares: title, colours, header, banner and footer strips, a
 * default button, menu entries, argument values and an auto-update setting, which subclasses
 * extend with the content of one view type. The constructor fills every object field that the has*
 * checks read. On a fresh instance, hasHeader, hasBanner and hasFooter therefore return false
 * instead of failing, until a strip gets a path or ad display. Getters hand out the stored objects
 * themselves, so changes made to a returned Vector or Banner show up in this spec.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

public class BaseSpecs
{
    /**
     * Text and op used for the default button built in the constructor; setButton replaces that
     * button.
     */
    private static final String DEFAULT_BUTTON_OP = "navback";

    private static final String DEFAULT_BUTTON_TEXT = "Back";

    private String altDisplayURL;

    private Vector argVals;

    private Banner banner;

    private MenuDetail button;

    private Banner footer;

    private String formDescriptor;

    private Banner header;

    private Vector menuDetails;

    private String title;

    private String viewName;

    private String trackingId;

    private int autoUpdateFrequency;

    private String autoUpdateURL;

    private int fgColor;

    private int bgColor;

    private boolean useAlternateDisplay;

    public BaseSpecs()
    {
        this.autoUpdateFrequency = 0; // default as 0; meaning auto update is
        // disabled
        this.fgColor = 0; // black default
        this.bgColor = 16777215; // white default
        this.useAlternateDisplay = false;

        // Creating empty Vectors and Banners here means no getter returns null on a fresh object;
        // one can only return null after a setter is given null.
        this.argVals = new Vector();
        this.banner = new Banner();
        this.footer = new Banner();
        this.header = new Banner();
        this.menuDetails = new Vector();
        this.button = new MenuDetail(DEFAULT_BUTTON_TEXT, DEFAULT_BUTTON_OP);
    }

    public String getAltDisplayURL()
    {
        return altDisplayURL;
    }

    public Vector getArgVals()
    {
        return argVals;
    }

    /**
     * Returns the value stored by setAutoUpdateURL; there is no separate description field.
     */
    public String getAutoUpdateDescr()
    {
        return autoUpdateURL;
    }

    public int getAutoUpdateFrequency()
    {
        return autoUpdateFrequency;
    }

    public Banner getBanner()
    {
        return banner;
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public MenuDetail getButton()
    {
        return this.button;
    }

    public int getFgColor()
    {
        return fgColor;
    }

    public Banner getFooter()
    {
        return footer;
    }

    public String getFormDescriptor()
    {
        return formDescriptor;
    }

    public Banner getHeader()
    {
        return header;
    }

    /**
     * Returns the stored Vector itself, so adding to it changes this spec's menu entries directly.
     */
    public Vector getMenuDetails()
    {
        return menuDetails;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTrackingId()
    {
        return this.trackingId;
    }

    public String getViewName()
    {
        return viewName;
    }

    /**
     * Delegates to Banner.isDefined, so the banner counts only with a non-empty path or ad display
     * enabled. After setBanner(null) this throws a NullPointerException, and so do hasFooter and
     * hasHeader after a null footer or header.
     */
    public boolean hasBanner()
    {
        return this.banner.isDefined();
    }

    public boolean hasFooter()
    {
        return this.footer.isDefined();
    }

    public boolean hasHeader()
    {
        return this.header.isDefined();
    }

    /**
     * Same emptiness rule Banner uses for its path: null and "" both mean no title.
     */
    public boolean hasTitle()
    {
        return title != null && !"".equals(title);
    }

    /**
     * Both parts are required. For example, frequency 30 with no URL set gives false, and so does
     * a URL with a frequency of 0 or below.
     */
    public boolean isAutoUpdateAvailable()
    {
        return ((autoUpdateFrequency > 0) && (autoUpdateURL != null));
    }

    public boolean isUseAlternateDisplay()
    {
        return useAlternateDisplay;
    }

    public void setAltDisplayURL(String altDisplayURL)
    {
        this.altDisplayURL = altDisplayURL;
    }

    /**
     * Stores the caller's Vector itself, not a copy.
     */
    public void setArgVals(Vector argVals)
    {
        this.argVals = argVals;
    }

    public void setAutoUpdateFrequency(int autoUpdateFrequency)
    {
        this.autoUpdateFrequency = autoUpdateFrequency;
    }

    public void setAutoUpdateURL(String autoUpdateURL)
    {
        this.autoUpdateURL = autoUpdateURL;
    }

    public void setBanner(Banner banner)
    {
        this.banner = banner;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    public void setButton(MenuDetail button)
    {
        this.button = button;
    }

    public void setFgColor(int fgColor)
    {
        this.fgColor = fgColor;
    }

    public void setFooter(Banner footer)
    {
        this.footer = footer;
    }

    public void setFormDescriptor(String formDescriptor)
    {
        this.formDescriptor = formDescriptor;
    }

    public void setHeader(Banner header)
    {
        this.header = header;
    }

    public void setMenuDetails(Vector menuDetails)
    {
        this.menuDetails = menuDetails;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTrackingId(String trackingId)
    {
        this.trackingId = trackingId;
    }

    public void setUseAlternateDisplay(boolean useAlternateDisplay)
    {
        this.useAlternateDisplay = useAlternateDisplay;
    }

    public void setViewName(String viewName)
    {
        this.viewName = viewName;
    }
}

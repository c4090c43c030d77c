/*
 * Holds where and how one strip of a view is shown: a Justification, a width and height, and a
 * path, plus an operation, a tracking id and an ad flag. isDefined works out from the path and the
 * ad flag whether the strip counts as present. BaseSpecs keeps three of these objects and reads
 * each one through isDefined.
 */
package com.renbemex.uniplatform.specs;

import com.renbemex.uniplatform.utils.Justification;

public class Banner
{
    private Justification justification;

    private int width;

    private int height;

    private String path;
    
    private String operation;
    
    /**
     * Only enableAdDisplay changes this flag, and only to true, so once it is set it stays set for
     * the life of the object.
     */
    private boolean displayAd = false;
    
    private String trackingId; 

    /**
     * Starts with an empty path and a new Justification, so a default Banner reports isDefined
     * false until a path is set or ads are enabled. Width and height stay 0.
     */
    public Banner()
    {
        this.justification =  new Justification();
        this.path = "";
    }

    /**
     * The given Justification and path are stored as passed. A null path is accepted and leaves
     * isDefined depending on the ad flag alone.
     */
    public Banner(Justification justification, int width, int height, String path)
    {
        this.justification = justification;
        this.width = width;
        this.height = height;
        this.path = path;
    }
    
    public void enableAdDisplay() {
        this.displayAd = true;
    }
    
    public int getHeight()
    {
        return height;
    }

    public Justification getJustification()
    {
        return justification;
    }

    public String getOperation() {
    	return operation;
    }
    
    public String getPath()
    {
        return path;
    }

    public String getTrackingId() {
		return trackingId;
	}
    
    public int getWidth()
    {
        return width;
    }

    /**
     * True when ads were enabled or the path holds at least one character. For example, path ""
     * with no ad gives false, while path "top.png" gives true.
     */
    public boolean isDefined() {
        return (this.displayAd || (this.path != null && !"".equals(this.path)));
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setJustification(Justification justification)
    {
        this.justification = justification;
    }

    public void setOperation(String operation) {
    	this.operation = operation;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
    
    public void setTrackingId(String trackingId) {
    	this.trackingId = trackingId;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
}

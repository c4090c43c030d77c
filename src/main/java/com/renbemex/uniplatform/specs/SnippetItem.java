/*
 * Holds one snippet in a SnippetViewSpecs list: a title, a short brief and a detail reference. All
 * three are null until set, because the constructor assigns nothing.
 */
package com.renbemex.uniplatform.specs;

public class SnippetItem
{
    private String title;
    private String detailRef;
    private String brief;

    public SnippetItem()
    {
        super();
    }

    public String getBrief()
    {
        return brief;
    }

    public String getDetailRef()
    {
        return detailRef;
    }

    public String getTitle()
    {
        return title;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public void setDetailRef(String detailRef)
    {
        this.detailRef = detailRef;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

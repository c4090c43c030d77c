/*
 * Describes a view that shows a block of text with an optional box width and height. The text is
 * null until setText is called.
 */
package com.renbemex.uniplatform.specs;

public class TextViewSpecs extends BaseSpecs
{
    private String text;
    
    private int boxWidth;
    
    private int boxHeight;
    
    public TextViewSpecs()
    {        
        // Both box dimensions start at -1 rather than 0, and keep that value until a setter is
        // called.
        this.boxWidth = -1;
        this.boxHeight = -1;
    }
    
    public int getBoxHeight()
    {
        return boxHeight;
    }
    
    public int getBoxWidth()
    {
        return boxWidth;
    }
    
    public String getText()
    {
        return text;
    }

    public void setBoxHeight(int boxHeight)
    {
        this.boxHeight = boxHeight;
    }

    public void setBoxWidth(int boxWidth)
    {
        this.boxWidth = boxWidth;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
}

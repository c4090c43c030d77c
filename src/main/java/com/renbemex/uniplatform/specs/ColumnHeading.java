/*
 * Describes one list-view column: its heading text and a width counted in characters. toString
 * yields the heading, so a heading object prints as its text.
 */
package com.renbemex.uniplatform.specs;

public class ColumnHeading
{
    private String heading;

    private int characterWidth;

    public int getCharacterWidth()
    {
        return characterWidth;
    }

    public java.lang.String getHeading()
    {
        return heading;
    }

    public void setCharacterWidth(int characterWidth)
    {
        this.characterWidth = characterWidth;
    }

    public void setHeading(java.lang.String heading)
    {
        this.heading = heading;
    }

    /**
     * Returns null when no heading has been set.
     */
    public String toString()
    {
        return getHeading();
    }
}

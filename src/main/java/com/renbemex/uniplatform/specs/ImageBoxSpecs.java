package com.renbemex.uniplatform.specs;

/**
 * An image shown on its own, by path.
 */
public class ImageBoxSpecs extends BaseSpecs
{
    private String imagePath;

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }
}

package com.renbemex.uniplatform.specs;

/**
 * A menu item or button: the text shown and the operation it runs.
 */
public class MenuDetail
{
    private String item;

    private String operation;

    public MenuDetail(String item, String operation)
    {
        this.item = item;
        this.operation = operation;
    }

    public String getItem()
    {
        return item;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }
}

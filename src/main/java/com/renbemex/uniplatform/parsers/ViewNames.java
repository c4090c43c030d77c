/*
 * Constants for view names, with a private constructor so the class cannot be instantiated.
 */
package com.renbemex.uniplatform.parsers;

public class ViewNames {
  public static final String SNIPPETVIEW = "SnippetView";

  public static final String STARTUPVIEW = "StartupView";

  public static final String LISTVIEW = "ListView";

  public static final String TEXTVIEW = "TextView";

  public static final String UPDATEVIEW = "UpdateView";

  public static final String IMAGESCROLLVIEW = "ImageScrollView";

  public static final String UIVIEW = "UIView";

  /**
   * The string value is "BSView", not the constant's name, so anything that matches views must use
   * the value.
   */
  public static final String BIGSCROLLVIEW = "BSView";

  public static final String APPSELECTVIEW = "AppSelectView";

  public static final String BIGSCROLLCOLVIEW = "BSColView";

  public static final String COLLISTVIEW = "ColListView";

  public static final String IMAGELISTVIEW = "ImageListView";

  private ViewNames() {
  }
}

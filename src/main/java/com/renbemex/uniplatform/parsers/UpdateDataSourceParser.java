/*
 * Reads an update manifest from the given stream into UpdateData entries. The base url comes from
 * the "update" element, and each child "elem" element supplies a file name and a version.
 */
package com.renbemex.uniplatform.parsers;

import java.io.InputStream;
import java.util.Vector;

public class UpdateDataSourceParser extends DataSourceParser {

  private static final String ELEM_ELEM = "elem";

  private static final String SRC_ATTR = "src";

  private static final String UPDATE_ELEM = "update";

  private static final String URL_ATTR = "url";

  private static final String VER_ATTR = "ver";

  private InputStream input;

  public UpdateDataSourceParser(InputStream input) {
    this.input = input;
  }

  protected InputStream getInput() {
    return input;
  }

  public Vector getUpdateList() {
    // Each call parses the stream again; if parsing fails, an empty Vector is returned rather than
    // null.
    boolean parsed = parse(getInput());
    Vector updateList = new Vector();
    if (parsed) {
      Object searchStart = setSearchStart(UPDATE_ELEM);
      Object root = getNext(searchStart);
      String url = getAttributeValue(root, URL_ATTR);
      // Get all of the elements and process each one
      Object elems = getChildren(root);
      Object elem = getNext(elems);
      while (elem != null) {
        // Only want elem elements
        if (getName(elem).equals(ELEM_ELEM)) {
          String file = getAttributeValue(elem, SRC_ATTR);
          String ver = getAttributeValue(elem, VER_ATTR);
          UpdateData updateData = new UpdateData();
          updateData.setFile(file);
          // Plain concatenation with no separator added, e.g. base "dir/" and src "a.sql" give
          // "dir/a.sql".
          updateData.setUrl(url+file);
          updateData.setVersion(ver);
          updateList.addElement(updateData);
        }
        elem = getNext(elems);
      }
    }
    return updateList;
  }

}

/*
 * Describes an update notice: a message, a URL and a list of file entries. It starts with an empty
 * message, an empty URL and an empty file list, so no getter returns null unless a setter is given
 * null.
 */
package com.renbemex.uniplatform.specs;

import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Vector;

public class UpdateSpecs extends BaseSpecs {
	private String message;
    private String url;
    private Vector files;

    public UpdateSpecs(){
    	this.message = "";
        this.url = "";
        this.files = new Vector();
    }

    /**
     * Returns the toString of the element at index. An index out of range throws an
     * ArrayIndexOutOfBoundsException.
     */
    public String getFile(int index){
        return getFiles().elementAt(index).toString();
    }
    
    public Vector getFiles() {
        return files;
    }

    public String getMessage() {
        return this.message;
    }
    
    public String getUrl() {
        return url;
    }
    
    /**
     * Delegates the blank check on the message to StringUtils.isNotBlank.
     */
    public boolean hasMessage(){
    	return StringUtils.isNotBlank(getMessage());
    }
    
    public void setFiles(Vector files) {
        this.files = files;
    }
    
    public void setMessage(String message){
        this.message = message;
    }    

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Keeps string properties in a Hashtable and stores them in a file through a file system service
 * shared by all instances. setFileSystemService must be called before deserialize or serialize.
 * The file holds one key=value pair per line, and deserialize skips lines starting with #.
 */
package com.renbemex.uniplatform.utils;

import com.renbemex.uniplatform.services.IFileSystemService;

import java.util.Enumeration;
import java.util.Hashtable;

public class PropertyStorage {
    private static final String PROPSEPARATOR = "\n";
    /**
     * Static, so one service serves every storage location.
     */
    private static IFileSystemService fileSystemService;
    private Hashtable propMap = new Hashtable();
    private String storageLocation;

    private PropertyStorage() {
    }

    public PropertyStorage(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    public static void setFileSystemService(IFileSystemService fileSystemService) {
        PropertyStorage.fileSystemService = fileSystemService;
    }

    public void deserialize() {
        byte[] bytes = fileSystemService.getFileBytes(this.storageLocation);
        // A missing file leaves the current properties untouched; only a successful read replaces
        // them.
        if (bytes != null) {
            this.propMap.clear();
            // Decodes with the platform default charset.
            String list = new String(bytes);
            StringTokenizer tknList = new StringTokenizer(list, PROPSEPARATOR);
            while (tknList.hasMoreTokens()) {
                String key = tknList.nextToken();
                if (!key.startsWith("#")) {
                    StringTokenizer tknProp = new StringTokenizer(key, "=");
                    this.propMap.put(tknProp.next(), tknProp.next());
                }
            }
        }
    }

    public Enumeration getKeys() {
        return this.propMap.keys();
    }

    public String getValue(String propertyName) {
        return (String) this.propMap.get(propertyName);
    }

    /**
     * Writes every pair in Hashtable enumeration order, which is unspecified; comment lines read
     * earlier are not kept.
     */
    public void serialize() {
        Enumeration keys = this.propMap.keys();
        StringBuffer propList = new StringBuffer();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            propList.append(key).append("=").append((String) this.propMap.get(key)).append(PROPSEPARATOR);
        }
        fileSystemService.saveFileImmediate(this.storageLocation, propList.toString().getBytes());
    }

    public void setValue(String propName, String value) {
        // A null value removes the key, since Hashtable does not accept null values.
        if (value == null) {
            this.propMap.remove(propName);
        } else {
            this.propMap.put(propName, value);
        }
    }
}

package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.parsers.UpdateData;

import java.io.InputStream;

public interface IFileSystemService {
    String getContextPath(String fromPath);
    
    /**
     * Tells whether saveFile calls are held for an atomic update rather than written at once.
     */
    boolean isStagedUpdateSupported();
    
    /**
     * This allows updates to be either instantaneous or atomic (like, when all files are successfully downloaded then the application can be updated)
     * This also supports updates on a new thread or on the same thread, depending on implementation.
     */
    boolean saveFile(UpdateData data);
    
    /**
     * This allows updates to be either instantaneous or atomic (like, when all files are successfully downloaded then the application can be updated)
     * This also supports updates on a new thread or on the same thread, depending on implementation.
     */
    boolean saveFile(String outFile, byte[] data);
    
    /**
     * This allows updates to be either instantaneous or atomic (like, when all files are successfully downloaded then the application can be updated)
     * BECAREFUL YOU MIGHT NOT HAVE ENOUGH MEMORY TO SAVE LARGE FILES
     */
    boolean saveFile(UpdateData[] data);
    
    /**
     * UpdateService writes its update log through this call rather than saveFile.
     */
    boolean saveFileImmediate(String outFile, byte[] data);
    
    /**
     * Applies the saves held by saveFile when updates are staged.
     * @return false if they could not be applied
     */
    boolean commitUpdates();
    
    InputStream getFile(String inputFile);
    
    byte[] getFileBytes(String inputFile);
    
    int getUpdateFileSize(String inputFile);
}

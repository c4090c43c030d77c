/*
 * Storage backend contract: store one item, bytes at a path or a batch, read bytes back, and
 * report a file's size.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.parsers.UpdateData;

public interface IPersistentStorageStrategy {
    public boolean store(UpdateData data);
    public boolean store(String path, byte[] data);
    public boolean store(UpdateData[] data);
    public byte[] get(String path);
    public int getUpdateFileSize(String path);
}

/*
 * Synchronized holder for one remote transfer's bytes, path, progress, length and success flag.
 * The setters for data, length, progress and success notify every registered listener with the new
 * state and percentage. Setting the path notifies no one.
 */
package com.renbemex.uniplatform.services;

import java.util.Vector;

public class RemoteData{

    private int progress;
    private int length;
    private String path;
    private byte[] data;
    private boolean success;
    
    private Vector remoteDataEventListeners;
    
    public RemoteData() {
        reset();
    }
    
    /**
     * Shares the source's byte array instead of cloning it, and does not copy listeners, so the
     * copy starts with none.
     */
    public RemoteData(RemoteData copy) {
        this.success = copy.success;
        this.data = copy.data;
        this.progress = copy.progress;
        this.length = copy.length;
        this.path = copy.path;
        this.remoteDataEventListeners = new Vector();
    }
    
    synchronized public void addRemoteDataEventListener(IRemoteDataEventListener listener) {
        getRemoteDataEventListeners().addElement(listener);
    }

    /**
     * Runs while this object's lock is held, so every listener is called under that lock.
     */
    synchronized protected void fireRemoteDataEvent() {
        for(int i=0;i<getRemoteDataEventListeners().size();i++) {
            ((IRemoteDataEventListener)getRemoteDataEventListeners().elementAt(i)).onRemoteDataEvent(progress, length, getProgressPercentage(), success);   
        }
    }
    
    synchronized public byte[] getData() {
        return data;
    }

    synchronized public int getLength() {
        return length;
    }

    synchronized public String getPath() {
        return path;
    }

    synchronized public int getProgress() {
        return progress;
    }

    synchronized public int getProgressPercentage() {
        // Integer percentage that truncates: progress 50 of length 200 gives 25. A length of 0
        // yields 0 instead of dividing by zero.
        return length == 0? 0 : ((getProgress() * 100) / getLength());
    }

    synchronized public Vector getRemoteDataEventListeners() {
        return remoteDataEventListeners;
    }

    /**
     * A zero-length transfer counts as complete as soon as success is set, since progress 0 equals
     * length 0.
     */
    synchronized public boolean isComplete() {
        return progress == length && success;
    }

    synchronized public boolean isSuccess() {
        return success;
    }

    /**
     * Also drops all listeners, so listeners added before a reset receive no further events.
     */
    synchronized public void reset() {
        success = false;
        data = new byte[0];
        progress = 0;
        length = 0;
        path = "";
        remoteDataEventListeners = new Vector();
    }

    synchronized public void setData(byte[] data) {
        this.data = data;
        fireRemoteDataEvent();
    }

    synchronized public void setLength(int length) {
        this.length = length;
        fireRemoteDataEvent();
    }

    synchronized public void setPath(String path) {
        this.path = path;
    }

    synchronized public void setProgress(int progress) {
        this.progress = progress;
        fireRemoteDataEvent();
    }

    synchronized public void setSuccess(boolean success) {
        this.success = success;
        fireRemoteDataEvent();
    }
}

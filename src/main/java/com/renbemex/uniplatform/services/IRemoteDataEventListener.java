/*
 * Receives a transfer's progress, length, percentage and success each time they change.
 */
package com.renbemex.uniplatform.services;

public interface IRemoteDataEventListener {
    public void onRemoteDataEvent(int progress, int length, int percentage, boolean success);
}

/*
 * Callback that receives the update status text and progress percentage.
 */
package com.renbemex.uniplatform.update;

public interface IUpdateEventListener {
    public void onUpdateEvent(String status, int progressPercentage);
}

/*
 * Starts updates on demand or when due, reports whether one is needed or running, and records the
 * last update time in a log.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.IApplicationCoreAware;
import com.renbemex.uniplatform.update.UpdateTask;

public interface IUpdateService extends IApplicationCoreAware {

    UpdateTask attemptUpdate();

    UpdateTask attemptUpdate(String url);

    UpdateTask attemptUpdateIfNeeded();

    boolean isAutomaticUpdateRequired();

    boolean isCurrentlyUpdating();

    void saveUpdateLog();

    void saveUpdateLog(UpdateLog updateLog);

}

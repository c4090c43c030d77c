/*
 * Fetches remote data by path, optionally filling a given holder, and posts form values to a url.
 */
package com.renbemex.uniplatform.services;

import java.util.Hashtable;

public interface IRemoteDataService {
    RemoteData fetchRemoteData(RemoteData data, String path);
    RemoteData fetchRemoteData(String path);
    boolean sendData(Hashtable postData, String requestURL);
}

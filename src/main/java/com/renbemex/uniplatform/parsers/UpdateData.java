/*
 * Holds one update entry: file name, version, full download URL and a RemoteData reference, plus
 * checks on the file name's extension.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.services.RemoteData;

public class UpdateData {
	private RemoteData remoteData;
	private String version;
	private String file;
	private String url;
	public String getFile() {
		return file;
	}
	public RemoteData getRemoteData() {
		return remoteData;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public boolean isSQLFile() {
	    // The check is "> 0", so a match at index 0 counts as false; a match anywhere later
	    // counts, e.g. "data.sql.gz" is both an SQL file and a zipped file.
	    return file != null ? (file.indexOf(".sql") > 0) : false;
	}
	public boolean isZippedFile() {
	    return file != null ? (file.indexOf(".gz") > 0) : false;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setRemoteData(RemoteData remoteData) {
		this.remoteData = remoteData;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}

/*
 * Serializable JavaBean for a version record: an int id that starts at 0 and three version strings
 * that each start as "0.0". Each one has a getter and a setter that store the value unchanged.
 */
package com.zw.renqin.db;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1754808120069163347L;
	private int versionId = 0;
	/**
	 * Versions are kept as Strings; this class never parses or compares them, so any ordering is
	 * left to the caller.
	 */
	private String currentId = "0.0";
	private String clientVersion = "0.0";
	private String serverVersion = "0.0";
	public int getVersionId() {
		return versionId;
	}
	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}
	public String getCurrentId() {
		return currentId;
	}
	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
}

/*
 * A lazily created single instance exposes the check flag, which stays true because nothing here
 * changes it.
 */
package com.obvifen.commonsdk;

/**
 * 平台信息：是否打开接入检查
 *
 */
public class QdPlatInfo {

	private static QdPlatInfo instance;

	/** 本SDK打开接入检查 */
	private boolean isCheckInter = true;

	public static QdPlatInfo getInstance() {
		if (instance == null) {
			instance = new QdPlatInfo();
		}
		return instance;
	}

	public boolean getIsCheckInter() {
		return isCheckInter;
	}
}

/*
 * Declares one callback that receives a result code and a QdChannelSwitchResult.
 */
package cn.obvifen.sdk;

/**
 * 渠道开关回调
 */
public interface QdJudgeCallback {
	void callback(int resultCode, QdChannelSwitchResult result);
}

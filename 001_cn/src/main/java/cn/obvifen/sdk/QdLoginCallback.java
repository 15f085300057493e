package cn.obvifen.sdk;

/**
 * 登录回调
 * resultCode: 0 登录成功, -2 用户退出登录
 */
public interface QdLoginCallback {
	void callback(int resultCode, String resultDescription, QdLoginResult loginResult);
}

/*
 * Holds a login's uid, user name, token and time as public strings, stored unchanged by the
 * constructor.
 */
package cn.obvifen.sdk;

/**
 * 登录结果
 */
public class QdLoginResult {
	public String uid;
	public String userName;
	public String token;
	public String time;

	public QdLoginResult(String uid, String userName, String token, String time) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
		this.time = time;
	}
}

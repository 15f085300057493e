/*
 * Holds two mutable static login flags, both initially false.
 */
package cn.obvifen.sdk.config;

public class Global {
	/** 本SDK没有QQ登录 */
	public static boolean QQ_LOGIN_ENABLE = false;
	/** 本SDK没有新浪登录 */
	public static boolean SINA_LOGIN_ENABLE = false;
}

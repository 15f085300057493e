/*
 * Holds three customer-service contact strings, stored as given in public fields with no checks.
 */
package cn.obvifen.sdk.entity;

/**
 * 客服联系方式
 */
public class ContactsInfo {
	public String phone;
	public String qq;
	public String email;

	public ContactsInfo(String phone, String qq, String email) {
		this.phone = phone;
		this.qq = qq;
		this.email = email;
	}
}

/*
 * Serialises a carrier-billing payment as the operator billing point ID under key "a" and the
 * paying phone number under key "b", named "TelecomPay". Both values are stored exactly as passed
 * to the constructor. buildJson returns null if a put throws, and parseJson is empty.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商话费支付信息
 */
public class TelecomPay implements JsonParseInterface {
	private final String _TelecomPay_Json_Name = "TelecomPay";
	private final String _paymentId = "a";
	private final String _phone = "b";

	private String paymentId;//运营商计费点
	private String phone;//支付手机号

	public TelecomPay(String paymentId, String phone) {
		this.paymentId = paymentId;
		this.phone = phone;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_paymentId, paymentId);
			object.put(_phone, phone);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _TelecomPay_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

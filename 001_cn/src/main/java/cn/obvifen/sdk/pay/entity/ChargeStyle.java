/*
 * Builds the request for the list of payment methods: the order amount in fen under key "a" and
 * the method type under key "b", named "ChargeStyle". buildJson returns null on a JSONException,
 * and parseJson ignores its input, so nothing is read back into the fields.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式列表请求
 */
public class ChargeStyle implements JsonParseInterface {
	private final String _ChargeStyle_Json_Name = "ChargeStyle";
	private final String _money = "a";
	private final String _styleType = "b";

	/**
	 * The amount is in fen (1/100 yuan), so 600 means 6.00 yuan.
	 */
	private int money;//订单金额(分)
	private String styleType;//支付方式类型

	public ChargeStyle(int money, String styleType) {
		this.money = money;
		this.styleType = styleType;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_money, money);
			object.put(_styleType, styleType);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _ChargeStyle_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

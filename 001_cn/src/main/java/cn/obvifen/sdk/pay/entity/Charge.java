/*
 * Serialises a prepaid charge card under keys a to d: serial number, password, amount and card
 * type, all kept as strings. The name it gives through getShortName is "Charge". The values are
 * stored as given and put in without any checks, so null fields are passed to JSONObject.put
 * unchanged. buildJson returns null if a put throws, and parseJson does nothing.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡信息
 */
public class Charge implements JsonParseInterface {
	private final String _Charge_Json_Name = "Charge";
	private final String _cardNum = "a";
	private final String _cardPwd = "b";
	private final String _cardMoney = "c";
	private final String _cardType = "d";

	private String cardNum;//充值卡序列号
	private String cardPwd;//充值卡密码
	/**
	 * The amount is a string here, unlike the int amount in fen used by Pay and ChargeStyle.
	 */
	private String cardMoney;//充值卡金额
	private String cardType;//充值卡类型

	public Charge(String cardNum, String cardPwd, String cardMoney, String cardType) {
		this.cardNum = cardNum;
		this.cardPwd = cardPwd;
		this.cardMoney = cardMoney;
		this.cardType = cardType;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_cardNum, cardNum);
			object.put(_cardPwd, cardPwd);
			object.put(_cardMoney, cardMoney);
			object.put(_cardType, cardType);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _Charge_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

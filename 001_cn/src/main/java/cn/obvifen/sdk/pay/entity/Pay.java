/*
 * Serialises an order as its amount in fen, an item description and a free-form extension string
 * under keys a, b and c, named "Pay". The fields are set once in the constructor and never change.
 * buildJson returns null if a put throws, and parseJson does nothing.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class Pay implements JsonParseInterface {
	private final String _Pay_Json_Name = "Pay";
	private final String _money = "a";
	private final String _itemDesc = "b";
	private final String _ext = "c";

	/**
	 * The amount is an integer in fen, so 100 means 1.00 yuan; the int range limits it to about
	 * 21.47 million yuan.
	 */
	private int money;//订单金额(分)
	private String itemDesc;
	private String ext;

	public Pay(int money, String itemDesc, String ext) {
		this.money = money;
		this.itemDesc = itemDesc;
		this.ext = ext;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_money, money);
			object.put(_itemDesc, itemDesc);
			object.put(_ext, ext);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _Pay_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

/*
 * Holds service-contact, help, agreement and payment settings from a login response, and copies
 * most of them into the private preference file "csdkbaseinfo". parseJson finds the nested object
 * named by getShortName and reads each one-letter key, defaulting to an empty string or MIN_VALUE.
 * It hands the first IMSI to DevUtil, then stores the rest if Req.context is set. Fields start at
 * the same defaults, and a response without the nested object leaves them unchanged.
 */
package cn.obvifen.sdk.entity;

import android.content.SharedPreferences;

import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.login.utils.Req;

import org.json.JSONObject;

public class GameLoginRespResult implements JsonParseInterface{
	private final String _Game_Login_Result_Resp_Json_Name = "GameLoginResp";
	
	/**
	 * The same one-letter keys are used for the response JSON and the preference file; k, l, p and
	 * q are not used.
	 */
	private final String _servQQ = "a";
	private final String _servEmail = "b";
	private final String _servTel ="c";
	private final String _bbsUrl = "d";
	private final String _backPwdSms = "e";
	private final String _backPwdSpNumber = "f";
	private final String _userAgreementUrl = "g";
	private final String _showMoregame = "h";
	
	private final String _chargeTel = "m";
	private final String _chargeQQ = "n";
	private final String _chargeEmail = "o";
	
	private final String _qqLoginConfig = "i";
	private final String _sinaLoginConfig = "j";
	private final String _smsReportTimeout = "r";
	private final String _canUseTelecomChargePaymentIds = "s";
	private final String _smsAllTimeout = "t";
	
	private final String _firstIMSIFromServer = "u";
	

	public String canUseTelecomChargePaymentIds;
	
	public String chargeTel;
	public String chargeQQ;
	public String chargeEmail;
	
	public String servQQ;
	public String servEmail;
	public String servTel;
	public String bbsUrl;
	public String backPwdSms;
	public String backPwdSpNumber;
	public String userAgreementUrl;
	/**
	 * Integer.MIN_VALUE means no usable value came from the response.
	 */
	public int showMoregame;
	public String firstIMSIFromServer;
	
	public GameLoginRespResult()
	{
		canUseTelecomChargePaymentIds = "";
		chargeTel = chargeQQ = chargeEmail = "";
		servQQ = servEmail = servTel = bbsUrl = backPwdSms = backPwdSpNumber = userAgreementUrl = "";
		this.showMoregame = Integer.MIN_VALUE;
		firstIMSIFromServer = "";
	}
	
	/**
	 * Gives a result equal to the constructor's defaults.
	 */
	public static GameLoginRespResult _default()
	{
		return new GameLoginRespResult();
	}
	
	/**
	 * 从json对象中获取相应的属性值
	 */
	@Override
	public void parseJson(JSONObject json){
		if(json == null) return;
		
		JSONObject myJson;
		
		// opt returns null for a missing key; the cast throws ClassCastException if the key holds
		// a non-object value.
		myJson = (JSONObject)json.opt(getShortName());
		if(myJson!=null){
			servQQ = myJson.optString(_servQQ, "");
			servEmail = myJson.optString(_servEmail, "");
			servTel = myJson.optString(_servTel, "");
			bbsUrl = myJson.optString(_bbsUrl, "");
			
			chargeTel = myJson.optString(_chargeTel, "");
			chargeQQ = myJson.optString(_chargeQQ, "");
			chargeEmail = myJson.optString(_chargeEmail, "");
			backPwdSms = myJson.optString(_backPwdSms,"");
			backPwdSpNumber = myJson.optString(_backPwdSpNumber,"");
			userAgreementUrl = myJson.optString(_userAgreementUrl,"");
			// optInt also converts numeric strings, so "1" gives 1; anything else gives MIN_VALUE.
			showMoregame = myJson.optInt(_showMoregame,Integer.MIN_VALUE);
			firstIMSIFromServer= myJson.optString(_firstIMSIFromServer, "");
			// Saved through DevUtil even when Req.context is null, and it is not written to the
			// preference file below.
			DevUtil.saveFirstIMSIFromServer(firstIMSIFromServer);
			
			canUseTelecomChargePaymentIds = myJson.optString(_canUseTelecomChargePaymentIds, "");
			Logger.print_red("canUseTelecomChargePaymentIds="+canUseTelecomChargePaymentIds);
			// Without Req.context, the parsed values live only in this object.
			if(Req.context != null){
				SharedPreferences sp = Req.context.getSharedPreferences("csdkbaseinfo", android.content.Context.MODE_PRIVATE);
				if(sp != null){
					Logger.print_red("-------更新SDKBaseInfo-------");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(_servQQ, servQQ);
					editor.putString(_servEmail, servEmail);
					editor.putString(_servTel, servTel);
					editor.putString(_bbsUrl, bbsUrl);
					editor.putString(_backPwdSms, backPwdSms);
					editor.putString(_backPwdSpNumber, backPwdSpNumber);
					editor.putString(_userAgreementUrl, userAgreementUrl);
					// MIN_VALUE is stored as-is when the response had no value.
					editor.putInt(_showMoregame,showMoregame);
					editor.putString(_chargeTel, chargeTel);
					editor.putString(_chargeQQ, chargeQQ);
					editor.putString(_chargeEmail, chargeEmail);
					editor.putString(_canUseTelecomChargePaymentIds, canUseTelecomChargePaymentIds);
					// commit writes synchronously on the calling thread; its boolean result is
					// ignored.
					editor.commit();
				}
			}
		}
	}
	
	@Override
	public String getShortName() {
		return this._Game_Login_Result_Resp_Json_Name;
	}

	@Override
	public JSONObject buildJson() {
		// This object is never serialised; the method always returns null.
		return null;
	}
}

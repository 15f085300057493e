package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.DevExt;
import cn.obvifen.sdk.entity.DevRun;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.pay.entity.Charge;
import cn.obvifen.sdk.pay.entity.ChargeStyle;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.TelecomPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request bodies for payment calls. Every body holds DevBase, DevRun and the last
 * session, each keyed by its short name, followed by the optional payment parts.
 */
public class PayRequestJsonFactory {
    private Context cxt;

    private DevBase devBase;
    private DevRun devRun;
    private DevExt devExt;

    /**
     * Lazily created singleton. The context and device snapshots from the first getInstance call
     * are reused by every later call, whatever context is passed then.
     */
    private static PayRequestJsonFactory rqJsonFactory=null;

    private PayRequestJsonFactory(Context cxt) {
        this.cxt = cxt;

        devBase = new DevBase(cxt);
        devRun = new DevRun();
        devExt = new DevExt(cxt);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public synchronized static PayRequestJsonFactory getInstance(Context cxt) {
        if (rqJsonFactory == null) {
            rqJsonFactory = new PayRequestJsonFactory(cxt);
        }
        return rqJsonFactory;
    }

    /**
     * A null chargeStyle leaves out the "ChargeStyle" entry. If an entity's buildJson returns
     * null, put with a null value removes that key, so the entry is simply absent.
     */
    public JSONObject getPaylistRequestJSON(ChargeStyle chargeStyle) {
        JSONObject requestJSON = null;
        try {
            // ObviFenSDK request json format
            requestJSON = new JSONObject();

            // DevBase name and its' json object
            requestJSON.put(devBase.getShortName(), devBase.buildJson());

            // DevRun name and its' json object
            requestJSON.put(devRun.getShortName(), devRun.buildJson());

            // Session name and its' json object
            requestJSON.put("Session", Session.getLastSessionAsJson());

            // add charge style json object
            if (chargeStyle != null) {
                requestJSON.put(chargeStyle.getShortName(), chargeStyle.buildJson());
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned. These builders never
            // return null.
            e.printStackTrace();
        }

        return requestJSON;
    }

    public JSONObject getChargeRequestJSON(Pay pay) {
        JSONObject requestJSON = null;
        try {
            // ObviFenSDK request json format
            requestJSON = new JSONObject();

            // DevBase name and its' json object
            requestJSON.put(devBase.getShortName(), devBase.buildJson());

            // DevRun name and its' json object
            requestJSON.put(devRun.getShortName(), devRun.buildJson());

            // Session name and its' json object
            requestJSON.put("Session", Session.getLastSessionAsJson());

            // add charge json object
            if (pay != null) {
                requestJSON.put(pay.getShortName(), pay.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJSON;
    }

    /**
     * Carries both the order and the card. Either may be null and is then left out.
     */
    public JSONObject getChargeCardRequestJSON(Pay pay, Charge charge) {
        JSONObject requestJSON = null;
        try {
            // ObviFenSDK request json format
            requestJSON = new JSONObject();

            // DevBase name and its' json object
            requestJSON.put(devBase.getShortName(), devBase.buildJson());

            // DevRun name and its' json object
            requestJSON.put(devRun.getShortName(), devRun.buildJson());

            // Session name and its' json object
            requestJSON.put("Session", Session.getLastSessionAsJson());

            // Pay
            if(pay!=null){
                requestJSON.put(pay.getShortName(), pay.buildJson());
            }
            // Charge
            if(charge!=null){
                requestJSON.put(charge.getShortName(), charge.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJSON;
    }

    /**
     * Carrier billing: the order plus the carrier payment point and phone. A null part is left
     * out.
     */
    public JSONObject getYysChargeRequestJSON(Pay pay, TelecomPay telecomPay) {
        JSONObject requestJSON = null;
        try {
            // ObviFenSDK request json format
            requestJSON = new JSONObject();

            // DevBase name and its' json object
            requestJSON.put(devBase.getShortName(), devBase.buildJson());

            // DevRun name and its' json object
            requestJSON.put(devRun.getShortName(), devRun.buildJson());

            // Session name and its' json object
            requestJSON.put("Session", Session.getLastSessionAsJson());

            // add charge json object
            if (pay != null) {
                requestJSON.put(pay.getShortName(), pay.buildJson());
            }
            // telecom charge json object
            if(telecomPay!=null){
                requestJSON.put(telecomPay.getShortName(),telecomPay.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJSON;
    }

    /**
     * Builds the same body as getChargeRequestJSON. Only the caller tells the two apart.
     */
    public JSONObject getWeixinChargeRequestJSON(Pay pay) {
        JSONObject requestJSON = null;
        try {
            // ObviFenSDK request json format
            requestJSON = new JSONObject();

            // DevBase name and its' json object
            requestJSON.put(devBase.getShortName(), devBase.buildJson());

            // DevRun name and its' json object
            requestJSON.put(devRun.getShortName(), devRun.buildJson());

            // Session name and its' json object
            requestJSON.put("Session", Session.getLastSessionAsJson());

            // add charge json object
            if (pay != null) {
                requestJSON.put(pay.getShortName(), pay.buildJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestJSON;
    }
}

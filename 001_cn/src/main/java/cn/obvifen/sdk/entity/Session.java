/*
 * Saves the session fields of a server JSON reply in the csdksession preferences and reads them
 * back, either one value at a time or all together as a JSON object. parseJson takes the object
 * under the key Session and copies its seven fields into preferences through Req.context. The
 * static getters read the same keys, with empty text or Integer.MIN_VALUE meaning absent. clear
 * writes those same absent values back, so a cleared session reads exactly like one never saved.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.login.utils.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class Session implements JsonParseInterface {

    /**
     * Key under which the server reply nests the session object, and the value getShortName
     * returns.
     */
    public static final String _Session_Json_Name = "Session";

    @Override
    public JSONObject buildJson() {
        // Session data only arrives through parseJson, so the outgoing JSON is always empty.
        return new JSONObject();
    }

    @Override
    public String getShortName() {
        return _Session_Json_Name;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            // opt gives null when the reply has no Session entry, and then nothing is saved and
            // the old session stays.
            JSONObject myJson = (JSONObject) json.opt(getShortName());
            if (myJson != null) {
                // Uses the shared Req.context, not a parameter. If it is null the reply is ignored
                // and no error is raised.
                if (Req.context != null) {
                    SharedPreferences sp = Req.context.getSharedPreferences(
                            "csdksession", Context.MODE_PRIVATE);
                    if (sp != null) {
                        Logger.print_red("-------更新SDK Session-------");
                        String userAccount = myJson.optString("a", "");
                        String sessionId = myJson.optString("b", "");
                        // Integer.MIN_VALUE marks an absent number for the id and the VIP flag,
                        // matching the default the getters use.
                        int userId = myJson.optInt("c", Integer.MIN_VALUE);
                        String mobilePhone = myJson.optString("d", "");
                        int isVIP = myJson.optInt("e", Integer.MIN_VALUE);
                        String email = myJson.optString("f", "");
                        String external = myJson.optString("g", "");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("a", userAccount);
                        editor.putString("b", sessionId);
                        editor.putInt("c", userId);
                        editor.putString("d", mobilePhone);
                        editor.putInt("e", isVIP);
                        editor.putString("f", email);
                        editor.putString("g", external);
                        // Written synchronously, so a getter called right after parseJson sees the
                        // new values.
                        editor.commit();
                    }
                }
            }

        }

    }

    /**
     * 获取上一次的Session信息
     */
    public static JSONObject getLastSessionAsJson() {
        // Reads through Req.context, unlike the getters below, and returns an empty object when
        // that context is unset.
        JSONObject json = new JSONObject();
        if (Req.context != null) {
            SharedPreferences sp = Req.context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                String userAccount = sp.getString("a", "");
                String sessionId = sp.getString("b", "");
                int userId = sp.getInt("c", Integer.MIN_VALUE);
                String mobilePhone = sp.getString("d", "");
                int isVIP = sp.getInt("e", Integer.MIN_VALUE);
                String email = sp.getString("f", "");
                String external = sp.getString("g", "");
                Logger.print_red("-------取出SDK Session-------");
                try {
                    // Empty texts and Integer.MIN_VALUE numbers are left out, so an absent field
                    // is absent from the JSON rather than sent as a blank; for example, a cleared
                    // session yields an empty object.
                    if (!userAccount.equals(""))
                        json.put("a", userAccount);
                    if (!sessionId.equals(""))
                        json.put("b", sessionId);
                    if (userId != Integer.MIN_VALUE)
                        json.put("c", userId);
                    if (!mobilePhone.equals(""))
                        json.put("d", mobilePhone);
                    if (isVIP != Integer.MIN_VALUE)
                        json.put("e", isVIP);
                    if (!email.equals(""))
                        json.put("f", email);
                    if (!external.equals(""))
                        json.put("g", external);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * 取出用户账号（a）
     */
    public static String getUserAccount(Context context) {
        // With a null context, or no stored value, the result is empty text.
        String userAccount = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                userAccount = sp.getString("a", "");
            }
        }
        return userAccount;
    }

    /**
     * 取出sessionId（b）
     */
    public static String getSessionId(Context context) {
        String sessionId = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                sessionId = sp.getString("b", "");
            }
        }
        return sessionId;
    }

    /**
     * 取出用户Id（c）
     */
    public static int getUserId(Context context) {
        // Integer.MIN_VALUE is returned when the context is null or nothing was stored.
        int userId = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                userId = sp.getInt("c", Integer.MIN_VALUE);
            }
        }
        return userId;
    }

    /**
     * 取出绑定手机号（d）
     */
    public static String getMobilePhone(Context context) {
        String mobilePhone = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                mobilePhone = sp.getString("d", "");
            }
        }
        return mobilePhone;
    }

    /**
     * 取出用户是VIP（e）
     */
    public static int isVIP(Context context) {
        // Integer.MIN_VALUE is returned when the context is null or nothing was stored.
        int isVip = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                isVip = sp.getInt("e", Integer.MIN_VALUE);
            }
        }
        return isVip;
    }

    /**
     * 取出用户注册的邮箱（f）
     */
    public static String getEmail(Context context) {
        String email = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                email = sp.getString("f", "");
            }
        }
        return email;
    }

    /**
     * Overwrites each key with its absent value instead of removing it, which every reader treats
     * the same as a key never written.
     */
    public static void clear(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "csdksession", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("a", "");
                editor.putString("b", "");
                editor.putInt("c", Integer.MIN_VALUE);
                editor.putString("d", "");
                editor.putInt("e", Integer.MIN_VALUE);
                editor.putString("f", "");
                editor.putString("g", "");

                editor.commit();
            }
        }
    }
}

/*
 * Single-method callback that hands a JSONObject result to the listener.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface SDKListener {
    void onComplete(JSONObject jsonObject);
}

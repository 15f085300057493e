/*
 * Serialises timing data about the device under keys a to d, named "DevRun" through getShortName.
 * Only the start time is fixed, at construction. The current wall-clock time, the time since boot
 * and the default time zone ID are read again on each buildJson call, so two calls give different
 * JSON. Any JSONException makes buildJson return null, and parseJson does nothing.
 */
package cn.obvifen.sdk.entity;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * 设备运行信息
 */
public class DevRun implements JsonParseInterface {
	private final String _DevRun_Json_Name = "DevRun";
	private final String _startTime = "a";
	private final String _currentTime = "b";
	private final String _upTime = "c";
	private final String _timeZone = "d";

	private long startTime;

	public DevRun() {
		startTime = System.currentTimeMillis();
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_startTime, startTime);
			object.put(_currentTime, System.currentTimeMillis());
			// elapsedRealtime counts milliseconds since boot, including deep sleep, and is not
			// moved by changes to the wall clock.
			object.put(_upTime, SystemClock.elapsedRealtime());
			object.put(_timeZone, TimeZone.getDefault().getID());
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _DevRun_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

/*
 * Takes a snapshot of the screen and locale from a Context and serialises it to a JSONObject whose
 * keys are the single letters a to d, named "DevExt" through getShortName. The constructor reads
 * all four values once, so buildJson always emits the state at construction time. parseJson does
 * nothing, so data only goes out. buildJson returns null instead of a partial object if any put
 * throws, and callers must allow for that.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 设备扩展信息
 */
public class DevExt implements JsonParseInterface {
	private final String _DevExt_Json_Name = "DevExt";
	private final String _screenWidth = "a";
	private final String _screenHeight = "b";
	private final String _density = "c";
	private final String _language = "d";

	private int screenWidth;
	private int screenHeight;
	private float density;
	private String language;

	public DevExt(Context ctx) {
		// Width and height are in physical pixels from the display metrics, not
		// density-independent units.
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The density is the float scale factor from the metrics, so a screen with density 2.0 has
		// 2 pixels per dp.
		density = dm.density;
		// Only the language code of the default Locale is kept; the country is dropped.
		language = Locale.getDefault().getLanguage();
	}

	@Override
	public JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(_screenWidth, screenWidth);
			object.put(_screenHeight, screenHeight);
			object.put(_density, density);
			object.put(_language, language);
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public String getShortName() {
		return _DevExt_Json_Name;
	}

	@Override
	public void parseJson(JSONObject json) {
		return;
	}
}

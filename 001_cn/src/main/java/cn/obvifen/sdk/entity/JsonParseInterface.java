/*
 * Each part builds and parses its own JSON and gives its short key name.
 */
package cn.obvifen.sdk.entity;

import org.json.JSONObject;

/**
 * 请求JSON的组成部分：以短名称为键
 */
public interface JsonParseInterface {
	JSONObject buildJson();

	String getShortName();

	void parseJson(JSONObject json);
}

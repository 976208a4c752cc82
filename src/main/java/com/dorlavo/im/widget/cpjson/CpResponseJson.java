/*
 * Builds the JSON strings returned to a web plugin caller. One helper writes a bare code object
 * with org.json, and the rest serialize a CpCommonResponse through one shared Gson instance.
 */
package com.dorlavo.im.widget.cpjson;

import com.google.gson.Gson;
import com.alsara.corefeatures.model.chat.cp.CpCommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CpResponseJson {

	/**
	 * Gson instances are thread-safe, so one static instance serves every static helper.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Produces a single-field object such as {"code":200}; a JSONException is only logged, and the
	 * object is then serialized without the code.
	 */
	public static String buildCodeResponse(int code) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String failedResponse() {
		CpCommonResponse<String> response = CpCommonResponse.getFailedResponse();
		return gson.toJson(response);
	}

	public static String failedResponseWithMessage(String message) {
		CpCommonResponse<String> response = CpCommonResponse.getFailedResponse(message);
		return gson.toJson(response);
	}

	public static String noGrantedResponse() {
		CpCommonResponse<String> response = CpCommonResponse.getNoGrantedResponse();
		return gson.toJson(response);

	}

	/** The name the web plugin presenter uses for noGrantedResponse. */
	public static String permissionDeniedResponse() {
		return noGrantedResponse();
	}

	public static String successEmptyResponse() {
		CpCommonResponse<String> response = CpCommonResponse.getSuccessEmptyResponse();
		return gson.toJson(response);
	}

	public static String successResponse(Object object) {
		CpCommonResponse<Object> response = CpCommonResponse.getSuccessResponse(object);
		return gson.toJson(response);
	}

}

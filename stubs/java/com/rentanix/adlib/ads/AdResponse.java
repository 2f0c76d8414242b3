/*
 * Stand-in for the ad library's AdResponse, a part of com.rentanix.adlib that no reachable
 * registry serves: the "ad" of an answer, read into its fields.
 */
package com.rentanix.adlib.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponse {

	public int creativeType;
	public String bgColor;
	public String imageUrl;
	public String clickUrl;
	public String html;

	public AdResponse(JSONObject data) throws JSONException {
		JSONObject ad = data.getJSONObject("ad");
		creativeType = ad.optInt("creative_type");
		bgColor = ad.optString("bg_color", null);
		imageUrl = ad.optString("img", null);
		clickUrl = ad.optString("clk", null);
		html = ad.optString("adm", null);
	}
}

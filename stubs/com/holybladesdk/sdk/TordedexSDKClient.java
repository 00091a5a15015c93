/* Stand-in for the third-party payment SDK, a billing service: the two calls TVSDKClient makes.
 * It answers unpaid and keeps the order as unfinished. */
package com.holybladesdk.sdk;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TordedexSDKClient {
	static HashMap<String, JSONArray> unfinished = new HashMap<>();
	public static boolean paid = false;//tests alone set it

	public static String getUnfinshOrders(Activity activity, String cpId, String gameId){
		return unfinished.getOrDefault(cpId+"/"+gameId, new JSONArray()).toString();
	}

	public static String startPay(Activity activity, String orderCode, String price, String bossId, String notifyUrl,
			String productInfo, String cpId, String gameId, String userId, HashMap<String, String> info, String gameExtend){
		JSONObject jo = new JSONObject();
		try{
			if(!paid){
				unfinished.computeIfAbsent(cpId+"/"+gameId, k -> new JSONArray()).put(orderCode);
			}
			jo.put("payResult", paid+"");
			jo.put("payResultInfo", paid ? "paid "+price : "not paid");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
}

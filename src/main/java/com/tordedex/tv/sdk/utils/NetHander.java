/*
 * A static-state client for the SDK's billing server. The caller fills the public static fields
 * first: activity before construction, netHander before startHeartBeat, and the ids and order
 * fields before each call. Every action goes through post, which sends one JSON object and reads a
 * JSON reply. The reply's values land back in the static fields. toupOrder stores
 * threeRdOrderCode, which topupResult then sends, and the heartbeat thread posts through the
 * shared netHander instance.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHander {
	/**
	 * Used by the heartbeat thread for its posts, so it must be assigned before startHeartBeat.
	 */
	public static NetHander netHander;
	public static RecordStore rms;
	/**
	 * Must be set before the constructor runs, which reads the server property and opens the
	 * RecordStore through it.
	 */
	public static Activity activity;
	public static Intent intent;
	public static Thread heartBeat;
	public static boolean playMode;
	public static String key, cpId, gameId, gameVersion, deviceId, userId, sdkUserId, bossId, payWay, mac;
	public static String productId, notifyUrl, gameExtend, orderCode, gameName, sdkNotifyUrl, threeRdUserId;
	public static String threeRdProductId, threeRdprice, productName, productInfo, threeRdOrderCode;
	public static String threeRdReturnOrderCode, threeRdReturnPayResult, threeRdReturnPayInfo;
	public static String[] threeRdCpId, threeRdGameId;
	public static String[] productIdList, threeRdProductIdList, threeRdpriceList, productNameList, productInfoList;
	/**
	 * Comes from the "server" property; if that is missing it is null, new URL fails, and every
	 * post returns an empty object.
	 */
	private String server;

	public NetHander(String key){
		NetHander.key = key;
		server = Utils.getNetConfigProperties(activity).getProperty("server");
		rms = new RecordStore(activity);
	}

	//POST到服务器, 失败时result为false
	JSONObject post(String action, String... params){
		// Base fields plus params taken as name/value pairs, e.g. post("getUserId","mac",m) adds
		// "mac":m; an odd count throws and yields an empty object; org.json drops keys whose value
		// is null.
		try{
			JSONObject request = new JSONObject().put("action", action).put("key", key).put("cpId", cpId).put("gameId", gameId).put("sdkUserId", sdkUserId);
			for(int i=0;i<params.length;i+=2){
				request.put(params[i], params[i+1]);
			}
			URLConnection connection = new URL(server).openConnection();
			connection.setDoOutput(true);
			// Writing the body with doOutput set sends an HTTP request as POST.
			connection.getOutputStream().write(request.toString().getBytes("UTF-8"));
			// Any failure (network, non-JSON reply) gives an empty object, so callers'
			// optBoolean("result") is false and optString is "".
			return new JSONObject(read(connection.getInputStream()));
		}catch(Exception e){
			e.printStackTrace();
			return new JSONObject();
		}
	}

	static String read(InputStream in){
		// The "\A" delimiter makes next() return the whole stream; an empty stream throws
		// NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Throws JSONException when name is absent or not an array.
	 */
	static String[] list(JSONObject jo, String name) throws JSONException{
		JSONArray array = jo.getJSONArray(name);
		String[] list = new String[array.length()];
		for(int i=0;i<list.length;i++){
			list[i] = array.getString(i);
		}
		return list;
	}

	public void login(){
		post("login", "deviceId", deviceId, "gameVersion", gameVersion, "payWay", payWay);
	}

	public void get3rdConfig(){
		JSONObject jo = post("get3rdConfig");
		// Fields are set in order, so a missing key stops midway: earlier fields are updated,
		// later ones keep old values; after a failed post the first list throws and nothing
		// changes.
		try{
			threeRdCpId = list(jo, "threeRdCpId");
			threeRdGameId = list(jo, "threeRdGameId");
			gameName = jo.getString("gameName");
			sdkNotifyUrl = jo.getString("sdkNotifyUrl");
			productIdList = list(jo, "productIdList");
			threeRdProductIdList = list(jo, "threeRdProductIdList");
			threeRdpriceList = list(jo, "threeRdpriceList");
			productNameList = list(jo, "productNameList");
			productInfoList = list(jo, "productInfoList");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	public void getUserIdFromServer(String mac){
		threeRdUserId = post("getUserId", "mac", mac).optString("threeRdUserId");
	}

	public boolean toupOrder(){
		JSONObject jo = post("toupOrder", "productId", productId, "orderCode", orderCode, "userId", userId, "notifyUrl", notifyUrl, "gameExtend", gameExtend);
		// Overwritten even on failure, becoming "", which topupResult would then send.
		threeRdOrderCode = jo.optString("threeRdOrderCode");
		return jo.optBoolean("result");
	}

	public boolean topupResult(){
		return post("topupResult", "threeRdOrderCode", threeRdOrderCode,
				"payResult", threeRdReturnPayResult, "payInfo", threeRdReturnPayInfo).optBoolean("result");
	}

	public String getOrderStatus(String orders){
		JSONObject jo = post("getOrderStatus", "orders", orders);
		// The whole reply as text on success, otherwise "".
		return jo.optBoolean("result") ? jo.toString() : "";
	}

	public boolean gamePropNotify(int result){
		return post("gamePropNotify", "result", result+"").optBoolean("result");
	}

	public void logOut(){
		post("logOut");
		stopHeartBeat();
	}

	static void stopHeartBeat(){
		if(heartBeat != null){
			// Ends the loop only where an InterruptedException is raised, such as during its
			// sleep.
			heartBeat.interrupt();
		}
	}

	public static void showLogo(){
		activity.startActivity(intent);
	}

	//每分钟心跳, logOut或再次登陆时停止
	public static void startHeartBeat(){
		// Stops any earlier thread so only one beats at a time.
		stopHeartBeat();
		heartBeat = new Thread(){
			public void run(){
				try{
					while(true){
						// Failures inside post are swallowed, so the loop keeps running; one post,
						// then 60000 ms of sleep.
						netHander.post("heartBeat", "playMode", playMode+"");
						Thread.sleep(60000);
					}
				}catch(InterruptedException e){
					Log.d("sys", "heartBeat stop");
				}
			}
		};
		// Daemon, so it doesn't keep the process alive.
		heartBeat.setDaemon(true);
		heartBeat.start();
	}

	public static void setControlMode(boolean isPlayMode){
		playMode = isPlayMode;
	}

	public static void sleep(int ms){
		try{
			Thread.sleep(ms);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}

	public static String getVersionName(){
		try{
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	public static String md5s(String text){
		try{
			// BigInteger(1, …) reads the digest as positive and drops leading zero bytes; %032x
			// pads back to exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	public static String getLocalMacAddressFromBusybox(){
		// Reset first so a failure returns "" rather than an earlier address.
		mac = "";
		try{
			// Takes the first non-space token after the first "HWaddr" in the ifconfig output.
			Matcher m = Pattern.compile("HWaddr\\s+(\\S+)").matcher(read(Runtime.getRuntime().exec("busybox ifconfig").getInputStream()));
			if(m.find()){
				mac = m.group(1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return mac;
	}
}

/*
 * Wraps a TV login and payment flow around static state kept in NetHander and a client call layer
 * in TordedexSDKClient, handing results back to the game as JSON strings. init must run first: it
 * stores the activity, keys and ids on NetHander, creates NetHander.netHander, and loads or
 * derives the SDK user id that login, pay, getUnfinshOrders and close then rely on. pay picks
 * product details by position in parallel lists, opens an order, starts payment, then reports the
 * result. getUnfinshOrders passes pending orders back to the server for completion.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tordedex.tv.sdk.utils.NetHander;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;
import com.tordedex.tv.sdk.utils.Utils;
import com.holybladesdk.sdk.TordedexSDKClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVSDKClient {
	
	//启动登陆
	public void login(){
		NetHander.netHander.login();
		NetHander.netHander.get3rdConfig();//获取游戏内三方配置
		NetHander.intent = new Intent(NetHander.activity,TVSDKShowActivity.class);
		NetHander.showLogo();
		NetHander.startHeartBeat();//发送心跳
		NetHander.sleep(100);
	}
	
	public String getUnfinshOrders(){
		String orderReturnInfo ="";
		String unfinishOrders = TordedexSDKClient.getUnfinshOrders(
				NetHander.activity,
				NetHander.threeRdCpId[0], 
				NetHander.threeRdGameId[0]);
		Log.d("sys", "getUnfinshOrders:"+unfinishOrders);
		// Null and empty input skip parsing, so the method returns "". An empty array or a parse
		// failure also returns "".
		if(unfinishOrders!=null&&(!unfinishOrders.equals(""))){
			try{
				// The array only checks that the text is a non-empty JSON array; the raw string,
				// not the parsed array, goes to getOrderStatus.
				JSONArray jsonArray = new JSONArray(unfinishOrders);
				if(jsonArray.length() > 0){
					orderReturnInfo = NetHander.netHander.getOrderStatus(unfinishOrders);//补单
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return orderReturnInfo;
	}

	/** 
	* 支付 
	* @param  gameInfo 包括 productId,gameExtend,notifyUrl,orderCode,userId
	* @return JSON格式的支付结果"{payResult=true/false ,payResultInfo=成功/失败信息}"
	*/
	public String pay(HashMap<String, String> gameInfo){
		String returnString = "";
		NetHander.productId = gameInfo.get("productId");
		NetHander.notifyUrl = gameInfo.get("notifyUrl"); 
		NetHander.gameExtend = gameInfo.get("gameExtend");
		NetHander.orderCode = gameInfo.get("orderCode");
		NetHander.userId = gameInfo.get("userId"); 
		Log.d("sys", "productId:"+NetHander.productId );
		// productIdList, threeRdProductIdList, threeRdpriceList, productNameList and
		// productInfoList are read by the same index. For example, a match at productIdList[2]
		// selects threeRdpriceList[2]. The value -1 means no match.
		int productIndex = -1;
		for(int i=0;i<NetHander.productIdList.length;i++){
			if (NetHander.productId.equals(NetHander.productIdList[i])) {
				productIndex = i;
				break;
			}
		}
		if(productIndex >= 0){
			NetHander.threeRdProductId = NetHander.threeRdProductIdList[productIndex];
			NetHander.threeRdprice = NetHander.threeRdpriceList[productIndex];
			NetHander.productName = NetHander.productNameList[productIndex];
			NetHander.productInfo = NetHander.productInfoList[productIndex];
		}else{
			// When no product matches, the threeRd product fields keep whatever values they
			// already held.
			Log.d("sys", "get product index is null");
		}
		HashMap<String, String> threeRdInfo = new HashMap<String, String>();
		threeRdInfo.put("gameName", NetHander.gameName);
		threeRdInfo.put("productName", NetHander.productName);
		threeRdInfo.put("threeRdProductId", NetHander.threeRdProductId);
		threeRdInfo.put("threeRdOrderCode", NetHander.threeRdOrderCode);
		// Passed as text, so an unmatched product is sent as "-1".
		threeRdInfo.put("productIndex", productIndex+"");
			// Payment starts only when toupOrder returns true; otherwise a payResult "false" JSON
			// with "toupOrder false" is returned.
			if (NetHander.netHander.toupOrder()) {//联网获取TOUP订单信息
				returnString = TordedexSDKClient.startPay(
						NetHander.activity,
						NetHander.threeRdOrderCode, 
						NetHander.threeRdprice, 
						NetHander.bossId,
						NetHander.sdkNotifyUrl, 
						NetHander.productInfo, 
						NetHander.threeRdCpId[0], 
						NetHander.threeRdGameId[0], 
						NetHander.userId, 
						threeRdInfo, 
						NetHander.gameExtend);
				NetHander.threeRdReturnOrderCode = "";
				String payResultInfo = "";
				try{
					JSONObject jsonObject = new JSONObject(returnString);
					JSONObject payJo;
					// A missing payResult key throws JSONException, which is handled by the catch
					// below.
					NetHander.threeRdReturnPayResult = jsonObject.getString("payResult");
					// Only the exact string "true" counts as success. On success the startPay text
					// is returned unchanged unless topupResult fails, in which case it is replaced
					// by a failure JSON.
					if(NetHander.threeRdReturnPayResult.equals("true")){
						String returnPayInfo = jsonObject.getString("payResultInfo");
						if(returnPayInfo!=null&&(!returnPayInfo.equals(""))){
							NetHander.threeRdReturnPayInfo = returnPayInfo;
						}else{
							// An empty payResultInfo is stored as the placeholder "return null".
							NetHander.threeRdReturnPayInfo = "return null";
						}
						if(!NetHander.netHander.topupResult()){//提单
							payResultInfo="topupResult false";
							payJo = new JSONObject();
							payJo.put("payResult", "false");
							payJo.put("payResultInfo", payResultInfo);
							returnString = payJo.toString();
						}
					}else{
						payResultInfo="startPay:"+NetHander.threeRdReturnPayResult;
						payJo = new JSONObject();
						payJo.put("payResult", "false");
						payJo.put("payResultInfo", payResultInfo);
						returnString = payJo.toString();
					}
				}catch(JSONException e){
					e.printStackTrace();
					// On a parse error the caller gets plain text starting with "pay Exception",
					// not JSON.
					returnString ="pay Exception"+e.toString();
				}
			}else{
				JSONObject jo = new JSONObject();
				try {
					jo.put("payResult", "false");
					jo.put("payResultInfo", "toupOrder false");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				returnString = jo.toString();
			}
		return returnString;
}
	/** 
	* 抽奖
	*/
	public static void doLottery(String productId) {

	}
	/** 
	* SDK退出时调用 
	*/
	public void close() {
		NetHander.netHander.logOut();
	}

	/** 
	* 需要SDK屏蔽的按键的值 
	* @return int[] 需要响应的按键 
	*/
	public static int[] getKeyCodes() {
		// Seven key codes, all zero.
		return new int[7];
	}
	
	/** 
	 * 初始化
	 * @param gameInfo 包括key，cpId，gameId，deviceId，userId（userId不为空即为用户在游戏登陆后才调用SDK初始化的）
	 * @param context Activity 实例
	 * @return sdk用户userId、bossId和maxPrice（JSONObject格式字符串）
	 */
	public String init(HashMap<String, String> gameInfo,Activity context){
		NetHander.activity = context;
		NetHander.key = gameInfo.get("key"); 
		NetHander.cpId = gameInfo.get("cpId"); 
		NetHander.gameId = gameInfo.get("gameId"); 
		NetHander.gameVersion = NetHander.getVersionName();
		NetHander.deviceId = gameInfo.get("deviceId");//提单时需要使用 
		NetHander.userId = gameInfo.get("userId");//提单时需要使用 
		// Both values come from the platform's net config properties, which are loaded once for
		// each lookup.
		NetHander.bossId = Utils.getNetConfigProperties(NetHander.activity).getProperty("platformId");
		NetHander.payWay = Utils.getNetConfigProperties(NetHander.activity).getProperty("paywayId");
		NetHander.threeRdUserId = "";
		NetHander.netHander = new NetHander(NetHander.key);
		// The cache key joins the ids, so cpId "12" and gameId "34" give "tvsdk1234".
		NetHander.sdkUserId = NetHander.rms.getString("tvsdk"+NetHander.cpId+NetHander.gameId, 0);
		Log.d("sys", "sdkUserId:"+NetHander.sdkUserId);
		if(NetHander.sdkUserId == null || NetHander.sdkUserId.equals("")){
			// With no cached id, an id is derived as the MD5 of the MAC address and is saved only
			// when non-empty.
			String mac = NetHander.getLocalMacAddressFromBusybox();
			NetHander.sdkUserId = NetHander.md5s(mac);
			NetHander.netHander.getUserIdFromServer(NetHander.mac);
			if(NetHander.sdkUserId != null && !NetHander.sdkUserId.equals("")){
				NetHander.rms.put("tvsdk"+NetHander.cpId+NetHander.gameId, NetHander.sdkUserId, 0);
			}
		}
		// A caller that gives no userId falls back to the SDK user id.
		if(NetHander.userId == null || NetHander.userId.equals("")){
			NetHander.userId = NetHander.sdkUserId;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", NetHander.sdkUserId);
			jo.put("bossId",NetHander.bossId);
			// maxPrice is always the fixed string "10000".
			jo.put("maxPrice","10000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public static void onResume(Activity context) {
		
	}

	public static void onPause(Activity context) {
		
	}

}

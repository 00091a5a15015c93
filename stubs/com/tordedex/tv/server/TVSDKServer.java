/* Stand-in for the SDK's billing server, for tests: an HTTP server on 127.0.0.1 that answers
 * NetHander's actions with JSON, from a product table and the orders it handed out. */
package com.tordedex.tv.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVSDKServer {
	static final String[] LISTS = {"productIdList", "threeRdProductIdList", "threeRdpriceList", "productNameList", "productInfoList"};
	static final String[][] PRODUCTS = {{"p1", "p2"}, {"tp1", "tp2"}, {"100", "600"}, {"Gold", "Gems"}, {"100 gold", "60 gems"}};
	public static final Map<String, JSONObject> seen = new ConcurrentHashMap<>();
	static final Map<String, String> orders = new HashMap<>();
	static HttpServer server;

	public static synchronized void start(int port) throws IOException{
		if(server == null){
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", exchange -> {
				byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
	}

	static synchronized String answer(String request){
		JSONObject jo = new JSONObject();
		try{
			JSONObject params = new JSONObject(request);
			String action = params.getString("action"), code = params.optString("threeRdOrderCode");
			seen.put(action, params);
			boolean result = true;
			if(action.equals("getUserId")){
				jo.put("threeRdUserId", "tv"+params.optString("mac"));
			}else if(action.equals("get3rdConfig")){
				jo.put("threeRdCpId", new JSONArray().put("t"+params.optString("cpId")));
				jo.put("threeRdGameId", new JSONArray().put("t"+params.optString("gameId")));
				jo.put("gameName", "game "+params.optString("gameId"));
				jo.put("sdkNotifyUrl", "/notify");
				for(int i=0;i<LISTS.length;i++){
					jo.put(LISTS[i], new JSONArray(Arrays.asList(PRODUCTS[i])));
				}
			}else if(action.equals("toupOrder")){
				result = Arrays.asList(PRODUCTS[0]).contains(params.optString("productId"));
				if(result){
					code = "TV"+(orders.size()+1);
					orders.put(code, "unpaid");
					jo.put("threeRdOrderCode", code);
				}
			}else if(action.equals("topupResult")){
				result = orders.replace(code, "paid") != null;
			}else if(action.equals("getOrderStatus")){
				JSONArray codes = new JSONArray(params.getString("orders"));
				JSONObject status = new JSONObject();
				for(int i=0;i<codes.length();i++){
					status.put(codes.getString(i), orders.getOrDefault(codes.getString(i), "unknown"));
				}
				jo.put("orders", status);
			}
			jo.put("result", result);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jo.toString();
	}
}

/*
 * Static entry points for SDK-wide settings: a fixed version string, a control-mode switch
 * forwarded to NetHander, and a prop-use notification that needs NetHander.netHander set up by
 * init.
 */
package com.tordedex.tv.sdk;

import android.content.Intent;

import com.tordedex.tv.sdk.utils.NetHander;

public class TVSDKGlobe {
	public static String version = "1.1"; // SDK版本号
	/** 
	* 是否打开渠道管理器的交互画面 
	*/
	public static void openManager(){}
	
	/** 
	* SDK版本号 
	*/
	public static String getTvsdkVersion() {
		return version;
	}


	
	/** 
	* 设置控制模式
	*/
	public static void setControlMode(boolean isPlayMode) {
		NetHander.setControlMode(isPlayMode);
	}
	
	/** 
	* 消耗型道具使用通知 成功或者失败
	* @return 是否成功
	*/
	public static boolean gamePropNotify(boolean isSuccess){
		// The boolean is sent as 1 for success and 0 for failure.
		int result = 0;
		if(isSuccess){
			result = 1;
		}
		return NetHander.netHander.gamePropNotify(result);
	}
	
	/** 
	 * 其他Activity跳转回游戏Activity 
	 * @param  intent 新的Intent 
	 */
	public static void onNewIntent(Intent intent) {
		
	}
	
}

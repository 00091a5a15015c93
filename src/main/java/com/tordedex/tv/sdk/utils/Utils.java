/*
 * Reads assets/tvsdk_net.properties through the class loader; on any failure, including a missing
 * file, it returns empty Properties, so getProperty gives null.
 */
package com.tordedex.tv.sdk.utils;

import android.content.Context;

import java.util.Properties;

public class Utils {

	public static Properties getNetConfigProperties(Context context){
		Properties properties = new Properties();
		try{
			properties.load(context.getClassLoader().getResourceAsStream("assets/tvsdk_net.properties"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return properties;
	}
}

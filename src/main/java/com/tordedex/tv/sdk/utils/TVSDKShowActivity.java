/*
 * Shows the image read from the classpath resource assets/tvsdk_logo.png as its whole content, and
 * finishes itself 2000 ms after creation through a handler on the main looper.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

//显示SDK logo, 两秒后关闭
public class TVSDKShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageBitmap(BitmapFactory.decodeStream(getClassLoader().getResourceAsStream("assets/tvsdk_logo.png")));
		setContentView(logo);
		new Handler(getMainLooper()).postDelayed(this::finish, 2000);
	}
}

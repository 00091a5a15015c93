/*
 * Robolectric tests that drive TVSDKClient against the local stub server and the stub payment SDK.
 * Each test uses its own gameId because the stub SDK keeps unfinished orders per cpId/gameId
 * across tests. setUp clears the server's record of the last request per action and resets the
 * paid flag, so each test starts unpaid.
 */
package com.tordedex.tv.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.holybladesdk.sdk.TordedexSDKClient;
import com.tordedex.tv.sdk.utils.NetHander;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;
import com.tordedex.tv.sdk.utils.Utils;
import com.tordedex.tv.server.TVSDKServer;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TVSDKClientTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	TVSDKClient client = new TVSDKClient();
	HashMap<String, String> gameInfo = new HashMap<>();

	@Before
	public void setUp() throws Exception{
		// start does nothing once the server is running, so all tests share one server and its
		// order table.
		TVSDKServer.start(new URL(Utils.getNetConfigProperties(activity).getProperty("server")).getPort());
		TVSDKServer.seen.clear();
		TordedexSDKClient.paid = false;
	}

	String init(String gameId){
		gameInfo.put("cpId", "12");
		gameInfo.put("gameId", gameId);
		return client.init(gameInfo, activity);
	}

	String pay(String productId){
		gameInfo.put("productId", productId);
		return client.pay(gameInfo);
	}

	@Test
	public void initStoresSdkUserIdOrUsesStoredOne() throws Exception{
		assertEquals("{\"userId\":\""+NetHander.md5s("")+"\",\"bossId\":\"1001\",\"maxPrice\":\"10000\"}", init("7"));
		// The stub server answers "tv" plus the mac parameter, so "tv" means the mac sent was
		// empty.
		assertEquals("tv", NetHander.threeRdUserId);
		// Writes "stored" under preference "tvsdk1270", the key plus index; the second init
		// returning it shows that entry is read back as userId.
		NetHander.rms.put("tvsdk127", "stored", 0);
		assertEquals("stored", new JSONObject(init("7")).get("userId"));
	}

	@Test
	public void loginFetchesConfigAndShowsLogoThatFinishes(){
		init("1");
		client.login();
		// The stub server prefixes "t" to the cpId "12".
		assertEquals("t12", NetHander.threeRdCpId[0]);
		assertArrayEquals(new String[]{"Gold", "Gems"}, NetHander.productNameList);
		var intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(TVSDKShowActivity.class.getName(), intent.getComponent().getClassName());
		Activity logo = Robolectric.buildActivity(TVSDKShowActivity.class, intent).setup().get();
		ImageView view = (ImageView)((ViewGroup)logo.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((BitmapDrawable)view.getDrawable()).getBitmap());
		assertFalse(logo.isFinishing());
		// Idling three seconds passes the 2000 ms delay after which the logo activity finishes.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void payRefusedUnpaidAndPaid(){
		init("2");
		client.login();
		// p9 is not in the server's product list, so toupOrder fails; p1 is accepted but the stub
		// SDK answers unpaid; once paid, p2's price 600 appears in the info.
		assertEquals("{\"payResult\":\"false\",\"payResultInfo\":\"toupOrder false\"}", pay("p9"));
		assertEquals("{\"payResult\":\"false\",\"payResultInfo\":\"startPay:false\"}", pay("p1"));
		TordedexSDKClient.paid = true;
		assertEquals("{\"payResult\":\"true\",\"payResultInfo\":\"paid 600\"}", pay("p2"));
	}

	@Test
	public void unfinishedOrdersGetServerStatus() throws Exception{
		init("3");
		client.login();
		// Before any payment the stub SDK holds no unfinished order for this gameId, and the
		// client returns "".
		assertEquals("", client.getUnfinshOrders());
		pay("p1");
		// The status is keyed by the order code from the last toupOrder reply, still unpaid
		// because no topupResult marked it.
		assertEquals("unpaid", new JSONObject(client.getUnfinshOrders()).getJSONObject("orders").get(NetHander.threeRdOrderCode));
	}

	@Test
	public void closeLogsOutAndStopsHeartBeat() throws Exception{
		init("4");
		client.login();
		Thread heartBeat = NetHander.heartBeat;
		client.close();
		// Bounded wait; the interrupt should end the thread during its 60 s sleep.
		heartBeat.join(5000);
		assertFalse(heartBeat.isAlive());
		assertNotNull(TVSDKServer.seen.get("logOut"));
	}

	@Test
	public void heartBeatReportsControlMode() throws Exception{
		init("5");
		TVSDKGlobe.setControlMode(true);
		client.login();
		String mode = null;
		// Polls up to 50 times at 100 ms, about 5 s, for the heartbeat thread's first post.
		for(int i=0;i<50&&!"true".equals(mode);i++){
			Thread.sleep(100);
			mode = TVSDKServer.seen.getOrDefault("heartBeat", new JSONObject()).optString("playMode");
		}
		assertEquals("true", mode);
	}

	@Test
	public void gamePropNotifySendsResult() throws Exception{
		init("6");
		assertTrue(TVSDKGlobe.gamePropNotify(false));
		// false reaches the server as "0".
		assertEquals("0", TVSDKServer.seen.get("gamePropNotify").get("result"));
	}
}

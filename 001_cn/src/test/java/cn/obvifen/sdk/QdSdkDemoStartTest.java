package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The demo's start: README's start command for 001_cn runs this. */
@RunWith(RobolectricTestRunner.class)
public class QdSdkDemoStartTest {

	@Test
	public void demoStartsWithLoginButtonAndSendsItsInitRequests() {
		StandInServer server = TestSupport.server();
		// The switch is set to "0" so the test can watch open_log move from the "" set by server()
		// to the server's value.
		server.setSwitch("open_log", "0");
		QdSdkDemo demo = TestSupport.startDemo();

		View login = TestSupport.view(demo, "testLoginModuleBtn");
		View pay = TestSupport.view(demo, "obvifen_demo_pay");
		System.out.println("QdSdkDemo: login button " + (login.getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", pay panel " + (pay.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, pay.getVisibility());
		int[] msgAt = new int[2];
		TestSupport.view(demo, "DemoMsg").getLocationInWindow(msgAt);
		// The top of the message in window coordinates must be at least the action bar height, so
		// the bar does not cover it.
		assertTrue("the message sits below the action bar", msgAt[1] >= demo.getActionBar().getHeight());

		// Each await waits up to 10 s for a request to that path and action; assertNotNull below
		// catches a request that never arrived.
		StandInServer.Received status = server.await("channel_conf_switch.php", "getStatus", 10000);
		StandInServer.Received activate = server.await("ads/activate.php", null, 10000);
		assertNotNull(status);
		assertNotNull(activate);
		for (StandInServer.Received r : new StandInServer.Received[] { status, activate }) {
			assertEquals("1017", r.fields.get("game_id"));
			assertEquals("1255", r.fields.get("channel_id"));
		}
		// waitFor idles the main looper, so the parsed switch reply can set open_log.
		TestSupport.waitFor("open_log", () -> "0".equals(QdSdkManager.open_log));
	}
}

/*
 * Submits a traffic report through BaoLiaoActivity as a user signed in with qqBinding, then reads
 * the user's reports back from the same StubServer to check what was stored. The report's type,
 * place and text entered on the screen must come back unchanged.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.belrero.gst.model.UserMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoLiaoActivityTest {
	private StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// Clears the signed-in user so that later tests start signed out.
		ZHGSApplication.getInstance_2().user = null;
	}

	@Test
	public void aSubmittedReportIsAmongTheUsersReportsAndTheScreenCloses() throws Exception {
		// qqBinding's JSON reply is turned into a UserMDL with Gson; the TypeToken supplies the
		// target type.
		UserMDL user = JsonTransfer.fromJson(new UserWS().qqBinding("", "报料人", "1", "openid-bl", "", "dev", "m", "9"),
				new TypeToken<UserMDL>() {
				}.getType());
		ZHGSApplication.getInstance_2().user = user;
		// setup() takes the activity through create, start and resume before the form is filled.
		final BaoLiaoActivity activity = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		AppHost.locate(AppHost.LAT, AppHost.LNG);

		((RadioButton) activity.findViewById(R.id.rbType2)).setChecked(true);
		((EditText) activity.findViewById(R.id.etPlace)).setText("G60 萧山收费站");
		((EditText) activity.findViewById(R.id.etContent)).setText("出口排队两公里");
		// The screen finishing is the only sign of success the test waits for, up to 10 seconds.
		activity.findViewById(R.id.btnCommit).performClick();
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 10000));

		JSONArray mine = new UserWS().GetMyReport(user.getUserid(), "0").getJSONArray("data");
		assertEquals(1, mine.length());
		JSONObject report = mine.getJSONObject(0);
		// The rbType2 radio button is expected to be stored as 道路拥堵.
		assertEquals("道路拥堵", report.getString("eventtype"));
		assertEquals("G60 萧山收费站", report.getString("occplace"));
		assertEquals("出口排队两公里", report.getString("remark"));
	}
}

/*
 * Covers rescue tariffs against a StubServer. Setup fills the local tariff table with the version
 * from the stub's file list, because the tariff screens read that table. The first test reaches
 * HSSaveActivty through the services home grid, picks a lorry of the second class in the crane
 * tariff popup, checks the ChargestDetailActivity result, and then uses the call dialog. The
 * second test opens HSSaveOtherActivity and queries the parking tariff with the popup's defaults.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.gst.model.FileVersionMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.util.UpdateDataHelper;
import com.belrero.zhgs.webservice.FileWS;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rescue and its tariffs: the services home's call dialog, HSSaveActivty's tariff popup
 * (SaveTillPopuWindow) to ChargestDetailActivity, and the other-rescue screen HSSaveOtherActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HSSaveActivtyTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// the home screen's first-run update fills the local table of rescue tariffs
		List<FileVersionMDL> versions = JsonTransfer.fromJson(new FileWS().getFileVersion(), new TypeToken<List<FileVersionMDL>>() {
		}.getType());
		// Uses the version number of the second entry in the stub's version list, as the home
		// screen's update does.
		new UpdateDataHelper(RuntimeEnvironment.getApplication()).updateChargestandard(versions.get(1).getVersionNo());
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts that the latest popup is showing and returns its content, so each test reads the
	 * popup that the last click opened.
	 */
	private static View popup() {
		PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(win != null && win.isShowing());
		return win.getContentView();
	}

	@Test
	public void aVehicleClassGivesItsCraneTariffAndTheCallButtonCalls12122() throws Exception {
		Highwayservice home = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), Highwayservice.class));
		GridView menu = (GridView) home.findViewById(R.id.gvHS);
		// Position 5 of the services grid opens HSSaveActivty, and AppHost.follow returns it.
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		HSSaveActivty save = AppHost.follow(home);

		// The crane tariff popup starts on 客车 and 一类 until the choices are changed.
		save.findViewById(R.id.btnP2).performClick();
		View choose = popup();
		assertEquals("吊车资费自助查询", text(choose, R.id.tvTitle));
		assertEquals("客车", text(choose, R.id.tvF1));
		assertEquals("一类(7座及以下)", text(choose, R.id.tvF2));
		// a lorry of the second class
		choose.findViewById(R.id.llP1).performClick();
		// Item 1 is the second entry of each choice dialog: 货车 for the vehicle type, then 二类(2-5吨)
		// for the class.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("货车", text(choose, R.id.tvF1));
		choose.findViewById(R.id.llP2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("二类(2-5吨)", text(choose, R.id.tvF2));
		// The query opens the detail screen with the chosen class in its label and that class's
		// crane fee.
		choose.findViewById(R.id.btnQuery).performClick();

		ChargestDetailActivity tariff = AppHost.follow(save);
		assertEquals("吊车资费", tariff.getTitle().toString());
		assertEquals("二类(2-5吨)，吊车救援费用：", text(tariff.getWindow().getDecorView(), R.id.tvF1));
		assertEquals("1280元", text(tariff.getWindow().getDecorView(), R.id.tvF2));

		// The rescue button shows a dialog whose call button starts an ACTION_CALL to 12122.
		save.findViewById(R.id.btnSave).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("拨打12122救援", text(call.getWindow().getDecorView(), R.id.tvName));
		call.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(save).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:12122", dial.getDataString());
	}

	@Test
	public void otherRescueShowsTheParkingNoticeAndTariffs() throws Exception {
		// Launched directly instead of through the grid, since only its other-rescue button is
		// needed.
		HSSaveActivty save = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), HSSaveActivty.class));
		save.findViewById(R.id.btnP4).performClick();
		HSSaveOtherActivity other = AppHost.follow(save);
		assertTrue(text(other.getWindow().getDecorView(), R.id.tvNotice).startsWith("救援后车辆需暂存停车场的"));

		other.findViewById(R.id.btnNext).performClick();
		View choose = popup();
		assertEquals("车辆停放收费标准资费自助查询", text(choose, R.id.tvTitle));
		// Queried with the popup's default choices, the parking tariff is 20元/天.
		choose.findViewById(R.id.btnQuery).performClick();
		ChargestDetailActivity tariff = AppHost.follow(other);
		assertEquals("20元/天", text(tariff.getWindow().getDecorView(), R.id.tvF2));
	}
}

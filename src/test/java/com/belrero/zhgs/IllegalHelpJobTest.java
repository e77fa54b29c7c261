/*
 * Walks the traffic-violation menu, NewIllgealQueryActivity, against a StubServer. Each test
 * clicks one cell of its grid through menuItem and follows the screen that click starts. The tests
 * then check the lists, groups and texts that screen fills from the stub, polling with filled
 * where loading is asynchronous. The record query checks the URL its WebView loads. The payment
 * test moves between screens, going back to the payment screen after following its first button.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Traffic-violation help: the violation menu, the penalty standards, the processing and payment points. */
@RunWith(RobolectricTestRunner.class)
public class IllegalHelpJobTest {
	private StubServer server;
	private NewIllgealQueryActivity menu;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		// A fresh menu is launched before each test, so every menuItem call starts from the same
		// grid.
		menu = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), NewIllgealQueryActivity.class));
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	/**
	 * The result is cast to whatever type the caller assigns, so a click that opens a different
	 * screen fails with a ClassCastException at that assignment.
	 */
	private <T extends Activity> T menuItem(int position) throws Exception {
		GridView grid = (GridView) menu.findViewById(R.id.gvHS);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return AppHost.follow(menu);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvBaseTitle)).getText().toString();
	}

	/**
	 * Polls for up to 10 s until the list has an adapter with at least one row. ExpandableListView
	 * extends ListView, so the same check also covers the penalty groups.
	 */
	private static boolean filled(final ListView list) throws Exception {
		return AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		}, 10000);
	}

	@Test
	public void aPenaltyStandardShowsItsFineAndPointsByVehicleType() throws Exception {
		// Position 1 is the penalty standards, and the first row opens its detail.
		PunishStandardActivity standards = menuItem(1);
		assertEquals("处罚标准", title(standards));
		ListView list = (ListView) standards.findViewById(R.id.lvRoad);
		assertTrue(filled(list));
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);

		final PunishStandardDetailActivity detail = AppHost.follow(standards);
		assertEquals("超速行驶", title(detail));
		final ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.edlvIllegal);
		assertTrue(filled(groups));
		// the items are grouped by vehicle type, in the order the types first appear
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("小型客车", groups.getExpandableListAdapter().getGroup(0));
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));

		// Child 0 of group 1 is the second type's only item. Its head row opens the item's own
		// screen.
		View child = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
		child.findViewById(R.id.llHead).performClick();
		PSDetailDetailActivity item = AppHost.follow(detail);
		assertEquals("超过规定时速50%以上", title(item));
		assertEquals("将罚款2000,扣分12", ((TextView) item.findViewById(R.id.tvPunish)).getText().toString());
		assertEquals("备注：高速公路", ((TextView) item.findViewById(R.id.tvRemark)).getText().toString());
		assertEquals("罚款，可吊销驾驶证", ((TextView) item.findViewById(R.id.tvfanshi)).getText().toString());
	}

	@Test
	public void theRecordQueryOpensThePolicePage() throws Exception {
		// Position 0 opens a WebView on the stub's police-page path.
		IllegalWebViewActivity record = menuItem(0);
		assertEquals("违法记录", title(record));
		WebView web = (WebView) record.findViewById(R.id.webtrafficnews);
		assertEquals(server.baseUrl() + "/was/phone/carIllegalQuery.jsp", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theProcessingPointsListThePointsOfThatKind() throws Exception {
		// Position 2 opens a tip screen, and its btnKadian button leads to the list of processing
		// points.
		IllegalPointTipActivity tip = menuItem(2);
		tip.findViewById(R.id.btnKadian).performClick();
		IllegalProccessPointActivity points = AppHost.follow(tip);
		assertEquals("违法处理点", title(points));
		ListView list = (ListView) points.findViewById(R.id.lvRoad);
		assertTrue(filled(list));
		assertEquals(4, list.getAdapter().getCount());

		// A point opens HSFixDetailActivity, checked here by the started intent only.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = shadowOf(points).getNextStartedActivity();
		assertEquals(HSFixDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void thePaymentMenuLeadsToTheAgentsAndToTheOnlinePayment() throws Exception {
		// Position 3 opens the payment menu. Its first button lists the agents, and the stub has
		// one.
		GiveIllegalMoneyActivity pay = menuItem(3);
		pay.findViewById(R.id.btnDaijiao).performClick();
		IllegalProccessPointActivity agents = AppHost.follow(pay);
		assertEquals("罚款代缴点", title(agents));
		ListView list = (ListView) agents.findViewById(R.id.lvRoad);
		assertTrue(filled(list));
		assertEquals(1, list.getAdapter().getCount());

		// The payment screen is still used after following the agents list. Online payment leads
		// through WebPayInActivity to a web page titled 网上缴款.
		pay.findViewById(R.id.btnWangshang).performClick();
		WebPayInActivity online = AppHost.follow(pay);
		online.findViewById(R.id.btnKadian).performClick();
		IllegalWebViewActivity page = AppHost.follow(online);
		assertEquals("网上缴款", title(page));
	}
}

/*
 * Drives the drivers' report screens under Robolectric against a StubServer started anew for each
 * test and handed to the app through the zhgs.server system property. Each test first seeds the
 * server through UserWS calls: qqBinding makes a driver and report files a report. It then checks
 * the report form, UserReportActivity's list or QuickFindRoadActivity's report tab, counting rows
 * with rows and reading row text through the adapter's getView. The signed-in driver sits on the
 * shared ZHGSApplication instance, so start and stop both clear it, and a driver set in one test
 * does not carry into the next.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.gst.model.UserMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.common.GlobalData;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Drivers' reports: the report form's refusals, the drivers' report list and the road finder's report tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobTest {
	/**
	 * One server per test, so reports filed in one test never appear in another.
	 */
	private StubServer server;

	@Before
	public void start() {
		// Port 0 lets the server take any free port; baseUrl gives the address it actually got.
		server = StubServer.start(0);
		// Set before any screen is launched, so every request in the test reaches this server.
		System.setProperty("zhgs.server", server.baseUrl());
		GlobalData.isLoginActivity = false;
		// Each test starts signed out, and tests that need a driver set one themselves.
		ZHGSApplication.getInstance_2().user = null;
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
		ZHGSApplication.getInstance_2().user = null;
	}

	/**
	 * Registers a driver on the stub and parses the JSON reply into a UserMDL. The open id is
	 * "openid-" plus the name, so two names give two different open ids; the other arguments are
	 * fixed.
	 */
	private static UserMDL user(String name) {
		return JsonTransfer.fromJson(new UserWS().qqBinding("", name, "1", "openid-" + name, "", "dev", "m", "9"), new TypeToken<UserMDL>() {
		}.getType());
	}

	/**
	 * Asks the server directly how many reports the user has: the length of the data array
	 * GetMyReport returns for the fixed second argument "0".
	 */
	private static int reports(UserMDL user) throws Exception {
		return new UserWS().GetMyReport(user.getUserid(), "0").getJSONArray("data").length();
	}

	/**
	 * Fails unless the adapter reaches exactly count rows within 10000 ms. A list that overshoots
	 * also fails, which is how later steps show that nothing was loaded twice. The failure message
	 * carries the row count at the moment of the call.
	 */
	private static ListView rows(final ListView list, final int count) throws Exception {
		assertTrue("rows: " + list.getAdapter().getCount(), AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		}, 10000));
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a fresh form, fills place and content, taps commit and allows 500 ms for the outcome.
	 * It returns the form so the caller can check the toast, the next activity or whether the form
	 * is finishing.
	 */
	private BaoLiaoActivity form(String place, String content) throws Exception {
		BaoLiaoActivity form = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), BaoLiaoActivity.class));
		((EditText) form.findViewById(R.id.etPlace)).setText(place);
		((EditText) form.findViewById(R.id.etContent)).setText(content);
		form.findViewById(R.id.btnCommit).performClick();
		AppHost.wait(500);
		return form;
	}

	@Test
	public void aLoggedOutDriverIsSentToLogInAndNothingIsReported() throws Exception {
		// No driver is set (start cleared it), so commit is tapped while signed out.
		BaoLiaoActivity form = form("G60 萧山收费站", "出口排队");
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The form is not finishing: the login screen opens on top of it.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void aReportWithoutContentOrPlaceIsNotSent() throws Exception {
		UserMDL me = user("报料人");
		ZHGSApplication.getInstance_2().user = me;
		// Only the content is empty here; on the second form only the place is, and each gets its
		// own prompt.
		BaoLiaoActivity form = form("G60 萧山收费站", "");
		assertEquals("请输入报料内容", ShadowToast.getTextOfLatestToast());
		form = form("", "出口排队");
		assertEquals("请输入发生地点", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
		// Zero reports on the server shows that neither refused form sent anything.
		assertEquals(0, reports(me));
	}

	@Test
	public void aReportWithAPhotoShowsThePhotoAmongTheDriversReports() throws Exception {
		ZHGSApplication.getInstance_2().user = user("报料人");
		// Gives the form a device location before it starts.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		final BaoLiaoActivity form = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), BaoLiaoActivity.class));
		// the photo the user picks from the gallery
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// PNG bytes of a 64×48 bitmap, registered under a media URI so the form can open it the
		// way it opens a real gallery pick.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Tapping the photo must start an ACTION_PICK for a result; the test answers it with
		// RESULT_OK and the registered URI.
		form.findViewById(R.id.ivPhoto).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		((EditText) form.findViewById(R.id.etPlace)).setText("G60 萧山收费站");
		((EditText) form.findViewById(R.id.etContent)).setText("护栏受损");
		form.findViewById(R.id.btnCommit).performClick();
		// The form finishes only after the send went through, so this waits up to 10000 ms for
		// that.
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		}, 10000));

		UserReportActivity list = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), UserReportActivity.class));
		ListView rows = rows((ListView) list.findViewById(R.id.lvRoad), 1);
		View row = rows.getAdapter().getView(0, null, rows);
		// The form chose no kind, yet the row reads 交通事故, then 。, then the content typed.
		assertEquals("交通事故。护栏受损", text(row, R.id.tvContent));
		View picture = row.findViewById(R.id.cImageView1);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// the photo the row shows is the one sent
		InputStream in = new URL((String) picture.getTag()).openStream();
		// 0x89 is the first byte of every PNG signature, so the tag's address serves the uploaded
		// image itself.
		assertEquals(0x89, in.read());
		in.close();
	}

	@Test
	public void theDriversReportsShowTheNewestFirst() throws Exception {
		UserMDL a = user("老王"), b = user("小李");
		// a reports before b, so b's report is the newer and must be row 0.
		new UserWS().report("道路拥堵", a.getUserid(), "30.2", "120.2", "G60 萧山", "", "排队两公里");
		new UserWS().report("交通事故", b.getUserid(), "30.3", "120.3", "G92 绍兴", "", "两车追尾");

		UserReportActivity list = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), UserReportActivity.class));
		assertEquals("车友报料", text(list.getWindow().getDecorView(), R.id.tvBaseTitle));
		ListView rows = rows((ListView) list.findViewById(R.id.lvRoad), 2);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("小李", text(first, R.id.tvTitle));
		assertEquals("交通事故。两车追尾", text(first, R.id.tvContent));
		// Row 1 is a's older report.
		assertEquals("老王", text(rows.getAdapter().getView(1, null, rows), R.id.tvTitle));
	}

	@Test
	public void anEmptyReportListInvitesTheFirstReport() throws Exception {
		UserReportActivity list = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), UserReportActivity.class));
		final TextView tip = (TextView) list.findViewById(R.id.lib_tvNodata);
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// isShown also needs every ancestor visible, so the tip really shows, not just its
				// own flag.
				return tip.getVisibility() == View.VISIBLE && tip.isShown();
			}
		}, 10000));
		assertTrue(tip.getText().toString().startsWith("现在还没有人报料哦"));
		// Tapping the tip opens the report form.
		tip.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BaoLiaoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theRoadFindersReportTabLoadsTenAtATimeToTheEnd() throws Exception {
		UserMDL a = user("老王");
		// Reports are filed 第1条 to 第12条, so with the newest first, 第12条 heads the list and 第1条
		// ends it.
		for (int i = 1; i <= 12; i++)
			new UserWS().report("道路拥堵", a.getUserid(), "30.2", "120.2", "G60 萧山", "", "第" + i + "条");

		QuickFindRoadActivity finder = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), QuickFindRoadActivity.class));
		((RadioButton) finder.findViewById(R.id.rbConstruction)).setChecked(true);
		// Gives the tab switch time to create the report tab's fragment and start its first load.
		AppHost.wait(300);
		// the report tab's list (page 2 of the pager)
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) finder.findViewById(R.id.pager);
		ListView rows = (ListView) ((com.belrero.adapter.OptimalFragmentAdapter) pager.getAdapter()).getFragment(2).getView().findViewById(R.id.lvRoad);
		// The first load holds 10 of the 12 reports.
		rows(rows, 10);
		assertEquals("道路拥堵。第12条", text(rows.getAdapter().getView(0, null, rows), R.id.tvContent));

		// scrolling to the last row and stopping there brings the next page
		scrollToEnd(rows);
		// 12 = the first 10 plus the remaining 2, and the oldest, 第1条, is the last row at index
		// 11.
		rows(rows, 12);
		assertEquals("道路拥堵。第1条", text(rows.getAdapter().getView(11, null, rows), R.id.tvContent));
		// that page was short: it was the last one
		scrollToEnd(rows);
		AppHost.wait(500);
		// Still 12 after the wait: the second scroll appended nothing.
		rows(rows, 12);

		// coming back to the tab shows the reports afresh, each once
		((RadioButton) finder.findViewById(R.id.rbOutLine)).setChecked(true);
		AppHost.wait(300);
		((RadioButton) finder.findViewById(R.id.rbConstruction)).setChecked(true);
		// The return trip needs more time, since the tab loads again from the start.
		AppHost.wait(1000);
		// Exactly 10, not 22: the list is replaced by the first page, not appended to.
		rows(rows, 10);
		scrollToEnd(rows);
		rows(rows, 12);
	}

	/** What a finger's fling to the bottom of the list ends with. */
	private static void scrollToEnd(ListView rows) {
		// A 480 by 20000 layout is tall enough for every row, so the last row is on screen when
		// the scroll ends.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 20000);
		// The list's own scroll listener is read from its private field and told the scroll
		// stopped, as a real fling would end; this needs the list to have a listener set.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(rows, "mOnScrollListener");
		l.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}

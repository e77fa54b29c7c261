/*
 * Tests the personal centre against a StubServer started for each test, with a fresh account made
 * through LoginActivityTest.account. Most tests sign in the way the login screen does, by storing
 * the parsed user on the application instance. They then drive a screen and check both what it
 * shows and what the server returns afterwards. The helpers poll with a 15 s limit, match the
 * latest toast, and find a page's list by fragment type. Because the signed-in user lives on the
 * shared application object, it is cleared after each test.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.gst.model.UserMDL;
import com.belrero.stubserver.StubServer;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.zhgs.common.AppConfig;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.fragment.CCTVGridViewFragment;
import com.belrero.zhgs.fragment.CommentFragment;
import com.belrero.zhgs.fragment.EventFragment_1;
import com.belrero.zhgs.fragment.HighRoadFragment;
import com.belrero.zhgs.fragment.MyRelyFragment;
import com.belrero.zhgs.fragment.UserReportFragment;
import com.belrero.zhgs.webservice.CctvWS;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.PoiWs;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: followed roads, points and the daily sign-in, my comments, my profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * A new server for each test, stopped after it.
	 */
	private StubServer server;
	/**
	 * The userid of the account created before each test, used to file favourites, reports and
	 * comments under it.
	 */
	private String userid;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// A fixed location is set before any screen opens.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		userid = LoginActivityTest.account("13900005555", "secret1");
	}

	@After
	public void stopServer() {
		System.clearProperty("zhgs.server");
		server.stop();
		// The user field is shared by the application instance; clearing it keeps the next test
		// from starting signed in.
		ZHGSApplication.getInstance_2().user = null;
	}

	/** Signs the account in as the login screen does. */
	private UserMDL signIn(String password) throws Exception {
		// The password is sent as its MD5 digest, and the reply is parsed into UserMDL before it
		// is stored as the current user.
		UserMDL user = JsonTransfer.fromJson(new UserWS().login("13900005555", SecurityUtil.EncoderByMd5(password)),
				new TypeToken<UserMDL>() {
				}.getType());
		ZHGSApplication.getInstance_2().user = user;
		return user;
	}

	/** The home screen with its data in, and the user centre opened from the user cell. */
	private static View openCentre(MainActivity main) throws Exception {
		View root = main.getWindow().getDecorView();
		// A tap in the middle of the window removes the first-use mask before the user cell is
		// tapped.
		AppLauncher.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		AppLauncher.tapCell(main, 0x10019);
		// The centre opens as a popup rather than an activity, so the latest popup's content is
		// returned.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static boolean until(Callable<Boolean> done) throws Exception {
		// Waits at most 15000 ms for the condition.
		return AppHost.runUntil(done, 15000);
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// equals on the expected text returns false while no toast exists yet, so the poll
				// simply keeps waiting.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
		// The first fragment of the given type supplies the list with that id; if there is none,
		// an AssertionError names the type.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return (ListView) f.getView().findViewById(id);
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void theCentreShowsTheUserAndTheRoadsCamerasAndEventsTheyFollow() throws Exception {
		// The favourites are filed on the server before sign-in, so the screens load them on their
		// first fetch.
		new UserWS().addUserHighWayFav(userid, "2");
		new CctvWS().addFavouriteCCTV(userid, "5002");
		new PoiWs().focusEvent("102", userid, "1");
		signIn("secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppHost.runUntil(AppLauncher.dataLoaded(), 60000));
		View centre = openCentre(main);
		assertEquals("用户5555", text(centre, R.id.tvName));
		// This cell is expected to start MyFavActivity; only the recorded intent is checked.
		AppLauncher.tapCell(main, 0x10022);
		assertEquals(MyFavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		centre.findViewById(R.id.llFav).performClick();
		// The centre's llFav then opens the favourites, followed as the next activity.
		final MyFavActivity fav = AppHost.follow(main);
		final ListView roads = list(fav, HighRoadFragment.class, R.id.lvRoad);
		// A fixed 600 ms pause comes before polling the road list.
		AppHost.wait(600);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return roads.getAdapter().getCount() == 1;
			}
		}));
		// The single followed road is read by its ShortName key.
		assertEquals("杭甬高速", ((Map<?, ?>) roads.getAdapter().getItem(0)).get("ShortName"));

		((RadioButton) fav.findViewById(R.id.rbTrafficEvent)).setChecked(true);
		// adapterView throws if the page's fragment is absent, so each tab is checked before its
		// view is looked up.
		final AdapterView<?> cameras = adapterView(fav, CCTVGridViewFragment.class);
		((RadioButton) fav.findViewById(R.id.rbConstruction)).setChecked(true);
		final AdapterView<?> events = adapterView(fav, EventFragment_1.class);
		// Both lists are polled together until each holds the one item filed above.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1 && events.getAdapter() != null
						&& events.getAdapter().getCount() == 1;
			}
		}));
	}

	/** The list or grid a page of a screen shows. */
	private static AdapterView<?> adapterView(FragmentActivity activity, Class<? extends Fragment> type) {
		// Like list, but it returns whatever AdapterView the fragment's view contains, whether a
		// list or a grid.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return find(f.getView());
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static AdapterView<?> find(View v) {
		// A depth-first search: the view itself if it is an AdapterView, otherwise the first match
		// among its children in order, or null.
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = find(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void aGuestIsSentToLogInInsteadOfTheirPoints() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View centre = openCentre(main);
		// With no user stored, the name field invites the visitor to log in.
		assertEquals("立即登录", text(centre, R.id.tvName));
		// llDiscount shows a toast and starts the login screen rather than the points screen.
		centre.findViewById(R.id.llDiscount).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDailySignInEarnsItsPointsOncePerDay() throws Exception {
		signIn("secret1");
		final MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		final ListView duties = (ListView) points.findViewById(R.id.lvRoad);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// The points screen lists two duties; the first is the daily sign-in.
				return duties.getAdapter().getCount() == 2;
			}
		}));
		assertEquals("0积分", text(points, R.id.tvName));

		// No row view is passed; the click only needs the position.
		duties.performItemClick(null, 0, 0);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "5积分".equals(text(points, R.id.tvName));
			}
		}));
		// A second sign-in on the same day earns nothing and shows a toast.
		duties.performItemClick(null, 0, 0);
		assertEquals("您今天已经打过卡了", ShadowToast.getTextOfLatestToast());
		// The server's record agrees: 5 points after the two clicks.
		assertEquals("5", JsonUtil.GetString(new UserWS().fetchMyIntegral(userid).getJSONObject("data"), "points"));
	}

	@Test
	public void myCommentsOpenTheDiscussionOfTheirEvent() throws Exception {
		signIn("secret1");
		// The comment's id is kept so another account can reply to it.
		String said = new EventWs().Comment("101", userid, "", "堵了", "").getJSONObject("data").getString("id");
		String other = LoginActivityTest.account("13900007777", "secret1");
		// The second account answers the first with a reply on event 101, naming the first user
		// and their comment.
		new EventWs().Comment("101", other, userid, "通了", said);
		final MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		final ListView comments = list(mine, CommentFragment.class, R.id.lvRoad);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 1;
			}
		}));
		// Clicking my comment opens the discussion of its event.
		comments.performItemClick(null, 0, 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("eventid"));

		((RadioButton) mine.findViewById(R.id.rbTrafficEvent)).setChecked(true);
		// The replies tab lists the one reply made above.
		final ListView replies = list(mine, MyRelyFragment.class, R.id.listView);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return replies.getAdapter().getCount() == 1;
			}
		}));
	}

	@Test
	public void myReportsListOnlyMine() throws Exception {
		signIn("secret1");
		String other = LoginActivityTest.account("13900007777", "secret1");
		// Two reports are filed, one by this account and one by another.
		new UserWS().report("1", userid, "30.27", "120.15", "G60 萧山收费站", "", "出口排队");
		new UserWS().report("1", other, "30.27", "120.15", "G92 绍兴", "", "车多");
		MyReportActivity mine = Robolectric.buildActivity(MyReportActivity.class).setup().get();
		final ListView reports = list(mine, UserReportFragment.class, R.id.lvRoad);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return reports.getAdapter().getCount() > 0;
			}
		}));
		// After the list fills, a 500 ms wait gives any later rows time to appear, so the count of
		// 1 shows that the other account's report is not listed.
		AppHost.wait(500);
		assertEquals(1, reports.getAdapter().getCount());
	}

	@Test
	public void aNewNameShowsOnTheProfileAndTheServerKeepsIt() throws Exception {
		signIn("secret1");
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		// The profile shows the phone number of the signed-in account.
		assertEquals("13900005555", text(info.get(), R.id.tvPhone));
		info.get().findViewById(R.id.rlName).performClick();
		final Activity rename = AppHost.follow(info.get());
		EditText name = (EditText) rename.findViewById(R.id.etName);
		name.setText("ab");
		rename.findViewById(R.id.btnSubmit).performClick();
		// A two-character name is refused with a field error, and nothing is sent.
		assertEquals("名称的长度不正确", name.getError().toString());

		name.setText("高速老司机");
		rename.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return rename.isFinishing();
			}
		}));
		// The rename screen finishes on success; resuming the profile makes it read the new name.
		info.pause().resume();
		assertEquals("高速老司机", text(info.get(), R.id.tvName));
		// A fresh login confirms that the server stored the name.
		assertEquals("高速老司机", JsonUtil.GetString(new UserWS().login("13900005555", SecurityUtil.EncoderByMd5("secret1")).getJSONObject("data"), "username"));
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOne() throws Exception {
		signIn("secret1");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("修改", text(info, R.id.tvPwd));
		info.findViewById(R.id.rlPwd).performClick();
		final Activity change = AppHost.follow(info);
		assertTrue(change instanceof ModifyPasswordActivity);
		((EditText) change.findViewById(R.id.etOldPwd)).setText("secret9");
		((EditText) change.findViewById(R.id.etNewPwd)).setText("secret2");
		((EditText) change.findViewById(R.id.etNewPwdAg)).setText("secret2");
		// A wrong old password is rejected by the server, which the toast reports.
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(toast("原密码错误")));

		((EditText) change.findViewById(R.id.etOldPwd)).setText("secret1");
		((EditText) change.findViewById(R.id.etNewPwdAg)).setText("SECRET2");
		// The confirmation differs only in case, yet it is still refused.
		change.findViewById(R.id.btnSubmit).performClick();
		assertEquals("两次密码输入不一致", ((EditText) change.findViewById(R.id.etNewPwdAg)).getError().toString());
		((EditText) change.findViewById(R.id.etNewPwdAg)).setText("secret2");
		// Once all three fields agree and the old password is right, the screen finishes.
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		}));
		// Afterwards only the new password logs in, and the old one gets the server's error
		// message.
		assertTrue(JsonUtil.GetJsonStatu(new UserWS().login("13900005555", SecurityUtil.EncoderByMd5("secret2"))));
		assertEquals("密码错误", JsonUtil.GetString(new UserWS().login("13900005555", SecurityUtil.EncoderByMd5("secret1")), "msg"));
	}

	@Test
	public void aNewPhoneNeedsTheCodeTextedToIt() throws Exception {
		signIn("secret1");
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		info.get().findViewById(R.id.rlPhone).performClick();
		final Activity change = AppHost.follow(info.get());
		((EditText) change.findViewById(R.id.etPhone)).setText("13900006666");
		// The code is requested for the new number, and the test reads it from what the server
		// texted.
		change.findViewById(R.id.btnGetCode).performClick();
		assertTrue(until(toast("验证码已发送，请注意查收")));
		String code = server.textedCode("13900006666");

		((EditText) change.findViewById(R.id.etCode)).setText(code.equals("000000") ? "111111" : "000000");
		// The wrong code is chosen to differ from the real one: if the texted code is 000000,
		// 111111 is used, otherwise 000000.
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(toast("验证码错误")));
		((EditText) change.findViewById(R.id.etCode)).setText(code);
		// The real code completes the change, and the screen finishes.
		change.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		}));
		info.pause().resume();
		assertEquals("13900006666", text(info.get(), R.id.tvPhone));
		// The new number logs into the same account, since the userid does not change.
		assertEquals(userid, JsonUtil.GetString(new UserWS().login("13900006666", SecurityUtil.EncoderByMd5("secret1")).getJSONObject("data"), "userid"));
	}

	@Test
	public void aQqAccountSetsItsFirstPasswordAndCanBeUnbound() throws Exception {
		// an account the QQ sign-in made earlier, remembered as the login screen remembers it
		UserMDL user = JsonTransfer.fromJson(new UserWS().qqBinding("0", "高速QQ友", "1", "openid-7", "", "dev", "phone", "9"),
				new TypeToken<UserMDL>() {
				}.getType());
		// The account is made the current user by hand, and the preferences mark a qq sign-in with
		// its openid.
		ZHGSApplication.getInstance_2().user = user;
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.Default_SharedPreferencesName, 0).edit()
				.putString("qqOpenid", "openid-7").putString("logintype", "1").commit();
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		// An account without a password shows it as unset and offers setting rather than changing,
		// as the next screen's type shows.
		assertEquals("未设置", text(info.get(), R.id.tvPwd));
		assertEquals("QQ", text(info.get(), R.id.tvBind));

		info.get().findViewById(R.id.rlPwd).performClick();
		final Activity set = AppHost.follow(info.get());
		assertTrue(set instanceof SetPasswordActivity);
		((EditText) set.findViewById(R.id.etNewPwd)).setText("secret3");
		((EditText) set.findViewById(R.id.etNewPwdAg)).setText("secret3");
		// Both fields match, so the first password is accepted and the screen finishes.
		set.findViewById(R.id.btnSubmit).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return set.isFinishing();
			}
		}));
		info.pause().resume();
		// After the resume, the profile offers a change, and the account's name with the new
		// password logs in.
		assertEquals("修改", text(info.get(), R.id.tvPwd));
		assertTrue(JsonUtil.GetJsonStatu(new UserWS().login("高速QQ友", SecurityUtil.EncoderByMd5("secret3"))));

		info.get().findViewById(R.id.rlBind).performClick();
		// Unbinding asks first; the dialog's positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(toast("已解除绑定")));
		assertEquals("未绑定", text(info.get(), R.id.tvBind));
		// A second unbind on the server fails with its message, so the binding is gone.
		assertEquals("未绑定该账号", JsonUtil.GetString(new UserWS().cancelBind(user.getUserid(), "1"), "msg"));
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		signIn("secret1");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.rlIcon).performClick();
		// The icon row starts a picker for a result, with ACTION_PICK.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The picked content URI is backed by a real image file from the server's data directory,
		// so the screen can read its bytes.
		shadowOf(info.getContentResolver()).registerInputStream(picture,
				new FileInputStream(new File(server.dataDir(), "files/avatar.png")));
		// The picked URI is delivered as a successful result, as the picker would return it.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(until(toast("头像已更新")));
		String icon = JsonUtil.GetString(new UserWS().login("13900005555", SecurityUtil.EncoderByMd5("secret1")).getJSONObject("data"), "icon");
		// The server stores the upload under /files/upload/, and the app keeps the same icon path
		// on its current user.
		assertTrue(icon, icon.contains("/files/upload/"));
		assertEquals(icon, ZHGSApplication.getInstance_2().user.getIcon());
	}
}

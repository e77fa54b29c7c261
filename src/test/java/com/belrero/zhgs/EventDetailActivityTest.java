/*
 * Runs EventDetailActivity on events 101 and 102 against the server that AppHost.server prepares.
 * Signed-out sends and votes lead to LoginActivity, while signed in a comment appears, a vote
 * counts, following stores the event, and the more-events link opens the road. When an event has
 * more than three comments, a link leads to ReplyActivity, where a new reply is added. Each result
 * on screen is checked again against the stored data through EventWs, and signIn and stop set and
 * clear the application's user around each test.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.gst.model.UserMDL;
import com.belrero.util.JsonTransfer;
import com.belrero.zhgs.common.ZHGSApplication;
import com.belrero.zhgs.webservice.EventWs;
import com.belrero.zhgs.webservice.UserWS;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An event's detail and its discussion: comments, votes, following, the road's other events and the replies. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		// Clears the user that signIn stored, so the next test starts signed out.
		ZHGSApplication.getInstance_2().user = null;
	}

	/**
	 * Binds a user through qqBinding and makes it the current user in the application.
	 */
	private static UserMDL signIn(String name, String openid) throws Exception {
		UserMDL user = JsonTransfer.fromJson(new UserWS().qqBinding("", name, "1", openid, "", "dev", "m", "9"), new TypeToken<UserMDL>() {
		}.getType());
		ZHGSApplication.getInstance_2().user = user;
		return user;
	}

	private static EventDetailActivity open(String eventid) throws Exception {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
		intent.putExtra("eventid", eventid);
		// The screen is opened with showotherevent set to "1".
		intent.putExtra("showotherevent", "1");
		return AppHost.launch(intent);
	}

	private static void until(final Callable<Boolean> done) throws Exception {
		assertTrue(AppHost.runUntil(done, 10000));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int goodpoint(String eventid) throws Exception {
		// Reads goodpoint from the first entry of the event's data array.
		return new EventWs().eventById(eventid).getJSONArray("data").getJSONObject(0).getInt("goodpoint");
	}

	@Test
	public void aReaderCommentsVotesAndFollowsTheEvent() throws Exception {
		// The vote count is read before the screen opens, so later checks compare against it.
		final int votes = goodpoint("101");
		final EventDetailActivity detail = open("101");
		final LinearLayout tracks = (LinearLayout) detail.findViewById(R.id.llTrcks);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return tracks.getChildCount() > 0;
			}
		});
		assertEquals("诸暨段两车追尾", text(detail.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("诸暨服务区 ~ 诸暨收费站", text(detail.getWindow().getDecorView(), R.id.tvStation));
		// Three track entries are expected once the event's details have loaded.
		assertEquals(3, tracks.getChildCount());

		// signed out, sending opens the login screen
		((EditText) detail.findViewById(R.id.etContent)).setText("刚路过，已经在清障了");
		// The typed text stays in the field after the redirect, so the signed-in send below posts
		// it without typing it again.
		detail.findViewById(R.id.btnSend).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// and so does a vote, which then counts nothing
		detail.findViewById(R.id.btnGood).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The server's count is still the one read at the start.
		assertEquals(votes, goodpoint("101"));

		final UserMDL user = signIn("路过的司机", "openid-event");
		detail.findViewById(R.id.btnSend).performClick();
		final LinearLayout comments = (LinearLayout) detail.findViewById(R.id.llCommand);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getChildCount() == 1;
			}
		});
		assertEquals("刚路过，已经在清障了", text(comments.getChildAt(0), R.id.tvContent));
		assertEquals("路过的司机", text(comments.getChildAt(0), R.id.tvName));
		// A successful send empties the input field.
		assertEquals("", ((EditText) detail.findViewById(R.id.etContent)).getText().toString());

		final Button good = (Button) detail.findViewById(R.id.btnGood);
		good.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The vote button shows the new count as its text, for example 8 when votes was 7.
				return good.getText().toString().equals((votes + 1) + "");
			}
		});
		assertEquals(votes + 1, goodpoint("101"));

		detail.findViewById(R.id.btnFav).performClick();
		// This wait's result is ignored; the assertions below fail if following never reached the
		// server.
		AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new EventWs().fetchFavEvents(user.getUserid()).getJSONArray("data").length() > 0;
			}
		}, 10000);
		JSONArray followed = new EventWs().fetchFavEvents(user.getUserid()).getJSONArray("data");
		assertEquals(1, followed.length());
		assertEquals("101", followed.getJSONObject(0).getString("eventid"));

		detail.findViewById(R.id.tvMoreEvent).performClick();
		Intent road = shadowOf(detail).getNextStartedActivity();
		assertEquals(RoadDetailTabActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("1", road.getStringExtra("roadoldid"));
	}

	@Test
	public void beyondThreeCommentsTheRestAreOnTheReplyScreenWhereAReplyIsAdded() throws Exception {
		UserMDL user = signIn("跟帖人", "openid-reply");
		// Four comments are posted straight through EventWs, so the event has more than three.
		for (int i = 1; i <= 4; i++)
			new EventWs().Comment("102", user.getUserid(), "", "第" + i + "条", "");
		// all counts every stored comment, including any that were already there, rather than
		// assuming four.
		final int all = new EventWs().eventComment("102").getJSONArray("data").length();
		final EventDetailActivity detail = open("102");
		// three shown, then the link to the rest
		final LinearLayout comments = (LinearLayout) detail.findViewById(R.id.llCommand);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Four children means three comments plus the row holding the link to the rest,
				// which is index 3.
				return comments.getChildCount() == 4;
			}
		});
		TextView more = (TextView) comments.getChildAt(3).findViewById(R.id.tvMore);
		assertEquals("查看更多跟贴", more.getText().toString());
		more.performClick();
		final ReplyActivity reply = AppHost.follow(detail);
		final ListView list = (ListView) reply.findViewById(R.id.listView);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The reply screen lists every stored comment, not just the first three.
				return list.getAdapter().getCount() == all;
			}
		});

		((EditText) reply.findViewById(R.id.etContent)).setText("第五条");
		reply.findViewById(R.id.btnSend).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == all + 1;
			}
		});
		JSONArray stored = new EventWs().eventComment("102").getJSONArray("data");
		assertEquals(all + 1, stored.length());
		boolean found = false;
		for (int i = 0; i < stored.length(); i++) {
			JSONObject c = stored.getJSONObject(i);
			// |= keeps found true once any stored comment matches both the text and this user's
			// id.
			found |= c.getString("usercomment").equals("第五条") && c.getString("userid").equals(user.getUserid());
		}
		assertTrue(found);
	}
}

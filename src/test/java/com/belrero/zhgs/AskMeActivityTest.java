/*
 * Runs AskMeActivity end to end under Robolectric against a StubServer that is started for each
 * test and whose base URL is published under the zhgs.server system property. Each test opens the
 * screen through AskMeMenuActivity, types or speaks a question, waits for cards to appear in the
 * llmain layout, and checks their visible text and the intents their rows start. The helpers share
 * the server, activity and answers fields, so open must run before card, row or next are used.
 * Each question normally adds two cards, the echoed question and then the answer, which is why the
 * card numbers climb in steps of two.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ask the assistant: questions typed or spoken in AskMeActivity and the answer cards with their links. */
@RunWith(RobolectricTestRunner.class)
public class AskMeActivityTest {
	private StubServer server;
	private AskMeActivity activity;
	private LinearLayout answers;

	@Before
	public void start() throws Exception {
		// A fresh server for every test, so data written by one test is not seen by the next
		// through this instance.
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// the home screen's first-run update fills the local road tables the answers are looked up in
		FirstRun.roadTables();
	}

	/**
	 * Teardown runs even when a test failed or never opened the screen; activity is null in that
	 * case and the wait is skipped.
	 */
	@After
	public void stop() throws Exception {
		// the screen tries the broker until it gets there: let it, so that it stops trying before the stand-in goes
		if (activity != null)
			AppHost.runUntil(new Callable<Boolean>() {
				// The wait's result is ignored, so if the screen never connects the teardown still
				// goes on after 10 seconds.
				public Boolean call() {
					return activity.isConSucc;
				}
			}, 10000);
		System.clearProperty("zhgs.server");
		// Only the speech test sets zhgs.microphone, but clearing an unset property does nothing,
		// so it is cleared every time.
		System.clearProperty("zhgs.microphone");
		server.stop();
	}

	/** Opens the assistant from its menu with the button {@code id}. */
	private void open(int id) throws Exception {
		AskMeMenuActivity menu = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), AskMeMenuActivity.class));
		// Clicking the menu button makes the menu start the assistant, and follow hands back that
		// started activity.
		menu.findViewById(id).performClick();
		activity = AppHost.follow(menu);
		// answers is the conversation column that card, texts and row read from.
		answers = (LinearLayout) activity.findViewById(R.id.llmain);
	}

	/** Types a question and sends it. */
	private void type(String question) {
		((EditText) activity.findViewById(R.id.etInput)).setText(question);
		// Nothing waits here; callers use card to wait for the echoed question and the answer.
		activity.findViewById(R.id.btnSend).performClick();
	}

	/** Waits until the conversation holds {@code n} cards and returns the last one. */
	private View card(final int n) throws Exception {
		// The check is >= n rather than ==, so extra cards do not fail it; on timeout the message
		// lists every visible text for diagnosis.
		assertTrue("no card " + n + ": " + texts(answers), AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getChildCount() >= n;
			}
		}, 10000));
		// The count only shows that the card view exists; the extra 600 ms passes before its
		// contents are read.
		AppHost.wait(600);
		// n counts from 1, so card(2) returns child index 1.
		return answers.getChildAt(n - 1);
	}

	/** The texts the user sees in a view, in order. */
	private static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		collect(v, l);
		return l;
	}

	private static void collect(View v, List<String> l) {
		// An invisible or gone view hides its whole subtree, so hidden rows and labels never reach
		// the list.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews are skipped and Buttons count as TextViews, so button labels appear in
		// the list too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			l.add(((TextView) v).getText().toString());
		// The walk is depth-first in child order, so the list follows the on-screen order of the
		// views.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), l);
	}

	/** The tappable row of a card that shows a text starting with {@code text}. */
	private static View row(View card, String text) {
		// Climbs from the matched label to the nearest ancestor that has a click listener; if no
		// ancestor has one, the loop stops at the card and returns the card itself.
		View v = find(card, text);
		while (v != null && v != card && !v.hasOnClickListeners())
			v = (View) v.getParent();
		// v is null only when find matched nothing.
		assertTrue("no row " + text + " in " + texts(card), v != null);
		return v;
	}

	private static View find(View v, String text) {
		// The match is a prefix match, and unlike collect this search also looks inside hidden
		// views.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private Intent next() {
		// getNextStartedActivity removes the intent it returns, so every call must follow its own
		// click, in the same order as the clicks.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aTypedQuestionOnARoadShowsTheEventsOfItsDirectionAndOpensOne() throws Exception {
		open(R.id.btnInput);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llInput).getVisibility());

		type("G60衢州方向现在路况怎么样");
		// Card 1 is the user's own question, echoed back.
		assertEquals("G60衢州方向现在路况怎么样", texts(card(1)).get(0));
		List<String> events = texts(card(2));
		// the road's events that go towards 衢州 or both ways, none of the other direction or roads
		assertEquals(events.toString(), 3, events.size());
		assertTrue(events.toString(), events.toString().contains("两车追尾") && events.toString().contains("路面维修")
				&& events.toString().contains("免收通行费"));

		row(card(2), "G60沪昆高速杭金衢段衢州方向K47处").performClick();
		Intent detail = next();
		assertOpens(EventDetailActivity.class, detail);
		// The row passes its event id as a string extra.
		assertEquals("101", detail.getStringExtra("eventid"));
	}

	@Test
	public void withoutASpeechLicenceASpokenQuestionIsNotHeardAndTypedTheWeatherOfItsCityIsAnswered() throws Exception {
		open(R.id.btnAsk);
		// the speech SDK's licence does not hold: its player does not initialise
		assertTrue(ShadowToast.showedToast("播放器初始化失败"));
		// Holds the text a working microphone would hear. The assertion below shows that even with
		// this text set, nothing is asked.
		System.setProperty("zhgs.microphone", "宁波明天天气怎么样");
		View talk = activity.findViewById(R.id.btnCallXunfei);
		long t = SystemClock.uptimeMillis();
		// Press and release share the down time t. The release is stamped 2000 ms later, matching
		// the real sleep between them.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgAsk).getVisibility());
		Thread.sleep(2000);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.imgAsk).getVisibility());
		// nor does its recorder: nothing is heard, so no question is asked
		assertFalse(texts(answers).toString(), AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getChildCount() > 0;
			}
		}, 2000));

		// typed, the question is answered
		type("宁波明天天气怎么样");
		assertEquals("宁波明天天气怎么样", texts(card(1)).get(0));
		View weather = card(2);
		assertEquals("宁波", ((TextView) weather.findViewById(R.id.tvCityName)).getText().toString());
		assertTrue(((TextView) weather.findViewById(R.id.tvWeather)).getText().length() > 0);
		// rlMore is the tappable area of the weather card that leads to CityWeatherActivity.
		weather.findViewById(R.id.rlMore).performClick();
		assertOpens(CityWeatherActivity.class, next());
	}

	@Test
	public void aRoadAskedWithoutDirectionOffersBothAndTheNextWordPicksOne() throws Exception {
		open(R.id.btnInput);
		type("G92路况");
		// llAnswer holds a header row at index 0, followed by one row for each direction.
		final ViewGroup choice = (ViewGroup) card(2).findViewById(R.id.llAnswer);
		assertEquals("请选择G92的方向", texts(choice.getChildAt(0)).get(0));
		// each direction with what is on it: nothing towards 宁波; an incident and works towards 杭州, with a link to them
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return choice.getChildAt(1).findViewById(R.id.pbLoading).getVisibility() == View.GONE;
			}
		}, 10000));
		// Compares List.toString output. The 宁波 row shows only the clear-road note, while the 杭州
		// row shows the 详情 link and two counts.
		assertEquals("[宁波方向, (当前路况畅通)]", texts(choice.getChildAt(1)).toString());
		assertEquals("[详情, 杭州方向, 1, 1]", texts(choice.getChildAt(2)).toString());

		// the next word is taken as the direction: towards 宁波 nothing is on, towards 杭州 two events
		type("宁波");
		assertEquals("当前路况畅通", texts(card(4)).get(0));
		// Asking again brings the direction choice back as cards 5 and 6, so 杭州 gets cards 7 and
		// 8.
		type("G92路况");
		card(6);
		type("杭州");
		List<String> events = texts(card(8));
		assertEquals(events.toString(), 2, events.size());
		assertTrue(events.toString(), events.get(0).startsWith("杭甬高速杭州方向") || events.get(1).startsWith("杭甬高速杭州方向"));
	}

	@Test
	public void aRouteAnswerOpensTheRouteSearchAndAConditionAnswerListsTheRoadEitherWay() throws Exception {
		open(R.id.btnInput);
		type("从杭州到宁波怎么走");
		View route = card(2);
		assertEquals("杭州--宁波", ((TextView) route.findViewById(R.id.tvRoute)).getText().toString());
		// tvDetail hands the route's two end points to the route search as the startname and
		// endname extras.
		route.findViewById(R.id.tvDetail).performClick();
		Intent search = next();
		assertOpens(RouteSearchActivty.class, search);
		assertEquals("杭州", search.getStringExtra("startname"));
		assertEquals("宁波", search.getStringExtra("endname"));

		// Both directions are asked, and in each the first line of the answer is the road 杭甬高速.
		type("宁波到杭州的路况");
		assertEquals("杭甬高速", texts(card(4)).get(0));
		type("杭州到宁波的路况");
		assertEquals("杭甬高速", texts(card(6)).get(0));
	}

	@Test
	public void facilityAnswersOpenTheTollStationOnTheMapAndTheServiceAreaDetail() throws Exception {
		open(R.id.btnInput);
		type("萧山收费站在哪里");
		row(card(2), "萧山收费站").performClick();
		Intent station = next();
		assertOpens(HSFixDetailActivity_1.class, station);
		@SuppressWarnings("unchecked")
		Map<String, String> info = ((List<Map<String, String>>) station.getSerializableExtra("info")).get(0);
		assertEquals("萧山收费站", info.get("title"));
		assertEquals("30.15", info.get("lat"));

		type("上虞服务区有什么吃的");
		View area = card(4);
		row(area, "上虞服务区").performClick();
		Intent service = next();
		assertOpens(ServiceDetailActivity.class, service);
		// getIntExtra falls back to 0, so a missing id would fail here as 0.
		assertEquals(2003, service.getIntExtra("id", 0));
		assertEquals("上虞服务区", service.getStringExtra("name"));
		assertEquals(View.VISIBLE, area.findViewById(R.id.tvMore).getVisibility());
		area.findViewById(R.id.tvMore).performClick();
		assertOpens(ServiceAreaActivity.class, next());

		// the first places along a road
		type("G92沿线的服务区");
		List<String> along = texts(card(6));
		assertTrue(along.toString(), along.contains("杭州南枢纽"));
	}

	@Test
	public void theServiceAreaButtonListsTheServiceAreasNearTheDevice() throws Exception {
		// The location is set before the screen opens.
		AppHost.locate(AppHost.LAT, AppHost.LNG);
		open(R.id.btnService);
		// This button shows its answer without an echoed question, so the list is card 1.
		View near = card(1);
		List<String> seen = texts(near);
		assertEquals("您附近的服务区", seen.get(0));
		// Entry 1 is the first area's name and entry 2 its distance.
		assertTrue(seen.toString(), seen.get(1).endsWith("服务区") && seen.get(2).endsWith("km"));
	}

	@Test
	public void anUnknownQuestionOffersQuestionsThatAreAskedByTheirId() throws Exception {
		open(R.id.btnInput);
		type("通行费标准是多少");
		// Card 2 is the apology, and card 3 offers numbered related questions headed by the one
		// the user asked.
		assertTrue(texts(card(2)).get(0).startsWith("抱歉"));
		View offer = card(3);
		List<String> seen = texts(offer);
		assertEquals("通行费标准是多少", seen.get(0));
		assertTrue(seen.toString(), seen.contains("2.ETC怎么办理？"));
		offer.findViewById(R.id.tvMore).performClick();
		assertOpens(TrafficPriceMapActivity_1.class, next());

		// Tapping an offered question adds no echo card: card 4, child index 3, is already the
		// answer.
		row(offer, "2.ETC怎么办理？").performClick();
		assertEquals("携带身份证、行驶证到合作银行网点或服务区ETC服务点即可办理。", texts(card(4)).get(0));
	}

	@Test
	public void aRoadCodeOfSeveralSectionsListsThemToPickOne() throws Exception {
		open(R.id.btnInput);
		type("G15宁波方向路况");
		View sections = card(2);
		List<String> seen = texts(sections);
		assertEquals("高速列表", seen.get(0));
		assertTrue(seen.toString(), seen.contains("1.G15沈海高速甬台温段") && seen.contains("2.G15沈海高速福泉厦段"));
		// Only the two sections are listed, with no 更多 entry.
		assertFalse(seen.toString(), seen.contains("更多"));
		row(sections, "2.G15沈海高速福泉厦段").performClick();
		// Picking a section adds no echo card; card 3 lists that section's two directions.
		List<String> directions = texts(card(3));
		assertTrue(directions.toString(), directions.contains("厦门方向") && directions.contains("福州方向"));
	}
}

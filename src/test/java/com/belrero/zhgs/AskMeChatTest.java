/*
 * Tests AskMeActivity's human-agent chat, where the screen must first reach its message broker
 * (isConSucc) and where the status line tvConnectTips reports the state of the handover. The
 * expected agent replies are not written into the tests: answerTo asks the same server the same
 * question through AskWS with the fixed DEVICE id, and the test compares that answer with the
 * card. ANDROID_ID is set to DEVICE before each test, so the device id the screen finds matches
 * the one the test passes to the server directly, and offline messages queued for DEVICE show up
 * on the screen.
 */
package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.stubserver.StubServer;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.zhgs.webservice.AskWS;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat with a human agent: AskMeActivity's human service over MQTT, and the answers kept while the app was away. */
@RunWith(RobolectricTestRunner.class)
public class AskMeChatTest {
	private static final String DEVICE = "dev-chat";
	private StubServer server;
	private AskMeActivity activity;
	private LinearLayout answers;

	@Before
	public void start() {
		server = StubServer.start(0);
		System.setProperty("zhgs.server", server.baseUrl());
		// Set before any screen opens, so the screen reads this id from the start.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
		server.stop();
	}

	private void open(Intent intent) throws Exception {
		// setClass keeps the extras the caller already put on the intent, such as offlineinfo.
		activity = AppHost.launch(intent.setClass(RuntimeEnvironment.getApplication(), AskMeActivity.class));
		answers = (LinearLayout) activity.findViewById(R.id.llmain);
	}

	/** Lets the screen reach the broker, as a user waits for the screen to settle. */
	private void connected() throws Exception {
		assertTrue(AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isConSucc;
			}
		}, 10000));
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.etInput)).setText(text);
		activity.findViewById(R.id.btnSend).performClick();
	}

	/** Waits until the conversation holds {@code n} cards and returns the text of the last one. */
	private String card(final int n) throws Exception {
		assertTrue("no card " + n, AppHost.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getChildCount() >= n;
			}
		}, 10000));
		TextView answer = (TextView) answers.getChildAt(n - 1).findViewById(R.id.tvAnswerContent);
		TextView ask = (TextView) answers.getChildAt(n - 1).findViewById(R.id.tvAskContent);
		// Agent replies fill tvAnswerContent, while the user's own messages fill tvAskContent.
		return answer != null && answer.getVisibility() == View.VISIBLE ? answer.getText().toString() : ask != null ? ask.getText().toString() : "";
	}

	private String tips() {
		return ((TextView) activity.findViewById(R.id.tvConnectTips)).getText().toString();
	}

	private static String answerTo(String question) throws Exception {
		// Returns the answerMsg field of the server's reply, in the same form the card shows it.
		return new AskWS().askquestion(question, "1", DEVICE).getString("answerMsg");
	}

	@Test
	public void anAgentTakesTheChatOverAndAnswersEachMessage() throws Exception {
		open(new Intent());
		connected();
		activity.findViewById(R.id.tvConnectService).performClick();
		// The connect button hides once pressed, and the tips line shows that the chat is waiting
		// for an agent.
		assertEquals(View.GONE, activity.findViewById(R.id.tvConnectService).getVisibility());
		assertEquals("等待人工客服为您接入...", tips());

		// the greeting asks for an agent, who takes the chat and answers it
		assertEquals(answerTo("你好"), card(1));
		assertEquals("已接入人工客服!", tips());
		// After a further 3 seconds the tips line changes from the handover notice to the service
		// line.
		AppHost.wait(3000);
		assertEquals("12122正在为您服务！", tips());

		type("ETC怎么办理");
		// Card 2 echoes the typed text and card 3 is the agent's answer.
		assertEquals("ETC怎么办理", card(2));
		assertEquals(answerTo("ETC怎么办理"), card(3));
	}

	@Test
	public void askingForAPersonInAQuestionHandsTheChatToAnAgent() throws Exception {
		open(new Intent());
		connected();
		type("我要找人工客服");
		assertEquals("我要找人工客服", card(1));
		// the assistant hands over: the question goes to an agent, whose answer comes over MQTT
		assertEquals(answerTo("我要找人工客服"), card(2));
		assertEquals("已接入人工客服!", tips());
	}

	@Test
	public void answersKeptWhileAwayShowOnTheNextOpenAndTheChatStaysWithTheAgents() throws Exception {
		// Two messages are queued for this device: one of type "1" carrying text, one of type "2"
		// carrying an image URL on the server.
		server.addOfflineMessage(DEVICE, "1", "您的ETC卡已办好，请到服务区领取。");
		server.addOfflineMessage(DEVICE, "2", server.baseUrl() + "/files/service.png");
		// offlineinfo makes the screen fetch the queued messages as it opens.
		open(new Intent().putExtra("offlineinfo", true));
		assertEquals("您的ETC卡已办好，请到服务区领取。", card(1));
		card(2);
		assertTrue(answers.getChildAt(1).findViewById(R.id.llAnswer).getVisibility() == View.VISIBLE);
		// The image message is shown as a BelreroImageView, the first child of llAnswer.
		assertTrue(((LinearLayout) answers.getChildAt(1).findViewById(R.id.llAnswer)).getChildAt(0) instanceof BelreroImageView);
		// Once the messages are shown, the server reports none left for this device.
		assertEquals(0, new AskWS().getOfflineMsgNum(DEVICE).getJSONObject("data").getInt("offlinenum"));

		connected();
		type("车辆故障怎么办");
		// After the two queued cards, card 3 echoes the question and card 4 is the agent's answer.
		assertEquals(answerTo("车辆故障怎么办"), card(4));
		assertEquals("已接入人工客服!", tips());
	}
}

package com.belrero.zhgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.belrero.zhgs.widget.SearchCustomDialog;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A camera's live video: from a road's snapshots to the player, which asks for its licence first. The
 * player's licence server always refuses, so the job ends at the auth-code dialog and its refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CCTVVideoJobTest {

	@Before
	public void start() {
		AppHost.server();
	}

	@After
	public void stop() {
		System.clearProperty("zhgs.server");
	}

	@Test
	public void aCamerasVideoAsksForTheLicenceAndStopsWhenTheCodeIsRefused() throws Exception {
		FirstRun.home();
		// the snapshots tab of a road's page (AllRoadDetailTabActivity hosts it in a TabHost, which the host here
		// does not run), with the extras that page gives it
		final Activity snapshots = AppHost.launch(new Intent().setClass(RuntimeEnvironment.getApplication(), FavRoadSnapShotActivity.class)
				.putExtra("roadoldid", "2").putExtra("ShortName", "G92杭甬高速").putExtra("isFav", false));
		final GridView cameras = (GridView) snapshots.findViewById(R.id.lib_gvCCTV);
		RoadDetailTabActivityTest.until("no cameras", new Callable<Boolean>() {
			public Boolean call() {
				return cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2;
			}
		});
		AppHost.wait(100);
		cameras.performItemClick(cameras.getChildAt(0), 0, 0);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice instanceof SearchCustomDialog && choice.isShowing());
		choice.findViewById(R.id.btnleft).performClick();
		Intent next = shadowOf(snapshots).getNextStartedActivity();
		assertEquals(CCTVVideoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("name").endsWith("段摄像机"));

		final CCTVVideoActivity video = AppHost.launch(next);
		RoadDetailTabActivityTest.until("no licence question", new Callable<Boolean>() {
			public Boolean call() {
				return video.dialog != null && video.dialog.isShowing();
			}
		});
		Dialog code = video.dialog;
		((EditText) code.findViewById(R.id.et1320_1)).setText("123456");
		code.findViewById(R.id.btn1323_2).performClick();
		RoadDetailTabActivityTest.until("the refused code did not close the player", new Callable<Boolean>() {
			public Boolean call() {
				return video.isFinishing();
			}
		});
		assertFalse(video.HasInit);
	}
}

/*
 * Checks under Robolectric that an activity built on BaseFragmentActivity puts given content into
 * its base layout under a title bar, can hide that bar, and moves between loading, no-data and
 * normal page states. Each test builds its own activity with setup(), so it has been created,
 * started and resumed before any call is made on it.
 */
package com.belrero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentActivityTest {

	/**
	 * Empty subclass that gives Robolectric a concrete activity class to build.
	 */
	public static class PageActivity extends BaseFragmentActivity {
	}

	@Test
	public void contentGoesIntoBaseLayoutUnderTitle() {
		PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setBaseContentLayout(content);
		activity.setTitle("道路速查");

		// Comparing the parent by identity expects the content to be added directly to the
		// base_content container, not wrapped in another view.
		assertSame(activity.findViewById(R.id.base_content), content.getParent());
		assertEquals("道路速查", ((TextView) activity.findViewById(R.id.tvBaseTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.base_titlelayout).getVisibility());
		// the floating menu layer BaseActivity looks up is part of the base layout
		assertTrue(activity.findViewById(R.id.rlcontent) instanceof ViewGroup);

		// The title bar's left button is expected to finish the activity, which Robolectric
		// reports through isFinishing.
		activity.getLeftButton().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutTitleHidesTitleBarAndNoDataPageRunsItsButton() {
		PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
		activity.setBaseContentLayoutWithoutTitle(new View(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.base_titlelayout).getVisibility());

		// A one-element array lets the anonymous listener record the click, since a captured local
		// must be final.
		final boolean[] clicked = { false };
		activity.setPageLoading();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lib_llPageLoading).getVisibility());
		activity.setPageLoadingNOdata(R.drawable.base_nodata, "暂无数据", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		}, "重试");
		// Showing the no-data page is expected to hide the loading indicator, so the two states
		// never show together.
		assertEquals(View.GONE, activity.findViewById(R.id.lib_llPageLoading).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lib_llPageNodata).getVisibility());
		activity.findViewById(R.id.lib_btnPageNodata).performClick();
		assertTrue(clicked[0]);
		// Ending the loading state is expected to hide the no-data page as well, returning to
		// plain content.
		activity.setPageEndLoading();
		assertEquals(View.GONE, activity.findViewById(R.id.lib_llPageNodata).getVisibility());
	}
}

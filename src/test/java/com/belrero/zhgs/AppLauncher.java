package com.belrero.zhgs;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belrero.zhgs.widget.HexagonView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

/**
 * Starts the app the way a user does, with Robolectric as its host: the backend stand-in, the launcher intent,
 * the guide pages, then the home grid with its data update, and the user centre from the user cell. Saves a
 * picture of each screen to target/screens. Run it with the README's start command; the test suite leaves it
 * out (its name is no test's name). It runs on a phone's screen, not Robolectric's small default one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + AppHost.server().baseUrl());
		AppHost.locate(AppHost.LAT, AppHost.LNG);

		StartUpActivity start = AppHost.launch(AppHost.launcherIntent());
		AppHost.wait(100);
		show(start, "1-startup");
		Activity next = enter(start);
		MainActivity main = (MainActivity) next;
		System.out.println("data update from the backend: " + (AppHost.runUntil(dataLoaded(), 60000) ? "done" : "NOT DONE"));
		show(main, "2-home-first-use");
		View root = main.getWindow().getDecorView();
		tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
		show(main, "3-home");

		tapCell(main, 0x10019);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("screen: user centre -> " + AppHost.picture(popup.getContentView(), "4-user-centre"));
		}
	}

	/** Leaves the start-up screen as its user does: through the guide pages, or by waiting on the splash. */
	static Activity enter(StartUpActivity start) throws Exception {
		ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		if (pager.getAdapter().getCount() > 1) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.wait(100);
			show(start, "1-guide-last");
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.hasOnClickListeners()) {
					page.performClick();
				}
			}
		} else {
			AppHost.wait(2100);
		}
		return AppHost.follow(start);
	}

	/** The first run's data update has filled the local database from the backend. */
	static Callable<Boolean> dataLoaded() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FirstRun.rows("RoadPoi") > 0;
			}
		};
	}

	/** Taps the home grid's cell with the given id, as a finger does. */
	static void tapCell(MainActivity main, int id) {
		HexagonView grid = findGrid(main.getWindow().getDecorView());
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getItem(i).getId() == id) {
				View cell = grid.getChildAt(i);
				int[] at = new int[2];
				cell.getLocationInWindow(at);
				tap(main.getWindow().getDecorView(), at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f);
				return;
			}
		}
		throw new AssertionError("no cell " + Integer.toHexString(id));
	}

	/** A finger's tap at a point of the window. */
	static void tap(View root, float x, float y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.wait(500);
	}

	static HexagonView findGrid(View v) {
		if (v instanceof HexagonView) {
			return (HexagonView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				HexagonView found = findGrid(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void show(Activity activity, String name) throws Exception {
		System.out.println("screen: " + activity.getClass().getSimpleName() + " -> "
				+ AppHost.picture(activity.getWindow().getDecorView(), name));
	}
}

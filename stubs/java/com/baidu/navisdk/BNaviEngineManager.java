/*
 * Stand-in for the Baidu navi SDK's com.baidu.navisdk.BNaviEngineManager: here only the listener for
 * the navigation engine's start-up.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}

/*
 * Both fields are set only in the constructor and have getters only. clss must be a Fragment class
 * with a no-argument constructor for OptimalFragmentAdapter to build it.
 */
package com.belrero.entity;

import android.os.Bundle;

/**
 * 一个分页Fragment的描述：Fragment的类和它的参数，由OptimalFragmentAdapter实例化
 */
public class FragmentInfo {
	private Class<?> clss;
	private Bundle args;

	public FragmentInfo(Class<?> clss, Bundle args) {
		this.clss = clss;
		this.args = args;
	}

	public Class<?> getClss() {
		return clss;
	}

	public Bundle getArgs() {
		return args;
	}
}

/*
 * Gives each request a new, empty parameter set that subclasses fill.
 */
package com.belrero.webserverce;

import com.belrero.net.RequestParams;

/**
 * 接口调用的基类
 */
public class BaseWebService {

	/**
	 * 每个请求的起始参数：新的、空的参数表，调用方再放入自己的字段
	 */
	public RequestParams getBaseParams() {
		return new RequestParams();
	}
}

/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.TransitRouteResult. The stand-in plans
 * driving routes only, so none is ever delivered.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}

/*
 * Builds request URLs for the web service. The read, write and by-name helpers append a function
 * code or method name to a fixed base, then pass the result through ServerURL, so one system
 * property can send them all to another server. The GetMethodURL overloads join scheme, host and
 * name directly and skip that step.
 */
package com.belrero.zhgs.webservice;

import com.belrero.webserverce.BaseWebService;

public class WebServiceBase extends BaseWebService {
	public static String serverIp="203.0.113.167";
	/**
	 * Computed once when the class loads, so a later change to serverIp does not reach this value.
	 */
	public static String PIC_URL="http://" + serverIp + "/gde/picture/";
	public static String Method_URL="http://app.highway-info.example/GaoSuTongZJNew/index.php?/read/";//	//更改接口服务器请看这
	
	public static String Write_Method_URL="http://app.highway-info.example/GaoSuTongZJNew/index.php?/write/";

	protected String GetMethodURL(String methodName){
		return GetMethodURL(serverIp, methodName, "http");
	}
	/**
	 * Nothing is put between host and name, so methodName must begin with its own slash.
	 */
	protected String GetMethodURL(String ip,String methodName,String http){
		return http+"://" + ip + methodName;
	}
	protected String GetMethodURL(String methodName,String http){
		return GetMethodURL(serverIp, methodName, http);
	}
	public static String GetStaticMethodURLByFunCode(String methodName){
		return ServerURL(Method_URL+methodName);
	}

	public String GetMethodURLByFunCode(String funCode){
		return ServerURL(Method_URL+funCode);
	}
	public String GetMethodURLByName(String methodName){
		return ServerURL("http://api.highway-info.example:9092/GaoSuTongZJNew/index.php?/"+methodName);
	}
	public String GetMethodURLByFunCode_Write(String funCode){
		return ServerURL(Write_Method_URL+funCode);
	}
	/** The Java system property zhgs.server (e.g. http://127.0.0.1:8080) replaces the scheme and host of a fixed URL; without it the URL is used as written. */
	public static String ServerURL(String url){
		String server=System.getProperty("zhgs.server");
		if(server==null||server.length()==0||url==null)
			return url;
		// With S as the property value, the read URL for code X keeps everything from the first
		// slash after the host, giving S + "/GaoSuTongZJNew/index.php?/read/X". A URL with no
		// slash after its host becomes S alone.
		int host=url.indexOf("://");
		int path=url.indexOf('/', host<0?0:host+3);
		return server+(path<0?"":url.substring(path));
	}
}

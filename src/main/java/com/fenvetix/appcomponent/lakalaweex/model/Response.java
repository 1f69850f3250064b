package com.fenvetix.appcomponent.lakalaweex.model;

import java.util.Map;

public class Response {
	/**
	 * 服务器返回的响应数据
	 */
	public String dataStr;
	/**
	 * 服务器返回的响应数据
	 */
	public Object data;
	/**
	 * 服务器返回的响应状态码
	 */
	public int status;
	/** 服务器返回的响应状态码对应的一些描述
	 * @see #errInfo
	 */
	public String statusText;
	/**
	 * 服务器返回的响应头
	 */
	public Map<String,String>headers;
	/**
	 * HTTP 错误信息
	 */
	public String errInfo;

	/**
	 * true 表示 200 ~ 299 的状态码
	 */
	public boolean ok;
}

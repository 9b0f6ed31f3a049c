package com.zenvevel.sm.entity;

/**
 * The answer of an HTTP request made outside the post() helpers (the multipart upload of
 * HttpRequestUtil): the HTTP status code and the response body as text.
 */
public class RespInfo {

	/**
	 * HTTP status code, e.g. 200
	 */
	private int code;

	/**
	 * response body
	 */
	private String content;

	public RespInfo(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Wraps a reply's single msg string, null until set.
 */
package com.landerex.parents.http.entity;

/**
 * 学校简介 reply (school/get_content).
 */
public class InfoSchoolEntity {
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

package com.landerex.parents.http.entity;

/**
 * 短信验证码 and 修改密码 reply: msg on success, error_msg otherwise.
 */
public class PassCheckCodeEntity {
	private String msg;
	/**
	 * Read error_msg when msg is null, since only one of the two is filled.
	 */
	private String error_msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}

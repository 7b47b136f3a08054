/*
 * Carries id, tel and truename as strings; Serializable lets it go into an Intent extra or Bundle
 * whole.
 */
package com.landerex.parents.http.entity;

import java.io.Serializable;

/**
 * 找回密码: one account bound to the verified phone, from member/check_sms_code.
 */
public class CheckCodeEntity implements Serializable {
	private String id;
	private String tel;
	private String truename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	@Override
	public String toString() {
		// Prints all three fields, tel included, each in single quotes; an unset field shows as
		// 'null'.
		return "CheckCodeEntity{id='" + id + "', tel='" + tel + "', truename='" + truename + "'}";
	}
}

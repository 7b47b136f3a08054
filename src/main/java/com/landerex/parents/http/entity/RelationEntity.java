package com.landerex.parents.http.entity;

/**
 * 关系更改 reply (member/update_n_r): msg is "update success" when saved.
 */
public class RelationEntity {
	/**
	 * Compare with "update success" exactly; any other text means not saved.
	 */
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

package com.landerex.parents.model.bean;

import com.landerex.parents.http.entity.CheckCodeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 找回密码: the accounts of the verified phone, passed from the verify step to the password step
 * in a Bundle.
 */
public class ForgetAccount implements Serializable {
	private List<CheckCodeEntity> entityList;

	public List<CheckCodeEntity> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<CheckCodeEntity> entityList) {
		this.entityList = entityList;
	}
}

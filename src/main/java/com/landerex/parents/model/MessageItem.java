package com.landerex.parents.model;

/**
 * 消息: one chat message kept by MessageDB under its peer uid or class tag.
 */
public class MessageItem {
	private int msgType;		// 1 文字
	private String name;		// 发送者
	private long time;
	private String message;
	private String headImg;
	private boolean isComMeg;	// true 收到的, false 发出的
	private int isNew;			// 1 未读, 0 已读

	public MessageItem(int msgType, String name, long time, String message,
			String headImg, boolean isComMeg, int isNew) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.isNew = isNew;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}

	public String getHeadImg() {
		return headImg;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public int getIsNew() {
		return isNew;
	}
}

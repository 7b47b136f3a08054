package com.landerex.parents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.parents.model.MessageItem;

/**
 * 消息数据库: the messages pushed to this phone, kept per key (a peer's uid for private chat, the
 * class tag for the class group). A message saved as new counts as unread until clearNewCount.
 */
public class MessageDB {

	public static final String MSG_DBNAME = "message.db";
	private final String TABLE_NAME = "message";
	private SQLiteDatabase db;

	public MessageDB(Context context) {
		db = context.openOrCreateDatabase(MSG_DBNAME, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS makes reopening harmless, but a column added here never reaches an
		// existing table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "msgkey TEXT, "
				+ "msgtype INTEGER, "
				+ "name TEXT, "
				+ "time INTEGER, "
				+ "message TEXT, "
				+ "headimg TEXT, "
				+ "iscommeg INTEGER, "
				+ "isnew INTEGER)");
	}

	public void saveMsg(String key, MessageItem item) {
		ContentValues values = new ContentValues();
		values.put("msgkey", key);
		values.put("msgtype", item.getMsgType());
		values.put("name", item.getName());
		values.put("time", item.getTime());
		values.put("message", item.getMessage());
		values.put("headimg", item.getHeadImg());
		values.put("iscommeg", item.isComMeg() ? 1 : 0);
		// Only isnew 1 counts as unread; any other value reads as already seen.
		values.put("isnew", item.getIsNew());
		// There is no duplicate check, so saving the same item twice stores two rows.
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 未读消息数
	 */
	public int getNewCount(String key) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME
				+ " WHERE msgkey=? AND isnew=1", new String[] { key });
		int count = 0;
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	/**
	 * 标为已读
	 */
	public void clearNewCount(String key) {
		// Only rows of this key are marked, and other keys keep their counts.
		db.execSQL("UPDATE " + TABLE_NAME + " SET isnew=0 WHERE msgkey=?",
				new Object[] { key });
	}
}

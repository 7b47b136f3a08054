/*
 * Opens the "user.db" SQLite file at schema version 1 and creates the account table that AccountDB
 * uses: an autoincrement _id key and 31 TEXT columns, with username UNIQUE. An upgrade appends an
 * "other" column and then reruns onCreate.
 */
package com.landerex.parents.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landerex.parents.common.utils.LogHelper;

public class AccountDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Changing this name makes the app open a different, empty database file.
	 */
	public static final String USER_DBNAME = "user.db";
	
	public AccountDBHelper(Context context) {
		// Raising the version number makes SQLiteOpenHelper call onUpgrade on databases already
		// created at a lower version.
		super(context, USER_DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade rerun this statement on a database that already has the
		// table.
		String sql = "CREATE TABLE IF NOT EXISTS account ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "schoolid TEXT, "
				+ "birthday  TEXT, "
				+ " truename TEXT, "
				+ "studentthumb  TEXT, "
				+ " tel  TEXT, "
				+ " userid  TEXT, "
				+ "studentname TEXT, "
				+ "id  TEXT, "
				+ "addtime   TEXT, "
				+ "username  TEXT UNIQUE, "
				+ "lastlogintime  TEXT, "
				+ "gender TEXT,"
				+ "catid  TEXT,"
				+ "studentgender    TEXT,"
				+ "friendcount TEXT,"
				+ "classid TEXT,"
				+ "status TEXT,"			//16
				+ "nickname TEXT,"   		//17
				+ "classname TEXT,"     //18
				+ "relation TEXT,"         //19
				+ "sign TEXT,"                 //20
				+ "content TEXT," 			//21 
				+ "schoolname TEXT,"    //22
				+ "address TEXT," 		   //23
				+ "email TEXT,"     //24
				+ "status2 TEXT,"    //25
				+ "company TEXT,"     //26
				+ "logincount TEXT,"    //27
				+ "thumb TEXT,"     //28
				+ "studentid TEXT,"     //29
				+ "classtag TEXT"   //30
				+ ");";
		
		db.execSQL(sql);
		LogHelper.e(db.toString() + "创建数据库表：");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//us ALTER TABLE语句来往已经存在的表中增加列。
		//us 只可以将列添加到列 的末尾，之前或之后都不可以。如果要更进一步修改表的结构，则需要手动操作。较为简单的方式是将之前表中的内容copy出来，删除 该表，之后创建新表并将旧数据填入
		//us 对应表中新增列other（备用）
		String sql = "ALTER TABLE account ADD COLUMN other TEXT";
		// Runs on each upgrade, whatever the old and new version numbers are.
		db.execSQL(sql);
		// The account table is already present after the ALTER above, so CREATE TABLE IF NOT
		// EXISTS leaves it as it is.
		onCreate(db);
	}

}

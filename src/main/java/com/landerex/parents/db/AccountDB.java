/*
 * Keeps profile records in the single "account" table of the SQLite database that AccountDBHelper
 * opens, turning each Account into a row of 31 text columns and back. Each call asks the helper
 * for a database handle and runs one query or statement, and most calls close that handle before
 * they return, so no connection lives between calls. Lookups go by userid or by username, and
 * every column is copied into a new Account. Some writers use ContentValues or delete inside try
 * blocks and return a success flag; the others run raw SQL through execSQL with bound arguments
 * and return nothing. updateAccount replaces the whole table with a list by calling delete() and
 * then addAccount(list).
 */
package com.landerex.parents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.parents.common.utils.LogHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * An instance holds no cached rows: its only state is the helper and the flag written by
 * isexist(String).
 */
public class AccountDB {

	private AccountDBHelper mHelper;
	private boolean isexist;
	/**
	 * Only the ContentValues and query based methods use this name; the raw SQL statements below
	 * spell "account" themselves, so a rename has to change both.
	 */
	private final String TABLE_NAME = "account";


	public AccountDB(Context context) {
		// Building the helper does not open the file; SQLiteOpenHelper creates or upgrades it on
		// the first getWritableDatabase or getReadableDatabase call.
		mHelper = new AccountDBHelper(context);
	}

	/**
	 * 添加一条个人资料记录
	 * 
	 * @param user
	 * @return boolean 添加状态，成功or失败
	 */
	public boolean insertAccount(Account user) {
		// The result is true only when no row has this userid and insert returns without throwing.
		boolean status = false;
		// The existence check opens and closes its own handle before this method opens a second
		// one.
		if (!isExistUserID(user.getUserid())) {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("schoolid", user.getSchoolid());
				values.put("birthday", user.getBirthday());
				values.put("truename", user.getTruename());
				values.put("studentthumb", user.getStudentthumb());
				values.put("tel", user.getTel());
				values.put("userid", user.getUserid());
				values.put("studentname", user.getStudentname());
				// "id" is an ordinary text column taken from Account; the table's real key is _id,
				// which SQLite fills in by itself.
				values.put("id", user.getId());
				values.put("addtime", user.getAddtime());
				values.put("username", user.getUsername());
				values.put("lastlogintime", user.getLastlogintime());
				values.put("gender", user.getGender());
				values.put("catid", user.getCatid());
				values.put("studentgender", user.getStudentgender());
				values.put("friendcount", user.getFriendcount());
				values.put("classid", user.getClassid());
				values.put("status", user.getStatus());
				values.put("nickname", user.getNickname());
				values.put("classname", user.getClassname());
				values.put("relation", user.getRelation());
				values.put("sign", user.getSign());
				values.put("content", user.getContent());
				values.put("schoolname", user.getSchoolname());
				values.put("address", user.getAddress());
				values.put("email", user.getEmail());
				values.put("status2", user.getStatus2());
				values.put("company", user.getCompany());
				values.put("logincount", user.getLogincount());
				values.put("thumb", user.getThumb());
				values.put("studentid", user.getStudentid());
				values.put("classtag", user.getClasstag());

				// username is UNIQUE in the schema, so SQLite rejects a row whose username is
				// already stored even when its userid is new.
				db.insert(TABLE_NAME, null, values);
				status = true;
				LogHelper.i("insert a account success!");
			} catch (Exception e) {
			} finally {
				// Runs whether or not building the values threw, so the handle is always released.
				db.close();
			}
		} else {
			LogHelper.w("userID is already exist");
		}
		return status;
	}

	/**
	 * 根据userID,判断该用户是否已存在
	 * 
	 * @param userID
	 * @return boolean 存在返回true
	 */
	public boolean isExistUserID(String userID) {
		boolean isExist = false;
		// A writable handle is opened only to read.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, " userid=?",
					new String[] { userID }, null, null, null);
			// moveToFirst is true exactly when at least one row matched, so duplicates of a userid
			// still count as one "exists".
			isExist = cursor.moveToFirst();
			if (isExist) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		// Reached only when the query threw, for example when a null userID makes the argument
		// binding fail, so errors read as "not present".
		return false;
	}

	/**
	 * 根据userID,查询登录的用户个人资料
	 * 
	 * @param userID
	 * @return User 返回用户个人资料
	 */
	public Account findByUserID(String userID) {
		// The caller always gets an Account and never null: when no row matches or the query
		// fails, every field keeps its default. selectInfo instead returns null for the same case.
		Account user = new Account();
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, "userid=?",
					new String[] { userID }, null, null, null);
			// Only the first matching row is copied; later rows with the same userid are ignored.
			if (cursor.moveToFirst()) {
				user.setSchoolid(cursor.getString(cursor
						.getColumnIndex("schoolid")));
				user.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				user.setTruename(cursor.getString(cursor
						.getColumnIndex("truename")));
				user.setStudentthumb(cursor.getString(cursor
						.getColumnIndex("studentthumb")));
				user.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				user.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				user.setStudentname(cursor.getString(cursor
						.getColumnIndex("studentname")));
				user.setId(cursor.getString(cursor.getColumnIndex("id")));
				user.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
				user.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				user.setLastlogintime(cursor.getString(cursor
						.getColumnIndex("lastlogintime")));
				user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				user.setCatid(cursor.getString(cursor.getColumnIndex("catid")));
				user.setStudentgender(cursor.getString(cursor
						.getColumnIndex("studentgender")));
				user.setFriendcount(cursor.getString(cursor
						.getColumnIndex("friendcount")));
				user.setClassid(cursor.getString(cursor.getColumnIndex("classid")));
				user.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				user.setNickname(cursor.getString(cursor
						.getColumnIndex("nickname")));
				user.setClassname(cursor.getString(cursor
						.getColumnIndex("classname")));
				user.setRelation(cursor.getString(cursor
						.getColumnIndex("relation")));
				user.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				user.setContent(cursor.getString(cursor.getColumnIndex("content")));
				user.setSchoolname(cursor.getString(cursor
						.getColumnIndex("schoolname")));
				user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setStatus2(cursor.getString(cursor.getColumnIndex("status2")));
				user.setCompany(cursor.getString(cursor.getColumnIndex("company")));
				user.setLogincount(cursor.getString(cursor
						.getColumnIndex("logincount")));
				user.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
				user.setStudentid(cursor.getString(cursor
						.getColumnIndex("studentid")));
				user.setClasstag(cursor.getString(cursor
						.getColumnIndex("classtag")));
			}
		} catch (Exception e) {
			// After an error the Account holds whatever columns were copied before the failure.
			LogHelper.e("findbyUserID has error!");
		} finally {
			db.close();
		}
		return user;
	}

	/**
	 * 删除某条用户记录，根据用户名（userName）
	 * 
	 * @param userName
	 * @return boolean 删除状态 成功or失败
	 */
	public boolean deleteAccount(String userName) {
		boolean status = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// delete returns the number of rows removed; because username is UNIQUE this is 0 or
			// 1.
			int result = db.delete(TABLE_NAME, "username=?",
					new String[] { userName });
			if (result > 0) {
				status = true;
			} else {
				status = false;
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return status;
	}

	/**
	 * 删除全部数据
	 * 
	 * @return
	 */
	public boolean deleteAccount() {
		boolean status = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// A null where clause removes every row. An already empty table gives 0 and so false,
			// which means false is not only a failure.
			int result = db.delete(TABLE_NAME, null, null);
			if (result > 0) {
				status = true;
			} else {
				status = false;
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return status;
	}

	// 根据userId查询一个用户,有的话就不用插入了
	public Account selectInfo(String userId) {
		// Uses a readable handle and returns null when no row matches; addAccount(Account) relies
		// on that null to choose between insert and update.
		Account u = new Account();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// SQLite column names ignore case, so userId finds the userid column. The "" + userId step
		// turns a null argument into the text "null", so the bind succeeds and matches only a row
		// whose userid is literally "null".
		Cursor c = db.rawQuery("select * from account where userId=?",
				new String[] { "" + userId });
		if (c.moveToFirst()) {
			u.setSchoolid(c.getString(c.getColumnIndex("schoolid")));
			u.setBirthday(c.getString(c.getColumnIndex("birthday")));
			u.setTruename(c.getString(c.getColumnIndex("truename")));
			u.setStudentthumb(c.getString(c.getColumnIndex("studentthumb")));
			u.setTel(c.getString(c.getColumnIndex("tel")));
			u.setUserid(c.getString(c.getColumnIndex("userid")));
			u.setStudentname(c.getString(c.getColumnIndex("studentname")));
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setAddtime(c.getString(c.getColumnIndex("addtime")));
			u.setUsername(c.getString(c.getColumnIndex("username")));
			u.setLastlogintime(c.getString(c.getColumnIndex("lastlogintime")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setCatid(c.getString(c.getColumnIndex("catid")));
			u.setStudentgender(c.getString(c.getColumnIndex("studentgender")));
			u.setFriendcount(c.getString(c.getColumnIndex("friendcount")));
			u.setClassid(c.getString(c.getColumnIndex("classid")));
			u.setStatus(c.getString(c.getColumnIndex("status")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
			u.setClassname(c.getString(c.getColumnIndex("classname")));
			u.setRelation(c.getString(c.getColumnIndex("relation")));
			u.setSign(c.getString(c.getColumnIndex("sign")));
			u.setContent(c.getString(c.getColumnIndex("content")));
			u.setSchoolname(c.getString(c.getColumnIndex("schoolname")));
			u.setAddress(c.getString(c.getColumnIndex("address")));
			u.setEmail(c.getString(c.getColumnIndex("email")));
			u.setStatus2(c.getString(c.getColumnIndex("status2")));
			u.setCompany(c.getString(c.getColumnIndex("company")));
			u.setLogincount(c.getString(c.getColumnIndex("logincount")));
			u.setThumb(c.getString(c.getColumnIndex("thumb")));
			u.setStudentid(c.getString(c.getColumnIndex("studentid")));
			u.setClasstag(c.getString(c.getColumnIndex("classtag")));
		} else {
			// null here is the "not found" signal that addAccount(Account) tests.
			u = null;
		}
		return u;
	}

	/**
	 * 判断该联系人是否被插入过（按用户名查询）
	 * 
	 * @param userName
	 * @return
	 */
	public boolean isexist(String userName) {
		// The flag is cleared first so a miss never reports the previous call's result.
		isexist = false;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// This compares against username, not userid. The result is also stored in the isexist
		// field, overwriting the previous call.
		Cursor c = db.rawQuery("select * from account where username=?",
				new String[] { "" + userName });
		// Any matching row is enough; its columns are not read.
		if (c.moveToFirst()) {
			isexist = true;
		}
		return isexist;
	}

	// 添加多个
	public void addAccount(List<Account> list) {
		// All elements are written through one handle, with no userid check and no transaction;
		// updateAccount clears the table before calling this.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Each element becomes one row. The bound array must list values in the same order as the
		// 31 column names, so a new column has to be added in both places. A username that is
		// already stored makes execSQL throw and stops the loop, and the rows inserted before it
		// stay.
		for (Account u : list) {
			// 通过一个SQL插入一条数据
			db.execSQL(
					"insert into account (schoolid,birthday,truename,studentthumb,tel,userid,studentname,id,addtime,username,lastlogintime,gender,catid,studentgender,friendcount,classid,status,nickname,classname,relation,sign,content,schoolname,address,email,status2,company,logincount,thumb,studentid,classtag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { u.getSchoolid(), u.getBirthday(),
							u.getTruename(), u.getStudentthumb(), u.getTel(),
							u.getUserid(), u.getStudentname(), u.getId(),
							u.getAddtime(), u.getUsername(),
							u.getLastlogintime(), u.getGender(), u.getCatid(),
							u.getStudentgender(), u.getFriendcount(),
							u.getClassid(), u.getStatus(), u.getNickname(),
							u.getClassname(), u.getRelation(), u.getSign(),
							u.getContent(), u.getSchoolname(), u.getAddress(),
							u.getEmail(), u.getStatus2(), u.getCompany(),
							u.getLogincount(), u.getThumb(), u.getStudentid(),
							u.getClasstag() });
		}
		db.close();
	}

	// 添加单个用户，已存在则更新
	public void addAccount(Account u) {
		// Existence is decided by userid, and update(u) rewrites that user's row.
		if (selectInfo(u.getUserid()) != null) {
			update(u);
		} else {

			// The insert path, reached only when selectInfo found no row for this userid.
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(
					"insert into account (schoolid,birthday,truename,studentthumb,tel,userid,studentname,id,addtime,username,lastlogintime,gender,catid,studentgender,friendcount,classid,status,nickname,classname,relation,sign,content,schoolname,address,email,status2,company,logincount,thumb,studentid,classtag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { u.getSchoolid(), u.getBirthday(),
							u.getTruename(), u.getStudentthumb(), u.getTel(),
							u.getUserid(), u.getStudentname(), u.getId(),
							u.getAddtime(), u.getUsername(),
							u.getLastlogintime(), u.getGender(), u.getCatid(),
							u.getStudentgender(), u.getFriendcount(),
							u.getClassid(), u.getStatus(), u.getNickname(),
							u.getClassname(), u.getRelation(), u.getSign(),
							u.getContent(), u.getSchoolname(), u.getAddress(),
							u.getEmail(), u.getStatus2(), u.getCompany(),
							u.getLogincount(), u.getThumb(), u.getStudentid(),
							u.getClasstag()

					});
			db.close();
		}
	}

	// 根据userId查询一个用户
	public Account getAccount(String userId) {
		// A null userId makes binding throw here, and nothing in this method catches it.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor c = db
				.rawQuery("select * from account where userid=?", new String[]{userId});
		Account u = new Account();
		// From the cursor's start position, moveToNext lands on the first row, so this reads one
		// match at most. The copy below sets every column except userid.
		if (c.moveToNext()) {
			u.setSchoolid(c.getString(c.getColumnIndex("schoolid")));
			u.setBirthday(c.getString(c.getColumnIndex("birthday")));
			u.setTruename(c.getString(c.getColumnIndex("truename")));
			u.setStudentthumb(c.getString(c.getColumnIndex("studentthumb")));
			u.setTel(c.getString(c.getColumnIndex("tel")));
			u.setStudentname(c.getString(c.getColumnIndex("studentname")));
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setAddtime(c.getString(c.getColumnIndex("addtime")));
			u.setUsername(c.getString(c.getColumnIndex("username")));
			u.setLastlogintime(c.getString(c.getColumnIndex("lastlogintime")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setCatid(c.getString(c.getColumnIndex("catid")));
			u.setStudentgender(c.getString(c.getColumnIndex("studentgender")));
			u.setFriendcount(c.getString(c.getColumnIndex("friendcount")));
			u.setClassid(c.getString(c.getColumnIndex("classid")));
			u.setStatus(c.getString(c.getColumnIndex("status")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
			u.setClassname(c.getString(c.getColumnIndex("classname")));
			u.setRelation(c.getString(c.getColumnIndex("relation")));
			u.setSign(c.getString(c.getColumnIndex("sign")));
			u.setContent(c.getString(c.getColumnIndex("content")));
			u.setSchoolname(c.getString(c.getColumnIndex("schoolname")));
			u.setAddress(c.getString(c.getColumnIndex("address")));
			u.setEmail(c.getString(c.getColumnIndex("email")));
			u.setStatus2(c.getString(c.getColumnIndex("status2")));
			u.setCompany(c.getString(c.getColumnIndex("company")));
			u.setLogincount(c.getString(c.getColumnIndex("logincount")));
			u.setThumb(c.getString(c.getColumnIndex("thumb")));
			u.setStudentid(c.getString(c.getColumnIndex("studentid")));
			u.setClasstag(c.getString(c.getColumnIndex("classtag")));
		}
		return u;
	}

	public void updateAccount(List<Account> list) {
		// An empty list leaves the table untouched. Otherwise the table ends up holding exactly
		// the list: with 3 stored rows and a list of 2, the result is 2 rows. delete() and
		// addAccount(list) each open and close their own handle, so the two steps do not form one
		// transaction.
		if (list.size() > 0) {
			delete();
			addAccount(list);
			return;
		}
	}

	// 查询用户列表
	public List<Account> getAccount() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// An empty table gives an empty list, not null.
		List<Account> list = new LinkedList<Account>();
		Cursor c = db.rawQuery("select * from account", null);
		// Rows come back in the order of a plain full scan, because the query has no ORDER BY.
		while (c.moveToNext()) {
			Account u = new Account();
			u.setSchoolid(c.getString(c.getColumnIndex("schoolid")));
			u.setBirthday(c.getString(c.getColumnIndex("birthday")));
			u.setTruename(c.getString(c.getColumnIndex("truename")));
			u.setStudentthumb(c.getString(c.getColumnIndex("studentthumb")));
			u.setTel(c.getString(c.getColumnIndex("tel")));
			u.setUserid(c.getString(c.getColumnIndex("userid")));
			u.setStudentname(c.getString(c.getColumnIndex("studentname")));
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setAddtime(c.getString(c.getColumnIndex("addtime")));
			u.setUsername(c.getString(c.getColumnIndex("username")));
			u.setLastlogintime(c.getString(c.getColumnIndex("lastlogintime")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setCatid(c.getString(c.getColumnIndex("catid")));
			u.setStudentgender(c.getString(c.getColumnIndex("studentgender")));
			u.setFriendcount(c.getString(c.getColumnIndex("friendcount")));
			u.setClassid(c.getString(c.getColumnIndex("classid")));
			u.setStatus(c.getString(c.getColumnIndex("status")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
			u.setClassname(c.getString(c.getColumnIndex("classname")));
			u.setRelation(c.getString(c.getColumnIndex("relation")));
			u.setSign(c.getString(c.getColumnIndex("sign")));
			u.setContent(c.getString(c.getColumnIndex("content")));
			u.setSchoolname(c.getString(c.getColumnIndex("schoolname")));
			u.setAddress(c.getString(c.getColumnIndex("address")));
			u.setEmail(c.getString(c.getColumnIndex("email")));
			u.setStatus2(c.getString(c.getColumnIndex("status2")));
			u.setCompany(c.getString(c.getColumnIndex("company")));
			u.setLogincount(c.getString(c.getColumnIndex("logincount")));
			u.setThumb(c.getString(c.getColumnIndex("thumb")));
			u.setStudentid(c.getString(c.getColumnIndex("studentid")));
			u.setClasstag(c.getString(c.getColumnIndex("classtag")));
			list.add(u);
		}
		c.close();
		db.close();
		return list;
	}

	// 更新数据
	public void update(Account u) {
		// If no row has that userid, the statement changes nothing and reports nothing. Setting
		// username to a value that another row already holds makes execSQL throw because of the
		// UNIQUE constraint.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Rewrites the rows of u's userid with u's values.
		db.execSQL(
				"update account set schoolid=?,birthday=?,truename=?,studentthumb=?,tel=?,userid=?,studentname=?,id=?,addtime=?,username=?,lastlogintime=?,gender=?,catid=?,studentgender=?,friendcount=?,classid=?,status=?,nickname=?,classname=?,relation=?,sign=?,content=?,schoolname=?,address=?,email=?,status2=?,company=?,logincount=?,thumb=?,studentid=?,classtag=? where userid=?",
				new Object[] { u.getSchoolid(), u.getBirthday(),
						u.getTruename(), u.getStudentthumb(), u.getTel(),
						u.getUserid(), u.getStudentname(), u.getId(),
						u.getAddtime(), u.getUsername(), u.getLastlogintime(),
						u.getGender(), u.getCatid(), u.getStudentgender(),
						u.getFriendcount(), u.getClassid(), u.getStatus(),
						u.getNickname(), u.getClassname(), u.getRelation(),
						u.getSign(), u.getContent(), u.getSchoolname(),
						u.getAddress(), u.getEmail(), u.getStatus2(),
						u.getCompany(), u.getLogincount(), u.getThumb(),
						u.getStudentid(), u.getClasstag(), u.getUserid()

				});
		db.close();
	}

	// 查询最后一个用户
	public Account getLastAccount() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// With no ORDER BY, "last" is whichever row the full scan returns last.
		Cursor c = db.rawQuery("select * from account", null);
		Account u = new Account();
		// An empty table leaves u as a blank Account rather than null.
		if (c.moveToLast()) {
			u.setSchoolid(c.getString(c.getColumnIndex("schoolid")));
			u.setBirthday(c.getString(c.getColumnIndex("birthday")));
			u.setTruename(c.getString(c.getColumnIndex("truename")));
			u.setStudentthumb(c.getString(c.getColumnIndex("studentthumb")));
			u.setTel(c.getString(c.getColumnIndex("tel")));
			u.setUserid(c.getString(c.getColumnIndex("userid")));
			u.setStudentname(c.getString(c.getColumnIndex("studentname")));
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setAddtime(c.getString(c.getColumnIndex("addtime")));
			u.setUsername(c.getString(c.getColumnIndex("username")));
			u.setLastlogintime(c.getString(c.getColumnIndex("lastlogintime")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setCatid(c.getString(c.getColumnIndex("catid")));
			u.setStudentgender(c.getString(c.getColumnIndex("studentgender")));
			u.setFriendcount(c.getString(c.getColumnIndex("friendcount")));
			u.setClassid(c.getString(c.getColumnIndex("classid")));
			u.setStatus(c.getString(c.getColumnIndex("status")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
			u.setClassname(c.getString(c.getColumnIndex("classname")));
			u.setRelation(c.getString(c.getColumnIndex("relation")));
			u.setSign(c.getString(c.getColumnIndex("sign")));
			u.setContent(c.getString(c.getColumnIndex("content")));
			u.setSchoolname(c.getString(c.getColumnIndex("schoolname")));
			u.setAddress(c.getString(c.getColumnIndex("address")));
			u.setEmail(c.getString(c.getColumnIndex("email")));
			u.setStatus2(c.getString(c.getColumnIndex("status2")));
			u.setCompany(c.getString(c.getColumnIndex("company")));
			u.setLogincount(c.getString(c.getColumnIndex("logincount")));
			u.setThumb(c.getString(c.getColumnIndex("thumb")));
			u.setStudentid(c.getString(c.getColumnIndex("studentid")));
			u.setClasstag(c.getString(c.getColumnIndex("classtag")));
		}

		c.close();
		db.close();
		return u;
	}

	// 根据userId删除一个用户
	public void delUser(Account u) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Matches by the object's userid, ignoring case in the column name. A null userid is bound
		// as SQL NULL, and userId=NULL is never true, so nothing is deleted.
		db.execSQL("delete from account where userId=?",
				new Object[] { u.getUserid() });
		db.close();
	}

	// 根据用户名删除一个用户
	public void delAccount(String userName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Unlike deleteAccount(String), this returns no count and lets exceptions through; a null
		// userName becomes the text "null".
		db.execSQL("delete from account where username=?",
				new Object[] { "" + userName });
		db.close();
	}

	// 删除所有用户
	public void delete() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Removes every row with no count returned; updateAccount calls this before inserting the
		// new list.
		db.execSQL("delete from account");
		db.close();
	}

	

}

/*
 * Holds one account as 31 String fields, each with a plain getter and setter; nothing is parsed or
 * checked, so numbers, times and flags all stay text and any field is null until set.
 */
package com.landerex.parents.db;

/**
 * 帐号对象: one row of the account table in user.db (see AccountDBHelper), one String per column.
 */
public class Account {

	/**
	 * Fields are read and written by name only; their order carries no meaning in this class.
	 */
	private String schoolid;
	private String birthday;
	private String truename;
	private String studentthumb;
	private String tel;
	/**
	 * Separate from id below; nothing here keeps the two in step.
	 */
	private String userid;
	private String studentname;
	/**
	 * Independent of userid; setting one never changes the other.
	 */
	private String id;
	/**
	 * Time kept as text in whatever form it was set; callers must parse it themselves.
	 */
	private String addtime;
	private String username;
	/**
	 * Like addtime, kept as unparsed text.
	 */
	private String lastlogintime;
	private String gender;
	private String catid;
	private String studentgender;
	/**
	 * A String like every field, so arithmetic needs Integer.parseInt, which throws
	 * NumberFormatException on null or non-digit text.
	 */
	private String friendcount;
	private String classid;
	private String status;
	private String nickname;
	private String classname;
	private String relation;
	private String sign;
	private String content;
	private String schoolname;
	private String address;
	private String email;
	/**
	 * A second, independent status; setStatus never touches it, nor setStatus2 the first.
	 */
	private String status2;
	private String company;
	/**
	 * Same as friendcount: text, parsed by callers if used as a number.
	 */
	private String logincount;
	/**
	 * Separate from studentthumb; each holds its own value.
	 */
	private String thumb;
	private String studentid;
	private String classtag;

	/**
	 * Each getter returns the stored reference as is, or null if its setter was never called.
	 */
	public String getSchoolid() {
		return schoolid;
	}

	/**
	 * Each setter stores its argument unchanged, with no copy and no check, so null and empty text
	 * are both accepted.
	 */
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getStudentthumb() {
		return studentthumb;
	}

	public void setStudentthumb(String studentthumb) {
		this.studentthumb = studentthumb;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getStudentgender() {
		return studentgender;
	}

	public void setStudentgender(String studentgender) {
		this.studentgender = studentgender;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLogincount() {
		return logincount;
	}

	public void setLogincount(String logincount) {
		this.logincount = logincount;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getClasstag() {
		return classtag;
	}

	/**
	 * No equals, hashCode or toString is defined, so two accounts with equal fields compare
	 * unequal and print as class name plus hash.
	 */
	public void setClasstag(String classtag) {
		this.classtag = classtag;
	}
}

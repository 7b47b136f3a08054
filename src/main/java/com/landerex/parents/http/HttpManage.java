/*
 * Static wrappers around the server's Android endpoints. Each builds a URL from
 * ConfigUtils.baseurl plus an index.php query naming a controller and method, fetches it with
 * HttpsUtils GET or POST, and maps the JSON reply into entity objects with Gson or org.json.
 * Several methods read the logged-in user, school, class or student id from the shared-preference
 * helper on MyApplication, so those values must be stored before calling them. Failure handling
 * differs by method: some return null when parsing throws, others swallow the exception and return
 * the empty object or list created up front.
 */
package com.landerex.parents.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.http.entity.CheckCodeEntity;
import com.landerex.parents.http.entity.CourseEntity;
import com.landerex.parents.http.entity.DynamicEntity;
import com.landerex.parents.http.entity.HomeworkInfoEntity;
import com.landerex.parents.http.entity.HomeworkVoiceEntity;
import com.landerex.parents.http.entity.InfoSchoolEntity;
import com.landerex.parents.http.entity.PassCheckCodeEntity;
import com.landerex.parents.http.entity.RelationEntity;
import com.landerex.parents.http.entity.VideoHomeEntity;
import com.landerex.parents.http.entity.VideoRecommendEntity;
import com.landerex.parents.http.entity.VideoSelectEntity;
import com.landerex.parents.http.entity.WeekEntity;
import com.landerex.parents.utils.ConfigUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HttpManage {

	/**
	 * 查询作业具体信息
	 * 
	 * @param id
	 * @return
	 */
	public static HomeworkInfoEntity getHomeworkInfoEntity(String id) {
		// The entity made here is always replaced: by the parsed object, or by null when parsing
		// throws, so callers must check for null.
		HomeworkInfoEntity entity = new HomeworkInfoEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=task&m=detail_multi&id=" + id;
		String strHomeworkEntity = HttpsUtils.httpGet(strUrl);
		Gson gson = new Gson();
		try {
			entity = gson.fromJson(strHomeworkEntity, HomeworkInfoEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

	/**
	 * 根据条件查询视频列表
	 * 
	 * @param gradeID
	 * @param catID
	 * @param page
	 * @return
	 */
	public static List<VideoSelectEntity> findVideoSelectList(String gradeID,
			String catID, int page) {
		String uid = MyApplication.getInstance().getSpUtil().getUid();
		List<VideoSelectEntity> entityList = new ArrayList<VideoSelectEntity>();
		// Arguments are joined in without URL encoding; for example gradeID "3", catID "7" and
		// page 2 give "...&grade=3&catid=7&page=2".
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=video&m=lists&grade=" + gradeID + "&catid=" + catID
				+ "&page=" + page;
		String strVideoSelect = HttpsUtils.httpGet(strUrl);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoSelectEntity>>() {
			}.getType();
			entityList = gson.fromJson(strVideoSelect, type);
		} catch (Exception e) {
			// Unlike the other methods, the exception is not printed; the null return is the only
			// sign of failure.
			entityList = null;
		}
		return entityList;
	}

	/**
	 * 视频直播首页数据加载
	 * 
	 * @return
	 */
	public static List<VideoHomeEntity> findVideoHomeList() {
		List<VideoHomeEntity> listEntityHome = new ArrayList<VideoHomeEntity>();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=video&m=home_top4";
		String strVideoHome = HttpsUtils.httpGet(strUrl);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoHomeEntity>>() {
			}.getType();
			listEntityHome = gson.fromJson(strVideoHome, type);
		} catch (Exception e) {
			e.printStackTrace();
			listEntityHome = null;
		}
		return listEntityHome;
	}

	/**
	 * 视频直播首页推荐列表
	 * 
	 * @return
	 */
	public static List<VideoRecommendEntity> findVideoRecommendList() {
		List<VideoRecommendEntity> listEntityRecommend = new ArrayList<VideoRecommendEntity>();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=video&m=home_list";
		String strVideoRecommend = HttpsUtils.httpGet(strUrl);
		try {
			// The reply is an array of arrays. Each inner array becomes one VideoRecommendEntity
			// holding its items as Recommend objects, so [[a,b],[c]] yields two entities with two
			// and one recommends.
			JSONArray array = new JSONArray(strVideoRecommend);
			for (int i = 0; i < array.length(); i++) {
				VideoRecommendEntity entity = new VideoRecommendEntity();
				JSONArray arraySub = array.getJSONArray(i);
				List<VideoRecommendEntity.Recommend> recommendList = new ArrayList<VideoRecommendEntity.Recommend>();
				for (int j = 0; j < arraySub.length(); j++) {
					// Recommend is an inner class, so each one is created through the entity that
					// will own it.
					VideoRecommendEntity.Recommend recommend = entity.new Recommend();
					// getString throws if any of the seven keys is missing. That aborts the whole
					// parse, and the method returns null instead of a partial list.
					recommend.setId(arraySub.getJSONObject(j).getString("id"));
					recommend.setTitle(arraySub.getJSONObject(j).getString(
							"title"));
					recommend.setGrade(arraySub.getJSONObject(j).getString(
							"grade"));
					recommend.setThumb(arraySub.getJSONObject(j).getString(
							"thumb"));
					recommend.setVideo(arraySub.getJSONObject(j).getString(
							"video"));
					recommend.setAddtime(arraySub.getJSONObject(j).getString(
							"addtime"));
					recommend
							.setName(arraySub.getJSONObject(j).getString("name"));
					recommendList.add(recommend);
				}
				entity.setRecommendList(recommendList);
				listEntityRecommend.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listEntityRecommend = null;
		}
		return listEntityRecommend;
	}

	/**
	 * 手机验证码验证
	 * 
	 * @param strTel
	 * @param strCode
	 * @return
	 */
	public static List<CheckCodeEntity> checkCode(String strTel, String strCode) {
		List<CheckCodeEntity> entityList = null;
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=member&m=check_sms_code";
		RequestParams par = new RequestParams();
		par.addBodyParameter("tel", strTel);
		par.addBodyParameter("sms_code", strCode);
		String strCodeStatus = HttpsUtils.httpPost(strUrl, par);
		// A null response skips parsing and returns null, as does a body that is not a list, after
		// the error text is logged.
		if (strCodeStatus != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<CheckCodeEntity>>() {
				}.getType();
				entityList = gson.fromJson(strCodeStatus, type);
			} catch (Exception e) {
				entityList = null;
				// The failure body is read as a key-value map; when it has no error_msg key, the
				// logged message is left empty.
				Map<String, Object> errorMap = Common.str2map(strCodeStatus);
				String strError = "";
				if (errorMap.containsKey("error_msg")) {
					strError = (String) errorMap.get("error_msg");
				}
				LogHelper.w("code error:" + strError);
			}
		}
		return entityList;
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param strTel
	 * @return
	 */
	public static PassCheckCodeEntity getPassCode(String strTel) {
		// This empty entity is returned unchanged when the response is null or parsing throws, so
		// a failure is not signalled by null here.
		PassCheckCodeEntity entity = new PassCheckCodeEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=member&m=get_sms_code";
		RequestParams par = new RequestParams();
		par.addBodyParameter("tel", strTel);
		String strPassCodeStatus = HttpsUtils.httpPost(strUrl, par);
		if (strPassCodeStatus != null) {
			try {
				Gson gson = new Gson();
				entity = gson.fromJson(strPassCodeStatus,
						PassCheckCodeEntity.class);
			} catch (Exception e) {
			}
		}
		return entity;
	}

	/**
	 * 用户修改密码
	 * 
	 * @param strUid
	 * @param strNumber
	 * @param strCode
	 * @param strPass
	 * @param strPass2
	 * @return
	 */
	public static PassCheckCodeEntity updatePass(String strUid,
			String strNumber, String strCode, String strPass, String strPass2) {
		// Same fallback as getPassCode: the empty entity comes back on a null response or on a
		// parse error.
		PassCheckCodeEntity entity = new PassCheckCodeEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=member&m=update_password";
		RequestParams par = new RequestParams();
		// The field named uid is filled from strUid, not from the stored uid.
		par.addBodyParameter("uid", strUid);
		par.addBodyParameter("tel", strNumber);
		par.addBodyParameter("sms_code", strCode);
		par.addBodyParameter("password", strPass);
		par.addBodyParameter("password2", strPass2);
		String strPassCodeStatus = HttpsUtils.httpPost(strUrl, par);
		if (strPassCodeStatus != null) {
			try {
				Gson gson = new Gson();
				entity = gson.fromJson(strPassCodeStatus,
						PassCheckCodeEntity.class);
			} catch (Exception e) {
			}
		}
		return entity;
	}

	/**
	 * 家长用户名、关系修改
	 * 
	 * @param strName
	 * @param strRelation
	 * @return
	 */
	public static RelationEntity updateRelation(String strName,
			String strRelation) {
		RelationEntity entity = new RelationEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=member&m=update_n_r";
		// The stored uid is sent in the body field named id, together with the new name and
		// relation.
		String uid = MyApplication.getInstance().getSpUtil().getUid();
		RequestParams par = new RequestParams();
		par.addBodyParameter("id", uid);
		par.addBodyParameter("name", strName);
		par.addBodyParameter("relation", strRelation);
		String strPassCodeStatus = HttpsUtils.httpPost(strUrl, par);
		if (strPassCodeStatus != null) {
			try {
				Gson gson = new Gson();
				entity = gson.fromJson(strPassCodeStatus, RelationEntity.class);
			} catch (Exception e) {
			}
		}
		return entity;
	}

	/**
	 * 查询课程表
	 * 
	 * @return
	 */
	public static List<CourseEntity> getCourse() {
		// The school and class ids come from preferences and go into the query as schoolid and
		// classname.
		String schoolId = MyApplication.getInstance().getSpUtil().getSchoolID();
		String classNameId = MyApplication.getInstance().getSpUtil()
				.getClassNameID();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=timetable&m=lists&schoolid="
				+ schoolId
				+ "&classname="
				+ classNameId;
		String courseValue = HttpsUtils.httpGet(strUrl);
		// The list created here is returned when the response is null or parsing throws; otherwise
		// the parsed list replaces it.
		List<CourseEntity> courseEntity = new ArrayList<CourseEntity>();
		if (courseValue != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<CourseEntity>>() {
				}.getType();
				courseEntity = gson.fromJson(courseValue, type);
			} catch (Exception e) {
			}
		}
		return courseEntity;
	}

	/**
	 * 获取周数据
	 */
	public static WeekEntity getWeek() {
		WeekEntity entity = new WeekEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=timetable&m=weekdays";
		String strWeek = HttpsUtils.httpGet(strUrl);
		// Map keys "1" to "5" fill Monday to Friday and "week" fills the week field; a key that is
		// absent from the map leaves that field null.
		Map<String, Object> weekmap = Common.str2map(strWeek);
		entity.setMonday((String) weekmap.get("1"));
		entity.setTuesday((String) weekmap.get("2"));
		entity.setWednesday((String) weekmap.get("3"));
		entity.setThursday((String) weekmap.get("4"));
		entity.setFriday((String) weekmap.get("5"));
		entity.setWeek((String) weekmap.get("week"));
		return entity;
	}

	/**
	 * 发送提示语
	 * 
	 * @param id
	 * @param tips
	 * @return
	 */
	public static String sendTip(String id, String tips) {
		WeekEntity entity = new WeekEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=timetable&m=update";
		// The id and tips are posted as body fields, and the raw response text is returned without
		// any parsing.
		RequestParams pars = new RequestParams();
		pars.addBodyParameter("id", id);
		pars.addBodyParameter("tips", tips);
		return HttpsUtils.httpPost(strUrl, pars);
	}

	/**
	 * 获取学校相关信息
	 * 
	 * @return
	 */
	public static InfoSchoolEntity getInfoSchool() {
		InfoSchoolEntity entity = new InfoSchoolEntity();
		// The school id read from preferences selects which school's content is fetched.
		String schoolId = MyApplication.getInstance().getSpUtil().getSchoolID();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=school&m=get_content&id="
				+ schoolId;
		String strSchool = HttpsUtils.httpGet(strUrl);
		if (strSchool != null) {
			try {
				Gson gson = new Gson();
				// On a parse error the exception is swallowed and the empty entity made above is
				// returned.
				entity = gson.fromJson(strSchool, InfoSchoolEntity.class);
			} catch (Exception e) {
			}
		}
		return entity;
	}

	/**
	 * 获取动态内容
	 * 
	 * @param page
	 * @return
	 */
	public static List<DynamicEntity> getDynamicList(int page) {
		// The student id from preferences and the page number form the query; the same page number
		// yields the same slice of records.
		String studentId = MyApplication.getInstance().getSpUtil()
				.getStudentId();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=inout&m=lists&studentid="
				+ studentId
				+ "&page=" + page;
		String dynamicValue = HttpsUtils.httpGet(strUrl);
		// The list created here is returned when the response is null or parsing throws.
		List<DynamicEntity> dynamicEntity = new ArrayList<DynamicEntity>();
		if (dynamicValue != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<DynamicEntity>>() {
				}.getType();
				dynamicEntity = gson.fromJson(dynamicValue, type);
			} catch (Exception e) {
			}
		}
		return dynamicEntity;
	}

	/**
	 * 录音文件
	 * 
	 * @param id
	 * @return
	 */
	public static HomeworkVoiceEntity getVoice(String id) {
		// The empty entity is the fallback for a null response or a parse error.
		HomeworkVoiceEntity entity = new HomeworkVoiceEntity();
		String strUrl = ConfigUtils.baseurl
				+ "index.php?d=android&c=task&m=get_audio&id=" + id;
		String strVoice = HttpsUtils.httpGet(strUrl);
		if (strVoice != null) {
			try {
				Gson gson = new Gson();
				entity = gson.fromJson(strVoice, HomeworkVoiceEntity.class);
			} catch (Exception e) {
			}
		}
		return entity;
	}
}

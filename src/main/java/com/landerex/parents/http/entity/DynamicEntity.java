/*
 * Carries one dynamic record: String occurdate and title plus int RE_RecordTime and type, each set
 * and read through plain accessors.
 */
package com.landerex.parents.http.entity;

/**
    * 动态对象
    */
public class DynamicEntity {
		private  String 	occurdate;
		private  int 	     RE_RecordTime;
		private  String 	title;
		private  int 	        type;
		public void setType(int type) {
			this.type = type;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		/**
		 * Assigns without this because the parameter's lowercase first letter already keeps it
		 * apart from the field.
		 */
		public void setRE_RecordTime(int rE_RecordTime) {
			RE_RecordTime = rE_RecordTime;
		}
		public void setOccurdate(String occurdate) {
			this.occurdate = occurdate;
		}
		public int getType() {
			return type;
		}
		public String getTitle() {
			return title;
		}
		public int getRE_RecordTime() {
			return RE_RecordTime;
		}
		public String getOccurdate() {
			return occurdate;
		}
}

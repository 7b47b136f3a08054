/*
 * Screen for contacting a teacher. init reads the teacher's name, course, tip, phone number and
 * photo URL from the launching intent and shows them. The message and phone rows start the system
 * SMS composer or the dialer with that number. Both actions check the number first and show a
 * toast when it is missing or too short.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.StringTools;

/**
 * 联系老师的页面（发短信、打电话）
 *
 */
public class CallActivity extends BaseAppCompatActivity implements
		View.OnClickListener {
	@Bind(R.id.call_activity_back)
	ImageView back_img;
	@Bind(R.id.call_activity_head_img)
	SimpleDraweeView head_img;
	@Bind(R.id.call_activity_person)
	TextView person_text;
	@Bind(R.id.call_activity_course)
	TextView course_text;
	@Bind(R.id.call_activity_tips)
	TextView tips_text;
	@Bind(R.id.call_activity_message_lay)
	RelativeLayout message_lay;
	@Bind(R.id.call_activity_phone_lay)
	RelativeLayout phone_lay;

	String personThumb;

	String courseName;

	String courseTeacher;

	String uid;

	String tips;

	String tel;

	@Override
	public int setLayoutView() {
		return R.layout.activity_call;
	}

	@Override
	protected void initToolbar() {
		// Shows no title and hides the right-hand menu.
		setToolText("", false, null);
	}

	@Override
	public void init() {
		courseName = this.getIntent().getStringExtra("courseName");
		courseTeacher = this.getIntent().getStringExtra("person");
		tips = this.getIntent().getStringExtra("tips");
		uid = this.getIntent().getStringExtra("uid");
		tel = this.getIntent().getStringExtra("tel");
		try {
			personThumb = this.getIntent().getStringExtra("personThumb");
		} catch (Exception e) {
			personThumb = "";
		}
		back_img.setOnClickListener(this);
		message_lay.setOnClickListener(this);
		phone_lay.setOnClickListener(this);

		person_text.setText(courseTeacher);
		course_text.setText(courseName);
		// The tip line and photo are only set when StringTools.isNull is false for them, so
		// otherwise the layout's defaults stay.
		if (!StringTools.isNull(tips))
			tips_text.setText("课程提示 : " + tips);
		if (!StringTools.isNull(personThumb)) {
			head_img.setImageURI(Uri.parse(personThumb));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_activity_back:
			finish();
			break;
		case R.id.call_activity_message_lay:
			sendMessage(tel);
			break;
		case R.id.call_activity_phone_lay:
			callPhone(tel);
			break;
		default:
			break;
		}
	}

	void sendMessage(String tel) {
		if (tel != null && !tel.isEmpty()) {
			// SMS needs more than 10 characters: an 11-digit number passes, while a 10-digit one
			// gets the warning toast. The message body is prefilled with a single space.
			if (tel.length() > 10) {
				Uri uri = Uri.parse("smsto:" + tel);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", " ");
				startActivity(intent);
			} else {
				ToastUtils.showShort(this, "该老师的号码" + tel + "可能不对");
			}
		} else {
			ToastUtils.showShort(this, "暂无号码！");
		}
	}

	void callPhone(String tel) {
		if (tel != null && !tel.isEmpty()) {
			// Dialing accepts shorter numbers than SMS, more than 6 characters, so a 7-digit
			// number opens the dialer. ACTION_DIAL only pre-fills the number and does not place
			// the call.
			if (tel.length() > 6) {
				Uri uri = Uri.parse("tel:" + tel);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else {
				ToastUtils.showShort(this, "该老师的号码" + tel + "可能不对");
			}
		} else {
			ToastUtils.showShort(this, "暂无号码！");
		}
	}
}

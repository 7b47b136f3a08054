/*
 * Builds a "contact the teacher" dialog with three buttons: open an in-app chat, dial the number,
 * or compose an SMS. The constructor inflates the layout and wires each button to this object's
 * onClick, which dispatches by view id. showContactsDialog then shows that layout in an
 * AlertDialog. The one-argument constructor leaves name, uid and phone null.
 */
package com.landerex.parents.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.common.utils.ToastUtils;

public class ContactsDialogUtils implements View.OnClickListener {

	Context context;
	public View view;
	LayoutInflater inflater;
	Button messageBT, callUpBT, sMSButton;
	/**
	 * Null after the one-argument constructor, in which case the call and SMS actions only show a
	 * toast.
	 */
	String nameString, uidString, telphoneString;
	Intent intent;

	public ContactsDialogUtils(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ContactsDialogUtils(Context context, String name, String uid,
			String telphone) {
		this.context = context;
		this.nameString = name;
		this.uidString = uid;
		this.telphoneString = telphone;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public void initView() {
		view = inflater.inflate(R.layout.contact_dialog, null);
		messageBT = (Button) view.findViewById(R.id.contact_dialog_message);
		callUpBT = (Button) view.findViewById(R.id.contact_dialog_callup);
		sMSButton = (Button) view.findViewById(R.id.contact_dialog_sms);

		messageBT.setOnClickListener(this);
		callUpBT.setOnClickListener(this);
		sMSButton.setOnClickListener(this);
	}

	/**
	 * Reinflates only if view is null; otherwise it returns the layout the constructor built.
	 */
	public View getView() {
		if (view != null)
			return view;
		else
			initView();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_dialog_message:
			ContactsMessage();
			break;
		case R.id.contact_dialog_callup:
			ContactsCallPhone();
			break;
		case R.id.contact_dialog_sms:
			ContactsSMS();
			break;
		default:
			break;
		}
	}

	public void ContactsSMS() {
		if (telphoneString == null || telphoneString.isEmpty())
			ToastUtils.showShort(context, "暂无号码！");
		else {
			Uri uri = Uri.parse("smsto:" + telphoneString);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// Pre-fills the message body with a single space.
			intent.putExtra("sms_body", " ");
			context.startActivity(intent);
		}
	}

	public void ContactsCallPhone() {
		if (telphoneString == null || telphoneString.isEmpty())
			ToastUtils.showShort(context, "暂无号码！");
		else {
			Uri uri = Uri.parse("tel:" + telphoneString);
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		}
	}

	public void ContactsMessage() {
		Intent intent = new Intent(context, TalkActivity.class);
		// Passes name and to_uid to TalkActivity as they are, even when null.
		intent.putExtra("name", nameString);
		intent.putExtra("to_uid", uidString);
		context.startActivity(intent);
	}

	/**
	 * 展示Dialog
	 */
	public void showContactsDialog() {
		new AlertDialog.Builder(context).setTitle("联系老师").setView(view).show();
	}
}

/*
 * Feedback dialog with a question field and a contact field. Send validates that both are filled,
 * shows a toast and keeps the dialog open if not, and otherwise writes both texts into the
 * feedback agent's user info, uploads it on a background thread and closes at once.
 */
package com.cydemex.fish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydemex.fish.util.UI;
import com.cydemex.webvideo.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class SendDialog extends Dialog implements View.OnClickListener{
	private FeedbackAgent agent ;
	public SendDialog(Context context) {
		super(context);
		agent = new FeedbackAgent(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_send, null);
		// The context is cast to Activity, so constructing the dialog from any other context
		// throws ClassCastException.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UI.px720((Activity)context, 608), ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(view, params);

		cancal = (TextView) view.findViewById(R.id.cancel);
		send = (TextView) view.findViewById(R.id.send);
		cancal.setOnClickListener(this);
		send.setOnClickListener(this);
		question = (EditText) view.findViewById(R.id.question);
		contact = (EditText) view.findViewById(R.id.contact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:
				cancel();
				break;
			case R.id.send:
				// The dialog closes only after validation passes; a failed check leaves the typed
				// text in place.
				if(check()){
					send();
					cancel();
				}

				break;
			default:break;
		}
	}

	private EditText question,contact;

	private TextView cancal ,send;

	private void send(){
		// Existing user info and contact map are reused so earlier entries survive, and each is
		// created fresh when absent.
		UserInfo info = agent.getUserInfo();
		if(info ==null){
			info = new UserInfo();
		}
		Map<String,String> contacts = info.getContact();
		if(contacts == null){
			contacts = new HashMap<String, String>();
		}
		// The question text goes under the fixed key and the contact text under "plain".
		String contact_info = question.getEditableText().toString();
		contacts.put("KEY_UMENG_CONTACT_INFO_PLAIN_TEXT", contact_info);
		contacts.put("plain",contact.getText().toString());
		info.setContact(contacts);
		agent.setUserInfo(info);
		// The upload runs off the main thread and nothing waits for it, so failures are not
		// reported to the user.
		new Thread(new Runnable() {

			@Override
			public void run() {
				agent.updateUserInfo();
			}
		}).start();
	}

	private boolean  check (){
		boolean isCheckPass = false;
		// The question field is checked first, so only the first empty field's prompt is shown.
		if(TextUtils.isEmpty(question.getText())){
			Toast.makeText(getContext(), "请填写你需要反馈的问题", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(contact.getText())){
			Toast.makeText(getContext(), "请填写您的联系方式", Toast.LENGTH_SHORT).show();
		}else{
			isCheckPass = true;
		}
		return isCheckPass;
	}


}

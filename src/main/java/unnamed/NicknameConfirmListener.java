/*
 * On the dialog's confirm click, trims the entered text and stores it as the current user's
 * signature, then asks MyInfoActivity to upload the user info. An entry of only spaces is stored
 * as an empty string.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * MyInfoActivity 的确认监听器,它用于响应用户在输入对话框中点击确定按钮时触发的事件。
 * 当用户点击确定按钮后，它将该文本框中的文本交给当前用户对象，并更新个人信息。
 */
public class NicknameConfirmListener implements DialogInterface.OnClickListener {

	final MyInfoActivity activity;
	final EditText text;					//内置的Edittext

	public NicknameConfirmListener(MyInfoActivity activity, EditText editText) {
		this.activity = activity;
		text = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = text.getText().toString().trim(); //获得EditText中包含的字符串
		// The user object is changed before the upload call, so the upload sees the new value.
		MyInfoActivity.getCurrentUser(activity).setSignature(name);	// 将获得的字符串交给当前用户对象
		MyInfoActivity.uploadInfoOf(activity);
	}
}

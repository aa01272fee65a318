/*
 * Edits one basic profile value and returns the edited text to the caller as the activity result.
 * An integer type from the starting Intent decides the screen. onCreate first reads the extras,
 * then setupFields uses the type to pick the title and hint and to choose which of two inputs is
 * shown: the plain EditText serves the text types, and a second EditText serves the phone types 5,
 * 6 and 8. The save button goes to a BasicInfoClickListener built with this activity. submitInfo
 * reads the visible input, refuses an empty name for type 1, and finishes with RESULT_OK, carrying
 * the original id and the new value.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BasicInfoClickListener;

public class EditBasicInfoActivity extends BaseActivity {
	/**
	 * Ranges over 1 to 11 and drives both the layout in setupFields and the choice of input in
	 * submitInfo. It defaults to 1, the name, when the extra is absent.
	 */
	private int basicType = 1;// 基本信息编辑类型
	/**
	 * Cancelled in onPause when non-null, together with pendingTask. Timer.cancel discards any
	 * task still scheduled on it.
	 */
	private Timer saveTimer;
	private TimerTask pendingTask;
	/**
	 * Read from EXTRA_TYPE with a default of 0, and put back unchanged under the same key in the
	 * result.
	 */
	private int infoId;
	private String infoValue;

	// 保存
	private View.OnClickListener saveListener = new BasicInfoClickListener(this);

	// 从加载从EditMyInfoActivity产生该界面需要的数据
	private void loadIntentExtras() {
		// Must be read before setupFields runs, because setupFields switches on basicType and
		// fills the input from infoValue.
		basicType = getIntent().getIntExtra("basic_type", 1);
		infoId = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
		infoValue = getIntent().getStringExtra(
				EditMyInfoActivity.EXTRA_VALUE1);

	}

	// 设置界面
	private void setupFields() {
		// Every case that follows hides the WebView. A type outside 1 to 11 matches no case, so
		// both inputs and the WebView keep their layout visibility.
		View saveButton = findViewById(R.id.Button_Basic_Save);
		saveButton.setOnClickListener(saveListener);
		TextView title = (TextView) findViewById(R.id.TextView_Basic_Title);
		EditText basic_info = (EditText) findViewById(R.id.EditText_Basic_Info_Edit);
		EditText mobil = (EditText) findViewById(R.id.EditText_Basic_Info_Edit_For_Phone);
		WebView weibo = (WebView) findViewById(R.id.WebView_Weibo);
		// 呼叫数据类型区分
		switch (basicType) {
		case 1:// 姓名
			title.setText(R.string.basic_info_name_title);
			basic_info.setHint(R.string.basic_info_name_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		case 2:// 公司
			title.setText(R.string.basic_info_company_title);
			basic_info.setHint(R.string.basic_info_company_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		case 3:// 职位
			title.setText(R.string.basic_info_post_title);
			basic_info.setHint(R.string.basic_info_post_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		case 4:// 微博
			title.setText(R.string.basic_info_weibo_title);
			basic_info.setHint(R.string.basic_info_weibo_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		// Types 5, 6 and 8 use the phone input and hide the text input. submitInfo reads from the
		// same input for these types.
		case 5:// 公司电话
			title.setText(R.string.basic_info_business_title);
			mobil.setHint(R.string.basic_info_business_hint);
			mobil.setText(infoValue);
			weibo.setVisibility(View.GONE);
			basic_info.setVisibility(View.GONE);
			break;
		case 6:// 家庭电话
			title.setText(R.string.basic_info_home_title);
			mobil.setHint(R.string.basic_info_home_hint);
			mobil.setText(infoValue);
			weibo.setVisibility(View.GONE);
			basic_info.setVisibility(View.GONE);
			break;
		case 7:// 部门
			title.setText(R.string.basic_info_department_title);
			basic_info.setHint(R.string.company_department_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		case 8:// 手机
			title.setText(R.string.basic_info_mobil_title);
			mobil.setHint(R.string.basic_info_mobil_hint);
			mobil.setText(infoValue);
			weibo.setVisibility(View.GONE);
			basic_info.setVisibility(View.GONE);
			break;
		case 9:// 邮箱
			title.setText(R.string.basic_info_email_title);
			basic_info.setHint(R.string.basic_info_email_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		case 10:// 个人网站
			title.setText(R.string.basic_info_website_title);
			basic_info.setHint(R.string.basic_info_website_hint);
			basic_info.setText(infoValue);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		// The introduction type turns the single-line box into a top-left aligned area of at least
		// five lines.
		case 11:// 活动介绍
			title.setText(R.string.conference_edit_introduce_hint);
			basic_info.setHint(R.string.basic_info_conference_introduce_hint);
			basic_info.setText(infoValue);
			basic_info.setSingleLine(false);
			basic_info.setMinLines(5);
			basic_info.setGravity(Gravity.LEFT | Gravity.TOP);
			basic_info.setPadding(10, 10, 5, 10);
			weibo.setVisibility(View.GONE);
			mobil.setVisibility(View.GONE);
			break;
		}
	}

	public void submitInfo() {
		EditText basic_info = (EditText) findViewById(R.id.EditText_Basic_Info_Edit);
		EditText mobil = (EditText) findViewById(R.id.EditText_Basic_Info_Edit_For_Phone);
		// Reads the text input first, even for the phone types. The empty-name check below applies
		// only to type 1, so every other type may return an empty string.
		String info = basic_info.getText().toString().trim();
		if (basicType == 1 && TextUtils.isEmpty(info)) {
			Toast.makeText(EditBasicInfoActivity.this, R.string.none_name,
					Toast.LENGTH_SHORT).show();
		} else {
			// For the phone types this replaces the value with the trimmed phone input, which is
			// the only visible input for them.
			if (basicType == 5 || basicType == 6 || basicType == 8) {
				info = mobil.getText().toString().trim();
			}
			Intent intent = new Intent(EditBasicInfoActivity.this,
					EditMyInfoActivity.class);
			intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, infoId);
			intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1,
					info);
			// The result must be set before finish so that the caller receives RESULT_OK and this
			// intent. On the empty-name path the activity stays open.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_info);
		// The extras are loaded before setupFields because that method reads basicType and
		// infoValue.
		loadIntentExtras();
		setupFields();
		initNetworkHelper();
		
	}


	

	@Override
	protected void onPause() {
		// Both are null-checked because either may not have been created when the screen pauses.
		if (saveTimer != null) {
			saveTimer.cancel();
		}
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		super.onPause();
	}

}

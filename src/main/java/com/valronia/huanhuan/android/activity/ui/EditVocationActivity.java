/*
 * Lets the user pick an occupation category and then a specific occupation from two list dialogs,
 * and returns both names to EditMyInfoActivity as the result. onCreate loads the category array.
 * readIntentExtras then restores the incoming id and names and finds the category's index.
 * initViews shows the names on the two buttons. The static accessors expose showVocationDialog and
 * selectedIndex to listener classes. Whatever ends up on the two buttons is what saveAndReturn
 * validates and sends back.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import unnamed.VocationClickListener;
import unnamed.VocationOptionClickListener;

/**
 * 编辑职业信息页面
 */
public class EditVocationActivity extends BaseActivity {

	/** 职业列表 */
	private String[] vocations;
	/** 选中的职业分类下标 */
	private int selectedIndex = -1;
	/** 具体职业列表 */
	private int[] classifyArrayIds = new int[] {
		R.array.high_tech,
		R.array.law,
		R.array.consult,
		R.array.medical_treatment,
		R.array.media,
		R.array.amusement,
		R.array.finance,
		R.array.non_profit,
		R.array.education,
		R.array.consumption,
		R.array.building_trade,
		R.array.manufacture,
		R.array.government,
		R.array.utility,
		R.array.transportation_industry,
		R.array.agroforestry,
		R.array.merchandise_trade,
		R.array.others
	};
	
	/**
	 * Read from EXTRA_TYPE with a default of 0 and returned unchanged under the same key, so the
	 * caller can tell which field was edited.
	 */
	private int vocationId;
	/**
	 * Incoming category and item names; either may be null when the caller sent none.
	 */
	private String classifyName;
	private String itemName;

	/** 供监听器显示选择对话框 */
	public static void showSelectionDialog(EditVocationActivity activity, int type) {
		// Static entry point so a listener holding only the activity can open a dialog.
		activity.showVocationDialog(type);
	}

	/** 供监听器读取选中的职业分类下标 */
	public static int getSelectedIndex(EditVocationActivity activity) {
		return activity.selectedIndex;
	}

	/** 供监听器设置选中的职业分类下标 */
	public static void setSelectedIndex(EditVocationActivity activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
	}
	
	/**
	 * Type 1 lists the categories; any other type lists the items of the selected category. The
	 * lookup assumes the category array and classifyArrayIds share the same order. There are 18
	 * ids, so the valid range is 0 to 17. With selectedIndex -1 (no category chosen or matched
	 * yet), the user gets a prompt instead of a dialog.
	 */
	private void showVocationDialog(int type) {
		// Both buttons go to the option listener together with the type and the shown array, so a
		// click can be turned back into a name.
		final Button vocationButton = (Button) this.findViewById(R.id.Button_Vocation_Classify);
		final Button vocationItemButton = (Button) this.findViewById(R.id.Button_Vocation_Item_Classify);
		String[] datas = null;
		if (type == 1) {
			datas = vocations;
		} else {
			if (selectedIndex < 0 || selectedIndex > classifyArrayIds.length - 1) {
			    Toast.makeText(EditVocationActivity.this, R.string.vocation_classify_none_prompt, 1000).show();
			    return;
			}
			datas = this.getResources().getStringArray(classifyArrayIds[selectedIndex]);
		}
		
		// The negative button has a null listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(this)
		                .setTitle(R.string.vocation_title)
		                .setItems(datas,
		                		new VocationOptionClickListener(this, type, vocationButton,
		                				datas, vocationItemButton))
		                .setNegativeButton(R.string.confirm, null)
		                .create().show();
	}
	
	/** 初始化数据 */
	private void readIntentExtras() {
		vocationId = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
		classifyName = getIntent().getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
		itemName = getIntent().getStringExtra(EditMyInfoActivity.EXTRA_VALUE2);
		
		// There is no break, so if names repeat, the last match wins. With no match, or a null
		// classifyName, selectedIndex stays -1. This runs after vocations is loaded in onCreate.
		for (int i = 0; i < vocations.length; i++) {
			if (vocations[i].equals(classifyName)) {
				selectedIndex = i;
			}
		}
	}
	
	/** 初始化界面 */
	private void initViews() {
		View saveItem = findViewById(R.id.Button_Vocation_Save);
		saveItem.setOnClickListener(clickListener);
		
		final Button vocationButton = (Button) this.findViewById(R.id.Button_Vocation_Classify);
		vocationButton.setOnClickListener(clickListener);
		final Button vocationItemButton = (Button) this.findViewById(R.id.Button_Vocation_Item_Classify);
		vocationItemButton.setOnClickListener(clickListener);
		
		// Empty or null names leave the layout's own button text in place.
		if (!TextUtils.isEmpty(classifyName)) {
			vocationButton.setText(classifyName);
		}
		if (!TextUtils.isEmpty(itemName)) {
			vocationItemButton.setText(itemName);
		}
	}
	
	/** 确认并返回上一个页面 */
	public void saveAndReturn() {
		final Button vocationButton = (Button) this.findViewById(R.id.Button_Vocation_Classify);
		final Button vocationItemButton = (Button) this.findViewById(R.id.Button_Vocation_Item_Classify);
		// The text is trimmed, so a button showing only spaces counts as empty and blocks the
		// save.
		final String vocationName = vocationButton.getText().toString().trim();
		final String vocationItemName = vocationItemButton.getText().toString().trim();
		
		if (TextUtils.isEmpty(vocationName)) {
			Toast.makeText(EditVocationActivity.this, R.string.vocation_classify, 1000).show();
			return;
		}
		if (TextUtils.isEmpty(vocationItemName)) {
			Toast.makeText(EditVocationActivity.this, R.string.vocation_item_classify, 1000).show();
			return;
		}
		
		// Setting RESULT_OK before finish hands the intent to the caller's activity result.
		Intent intent = new Intent(this, EditMyInfoActivity.class);
		intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, vocationId);
		intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, vocationName);
		intent.putExtra(EditMyInfoActivity.EXTRA_VALUE2, vocationItemName);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocation);
		
		// This must come before readIntentExtras, which scans this array.
		vocations = this.getResources().getStringArray(R.array.vocation);
		
		readIntentExtras();
		initViews();
		initNetworkHelper();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * One listener instance serves the save, category and item buttons. It is built while the
	 * field is initialised, with this activity passed in.
	 */
	private View.OnClickListener clickListener = new VocationClickListener(this);
}

/*
 * Shows four selectable privacy rows, marks the chosen one with an image, and returns the chosen
 * option to the caller when the user presses back. The stored option arrives as a string under
 * EXTRA_VALUE1. It becomes a row index as 3 minus the value, so stored 0 marks the fourth row and
 * stored 3 marks the first. Row clicks go to a single PrivacyClickListener. The public static
 * methods give that listener access to selectPrivacy, to the index conversion and to redrawing the
 * mark. onBackPressed sends privacyKey and selectPrivacy back with RESULT_OK.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;

import unnamed.PrivacyClickListener;

/**
 * 隐私设置界面Activity
 */
public class EditPrivacyActivity extends BaseActivity {
    // 选择项
    private int selectPrivacy;
    // 隐私设置类型
    private int privacyKey;
    // 选择事件响应监听器
    private View.OnClickListener privacyClickListener = new PrivacyClickListener(this);

    /**
     * 供监听器读取当前选择项
     */
    public static int getSelectPrivacy(EditPrivacyActivity activity) {
        return activity.selectPrivacy;
    }

    /**
     * 供监听器设置当前选择项
     */
    public static int setSelectPrivacy(EditPrivacyActivity activity, int selectPrivacy) {
        activity.selectPrivacy = selectPrivacy;
        // Returns the value it just stored, so a caller can use the assignment as an expression.
        return selectPrivacy;
    }

    /**
     * 供监听器进行privacyKey转换
     */
    public static int toItemIndex(EditPrivacyActivity activity, int i) {
        return activity.privacyKeyTransform(i);
    }

    /**
     * 供监听器显示选中项
     */
    public static void showSelection(EditPrivacyActivity activity, int i) {
        activity.showSelectionMark(i);
    }

    /**
     * 重写onCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        loadIntentExtras();// 获取数据
        bindClickListeners();// 界面元素事件绑定
        // The extras must be loaded before this line, because the initial mark comes from the
        // parsed selectPrivacy.
        showSelectionMark(privacyKeyTransform(selectPrivacy));// 显示
        initNetworkHelper();// 网络操作初始化
    }

    /**
     * privacyKey转换，将数据库语义匹配转换为实际项顺序
     *
     * @param privacyKey 数据库语义匹配privacyKey
     */
    private int privacyKeyTransform(int privacyKey) {
        // Maps a stored value to a row index and back, since applying 3 minus the value twice
        // gives the original. For example, 1 becomes index 2, the third row, and index 2 becomes 1
        // again.
        return 3 - privacyKey;
    }

    /**
     * 界面元素监听事件绑定
     */
    private void bindClickListeners() {
        // All four rows share one listener instance, so the clicked row is known only from the
        // View passed to it.
        findViewById(R.id.RelativeLayout_Privacy_One).setOnClickListener(
                privacyClickListener);
        findViewById(R.id.RelativeLayout_Privacy_Two).setOnClickListener(
                privacyClickListener);
        findViewById(R.id.RelativeLayout_Privacy_Three).setOnClickListener(
                privacyClickListener);
        findViewById(R.id.RelativeLayout_Privacy_Four).setOnClickListener(
                privacyClickListener);

    }

    /**
     * 显示选中项的标记
     */
    private void showSelectionMark(int i) {
        // The variables are numbered one off from their rows: iv4 is row One, and iv1 to iv3 are
        // rows Two to Four. All marks are hidden first, so at most one is visible, and an index
        // outside 0 to 3 leaves none shown.
        View iv4 = findViewById(R.id.ImageView_Privacy_One);
        iv4.setVisibility(View.INVISIBLE);
        View iv1 = findViewById(R.id.ImageView_Privacy_Two);
        iv1.setVisibility(View.INVISIBLE);
        View iv2 = findViewById(R.id.ImageView_Privacy_Three);
        iv2.setVisibility(View.INVISIBLE);
        View iv3 = findViewById(R.id.ImageView_Privacy_Four);
        iv3.setVisibility(View.INVISIBLE);
        switch (i) {
            case 0:
                iv4.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv2.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载上一个界面的数据,即隐私设置类型，和选项
     */
    private void loadIntentExtras() {
        // Read from EXTRA_TYPE with a default of 0, and returned under the same key.
        privacyKey = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
        // Integer.parseInt throws NumberFormatException when the extra is missing (null) or not
        // numeric, so onCreate fails on such input.
        selectPrivacy = Integer.parseInt(getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE1));
    }

    /**
     * 向EditMyInfoActivity返回本类需要的数据
     */
    private void returnResult() {
        Intent intent = new Intent(EditPrivacyActivity.this,
                EditMyInfoActivity.class);
        intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, privacyKey);
        // The selection is put as an int extra although it arrived as a string, so the receiver
        // has to read it with getIntExtra.
        intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, selectPrivacy);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * user pressed back button
     */
    @Override
    public void onBackPressed() {
        // Back is how the choice is saved: it always returns RESULT_OK with the current selection
        // instead of cancelling.
        returnResult();
        finish();
    }

    /**
     * onDestory
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Edits one profile section chosen by the telchar_type extra. Types 1 to 4 show a single text box,
 * type 5 shows a work-experience form, and type 6 shows an education form that uses the same rows
 * with different labels. onCreate loads every extra into fields, then initViews labels and fills
 * the rows and wires the save button, the rows and both time fields to one
 * EditTelcharClickListener. That listener reaches the private dialog, date-comparison and save
 * logic through the public static bridge methods. Dialog listeners are handed the on-screen
 * TextViews, and saveEntry reads its values from those views, not from the fields loaded in
 * onCreate.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.MyInfoRelativeLayout;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.DatePickerToggleListener;
import unnamed.EditTelcharClickListener;
import unnamed.NoOpClickListener3;
import unnamed.NoOpTelcharDialogListener;
import unnamed.DateSetListener;
import unnamed.TelcharChoiceListener;
import unnamed.TelcharDialogListener;

/**
 * 个人信息--编辑经历界面Activity
 */
public class EditTelcharActivity extends BaseActivity {
    /**
     * Cancelled in onPause when non-null. Timer.cancel drops any task still scheduled on it.
     */
    private Timer saveTimer;
    private TimerTask pendingTask;

    /**
     * Values 1 to 4 are single-text sections, 5 is work experience and 6 is education, with 1 as
     * the default. A new type needs a case in initViews to get a title, and saveEntry treats every
     * type other than 5 and 6 as single text.
     */
    private int telcharType = 1;
    /**
     * Read from EXTRA_TYPE with a default of 0, and put back under EXTRA_TYPE in each of the three
     * result paths of saveEntry.
     */
    private int eduPriId;
    // 为了完成向EditMyInfoActivity返回数据有顺序的用到，记录当前是第几条教育经历
    private int index = 0;
    // 当前经历开始时间
    private String startTime;
    // 当前经历结束时间
    private String endTime;
    // 当前经历学校名称
    private String schoolNameValue;
    // 当前经历学校专业
    private String schoolSpecialtyValue;
    // 当前经历受教育等级
    private String schoolDegreeValue;
    // 当前经历概述
    private String schoolSummaryValue;
    // 是否是当前
    private String schoolIscurrentbox;
	//工作经历--概述
	private String companySummaryValue;
    // 记录用户点击数据
    private View.OnClickListener telcharClickListener = new EditTelcharClickListener(
            EditTelcharActivity.this);

    /**
     * 供监听器调用：保存
     */
    public static void performSave(EditTelcharActivity activity) {
        // The listener is a separate class, so this static bridge is its only route to the private
        // saveEntry. The other static methods below follow the same pattern.
        activity.saveEntry();
    }

    /**
     * 供监听器调用：显示修改信息对话框
     */
    public static void openEditDialog(EditTelcharActivity activity, int i) {
        // i selects the row to edit: 1 is the name, 2 the specialty or department, 3 the degree or
        // specialty, and 4 the summary. For the education degree row, showEditDialog shows a list
        // instead of a text box.
        activity.showEditDialog(i);
    }

    /**
     * 供监听器调用：判断第一个时间是否晚于第二个
     */
    public static boolean isDateLater(EditTelcharActivity activity, String date1, String date2) {
        return activity.isLaterDate(date1, date2);
    }

    /**
     * 供监听器调用：显示时间选择对话框
     */
    public static void openDateDialog(EditTelcharActivity activity, int i) {
        // i == 1 edits the start time; any other value edits the end time and also shows the "now"
        // checkbox.
        activity.showDateDialog(i);
    }

    /**
     * 重写onCreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telchar);
        // loadIntentExtras must run before initViews, which switches on telcharType and displays
        // the loaded strings.
        loadIntentExtras();// 获取上级界面数据
        initViews();// 绑定自身界面元素事件
        initNetworkHelper();// 网络操作初始化
    }

    /**
     * 绑定自身界面元素事件
     */
    private void initViews() {
        View submitButton = findViewById(R.id.Button_Telchar_Save);
        submitButton.setOnClickListener(telcharClickListener);
        TextView title = (TextView) findViewById(R.id.TextView_Telchar_Title);
        EditText telchar = (EditText) findViewById(R.id.EditText_Telchar_EditInfo);
        // This container holds the single text box and is hidden for types 5 and 6. The experience
        // layout is the form, and it is hidden for types 1 to 4.
        RelativeLayout telcharedit = (RelativeLayout) findViewById(R.id.RelativeLayout_Telchar_EditInfo);
        LinearLayout experience = (LinearLayout) findViewById(R.id.LinearLayout_Experience);

        // 教育背景--学历
        MyInfoRelativeLayout schoolDegreeMyInfo = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Telchar_Degree);
        // The rows, both time fields and the save button all share telcharClickListener, which
        // tells them apart only by the View it receives.
        schoolDegreeMyInfo.setOnClickListener(telcharClickListener);
        // 教育背景--学院
        MyInfoRelativeLayout schoolNameMyInfo = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Telchar_Name);
        schoolNameMyInfo.setOnClickListener(telcharClickListener);
        // 教育背景--专业
        MyInfoRelativeLayout schoolSpecialtyMyInfo = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Telchar_Post);
        schoolSpecialtyMyInfo.setOnClickListener(telcharClickListener);
        //教育背景--概述
        MyInfoRelativeLayout summarizeMyInfo = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Summarize);
        summarizeMyInfo.setOnClickListener(telcharClickListener);
        // 教育背景
        TextView schoolName = (TextView) findViewById(R.id.TextView_Telchar_Name);
        TextView schoolSpecialty = (TextView) findViewById(R.id.TextView_Telchar_Post);
        TextView schoolDegree = (TextView) findViewById(R.id.TextView_Telchar_Degree);
        // 教育背景--时间
        TextView time = (TextView) findViewById(R.id.TextView_Telchar_Time);
        //概述
        TextView summarize = (TextView) findViewById(R.id.TextView_Summarize);
        // 教育背景--学院
        TextView schoolNameTv = (TextView) findViewById(R.id.TextView_Telchar_Name_Value);
        // 教育背景--专业
        TextView schoolSpecialtyTv = (TextView) findViewById(R.id.TextView_Telchar_Post_Value);
        // 教育背景--学历
        TextView schoolDegreeTv = (TextView) findViewById(R.id.TextView_Telchar_Degree_Value);
        // 教育背景--开始时间
        TextView schoolStartTime = (TextView) findViewById(R.id.TextView_Telchar_Time_Start);
        schoolStartTime.setOnClickListener(telcharClickListener);
        // 教育背景--结束时间
        TextView schoolEndTime = (TextView) findViewById(R.id.TextView_Telchar_Time_End);
        schoolEndTime.setOnClickListener(telcharClickListener);
        //概述
        TextView schoolSummary = (TextView) findViewById(R.id.TextView_Summarize_Value);

        // A type outside 1 to 6 matches no case: the title keeps its layout text and neither
        // container is hidden.
        switch (telcharType) {
            case 1:// 对外介绍
                title.setText(R.string.myinfo_jobsummary);// 简述
                telchar.setHint(R.string.career_summary_hint);
                telchar.setText(startTime);
                experience.setVisibility(View.GONE);
                break;
            case 2:// 主要专长
                title.setText(R.string.myinfo_jobspecialty);// 专长
                telchar.setHint(R.string.career_speciality_hint);
                telchar.setText(startTime);
                experience.setVisibility(View.GONE);
                break;
            case 3:// 兴趣爱好
                title.setText(R.string.myinfo_hobby);
                telchar.setHint(R.string.hobby_prompt);
                telchar.setText(startTime);
                experience.setVisibility(View.GONE);
                break;
            case 4:// 受赠荣誉
                title.setText(R.string.myinfo_jobhonor);
                telchar.setHint(R.string.honour_hint);
                telchar.setText(startTime);
                experience.setVisibility(View.GONE);
                break;
            case 5:// 工作经历
                title.setText(R.string.work_experience);
                telcharedit.setVisibility(View.GONE);
                // Type 5 reuses the education rows. The degree row holds the specialty, the
                // specialty row holds the department, and the summary comes from
                // companySummaryValue (EXTRA_VALUE8), not from EXTRA_VALUE6.
                schoolDegree.setText(R.string.company_specialty);
                schoolName.setText(R.string.company_name);
                schoolSpecialty.setText(R.string.company_department);
                time.setText(R.string.company_time);
                summarize.setText(R.string.company_summarize);
                schoolNameTv.setText(schoolNameValue);
                schoolSpecialtyTv.setText(schoolSpecialtyValue);
                schoolDegreeTv.setText(schoolDegreeValue);
                schoolSummary.setText(companySummaryValue);
                // Times are wrapped in <u> and rendered through Html.fromHtml so they show
                // underlined. getText().toString() later returns the plain text without the tag. A
                // null or empty time keeps the layout's own text.
                if (!TextUtils.isEmpty(startTime)) {
                    schoolStartTime.setText(Html.fromHtml("<u>" + startTime
                            + "</u>"));
                }
                if (!TextUtils.isEmpty(endTime)) {
                    schoolEndTime.setText(Html.fromHtml("<u>" + endTime
                            + "</u>"));
                }
                break;
            case 6:// 教育经历
                title.setText(R.string.educational_experience);
                telcharedit.setVisibility(View.GONE);
                schoolName.setText(R.string.school_name);
                schoolSpecialty.setText(R.string.school_specialty);
                schoolDegree.setText(R.string.school_degree);
                time.setText(R.string.school_time);
                summarize.setText(R.string.school_summarize);
                schoolNameTv.setText(schoolNameValue);
                schoolSpecialtyTv.setText(schoolSpecialtyValue);
                schoolDegreeTv.setText(schoolDegreeValue);
                // The education summary comes from EXTRA_VALUE6. The next statement checks the
                // is-current box only when EXTRA_VALUE7 is exactly "1"; null or any other text
                // leaves it unchecked.
                schoolSummary.setText(schoolSummaryValue);
                ((CheckBox) findViewById(R.id.CheckBox_Is_Current))
                        .setChecked("1".equals(schoolIscurrentbox));
                if (!TextUtils.isEmpty(startTime)) {
                    schoolStartTime.setText(Html.fromHtml("<u>" + startTime
                            + "</u>"));
                }
                if (!TextUtils.isEmpty(endTime)) {
                    schoolEndTime.setText(Html.fromHtml("<u>" + endTime
                            + "</u>"));
                }
                break;
        }
    }

    /**
     * 加载Intent相关数据
     */
    private void loadIntentExtras() {

        // Defaults to 1 when absent. The index defaults to 0 and is echoed back only by the type 5
        // and 6 results.
        telcharType = getIntent().getIntExtra("telchar_type", 1);
        // 序号，用来区分哪一份从哪个经历详细点进来的
        index = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_INDEX, 0);
        eduPriId = getIntent().getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
        // For types 1 to 4, EXTRA_VALUE1 is the section text, which is stored in startTime and
        // shown in the single box. For types 5 and 6 it is the start time.
        startTime = getIntent().getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
        endTime = getIntent().getStringExtra(EditMyInfoActivity.EXTRA_VALUE2);
        schoolNameValue = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE3);
        schoolSpecialtyValue = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE4);
        schoolDegreeValue = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE5);
        schoolSummaryValue = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE6);
        schoolIscurrentbox = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE7);
        companySummaryValue = getIntent().getStringExtra(
                EditMyInfoActivity.EXTRA_VALUE8);
    }

    /**
     * 判断第一个时间是否晚于第二个，有重叠部分不算
     */
    private boolean isLaterDate(String date1, String date2) {
        // Each date string is split into parts with AppUtils.getDatePart. The comparison then runs
        // year first, then month, then day. For example, equal years with month parts 4 and 3
        // return true without looking at the days.
        int year1 = AppUtils.getDatePart(date1, Calendar.YEAR);
        int month1 = AppUtils.getDatePart(date1, Calendar.MONTH);
        int date_1 = AppUtils.getDatePart(date1, Calendar.DATE);

        int year2 = AppUtils.getDatePart(date2, Calendar.YEAR);
        int month2 = AppUtils.getDatePart(date2, Calendar.MONTH);
        int date_2 = AppUtils.getDatePart(date2, Calendar.DATE);
        if (year1 > year2) {
            return true;
        } else if (year1 == year2) {
            if (month1 > month2) {
                return true;
            } else if (month1 == month2) {
                if (date_1 > date_2) {
                    return true;
                }
            }
        }
        // Equal dates, and any date earlier than date2, fall through to false, so overlapping or
        // identical days never count as later.
        return false;
    }

    /**
     * 选择起始、结束时间对话框
     */
    private void showDateDialog(int i) {

        // These locals shadow the startTime and endTime String fields. Here they are the on-screen
        // TextViews, not the values loaded from the Intent.
        TextView startTime = (TextView) findViewById(R.id.TextView_Telchar_Time_Start);
        TextView endTime = (TextView) findViewById(R.id.TextView_Telchar_Time_End);
        // These zeros are only initial values, because both branches of the switch below overwrite
        // all three.
        int monthOfYear = 0;
        int dayOfMonth = 0;
        int year = 0;
        LayoutInflater factory = (LayoutInflater) EditTelcharActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateEditView = factory
                .inflate(R.layout.dialog_date_picker, null);
        final DatePicker datePiker = (DatePicker) dateEditView
                .findViewById(R.id.DatePicker_Dialog);
        // The checkbox's toggle listener is given the picker, so checking "now" can act on the
        // picker while the dialog is open.
        CompoundButton.OnCheckedChangeListener listener = new DatePickerToggleListener(this, datePiker);
        final CheckBox checkBox = (CheckBox) dateEditView
                .findViewById(R.id.CheckBox_Is_Now);
        checkBox.setOnCheckedChangeListener(listener);
        switch (i) {
            case 1:
                // 获取时间
                String starttime = startTime.getText().toString().trim();
                // The parts are parsed from the field's displayed text, so the picker opens on the
                // date currently shown rather than on a stored value.
                monthOfYear = AppUtils.getDatePart(starttime, Calendar.MONTH);
                dayOfMonth = AppUtils.getDatePart(starttime, Calendar.DATE);
                year = AppUtils.getDatePart(starttime, Calendar.YEAR);
                // The "now" choice applies only to the end time, so the checkbox is hidden when
                // the start time is being edited.
                checkBox.setVisibility(View.GONE);// 开始时间不需要选择现在时间
                break;
            default:
                // 获取时间
                String endtime = endTime.getText().toString().trim();
                monthOfYear = AppUtils.getDatePart(endtime, Calendar.MONTH);
                dayOfMonth = AppUtils.getDatePart(endtime, Calendar.DATE);
                year = AppUtils.getDatePart(endtime, Calendar.YEAR);
        }
        // 日历年份选择dialog，监听器灵活使用
        datePiker.updateDate(year, monthOfYear, dayOfMonth);
        // The picker is seeded on the line above. Confirm hands the checkbox, the picker, both
        // time views and i to DateSetListener, and cancel goes to NoOpClickListener3.
        new AlertDialog.Builder(this)
                .setTitle(R.string.time_select)
                .setView(dateEditView)
                .setPositiveButton(R.string.confirm, new DateSetListener(this, checkBox, endTime, datePiker, i, startTime))
                .setNegativeButton(R.string.cancel, new NoOpClickListener3(this))
                .create().show();

    }

    /**
     * 修改信息对话框
     */
    private void showEditDialog(int i) {
        // These four value views are passed to TelcharDialogListener, so a confirmed edit can
        // reach the row that opened the dialog.
        TextView schoolName = (TextView) findViewById(R.id.TextView_Telchar_Name_Value);
        TextView schoolSpecialty = (TextView) findViewById(R.id.TextView_Telchar_Post_Value);
        TextView schoolDegree = (TextView) findViewById(R.id.TextView_Telchar_Degree_Value);
        TextView schoolSummary = (TextView) findViewById(R.id.TextView_Summarize_Value);
        LayoutInflater factory = (LayoutInflater) EditTelcharActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nameEditView = factory
                .inflate(R.layout.dialog_edittext, null);
        final EditText dialogEdit = (EditText) nameEditView
                .findViewById(R.id.EditText_Dialog);

        switch (i) {
            case 1:// 名称
                dialogEdit.setText(schoolName.getText().toString());
                // Hints are set only for types 5 and 6. The box is always prefilled with the row's
                // current text.
                if (telcharType == 5) {
                    dialogEdit.setHint(R.string.company_name_hint);
                } else if (telcharType==6) {
                    dialogEdit.setHint(R.string.school_name_hint);
                }
                break;
            case 2:// 专业
                dialogEdit.setText(schoolSpecialty.getText().toString());
                if (telcharType == 5) {
                    dialogEdit.setHint(R.string.company_department_hint);
                } else if (telcharType==6) {
                    dialogEdit.setHint(R.string.school_specialty_hint);
                }
                break;
            case 3:// 学历
                dialogEdit.setText(schoolDegree.getText().toString());
                if (telcharType == 5) {
                    dialogEdit
                            .setHint(R.string.company_specialty_hint);
                } else {
                    // For any type other than 5, the degree row offers a fixed list from
                    // R.array.school_degree instead of free text. TelcharChoiceListener receives
                    // the list and the degree view.
                    final String[] degree = getResources().getStringArray(
                            R.array.school_degree);
                    new AlertDialog.Builder(EditTelcharActivity.this)
                            .setTitle(R.string.school_degree_select)
                            .setItems(degree,
                                    new TelcharChoiceListener(this,
                                            schoolDegree, degree))
                            .show();
                    // This early return skips the text-edit dialog below, so only the list dialog
                    // appears.
                    return;
                }
                break;
            case 4:// 概述
                // The summary row gets a top-aligned box of five lines. The other rows keep the
                // single-line layout.
                dialogEdit.setGravity(Gravity.TOP);
                dialogEdit.setLines(5);
                dialogEdit.setText(schoolSummary.getText().toString());
                if (telcharType == 5) {
                    dialogEdit.setHint(R.string.company_summarize_hint);
                } else if (telcharType==6) {
                    dialogEdit.setHint(R.string.school_summarize_hint);
                }
                break;
        }
        // An i outside 1 to 4 still reaches this point and opens an empty box with no hint.
        new AlertDialog.Builder(EditTelcharActivity.this)
                .setTitle(R.string.dialog_title_edit_info)
                .setView(nameEditView)
                .setNegativeButton(R.string.cancel, new NoOpTelcharDialogListener(this))
                .setPositiveButton(R.string.confirm, new TelcharDialogListener(this, dialogEdit, i, schoolName, schoolSpecialty, schoolDegree, schoolSummary))
                .create().show();
    }

    /**
     * 保存
     */
    private void saveEntry() {
        // There are three result paths: education (6), work (5), and single text (every other
        // type). Only the first two validate their input.
        if (telcharType == 5 || telcharType == 6) {
            if (telcharType == 6) {
                // 学校名称
                TextView et1 = (TextView) findViewById(R.id.TextView_Telchar_Name_Value);
                String schoolNameStr = et1.getText().toString().trim();
                // Fields are checked in order: name, specialty or department, degree or specialty,
                // then both times. The first empty one shows its toast and returns without
                // finishing. The summary is never required.
                if (TextUtils.isEmpty(schoolNameStr)) {
                    Toast.makeText(EditTelcharActivity.this,
                            R.string.school_name_none_prompt, 1000).show();
                } else {
                    // 学校专业
                    TextView et2 = (TextView) findViewById(R.id.TextView_Telchar_Post_Value);
                    String schoolSpecialtyStr = et2.getText().toString().trim();
                    if (TextUtils.isEmpty(schoolSpecialtyStr)) {
                        Toast.makeText(EditTelcharActivity.this,
                                R.string.school_specialty_none_prompt, 1000)
                                .show();
                    } else {
                        // 学校学历
                        TextView tv = (TextView) findViewById(R.id.TextView_Telchar_Degree_Value);
                        String schoolDegreeStr = tv.getText().toString().trim();
                        if (TextUtils.isEmpty(schoolDegreeStr)) {
                            Toast.makeText(EditTelcharActivity.this,
                                    R.string.school_degree_none_prompt, 1000)
                                    .show();
                        } else {
                            // 开始时间
                            TextView start = (TextView) findViewById(R.id.TextView_Telchar_Time_Start);
                            // 结束时间
                            TextView end = (TextView) findViewById(R.id.TextView_Telchar_Time_End);
                            String startStr = start.getText().toString().trim();
                            String endStr = end.getText().toString().trim();
                            // Both start and end time must be non-empty. This method does not
                            // compare their order.
                            if (TextUtils.isEmpty(startStr)
                                    || TextUtils.isEmpty(endStr)) {
                                Toast.makeText(EditTelcharActivity.this,
                                        R.string.school_time_none_prompt, 1000)
                                        .show();
                            } else {
                                // 学校概述
                                TextView summarize = (TextView) findViewById(R.id.TextView_Summarize_Value);
                                String schoolSummaryStr = summarize.getText()
                                        .toString().trim();
                                // 是否是当前
                                CheckBox iscurrentbox = (CheckBox) findViewById(R.id.CheckBox_Is_Current);
                                // The is-current state is returned as the int 0 or 1, although it
                                // was read in as the string "1".
                                int iscurrent = 0;
                                if (iscurrentbox.isChecked()) {
                                    iscurrent = 1;
                                }
                                Intent data = new Intent(
                                        EditTelcharActivity.this,
                                        EditMyInfoActivity.class);
                                data.putExtra(EditMyInfoActivity.EXTRA_TYPE,
                                        eduPriId);
                                String nowStr = EditTelcharActivity.this
                                        .getResources().getString(R.string.now);
                                // The localized "now" label is replaced by the literal "now", so
                                // the returned value does not depend on the display language.
                                if (nowStr.equals(endStr)) {
                                    endStr = "now";
                                }
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE1,
                                        startStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE2,
                                        endStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE3,
                                        schoolNameStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE4,
                                        schoolSpecialtyStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE5,
                                        schoolDegreeStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE6,
                                        schoolSummaryStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE7,
                                        iscurrent);
                                // Echoing index tells the caller which entry of a repeated list
                                // this result belongs to.
                                data.putExtra(EditMyInfoActivity.EXTRA_INDEX,
                                        index);
                                // 完成后相应返回
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        }
                    }
                }
            } else if (telcharType == 5) {
                // 公司名称
                TextView et1 = (TextView) findViewById(R.id.TextView_Telchar_Name_Value);
                // The work path validates in the same order as education but uses the company
                // prompts.
                String schoolNameStr = et1.getText().toString().trim();
                if (TextUtils.isEmpty(schoolNameStr)) {
                    Toast.makeText(EditTelcharActivity.this,
                            R.string.company_name_none_prompt, 1000).show();
                } else {
                    // 公司部门
                    TextView et2 = (TextView) findViewById(R.id.TextView_Telchar_Post_Value);
                    String schoolSpecialtyStr = et2.getText().toString().trim();
                    if (TextUtils.isEmpty(schoolSpecialtyStr)) {
                        Toast.makeText(EditTelcharActivity.this,
                                R.string.company_department_none_prompt, 1000)
                                .show();
                    } else {
                        // 所学专业
                        TextView tv = (TextView) findViewById(R.id.TextView_Telchar_Degree_Value);
                        String schoolDegreeStr = tv.getText().toString().trim();
                        if (TextUtils.isEmpty(schoolDegreeStr)) {
                            Toast.makeText(EditTelcharActivity.this,
                                    R.string.company_specialty_none_prompt,
                                    1000).show();
                        } else {
                            // 开始时间
                            TextView start = (TextView) findViewById(R.id.TextView_Telchar_Time_Start);
                            // 结束时间
                            TextView end = (TextView) findViewById(R.id.TextView_Telchar_Time_End);
                            String startStr = start.getText().toString().trim();
                            String endStr = end.getText().toString().trim();
                            if (TextUtils.isEmpty(startStr)
                                    || TextUtils.isEmpty(endStr)) {
                                Toast.makeText(EditTelcharActivity.this,
                                        R.string.company_time_none_prompt, 1000)
                                        .show();
                            } else {
                                // 公司概述
                                TextView summarize = (TextView) findViewById(R.id.TextView_Summarize_Value);
                                String schoolSummaryStr = summarize.getText()
                                        .toString().trim();

                                String nowStr = EditTelcharActivity.this
                                        .getResources().getString(R.string.now);
                                if (nowStr.equals(endStr)) {
                                    endStr = "now";
                                }

                                Intent data = new Intent(
                                        EditTelcharActivity.this,
                                        EditMyInfoActivity.class);
                                data.putExtra(EditMyInfoActivity.EXTRA_TYPE,
                                        eduPriId);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE1,
                                        startStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE2,
                                        endStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE3,
                                        schoolNameStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE4,
                                        schoolSpecialtyStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE5,
                                        schoolDegreeStr);
                                // Work results leave VALUE6, VALUE7, VALUE9 and VALUE10 empty and
                                // put the summary in VALUE8, the same key loadIntentExtras reads
                                // into companySummaryValue.
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE6,
                                        "");
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE7,
                                        "");
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE8,
                                        schoolSummaryStr);
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE9,
                                        "");
                                data.putExtra(EditMyInfoActivity.EXTRA_VALUE10,
                                        "");
                                data.putExtra(EditMyInfoActivity.EXTRA_INDEX,
                                        index);
                                // 完成后相应返回
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        }
                    }
                }

            }
        } else {
            // 保存上旬经历数据
            EditText et = (EditText) findViewById(R.id.EditText_Telchar_EditInfo);
            // The text is not checked, so an empty string can be returned as the section value
            // under EXTRA_VALUE1.
            String str = et.getText().toString().trim();
            Intent data = new Intent(EditTelcharActivity.this,
                    EditMyInfoActivity.class);
            data.putExtra(EditMyInfoActivity.EXTRA_TYPE, eduPriId);
            data.putExtra(EditMyInfoActivity.EXTRA_VALUE1, str);
            // 完成后相应返回
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 重写onPause()
     */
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

    /**
     * 重写onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

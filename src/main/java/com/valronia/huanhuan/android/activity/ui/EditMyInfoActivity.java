/*
 * Lets the user edit their own profile, held in myInfo, and upload the changes. onCreate binds
 * every row to one click listener, sets up the template gallery and then loads the profile into
 * the rows. Edits come back through onActivityResult, where handleEditResult, savePhoneNumber and
 * saveWorkInfo write into myInfo and enable the save button. setSaveEnabled(true) is the only
 * place that sets changed, and changed together with templateChanged decides whether back asks
 * before leaving and whether submitProfile uploads. submitProfile sends only the fields that
 * differ from the stored self card, and finishSave then writes the whole profile locally and
 * clears the flags.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.CustomProgressBar;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;
import com.valronia.huanhuan.android.activity.widget.HuanHuanGallery;
import com.valronia.huanhuan.android.activity.widget.MyInfoRelativeLayout;

import java.io.File;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.AvatarLoadCallback;
import unnamed.BirthdayDateSetListener;
import unnamed.CancelClickListener;
import unnamed.CareerEntry;
import unnamed.CardRenderer;
import unnamed.ChoiceClickListener;
import unnamed.CompanyEntry;
import unnamed.ContactDbHelper;
import unnamed.CustomLayoutParams;
import unnamed.EditMyInfoCallback;
import unnamed.EditMyInfoCancelListener;
import unnamed.EditMyInfoClickListener;
import unnamed.EditMyInfoExitListener;
import unnamed.EditMyInfoItemClickListener;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback2;
import unnamed.ItemClickListener;
import unnamed.ItemRecord;
import unnamed.MyInfoClickListener;
import unnamed.MyInfoHandler;
import unnamed.MyInfoHelper;
import unnamed.MyInfoUploadCallback;
import unnamed.NoOpDialogClickListener;
import unnamed.SaveDialogClickListener;
import unnamed.AvatarDialogClickListener;
import unnamed.SexChoiceClickListener;
import unnamed.ShareEntry;
import unnamed.Selection;
import unnamed.SyncInfo;
import unnamed.TaskListener;
import unnamed.TemplateManager;
import unnamed.StatusCallback;
import unnamed.UserProfile;
import unnamed.ViewClickListener;
import unnamed.PreferenceUtil;
import unnamed.TemplateMeta;
import unnamed.TemplateGalleryAdapter;

/**
 * The public static methods below each take the activity as a parameter and read or write one
 * private field or call one private method, which gives code outside this class a way to reach
 * that private state.
 */
public class EditMyInfoActivity extends BaseActivity {

    /**
     * Intent extra keys shared with the edit screens. EXTRA_TYPE carries the id of the clicked row
     * and EXTRA_INDEX the list position for education and career entries. The EXTRA_VALUE keys
     * carry values whose meaning depends on the row, as handleEditResult shows.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_INDEX = "index";
    public static String EXTRA_VALUE1 = "Value1";
    public static String EXTRA_VALUE2 = "Value2";
    public static String EXTRA_VALUE3 = "Value3";
    public static String EXTRA_VALUE4 = "Value4";
    public static String EXTRA_VALUE5 = "Value5";
    public static String EXTRA_VALUE6 = "Value6";
    public static String EXTRA_VALUE7 = "Value7";
    public static String EXTRA_VALUE8 = "Value8";
    public static String EXTRA_VALUE9 = "Value9";
    public static String EXTRA_VALUE10 = "Value10";
    public static String EXTRA_VALUE11 = "Value11";

    /**
     * Overlay drawn over the avatar; refreshAvatar shows it only while a bitmap exists.
     */
    private ImageView avatarMaskView;
    /**
     * Set by refreshAvatar once a scaled avatar bitmap exists. showAvatarOptions uses it to pick
     * the four-item menu, which has a remove entry, instead of the three-item one.
     */
    private boolean hasAvatar = false;

    /**
     * True once setSaveEnabled(true) has run since the profile was loaded or last saved. Disabling
     * the save button does not clear it; only loadProfile and finishSave do.
     */
    private boolean changed = false;
    
    /**
     * Intrinsic size of the placeholder avatar drawable, read in onCreate. refreshAvatar asks
     * myInfo for a bitmap scaled to this size, so both stay 0 until onCreate has run.
     */
    private int avatarWidth = 0;
    private int avatarHeight = 0;
    /**
     * Year, month and day, in that order, used as the starting birthday when the profile has none.
     * parseBirthday overwrites all three, and getBirthday returns this array itself, so writes
     * through it change this state.
     */
    private int[] birthday = {1980, 0, 1};
    /**
     * Starts at -1 so the first updateCompleteDegree call sees a change and fills the progress
     * widgets, unless getCompletionPercent itself returns -1.
     */
    private int lastCompleteDegree = -1;
    private boolean saved = false;

    private UserProfile myInfo;
    private Dialog loadingDialog = null;
    /**
     * Reset at the start of every handleEditResult call, so it reports only whether that one
     * result changed myInfo.
     */
    private boolean dataChanged = false;

    //----------------------------------------------------------------
    // Template selector
    //----------------------------------------------------------------

    private TemplateManager templateManager = null;
    /**
     * Gallery view of the templates; its items are built by createTemplateView with width
     * templateItemWidth.
     */
    private HuanHuanGallery templateGallery = null;
    /**
     * Set to the template count in initTemplateGallery, one past the last valid position;
     * setTemplateIndex and getTemplateIndex let outside code change and read it.
     */
    private int templateIndex = 0;
    /**
     * Template id when the profile was loaded or last saved. applyTemplate compares the current id
     * with it, treating null as the empty string, to decide whether the template counts as a
     * pending change.
     */
    private String originalTemplateName = null;
    /**
     * Thumbnail width from the template manager, used as the width of every gallery item; it stays
     * -1 when no manager is available.
     */
    private int templateItemWidth = -1;

    /**
     * While false, dispatchTouchEvent swallows every touch on the screen. selectTemplate clears it
     * when it starts a download, and setTouchEnabled sets it.
     */
    private boolean touchEnabled2 = true;
	/**
	 * True while the profile's template id differs from originalTemplateName; it counts as an
	 * unsaved change alongside changed.
	 */
	private boolean templateChanged = false;
	private boolean templateApplied = false;
	/**
	 * Set whenever save is enabled. Showing the gallery re-renders the card first if it is set, so
	 * the template previews match the latest edits; hiding the gallery clears it without
	 * rendering.
	 */
	private boolean needsCacheSync = false;

    //----------------------------------------------------------------

    private boolean uploading = false;

    /**
     * These listener objects are built while fields are initialised, before onCreate, and each one
     * receives this activity.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
    private final ViewClickListener galleryItemListener = new EditMyInfoClickListener(this);
    public View.OnClickListener clickListener = new MyInfoClickListener(this);
    TaskListener uploadCallback = new MyInfoUploadCallback(this);
    /**
     * onDestroy removes messages 1, 2 and 3 from this handler; selectTemplate posts message 3.
     */
    public Handler handler = new MyInfoHandler(this);
    DialogInterface.OnCancelListener cancelListener = new EditMyInfoCancelListener(this);
	ItemClickListener galleryListener = new EditMyInfoItemClickListener(this);
	StatusCallback templateListener = new EditMyInfoCallback(this);
	ImageLoadCallback2 myInfoListener = new AvatarLoadCallback(this);

    // UI
    //

    private HuanHuanBaseImageView avatarView;

    /**
     * Gives outside listener code access to the avatar view, which stays null until bindViews has
     * run.
     */
    public static HuanHuanBaseImageView getAvatarView(EditMyInfoActivity activity)
    {
        return activity.avatarView;
    }

    //------------------------------------------------------------------
    // Save MyInfo change to the local storage.
    // NOTE: Not sync with server.
    //------------------------------------------------------------------

    /**
     * Saves a phone number of MyInfo.
     * 
     * @param type
     *            The id of the edited row: the Business Phone row, the Home
     *            Phone row, or any other row for the Mobile number.
     * @param value
     *            The value will be saved.
     */
    private void savePhoneNumber(int type, String value)
    {
        // Does nothing, not even refresh the row, when no profile is loaded.
        if (null != myInfo)
        {
            // Maps the row to a phone type: the Business Phone row gives 1, the Home Phone row
            // gives 2 and any other row gives 0. For example, a Home Phone edit looks up
            // getPhoneByType(2).
            int phoneType = 0;
            if (type == R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone)
            {
                phoneType = 1;
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_HomePhone)
            {
                phoneType = 2;
            }

            SyncInfo info = myInfo.getPhoneByType(phoneType);
            // An existing phone is changed in place and marked as changed only when the text
            // differs. A missing one is added with the phone public level, and that always counts
            // as a change.
            if (info != null)
            {
                if (!value.equals(info.name))
                {
                    dataChanged = true;
                    info.name = value;
                }
            }
            else
            {
                dataChanged = true;
                myInfo.addPhone(value, phoneType, 1, myInfo.getPhonePublicLevel());
            }
            // The row is refreshed whether or not the value changed.
            MyInfoHelper.setRowValue(this, type, value, clickListener);
        }
    }

    /**
     * Merges one edited work field into the first company entry of myInfo. It copies all seven
     * fields and the public level from entry 0, or starts from nulls and the default public level
     * when there is none. It then replaces only the field named by type and writes the full set
     * back, so the other fields keep their values. value1 is read only for the Industry row, where
     * it holds the second-level industry.
     */
    private void saveWorkInfo(int type, String value,
            String value1)
    {
        if (null != myInfo)
        {
            String company = null;
            String department = null;
            String duty = null;
            String website = null;
            String address = null;
            String industry = null;
            String industrySub = null;

            // Used only when no company entry exists yet; otherwise entry 0's own public level
            // replaces it below.
            int publicLevel = myInfo.getDefaultPublicLevel();

            // Only entry 0 is read or written; any further company entries are left as they are.
            CompanyEntry entry = myInfo.getCompanyAt(0);
            if (entry != null)
            {
                company = entry.company;
                department = entry.department;
                duty = entry.duty;
                website = entry.web;
                address = entry.address;
                industry = entry.firstIndustry;
                industrySub = entry.secondIndustry;
                publicLevel = entry.publicLevel;
            }
            
            if (type == R.id.MyInfoRelativeLayout_Myinfo_Company)
            {
                if (!value.equals(company))
                {
                    dataChanged = true;
                    company = value;
                }
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_Department)
            {
                if (!value.equals(department))
                {
                    dataChanged = true;
                    department = value;
                }
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_Duty)
            {
                if (!value.equals(duty))
                {
                    dataChanged = true;
                    duty = value;
                }
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_Address)
            {
                if (!value.equals(address))
                {
                    dataChanged = true;
                    address = value;
                }
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_Industry)
            {
                // The two industry levels change together. If stored ("IT", "Software") is edited
                // to ("IT", "Hardware"), the second test is true and both values are written.
                if (!value.equals(industry) || !value1.equals(industrySub))
                {
                    dataChanged = true;
                    industry = value;
                    industrySub = value1;
                }
            }
            else if (type == R.id.MyInfoRelativeLayout_Myinfo_Website)
            {
                if (!value.equals(website))
                {
                    dataChanged = true;
                    website = value;
                }
            }

            // Runs whether or not a field changed, so the first work edit on a profile without a
            // company creates entry 0 holding only that one field.
            if (myInfo.getCompanyCount() > 0)
            {
                myInfo.updateCompany(0, company, department, duty, website, address, industry, industrySub, publicLevel);
            }
            else
            {
                myInfo.addCompany(company, department, duty, website, address, industry, industrySub, publicLevel);
            }

            // For the Industry row the visible text is the second-level industry, not the first.
            if (type == R.id.MyInfoRelativeLayout_Myinfo_Industry)
            {
                value = value1;
            }
            MyInfoHelper.setRowValue(this, type, value, clickListener);
        }
    }

    /**
     * Applies a result from an edit screen started with request code 11. EXTRA_TYPE names the row
     * that was edited and EXTRA_VALUE1 holds its main value. Each case compares the value with
     * myInfo, writes it only when it differs and refreshes the row or list. When anything changed,
     * save is enabled, which also sets changed and refreshes the completion percentage.
     */
    private void handleEditResult(Intent data)
    {
        if (null != data && null != myInfo)
        {
            // A missing type falls back to 0, which matches no case, so nothing is applied.
            int type = data.getIntExtra(EXTRA_TYPE, 0);
            String value = data.getStringExtra(EXTRA_VALUE1);
            if (null != value)
            {
                // Only this main value is trimmed; the education and career cases read their
                // extras again untrimmed.
                value = value.trim();
            }
            dataChanged = false;

            switch (type)
            {
            case R.id.MyInfoRelativeLayout_Myinfo_Name:
                if (!value.equals(myInfo.getName()))
                {
                    dataChanged = true;
                    myInfo.setName(value);
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_Company:
            case R.id.MyInfoRelativeLayout_Myinfo_Department:
            case R.id.MyInfoRelativeLayout_Myinfo_Duty:
            case R.id.MyInfoRelativeLayout_Myinfo_Address:
            case R.id.MyInfoRelativeLayout_Myinfo_Website:
                saveWorkInfo(type, value, null);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_Industry:
                saveWorkInfo(type, value, data.getStringExtra(EXTRA_VALUE2));
                break;

            // A Weibo entry already stored is compared with AppUtils.equalsNullSafe; adding the
            // first one always counts as a change.
            case R.id.MyInfoRelativeLayout_Myinfo_Weibo:
            {
                String oldWeibo = null;
                ItemRecord entry = myInfo.getWeibo(0);
                if (entry != null)
                {
                    oldWeibo = entry.name;
                    if (!AppUtils.equalsNullSafe(oldWeibo, value))
                    {
                        dataChanged = true;
                        entry.name = value;
                    }
                }
                else
                {
                    myInfo.addWeibo(value, 0, myInfo.getDefaultPublicLevel());
                    dataChanged = true;
                }

                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;
            }

            case R.id.MyInfoRelativeLayout_Myinfo_Mobile:
            case R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone:
            case R.id.MyInfoRelativeLayout_Myinfo_HomePhone:
                savePhoneNumber(type, value);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_Email:
                // With no primary email the value is added using the phone public level; otherwise
                // the primary email's text is replaced in place when it differs.
                if (myInfo.getPrimaryEmail() == null)
                {
                    dataChanged = true;
                    myInfo.addEmail(value, 1, myInfo.getPhonePublicLevel());
                }
                else
                {
                    Selection selection = myInfo.getPrimaryEmail();
                    if (!value.equals(selection.name))
                    {
                        dataChanged = true;
                        selection.name = value;
                    }
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            // Adding and editing an education entry share this block. An add always counts as a
            // change. An edit needs EXTRA_INDEX of 0 or more and changes the entry only when one
            // of the six strings differs.
            case R.id.LinearLayout_Myinfo_Add_Education_Info:
            case R.id.MyInfoRelativeLayout_Myinfo_School:
                 if (myInfo != null)
                 {
                     // EditTelcharActivity sends start, end, school, major, degree and summary in
                     // EXTRA_VALUE1 to EXTRA_VALUE6.
                     String from = data.getStringExtra(EXTRA_VALUE1);
                     String to = data.getStringExtra(EXTRA_VALUE2);
                     String school = data.getStringExtra(EXTRA_VALUE3);
                     String dept = data.getStringExtra(EXTRA_VALUE4);
                     String degree = data.getStringExtra(EXTRA_VALUE5);
                     String summary = data.getStringExtra(EXTRA_VALUE6);
                     // Education public level comes from EXTRA_VALUE11 and falls back to 0.
                     int publicLevel = data.getIntExtra(EXTRA_VALUE11, 0);

                     if (type == R.id.LinearLayout_Myinfo_Add_Education_Info)
                     {
                        dataChanged = true;
                        myInfo.addEducation(school, from, to, dept, degree, summary, publicLevel);
                     }
                     else
                     {
                        int index = data.getIntExtra(EXTRA_INDEX, -1);
                        // A missing index leaves the switch before the list is refilled;
                        // dataChanged is still false, so save is not enabled.
                        if (index < 0)
                            break;

                        // Compares the returned fields with the stored entry in these pairs:
                        // degree with email, school with avatar, dept with phone, summary with
                        // remark, from with id, to with nickname. updateEducation takes them in
                        // yet another order, school first.
                        ShareEntry entry = myInfo.getEducation(index);
                        if (!degree.equals(entry.email) || !school.equals(entry.avatar) ||
                            !dept.equals(entry.phone) || !summary.equals(entry.remark) ||
                            !from.equals(entry.id) || !to.equals(entry.nickname))
                        {
                            dataChanged = true;
                            myInfo.updateEducation(index, school, from, to, dept, degree, summary, publicLevel);
                        }
                     }

                     // The whole education list is refilled because an add may have appended an
                     // entry.
                     MyInfoHelper.fillEducation(this, myInfo, clickListener);
                 }
                 break;

            case R.id.LinearLayout_Myinfo_Add_Job_Info:
            case R.id.MyInfoRelativeLayout_Myinfo_Career:
                if (myInfo != null)
                {
                    // EditTelcharActivity sends start, end, company, department and position in
                    // EXTRA_VALUE1 to EXTRA_VALUE5, and the summary in EXTRA_VALUE8.
                    String from = data.getStringExtra(EXTRA_VALUE1);
                    String to = data.getStringExtra(EXTRA_VALUE2);
                    String company = data.getStringExtra(EXTRA_VALUE3);
                    String dept = data.getStringExtra(EXTRA_VALUE4);
                    String position = data.getStringExtra(EXTRA_VALUE5);
                    String summary = data.getStringExtra(EXTRA_VALUE8);
                    // Career public level comes from EXTRA_VALUE10 and falls back to the profile's
                    // default level, unlike education, which falls back to 0.
                    int publicLevel = data.getIntExtra(EXTRA_VALUE10, myInfo.getDefaultPublicLevel());

                    if (type == R.id.LinearLayout_Myinfo_Add_Job_Info)
                    {
                        dataChanged = true;
                        // A new career entry gets null for the two values the edit screen does not
                        // return; an edit below keeps the stored entry's web and address instead.
                        myInfo.addCareer(company, dept, position, null, null, from, to, summary, publicLevel);
                    }
                    else
                    {
                        int index = data.getIntExtra(EXTRA_INDEX, -1);
                        if (index < 0)
                            break;

                        CareerEntry entry = myInfo.getCareer(index);
                        // An edit is written only when one of start, end, duty, company,
                        // department or summary differs from the stored entry.
                        if (!from.equals(entry.startTime) || !to.equals(entry.endTime) ||
                            !position.equals(entry.duty) || !company.equals(entry.company) ||
                            !dept.equals(entry.department) || !summary.equals(entry.summary))
                        {
                            dataChanged = true;
                            myInfo.updateCareer(index, company, dept, position, entry.web, entry.address, from, to, summary, publicLevel);
                        }
                    }

                    // The whole career list is refilled because an add may have appended an entry.
                    MyInfoHelper.fillJobs(this, myInfo, clickListener);
                }
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_JobSummary:
                if (!value.equals(myInfo.getCareerSummary()))
                {
                    dataChanged = true;
                    myInfo.setCareerSummary(value);
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_JobSpecialty:
                if (!value.equals(myInfo.getSkill()))
                {
                    dataChanged = true;
                    myInfo.setSkill(value);
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_JobHonor:
                if (!value.equals(myInfo.getHonour()))
                {
                    dataChanged = true;
                    myInfo.setHonour(value);
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            case R.id.MyInfoRelativeLayout_Myinfo_Hobby:
                if (!value.equals(myInfo.getHobby()))
                {
                    dataChanged = true;
                    myInfo.setHobby(value);
                }
                MyInfoHelper.setRowValue(this, type, value, clickListener);
                break;

            case R.id.Button_Myinfo_Privacy_Set:
                // Here EXTRA_VALUE1 is read as an int, with 3 when it is absent. It sets the
                // profile-wide public level, and no row is refreshed.
                int publicLevel = data.getIntExtra(EXTRA_VALUE1, 3);
                if (myInfo.getDefaultPublicLevel() != publicLevel)
                {
                    dataChanged = true;
                    myInfo.setPublicLevel(publicLevel);
                }
                break;
            }
            
            // This only ever enables save. An edit that restores an earlier value leaves save
            // enabled if an earlier edit turned it on.
            if (dataChanged)
            {
                setSaveEnabled(true);
            }
        }
    }
    
    //------------------------------------------------------------------

    public static void showMessage(EditMyInfoActivity activity, int resId)
    {
        activity.showMessageDialog(resId);
    }

    public static void invokeApplyTemplate(EditMyInfoActivity activity, String templateId)
    {
        activity.applyTemplate(templateId);
    }

    public static void invokeSetSaveEnabled(EditMyInfoActivity activity, boolean enabled)
    {
        activity.setSaveEnabled(enabled);
    }

    /**
     * Clears the auto-link mask on a row's value text so the shown text is not turned into
     * tappable links. bindViews applies it to the website, Weibo, phone and email rows. A missing
     * row or value view is ignored.
     */
    private void disableAutoLink(MyInfoRelativeLayout view)
    {
        if (view != null)
        {
            TextView value = (TextView)view.findViewById(R.id.TextView_MyInfo_Value);
            if (value != null)
            {
                value.setAutoLinkMask(0);
            }
        }
    }

    public static UserProfile getMyInfo(EditMyInfoActivity activity)
    {
        return activity.myInfo;
    }

    public static void invokeToggleTemplateGallery(EditMyInfoActivity activity, boolean checked)
    {
        activity.toggleTemplateGallery(checked);
    }

    public static void invokeSelectTemplate(EditMyInfoActivity activity, int position)
    {
        activity.selectTemplate(position);
    }

    /**
     * Shows the selected template's name, and its author after a localised prefix. It returns
     * without touching the labels when there is no template manager or the id is unknown.
     */
    private void showTemplateInfo(String templateId)
    {
        if (templateManager == null)
            return;

        TemplateMeta template = templateManager.findTemplate(templateId);
        if (template == null)
            return;

        TextView textview = (TextView)findViewById(R.id.TextView_Template_Name);
        textview.setText(template.name);

        textview = (TextView)findViewById(R.id.TextView_Template_Author);
        textview.setText(getString(R.string.editmyinfo_author) + template.author);
    }

    public static int setTemplateIndex(EditMyInfoActivity activity, int value)
    {
        activity.templateIndex = value;
        return value;
    }

    public static void refreshAvatarView(EditMyInfoActivity activity)
    {
        activity.refreshAvatar();
    }

    /**
     * Switches the profile to templateId when the id is non-null and differs from the current one;
     * the id "default" is stored as the empty string. The card is then re-rendered, and
     * templateChanged and the save button follow a comparison with originalTemplateName. For
     * example, with original null and "default" picked, the stored "" equals "", so
     * templateChanged becomes false.
     */
    private void applyTemplate(String templateId)
    {
        if ((templateId!= null) && !AppUtils.equalsNullSafe(templateId, myInfo.getTemplateId()))
        {
            if (AppUtils.equalsNullSafe(templateId, "default"))
            {
                myInfo.setTemplateId("");
            }
            else
            {
            	myInfo.setTemplateId(templateId);
            }

            CardRenderer renderer = MyInfoHelper.getCardRenderer();
            if (renderer != null)
            {
                renderer.renderCard(myInfo, false);
            }

            if (!AppUtils.equalsNullSafe(originalTemplateName == null ? "" : originalTemplateName, myInfo.getTemplateId()))
            {
                setSaveEnabled(true);
                templateChanged = true;
            }
            else
            {
                // Save stays enabled if other fields were edited; only the template part of the
                // pending change is withdrawn.
                if (!changed)
                {
                    setSaveEnabled(false);
                }
                templateChanged = false;
            }

            showTemplateInfo(templateId);
        }
    }

    public static boolean setUploading(EditMyInfoActivity activity, boolean value)
    {
        activity.uploading = value;
        return value;
    }

    /**
     * Applies a template at once when its files are already downloaded. Otherwise it starts the
     * download and blocks touches instead of applying it. An unknown position, or no template
     * manager, does nothing.
     */
    private void selectTemplate(int position)
    {
        if (templateManager == null) return;

        String templateId = templateManager.getTemplateName(position);
        if (templateId == null)
            return;

        if (templateManager.isDownloaded(position))
        {
            applyTemplate(templateId);
        }
        else
        {
        	// Block touches while the download starts; the handler turns them back on.
            templateManager.downloadTemplate(templateId);
            touchEnabled2 = false;
            // Message 3 is posted after 500 ms; onDestroy removes it so it cannot arrive after the
            // activity is gone.
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    public static void invokeShowAvatarOptions(EditMyInfoActivity activity)
    {
        activity.showAvatarOptions();
    }

    public static boolean setTouchEnabled(EditMyInfoActivity activity, boolean value)
    {
        activity.touchEnabled2 = value;
        return value;
    }

    /**
     * Keeps whatever dialog AppUtils returns, so later calls, dismissLoadingDialog and onDestroy
     * all act on the same field.
     */
    private void showMessageDialog(int resId)
    {
        loadingDialog = AppUtils.showWaitingDialog(this, loadingDialog, resId, cancelListener);
    }

    public static void invokeSubmitProfile(EditMyInfoActivity activity)
    {
        activity.submitProfile();
    }

    /**
     * Shows or hides the template gallery and the profile scroll area as a pair with matching
     * animations. The visibility checks mean a repeated call with the same value changes nothing
     * and starts no animation.
     */
    private void toggleTemplateGallery(boolean show)
    {
        if (show)
        {
        	// Renders the card from the current profile before the gallery appears, but only if an
        	// edit enabled save since the last toggle.
        	if (needsCacheSync)
        	{
        		needsCacheSync = false;
                CardRenderer renderer = MyInfoHelper.getCardRenderer();
                if (renderer != null)
                {
                	renderer.renderCard(myInfo, false);
                }
        	}
        	
            View gallery = findViewById(R.id.RelativeLayout_Select_Template);
            if (gallery.getVisibility() != View.VISIBLE)
            {
                gallery.setVisibility(View.VISIBLE);
                gallery.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.translate_x_from1to0));

                View content = findViewById(R.id.ScrollView_Myinfo_Area);
                content.setVisibility(View.INVISIBLE);
                content.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.translate_x_from0to_1));
                
                // The gallery still opens without external storage; the user only gets a short
                // toast.
                if (!AppUtils.isExternalStorageMounted())
                {
                    AppUtils.showToastByResId(this, R.string.select_template_no_sdcard, Toast.LENGTH_SHORT);
                }
            }
        }
        else
        {
        	// Hiding clears the pending re-render without doing it, so the next show renders only
        	// after another edit.
        	needsCacheSync = false;
        	
            View gallery = findViewById(R.id.RelativeLayout_Select_Template);
            if (gallery.getVisibility() != View.INVISIBLE)
            {
                gallery.setVisibility(View.INVISIBLE);
                gallery.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.translate_x_from0to1));
                
                View content = findViewById(R.id.ScrollView_Myinfo_Area);
                content.setVisibility(View.VISIBLE);
                content.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.translate_x_from_1to0));
            }
        }
    }

    public static DatePickerDialog.OnDateSetListener getDateSetListener(EditMyInfoActivity activity)
    {
        return activity.dateSetListener;
    }

    /**
     * Set enable of button save. Enabling it also marks the profile as changed.
     * 
     * @param enabled true for enabled, else disabled.
     */
    private void setSaveEnabled(boolean enabled)
    {
        // Disabling only greys out the button and leaves changed as it is. Enabling marks the
        // profile as changed, requests a card re-render the next time the gallery opens, and
        // recomputes the completion percentage.
        Button button = (Button) findViewById(R.id.Button_Myinfo_Save);
        button.setEnabled(enabled);
        if (enabled)
        {
            changed = true;
            needsCacheSync = true;
            updateCompleteDegree();
        }
    }
    
    public static int[] getBirthday(EditMyInfoActivity activity)
    {
        return activity.birthday;
    }

    public static void invokeDismissLoadingDialog(EditMyInfoActivity activity)
    {
        activity.dismissLoadingDialog();
    }

    public static void invokeFinishSave(EditMyInfoActivity activity)
    {
        activity.finishSave();
    }

    public static void invokeSyncMyInfo(EditMyInfoActivity activity)
    {
        activity.syncMyInfo();
    }

    public static HuanHuanGallery getTemplateGallery(EditMyInfoActivity activity)
    {
        return activity.templateGallery;
    }

    public static TemplateManager getTemplateManager(EditMyInfoActivity activity)
    {
        return activity.templateManager;
    }

    public static int getTemplateIndex(EditMyInfoActivity activity)
    {
        return activity.templateIndex;
    }

    private void loadProfile()
    {
        // The profile is read fresh, so the template id recorded next is the baseline that
        // applyTemplate compares against until finishSave updates it.
        changed = false; // Reset flag of data change.
        myInfo = MyInfoHelper.getCurrentProfile();
        originalTemplateName = myInfo.getTemplateId();

        MyInfoHelper.fillProfile(this, myInfo, clickListener);
        // Needs avatarWidth, avatarHeight and the avatar views, which onCreate sets before calling
        // this method.
        refreshAvatar();

        parseBirthday();
        updateCompleteDegree();
        // Needs templateManager from initTemplateGallery, which onCreate runs first; without it
        // the template labels stay unfilled.
        refreshTemplateUi();
    }

    //------------------------------------------------------------------
    // UI-related
    //------------------------------------------------------------------

    private void bindViews()
    {
        findViewById(R.id.Button_Edit).setOnClickListener(clickListener);
        findViewById(R.id.Button_Template).setOnClickListener(clickListener);

        // Card and avatar
        ImageView avatarImage = (ImageView) findViewById(R.id.ImageView_CardContext);
        avatarImage.setOnClickListener(clickListener);
        avatarView = (HuanHuanBaseImageView) findViewById(R.id.ImageView_Myinfo_Avatar);
        // Touch handling on the avatar view is turned on before its click listener is set.
        avatarView.setTouchEnabled(true);
        avatarMaskView = (ImageView) findViewById(R.id.ImageView_Myinfo_Item_Avatar_Mask);
        avatarView.setOnClickListener(clickListener);

        // Common info
        MyInfoRelativeLayout name = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Name);
        name.setOnClickListener(clickListener);
        
        // Work info
        MyInfoRelativeLayout company = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Company);
        company.setOnClickListener(clickListener);
        MyInfoRelativeLayout dept = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Department);
        dept.setOnClickListener(clickListener);
        MyInfoRelativeLayout duty = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Duty);
        duty.setOnClickListener(clickListener);
        MyInfoRelativeLayout address = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Address);
        address.setOnClickListener(clickListener);
        MyInfoRelativeLayout industry = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Industry);
        industry.setOnClickListener(clickListener);
        MyInfoRelativeLayout website = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Website);
        website.setOnClickListener(clickListener);
        disableAutoLink(website);

        // Contact information
        MyInfoRelativeLayout weibo = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Weibo);
        weibo.setOnClickListener(clickListener);
        disableAutoLink(weibo);
        MyInfoRelativeLayout mobile = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Mobile);
        mobile.setOnClickListener(clickListener);
        disableAutoLink(mobile);
        MyInfoRelativeLayout businessPhone = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone);
        businessPhone.setOnClickListener(clickListener);
        disableAutoLink(businessPhone);
        MyInfoRelativeLayout homePhone = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_HomePhone);
        homePhone.setOnClickListener(clickListener);
        disableAutoLink(homePhone);
        MyInfoRelativeLayout sex = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Sex);
        sex.setOnClickListener(clickListener);
        MyInfoRelativeLayout email = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Email);
        email.setOnClickListener(clickListener);
        disableAutoLink(email);
        
        // Details
        MyInfoRelativeLayout birthday = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Birthday);
        birthday.setOnClickListener(clickListener);
        MyInfoRelativeLayout jobSummary = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_JobSummary);
        jobSummary.setOnClickListener(clickListener);
        MyInfoRelativeLayout jobSpecialty = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_JobSpecialty);
        jobSpecialty.setOnClickListener(clickListener);
        MyInfoRelativeLayout jobHonor = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_JobHonor);
        jobHonor.setOnClickListener(clickListener);
        MyInfoRelativeLayout hobby = (MyInfoRelativeLayout) findViewById(R.id.MyInfoRelativeLayout_Myinfo_Hobby);
        hobby.setOnClickListener(clickListener);

        // Work
        findViewById(R.id.LinearLayout_Myinfo_Add_Job_Info).setOnClickListener(clickListener);
        // Education
        findViewById(R.id.LinearLayout_Myinfo_Add_Education_Info).setOnClickListener(clickListener);

        // Button
        findViewById(R.id.Button_Myinfo_Privacy_Set).setOnClickListener(clickListener);
        findViewById(R.id.Button_Myinfo_Save).setOnClickListener(clickListener);
    }

    //------------------------------------------------------------------
    // Template gallery
    //------------------------------------------------------------------

    private void refreshTemplateUi()
    {
        // Refreshes the card image through the renderer, if one exists, and then fills the
        // template labels for the profile's current template.
        CardRenderer renderer = MyInfoHelper.getCardRenderer();
        if (renderer != null)
        {
            renderer.setContextCardImage(this, false);
        }

        showTemplateInfo(myInfo.getTemplateId());
    }

    /**
     * Gets the template manager from GlobalManager, loads its list and reloads it once through
     * MyInfoHelper when the list is empty. It then records the count and thumbnail width and
     * configures the gallery. With no manager, the gallery is still set up but createTemplateView
     * fills nothing.
     */
    private void initTemplateGallery()
    {
        GlobalManager manager = GlobalManager.getInstance();
        if (manager != null)
        {
            templateManager = manager.getTemplateManager();
            if (templateManager != null)
            {
                templateManager.fetchTemplates();
                // The count is checked right after fetchTemplates; templateIndex below reads it
                // again after any reload.
                if (templateManager.getCount() == 0)
                {
                	MyInfoHelper.reloadTemplates();
                }

                templateManager.setListener(templateListener);
                // Set to the count, which is one past the last position 0 to count-1; with five
                // templates it is 5.
                templateIndex = templateManager.getCount();
                templateItemWidth = templateManager.getThumbWidth();
            }
        }

        templateGallery = (HuanHuanGallery)findViewById(R.id.Gallery_Template);
        if (templateGallery != null)
        {
        	// The adapter is given this activity, whose createTemplateView builds each gallery
        	// item.
        	templateGallery.setItemAdapter(new TemplateGalleryAdapter(this, getApplicationContext()));
            // The gallery does not wrap around, and it centres the item the user stops on.
            templateGallery.setLoopEnabled(false);
            templateGallery.setAutoCenterEnabled(true);
            templateGallery.setViewClickListener(galleryItemListener);
            templateGallery.setItemClickListener(galleryListener);
        }
    }

    //--------------------------------------------------------------------------

    private void updateCompleteDegree()
    {
        if (null != myInfo)
        {
            int degree = myInfo.getCompletionPercent();
            if (lastCompleteDegree != degree)
            {
                if (degree == 100)
                {
                    findViewById(R.id.RelativeLayout_Profile_Complete_Degree).setVisibility(View.GONE);
                }
                else
                {
                    CustomProgressBar progressBar = (CustomProgressBar)
                            findViewById(R.id.CustomProgressBar_Profile_Complete_Degree);
                    progressBar.setPercent(degree);

                    // The percentage is formatted into the localised myinfo_complete_degree
                    // string, so 75 becomes that string with 75 filled in.
                    String progressText = getString(R.string.myinfo_complete_degree, Integer.valueOf(degree));
                    TextView progressTextView = (TextView) findViewById(R.id.TextView_Progress);
                    progressTextView.setText(progressText);
                }
            }
            // Stored even when unchanged, so the next call compares against the latest value.
            lastCompleteDegree = degree;
        }
    }
    
    /**
     * Splits the profile birthday into the birthday array. A blank value keeps whatever the array
     * already holds, 1980, 0, 1 on the first load.
     */
    private void parseBirthday()
    {
        String value = myInfo.getBirthday();
        if (!AppUtils.isBlank(value))
        {
            birthday[0] = AppUtils.getDatePart(value, Calendar.YEAR);
            birthday[1] = AppUtils.getDatePart(value, Calendar.MONTH);
            birthday[2] = AppUtils.getDatePart(value, Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Asks myInfo for the avatar scaled to the placeholder size. A null bitmap hides the mask and
     * clears the image view. The cached image for this profile id is evicted afterwards so the new
     * avatar is picked up.
     */
    private void refreshAvatar()
    {
    	Bitmap bitmap = myInfo.getScaledAvatar(avatarWidth, avatarHeight);
        if (bitmap == null)
        {
            avatarMaskView.setVisibility(View.INVISIBLE);
        }
        else
        {
            avatarMaskView.setVisibility(View.VISIBLE);
            hasAvatar = true;
        }

        avatarView.setImageBitmap(bitmap);
        MyInfoHelper.evictCachedImage(myInfo.getProfileId());
    }

    /**
     * Builds the avatar menu. With an avatar the items are retake, select, remove and cancel;
     * without one they are take, select and cancel. Index 2 therefore means remove in one case and
     * cancel in the other, so AvatarDialogClickListener must tell the two layouts apart.
     */
    private void showAvatarOptions()
    {
        String[] menus;

        if (hasAvatar)
        {
            menus = new String[4];
            menus[0] = getString(R.string.re_take_photos);
            menus[1] = getString(R.string.select_pic);
            menus[2] = getString(R.string.remove_pic);
            menus[3] = getString(R.string.cancel);
        }
        else
        {
            menus = new String[3];
            menus[0] = getString(R.string.take_photos);
            menus[1] = getString(R.string.select_pic);
            menus[2] = getString(R.string.cancel);
        }

        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(EditMyInfoActivity.this);

        DialogInterface.OnClickListener menuItemsClick = new AvatarDialogClickListener(this);
        menuBuilder.setItems(menus, menuItemsClick);
        menuBuilder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The order matters: views are bound before they are used, save starts disabled, and the
        // template manager exists before loadProfile fills the template labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmyinfo);
        bindViews();
        initNetworkHelperWithFlags(128);

        // Only the drawable's intrinsic size is used, as the target size for the avatar bitmap.
        BitmapDrawable drawalbe = (BitmapDrawable)getResources().getDrawable(R.drawable.mycard_photo_item_temp);
        avatarWidth = drawalbe.getIntrinsicWidth();
        avatarHeight = drawalbe.getIntrinsicHeight();
        // Registered here and removed in onDestroy, so the callback cannot reach a destroyed
        // activity.
        MyInfoHelper.addUserListener(myInfoListener);

        // Disabling here does not touch changed; loadProfile resets it.
        setSaveEnabled(false);
        initTemplateGallery();
        loadProfile();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    /**
     * Detaches the template listener, unregisters the avatar callback, removes handler messages 1,
     * 2 and 3 and dismisses the waiting dialog before the activity goes away.
     */
    @Override
    protected void onDestroy()
    {
        if (templateManager != null)
        {
            templateManager.setListener(null);
            templateManager = null;
        }

        MyInfoHelper.removeUserListener(myInfoListener);
        handler.removeMessages(3);
        handler.removeMessages(1);
        handler.removeMessages(2);
        dismissLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Builds or reuses one gallery item for the template at position. A missing thumbnail falls
     * back to the default image, and a missing template clears the name. Without a template
     * manager a reused view keeps its old content. The item is sized to templateItemWidth by the
     * gallery's current height.
     */
    public View createTemplateView(int position, View convertView, ViewGroup parent, Context context)
    {
		// Check if the convert view is null, if so, inflate the layout.
		View template = null;
		if (convertView == null)
		{
			template = View.inflate(context, R.layout.template_gallery_item, null);
		}
		else
		{
		    template = convertView;
		}

		// Set the thumbnail and template name. If the thumbnail is not exist,
		// use the default thumbnail.
        ImageView thumbnail = (ImageView)template.findViewById(R.id.ImageView_Template_Thumbnail);
        TextView name = (TextView)template.findViewById(R.id.TextView_Template_Name);
		if (templateManager != null)
		{
			Bitmap bitmap = templateManager.getThumbnail(position);
			if (bitmap != null)
			{
				thumbnail.setImageBitmap(bitmap);
			}
			else
			{
				thumbnail.setImageResource(R.drawable.template_defalut_thumb);
			}

			TemplateMeta info = templateManager.getTemplate(position);
			if (null != info)
			{
			    name.setText(info.name);
			}
			else
			{
			    name.setText(null);
			}
		}

		template.setLayoutParams(new CustomLayoutParams(templateItemWidth, templateGallery.getHeight()));
		return template;
    }

    /**
     * Starts an edit screen with request code 11, so its result goes to handleEditResult.
     * EXTRA_TYPE carries the row id back. The optional int extra is added only when valueName is
     * non-null, and nickname and phone go in EXTRA_VALUE1 and EXTRA_VALUE2 when they are non-null.
     */
    public void startEditActivityForResult(int type, String valueName, int value,
            Class targetClass, String nickname, String phone)
    {
        Intent intent = new Intent(this, targetClass);
        if (null != valueName)
        {
            intent.putExtra(valueName, value);
        }
        intent.putExtra(EXTRA_TYPE, type);

        if (nickname != null)
        {
            intent.putExtra(EXTRA_VALUE1, nickname);
        }

        if (phone != null)
        {
            intent.putExtra(EXTRA_VALUE2, phone);
        }
        startActivityForResult(intent, 11);
    }

    /**
     * Starts a screen without waiting for a result, so nothing it does comes back through
     * onActivityResult.
     */
    public void startEditActivity(String extra, int value, Class targetClass, String source)
    {
        Intent intent = new Intent(this, targetClass);
        intent.putExtra(extra, value);

        if (source != null)
        {
            intent.putExtra(EXTRA_VALUE1, source);
        }
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true marks the event as handled, so no view receives touches while a template
        // download is starting.
        if (!this.touchEnabled2)
        {
        	return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles only RESULT_OK results. Request 8 sends the photo file from preferences to a 160 by
     * 160 crop, request 10 stores the returned bitmap as the avatar, and request 11 is a field
     * edit. A cancelled result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 8:
                // Photo taken with the camera.
                String photoFileName = PreferenceUtil.getPhotoName(this, "");
                // The path comes from preferences; when there is none, no crop starts and save
                // stays as it was.
                if (photoFileName != null)
                {
                    File photoFile = new File(photoFileName);
                    Uri mPhotoUri = Uri.fromFile(photoFile);
                    if (avatarView != null)
                    {
                        // The crop is started only when avatarView exists, but save is enabled
                        // below in either case.
                        AppUtils.startCropWithUri(this, mPhotoUri, 160, 160);
                    }
                    setSaveEnabled(true);
                }
                break;
                
            case 10:
                Bitmap bitmap = (Bitmap)data.getParcelableExtra("data");
                if ((bitmap != null) && (bitmap != null))
                {
                    // The returned bitmap is fitted into a 160 by 160 rectangle, the same size the
                    // crop above requests.
                    Rect dstRect = new Rect(0, 0, 160, 160);
                    Bitmap dstBitmap = AppUtils.fitBitmapToRect(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRect);
                    // The source is recycled only when fitBitmapToRect returned a different
                    // bitmap; recycling the same object would destroy dstBitmap before it is
                    // encoded.
                    if (dstBitmap != bitmap)
                    {
                        bitmap.recycle();
                    }
                    
                	// The avatar is stored in the profile as JPEG bytes. dstBitmap is recycled
                	// once encoded, and refreshAvatar then reads the avatar back from myInfo.
                	byte[] currentAvatar = AppUtils.bitmapToJpegBytes(dstBitmap);
                    myInfo.setAvatar(currentAvatar);
                    dstBitmap.recycle();
                    refreshAvatar();
                    setSaveEnabled(true);
                }
                break;
                
            case 11:
                handleEditResult(data);
                break;
            }
        }
    }
    
    /**
     * Shows the upload prompt only while there is an unsaved change, with three buttons handled by
     * CancelClickListener, EditMyInfoExitListener and SaveDialogClickListener.
     */
    private void confirmDiscard()
    {
        if (changed || templateChanged)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.myinfo_msg_upload_toserver)
                    .setNegativeButton(R.string.cancel, 
                            new CancelClickListener(this))
                    .setNeutralButton(R.string.giveup,
                            new EditMyInfoExitListener(this))
                    .setPositiveButton(R.string.confirm, 
                            new SaveDialogClickListener(this));
            builder.create().show();
        }
    }

    @Override    
    public void onBackPressed()
    {
        // A full-screen card is closed first; only a later back press reaches the change check.
        CardRenderer renderer = MyInfoHelper.getCardRenderer();
        if ((renderer != null) && renderer.isFullScreenShown())
        {
            renderer.hideFullScreen();
        }
        else
        {
        	// If the data has changed, remind the user that uploading to server.
            if (changed || templateChanged)
            {
                confirmDiscard();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
    
	/**
	 * Uploads only the fields that differ from the stored self card. It returns at once while an
	 * upload is running, and with no pending change it just disables save. Without a network it
	 * shows a toast and keeps the changes. When GlobalManager is missing nothing happens and no
	 * message is shown.
	 */
	private void submitProfile()
	{
		if (uploading)
		{
			return;
		}

        if (!changed && !templateChanged)
        {
        	setSaveEnabled(false);
        }
        else
        {
            if (!AppUtils.isNetworkAvailable(this))
            {
                AppUtils.showToastByResId(this, R.string.connect_status_no_network, Toast.LENGTH_SHORT);
            }
            else
            {
            	// deltaInfo collects only the changed fields, and dbInfo is the stored self card
            	// parsed as a baseline.
            	UserProfile deltaInfo = new UserProfile(getApplicationContext(), false);
            	UserProfile dbInfo = new UserProfile(getApplicationContext(), false);
            	dbInfo.parseBody(ContactDbHelper.getSelfCardInfo(getApplicationContext()));

                String name = myInfo.getName();
                if (AppUtils.isBlank(name))
                {
                	// A blank name is replaced by the profile id in myInfo itself, so an empty
                	// name becomes the id both locally and in the upload.
                	name = myInfo.getProfileId();
                    myInfo.setName(name);
                }
                
                if (!AppUtils.equalsNullSafe(myInfo.getName(), dbInfo.getName()))
                {
                	deltaInfo.setName(name);
                }

                if (!AppUtils.equalsNullSafe(myInfo.getTemplateId(), dbInfo.getTemplateId()))
                {
                	deltaInfo.setTemplateId(myInfo.getTemplateId());
                }
                
                if (!AppUtils.equalsNullSafe(myInfo.getBirthday(), dbInfo.getBirthday()))
                {
                	deltaInfo.setBirthday(myInfo.getBirthday());
                }

                if (!AppUtils.equalsNullSafe(myInfo.getHobby(), dbInfo.getHobby()))
                {
                	deltaInfo.setHobby(myInfo.getHobby());
                }

                if (!AppUtils.equalsNullSafe(myInfo.getCareerSummary(), dbInfo.getCareerSummary()))
                {
                	deltaInfo.setCareerSummary(myInfo.getCareerSummary());
                }

                if (!AppUtils.equalsNullSafe(myInfo.getSkill(), dbInfo.getSkill()))
                {
                	deltaInfo.setSkill(myInfo.getSkill());
                }

                if (!AppUtils.equalsNullSafe(myInfo.getHonour(), dbInfo.getHonour()))
                {
                	deltaInfo.setHonour(myInfo.getHonour());
                }

                // Gender is compared by value because it is an int index, the same one used for
                // the choice dialog.
                if (myInfo.getGender() != dbInfo.getGender())
                {
                	deltaInfo.setGender(myInfo.getGender());
                }
                
                // Each list is compared as a whole and, when anything differs, sent complete
                // rather than entry by entry.
                if (!myInfo.isPhonesEqual(dbInfo.getPhones()))
                {
                	deltaInfo.setPhones(myInfo.getPhones());
                }
                
                if (!myInfo.isEmailsEqual(dbInfo.getEmails()))
                {
                	deltaInfo.setEmails(myInfo.getEmails());
                }

                if (!myInfo.isCompaniesEqual(dbInfo.getCompanies()))
                {
                    deltaInfo.setCompanies(myInfo.getCompanies());
                }
                
                if (!myInfo.isCareersEqual(dbInfo.getCareers()))
                {
                	deltaInfo.setCareers(myInfo.getCareers());
                }
                
                if (!myInfo.isEducationsEqual(dbInfo.getEducations()))
                {
                	deltaInfo.setEducations(myInfo.getEducations());
                }
                
                if (!myInfo.isWeibosEqual(dbInfo.getWeibos()))
                {
                	deltaInfo.setWeibos(myInfo.getWeibos());
                }                
                
                // The avatar is sent whenever myInfo reports one set, without comparing it with
                // the stored card.
                if (myInfo.isAvatarSet())
                {
                	deltaInfo.setAvatar(myInfo.getAvatar());
                }
                
                String body = deltaInfo.buildBody();                
                GlobalManager manager = GlobalManager.getInstance();
                if (manager != null)
                {
                    // uploading is set only when uploadProfile accepts the request; setUploading
                    // lets outside code clear it. uploadCallback receives the result.
                    if (manager.uploadProfile(body, uploadCallback))
                    {
                        uploading = true;
                        showMessageDialog(R.string.myinfo_msg_uploading_myinfo);
                    }
                    else
                    {
                        AppUtils.showToastByResId(this, R.string.myinfo_msg_uploading_myinfo_fail, Toast.LENGTH_LONG);
                    }
                }
            }
        }
	}

    /**
     * Persists the profile locally after an upload and clears the pending-change flags first. It
     * writes the full profile body under the profile id, disables save and moves the template
     * baseline to the current id. It then re-renders the card. With no pending change it does
     * nothing.
     */
    private void finishSave()
    {
        if (changed || templateChanged)
        {
            if (templateChanged)
            {
            	// templateApplied records that a template change reached a save.
            	templateApplied = true;
            }
        	changed = false;
        	templateChanged = false;
            if (myInfo != null)
            {
                String body = myInfo.buildBody();
                ContactDbHelper.saveContactWithFlag(this, myInfo.getProfileId(), body, null, null, true);
                setSaveEnabled(false);
                originalTemplateName = myInfo.getTemplateId();
                saved = true;

                CardRenderer renderer = MyInfoHelper.getCardRenderer();
                if (renderer != null)
                {
                    renderer.renderCard(myInfo, false);
                }
            }
        }
    }

    private void dismissLoadingDialog()
    {
        // Dismisses the current waiting dialog through AppUtils; the field keeps its reference
        // until onDestroy clears it.
        AppUtils.dismissDialog(loadingDialog);
    }

    /**
     * Fills device information into myInfo, evicts the cached image for this profile and
     * re-renders the card; nothing is saved or uploaded here.
     */
    private void syncMyInfo()
    {
        MyInfoHelper.fillDeviceInfo(this, myInfo);
        MyInfoHelper.evictCachedImage(myInfo.getProfileId());

        // Update card.
        CardRenderer renderer = MyInfoHelper.getCardRenderer();
        if (renderer != null)
        {
            renderer.renderCard(myInfo, false);
        }
    }

	/**
	 * Builds the gender dialog for id 1 with the profile's gender index preselected. The positive
	 * button's listener gets the same ChoiceClickListener the list uses, and cancel uses a no-op
	 * listener. With no profile, or any other id, it returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog = null;
        switch (id)
        {
        case 1:
            if (myInfo != null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditMyInfoActivity.this);
                builder.setTitle(R.string.myinfo_choice_sex);
                ChoiceClickListener listener = new ChoiceClickListener(this, null);
                builder.setSingleChoiceItems(R.array.choice_sex,
                        myInfo.getGender(), listener);

                builder.setPositiveButton(R.string.confirm, new SexChoiceClickListener(this, listener));
                builder.setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this));
                dialog = builder.create();
            }
            break;
        }
        return dialog;
    }
}

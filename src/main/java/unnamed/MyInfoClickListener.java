/*
 * Routes each click on the profile editor to its action by view id. Most rows pass their current
 * text to an edit screen opened for a result, with a type code naming the field to edit. Save, the
 * two tabs, avatar, gender and birthday act on this screen. Mobile and email may open the binding
 * screen instead. Career and school rows send their whole stored entry, picked by the index in the
 * row's tag. Unknown ids do nothing.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.BindPEActivity;
import com.valronia.huanhuan.android.activity.ui.EditAddressActivity;
import com.valronia.huanhuan.android.activity.ui.EditBasicInfoActivity;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.EditPrivacyActivity;
import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;
import com.valronia.huanhuan.android.activity.ui.EditVocationActivity;

public class MyInfoClickListener
    implements android.view.View.OnClickListener
{

    final EditMyInfoActivity activity;

    public MyInfoClickListener(final EditMyInfoActivity e)
    {
        activity = e;
    }

    public void onClick(final View view)
    {
        switch (view.getId())
        {
        default:
            return;

        // Saving uses the same submit call that SaveDialogClickListener makes.
        case R.id.Button_Myinfo_Save:
            EditMyInfoActivity.invokeSubmitProfile(activity);
            return;

        // The Edit and Template tabs swap the chosen and unchosen backgrounds, and the template
        // gallery is shown only while Template is selected.
        case R.id.Button_Edit:
            view.setBackgroundResource(R.drawable.label_chosen);
            activity.findViewById(R.id.Button_Template).setBackgroundResource(R.drawable.label_unchosen);
            EditMyInfoActivity.invokeToggleTemplateGallery(activity, false);
            return;

        case R.id.Button_Template:
            view.setBackgroundResource(R.drawable.label_chosen);
            activity.findViewById(R.id.Button_Edit).setBackgroundResource(R.drawable.label_unchosen);
            EditMyInfoActivity.invokeToggleTemplateGallery(activity, true);
            return;

        // Nothing happens when no card renderer is available.
        case R.id.ImageView_CardContext:
        {
            CardRenderer usercardmanager = MyInfoHelper.getCardRenderer();
            if (usercardmanager != null)
            {
                usercardmanager.showFullScreenCard(activity, view, false);
            }
            return;
        }

        case R.id.ImageView_Myinfo_Avatar:
            EditMyInfoActivity.invokeShowAvatarOptions(activity);
            return;

        // basic_type codes sent in this switch: 1 name, 2 company, 3 duty, 4 weibo, 5 business
        // phone, 6 home phone, 7 department, 9 email, 10 website.
        case R.id.MyInfoRelativeLayout_Myinfo_Name:
        {
            String s = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 1, EditBasicInfoActivity.class, s, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Company:
        {
            String s2 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 2, EditBasicInfoActivity.class, s2, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Department:
        {
            String s37 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 7, EditBasicInfoActivity.class, s37, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Duty:
        {
            String s2 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 3, EditBasicInfoActivity.class, s2, null);
            return;
        }

        // Address passes no type key, so the code is 0 with a null key.
        case R.id.MyInfoRelativeLayout_Myinfo_Address:
        {
            String s32 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), null, 0, EditAddressActivity.class, s32, null);
            return;
        }

        // Industry sends the profile's stored first and second industry as two values instead of
        // the row text.
        case R.id.MyInfoRelativeLayout_Myinfo_Industry:
        {
            String s52 = EditMyInfoActivity.getMyInfo(activity).getFirstIndustry();
            String s85 = EditMyInfoActivity.getMyInfo(activity).getSecondIndustry();
            activity.startEditActivityForResult(view.getId(), null, 0, EditVocationActivity.class, s52, s85);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Website:
        {
            String s2 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 10, EditBasicInfoActivity.class, s2, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Weibo:
        {
            String s2 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "basic_type", 4, EditBasicInfoActivity.class, s2, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Mobile:
        {
            // With no verified phone at index 0, binding opens with code 3 and no value; otherwise
            // code 1 carries the bound number. Both go through startEditActivity, without the row
            // id.
            SyncInfo syncinfo = EditMyInfoActivity.getMyInfo(activity).getVerifiedPhone(0);
            if (syncinfo == null)
            {
                activity.startEditActivity("bind_type", 3, BindPEActivity.class, null);
                return;
            } else
            {
                activity.startEditActivity("bind_type", 1, BindPEActivity.class, syncinfo.name);
                return;
            }
        }

        case R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone:
        {
            // A missing business phone sends an empty string rather than null; home phone below
            // does the same.
            SyncInfo syncinfo1 = EditMyInfoActivity.getMyInfo(activity).getPhoneByType(1);
            String s51 = "";
            if (syncinfo1 != null)
            {
                s51 = syncinfo1.name;
            }
            activity.startEditActivityForResult(view.getId(), "basic_type", 5, EditBasicInfoActivity.class, s51, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_HomePhone:
        {
            SyncInfo syncinfo2 = EditMyInfoActivity.getMyInfo(activity).getPhoneByType(2);
            String s50 = "";
            if (syncinfo2 != null)
            {
                s50 = syncinfo2.name;
            }
            activity.startEditActivityForResult(view.getId(), "basic_type", 6, EditBasicInfoActivity.class, s50, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Email:
        {
            // Example: with no primary email, the value is empty and the type is 1, so the basic
            // editor opens with code 9. Type 0 opens binding with code 2 and the address, and any
            // other type does nothing.
            Selection selection = EditMyInfoActivity.getMyInfo(activity).getPrimaryEmail();
            String s2;
            int s41;
            if (selection == null)
            {
                s2 = "";
                s41 = 1;
            } else
            {
                s2 = selection.name;
                s41 = selection.type;
            }
            if (s41 == 0)
            {
                activity.startEditActivity("bind_type", 2, BindPEActivity.class, s2);
                return;
            }
            if (s41 == 1)
            {
                activity.startEditActivityForResult(view.getId(), "basic_type", 9, EditBasicInfoActivity.class, s2, null);
                return;
            }
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Sex:
            // Gender is picked in the activity's managed dialog with id 1, not here.
            activity.showDialog(1);
            return;

        case R.id.MyInfoRelativeLayout_Myinfo_Birthday:
            // The picker opens at the birthday array's year, month and day, and its result goes to
            // the activity's date set listener.
            new DatePickerDialog(activity, EditMyInfoActivity.getDateSetListener(activity), EditMyInfoActivity.getBirthday(activity)[0], EditMyInfoActivity.getBirthday(activity)[1], EditMyInfoActivity.getBirthday(activity)[2]).show();
            return;

        // The add buttons pass no value, with telchar codes 6 and 5, the same codes the school and
        // career rows below send for an existing entry.
        case R.id.LinearLayout_Myinfo_Add_Education_Info:
            activity.startEditActivityForResult(view.getId(), "telchar_type", 6, EditTelcharActivity.class, null, null);
            return;

        case R.id.LinearLayout_Myinfo_Add_Job_Info:
            activity.startEditActivityForResult(view.getId(), "telchar_type", 5, EditTelcharActivity.class, null, null);
            return;

        // telchar codes for the text rows: 1 job summary, 2 specialty, 4 honor, 3 hobby.
        case R.id.MyInfoRelativeLayout_Myinfo_JobSummary:
        {
            String s36 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "telchar_type", 1, EditTelcharActivity.class, s36, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_JobSpecialty:
        {
            String s31 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "telchar_type", 2, EditTelcharActivity.class, s31, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_JobHonor:
        {
            String s16 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "telchar_type", 4, EditTelcharActivity.class, s16, null);
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_Hobby:
        {
            String s26 = MyInfoHelper.getValueText(view);
            activity.startEditActivityForResult(view.getId(), "telchar_type", 3, EditTelcharActivity.class, s26, null);
            return;
        }

        case R.id.Button_Myinfo_Privacy_Set:
            // The default public level is sent as its decimal string; for example level 2 becomes
            // "2".
            activity.startEditActivityForResult(view.getId(), null, 0, EditPrivacyActivity.class, (new StringBuilder()).append("").append(EditMyInfoActivity.getMyInfo(activity).getDefaultPublicLevel()).toString(), null);
            return;

        case R.id.MyInfoRelativeLayout_Myinfo_Career:
        {
            // The tag holds the entry index as a decimal string, so tag "2" edits entry 2. A
            // missing tag means index 0, and a non-numeric tag throws NumberFormatException.
            String tag = (String)view.getTag();
            int j;
            if (tag != null)
            {
                j = Integer.parseInt(tag);
            } else
            {
                j = 0;
            }
            CareerEntry careerentry = EditMyInfoActivity.getMyInfo(activity).getCareer(j);
            // An index with no stored entry does nothing.
            if (careerentry != null)
            {
                Intent intent = new Intent(activity, EditTelcharActivity.class);
                intent.putExtra("telchar_type", 5);
                intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, view.getId());
                intent.putExtra(EditMyInfoActivity.EXTRA_INDEX, j);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, careerentry.startTime);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE2, careerentry.endTime);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE3, careerentry.company);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE4, careerentry.department);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE5, careerentry.duty);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE8, careerentry.summary);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE10, careerentry.publicLevel);
                // Career fills VALUE1 to VALUE5, VALUE8 and VALUE10, and uses request code 11,
                // which the school row also uses. Both put the row id in EXTRA_TYPE and the index
                // in EXTRA_INDEX.
                activity.startActivityForResult(intent, 11);
            }
            return;
        }

        case R.id.MyInfoRelativeLayout_Myinfo_School:
        {
            String tag = (String)view.getTag();
            int i1;
            if (tag != null)
            {
                i1 = Integer.parseInt(tag);
            } else
            {
                i1 = 0;
            }
            // Same index rule as the career row; an index with no entry does nothing.
            ShareEntry shareentry = EditMyInfoActivity.getMyInfo(activity).getEducation(i1);
            if (shareentry != null)
            {
                Intent intent = new Intent(activity, EditTelcharActivity.class);
                intent.putExtra("telchar_type", 6);
                intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, view.getId());
                intent.putExtra(EditMyInfoActivity.EXTRA_INDEX, i1);
                // The school entry fills VALUE1 to VALUE6 under telchar code 6.
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, shareentry.id);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE2, shareentry.nickname);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE3, shareentry.avatar);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE4, shareentry.phone);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE5, shareentry.email);
                intent.putExtra(EditMyInfoActivity.EXTRA_VALUE6, shareentry.remark);
                activity.startActivityForResult(intent, 11);
            }
            return;
        }
        }
    }
}

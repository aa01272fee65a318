/*
 * Maps an invite type code from 0 to 10 to the string resource id that labels how an invitation
 * came about, such as through a colleague, an alumnus or a search by phone.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.R;

public class InviteTypeResolver{
    public static int getInviteTypeResId(int inviteType){
        int resId = 0;
        
        switch (inviteType){
            case 0:
                resId = R.string.invite_type_have_my_contact;
                break;
            case 1:
                resId = R.string.invite_type_have_common_friend;
                break;
            case 2:
                resId = R.string.invite_type_colleague;
                break;
            case 3:
                resId = R.string.invite_type_alumnus;
                break;
            case 4:
                resId = R.string.invite_type_search_by_name;
                break;
            case 5:
                resId = R.string.invite_type_search_by_phone;
                break;
            case 6:
                resId = R.string.invite_type_have_other_contact;
                break;
            case 7:
                resId = R.string.invite_type_search_by_accountid;
                break;
            case 8:
                resId = R.string.invite_type_search_by_email;
                break;
            case 9:
                resId = R.string.invite_type_search_by_location;
                break;
            case 10:
                resId = R.string.invite_type_search_by_friends;
                break;
        }
        
        // Any code outside 0–10 falls through the switch and returns 0, which is not a valid
        // resource id, so callers must check for it before loading text.
        return resId;
    }
}

/*
 * Handles taps on the select-all, invert, delete, edit and person-info buttons of a screen owned
 * by the shared AudioPlayer controller. Selection lives in controller.checkedItems, keyed by each
 * cursor row's _id. Select-all and invert change that map, relabel the delete button with the
 * checked count and call notifyDataSetChanged so the rows redraw their checkboxes. The edit and
 * delete branches toggle controller.inEditMode together with the visibility of the avatar, the
 * name block, the edit title and both bottom bars, so each change in one branch needs its mirror
 * in the other. Person info opens either a friend page or a device contact, depending on the
 * record's kind.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

class BottomBarClickListener implements View.OnClickListener
{
    final AudioPlayer controller;
    
    BottomBarClickListener(AudioPlayer audioController)
    {
        this.controller = audioController;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Button_Bottombar_Check_All:
            {
                CursorAdapter adapter = controller.getAdapter();
                // A missing or empty list leaves the selection and the delete label untouched.
                if (adapter == null || adapter.getCount() == 0)
                {
                    break;
                }
                // The test compares counts only, so it holds only while checkedItems contains ids
                // from this cursor. When every row is already checked, a second tap changes
                // nothing; it does not clear the selection.
                boolean selectedAll = adapter.getCount() == controller.checkedItems.size();
                if (!selectedAll)
                {
                    // moveToFirst returns false on an empty cursor, which skips the loop.
                    Cursor cursor = adapter.getCursor();
                    if (cursor != null && cursor.moveToFirst())
                    {
                        do
                        {
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            // put on an id that is already checked just overwrites it, so each row
                            // is counted once in the map's size.
                            controller.checkedItems.put(id, true);
                            
                        }while (cursor.moveToNext());
                    }
                    // The plain delete label is used when nothing is checked; otherwise the count
                    // is filled into detail_del_count, so 3 checked rows show that string with 3.
                    Button delButton = (Button) controller.activity.findViewById(R.id.Button_Bottombar_Delete);
                    String str= controller.activity.getResources().getString(R.string.detail_del);
                    if (controller.checkedItems.size() > 0)
                    {
                        str = controller.activity.getResources().getString(
                                R.string.detail_del_count, controller.checkedItems.size());
                    }
                    delButton.setText(str);
                    
                    // Rows bind their checkboxes from checkedItems, so they must redraw after the
                    // map changes.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.Button_Bottombar_Check_Inverse:
            {
                CursorAdapter adapter = controller.getAdapter();
                if (adapter == null || adapter.getCount() == 0)
                {
                    break;
                }
                // Every row flips state: a checked id is removed and an unchecked id is added. For
                // example, rows 1, 2 and 3 with only 2 checked end up with 1 and 3 checked.
                Cursor cursor = adapter.getCursor();
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (controller.checkedItems.containsKey(id))
                        {
                            controller.checkedItems.remove(id);
                        }
                        else
                        {
                            controller.checkedItems.put(id, true);
                        }
                    } while (cursor.moveToNext());
                }
                // Uses the same labeling rule as select-all, with the count taken after the
                // inversion.
                Button delButton = (Button) controller.activity.findViewById(R.id.Button_Bottombar_Delete);
                String str= controller.activity.getResources().getString(R.string.detail_del);
                if (controller.checkedItems.size() > 0)
                {
                    str = controller.activity.getResources().getString(R.string.detail_del_count,
                            controller.checkedItems.size());
                }
                delButton.setText(str);
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.Button_Bottombar_Delete:
            {
                // HistoryRefreshTask receives this listener and runs on its own thread, so the UI
                // steps below run at once without waiting for it.
                Thread historyRefreshTask = new Thread(new HistoryRefreshTask(this));
                historyRefreshTask.start();
                CursorAdapter adapter = controller.getAdapter();
                // Without an adapter the screen stays in edit mode and inEditMode is left as it
                // was.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    // leave edit mode
                    controller.activity.findViewById(R.id.ImageView_Avatar).setVisibility(View.VISIBLE);
                    controller.activity.findViewById(R.id.RelativeLayout_Name_And_Phone).setVisibility(
                            View.VISIBLE);
                    controller.activity.findViewById(R.id.TextView_Edit_Title).setVisibility(View.INVISIBLE);
                    Button editButton = (Button) controller.activity.findViewById(R.id.Button_Edit);
                    // Restores the black text and clickable state that the edit branch removed
                    // from both header buttons.
                    editButton.setTextColor(Color.BLACK); 
                    editButton.setClickable(true);
                    Button personInfoButton = (Button) controller.activity.findViewById(R.id.Button_Person_Info);
                    personInfoButton.setTextColor(Color.BLACK);
                    personInfoButton.setClickable(true);
                    controller.activity.findViewById(R.id.RelativeLayout_Bottombar_EditMode).setVisibility(
                            View.VISIBLE);
                    controller.activity.findViewById(R.id.RelativeLayout_Detail_Bottom_Edit).setVisibility(
                            View.GONE);
                    // Cleared only after the views are restored, so the next Edit tap can enter
                    // edit mode again.
                    controller.inEditMode = false;

                }
                break;
            }
            case R.id.Button_Edit:
            {
                CursorAdapter adapter = controller.getAdapter();
                // Edit mode can't be entered when the list is empty.
                if (adapter == null || adapter.getCount() == 0)
                {
                    break;
                }
                Button button = (Button)v;
                // A second tap while already in edit mode does nothing, and the button is made
                // unclickable here; edit mode ends only through the delete branch.
                if (!controller.inEditMode)
                {
                    controller.inEditMode = true;
                    // enter edit mode
                    controller.activity.findViewById(R.id.ImageView_Avatar).setVisibility(View.INVISIBLE);
                    controller.activity.findViewById(R.id.RelativeLayout_Name_And_Phone).setVisibility(
                            View.INVISIBLE);
                    controller.activity.findViewById(R.id.TextView_Edit_Title).setVisibility(View.VISIBLE);

                    button.setTextColor(controller.activity.getResources().getColor(R.color.gray));
                    button.setClickable(false);
                    Button personInfoButton = (Button) controller.activity.findViewById(R.id.Button_Person_Info);
                    personInfoButton.setTextColor(controller.activity.getResources().getColor(R.color.gray));
                    personInfoButton.setClickable(false);
                    
                    controller.activity.findViewById(R.id.RelativeLayout_Bottombar_EditMode).setVisibility(
                            View.GONE);
                    controller.activity.findViewById(R.id.RelativeLayout_Detail_Bottom_Edit).setVisibility(
                            View.VISIBLE);
                    Button delButton = (Button) controller.activity.findViewById(R.id.Button_Bottombar_Delete);
                    // The delete label starts in its plain, count-free form each time edit mode is
                    // entered.
                    delButton.setText(R.string.detail_del);
                    adapter.notifyDataSetChanged();
                }              
                break;
            }
            case R.id.Button_Person_Info:
            {
                TransferRecord contact = controller.contact;
                if (contact != null) {
                    // For kind 1, the record's path is the account id looked up in the friend
                    // list. The friend's alias and display name replace the record's own name
                    // before the friend page opens.
                    if (contact.kind == 1) {
                        String accountNum = contact.path;
                        String displayName = contact.name;
                        GlobalManager manager1 = GlobalManager.getInstance();
                        FriendInfo friendInfo = null;
                        String commentName = "";
                        if (manager1 != null) {
                            friendInfo = manager1.getFriendListManager().findFriendById(accountNum);
                            commentName = friendInfo.getAlias();
                            displayName = friendInfo.getDisplayName();
                        }
                        Intent intent = new Intent(controller.activity, FriendsInfoActivity.class);
                        intent.putExtra("friend_id", contact.id);
                        intent.putExtra("display_name", displayName);
                        intent.putExtra("comment_name", commentName);
                        intent.putExtra("account_name", contact.path);
                        intent.putExtra("phone_number", contact.mime);
                        intent.putExtra("from_which_page", 1);
                        controller.activity.startActivity(intent);
                    }
                    else if (contact.kind == 3) {
                        // For kind 3, summary holds a contact id. When it is empty, a toast is
                        // shown and the method returns before the break.
                        if (TextUtils.isEmpty(contact.summary)) {
                            AppUtils.showToastByResId(
                                    controller.activity,
                                    R.string.detail_have_not_contact_info, 1000);
                            return;
                        }
                        // summary must parse as an int or parseInt throws. A value of -1 is
                        // treated as no linked contact and shows the no_contacts toast.
                        int contactId = Integer.parseInt(contact.summary);
                        if (contactId != -1) {
                            AppUtils.openContactById(controller.activity, String.valueOf(contactId));
                        }
                        else {
                            Toast.makeText(controller.activity,
                                    controller.activity.getString(R.string.no_contacts), 3000).show();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}

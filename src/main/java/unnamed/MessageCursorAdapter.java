/*
 * Binds each row of a conversation cursor to a message row. Each row shows a title chosen from the
 * comment name, the display name, the phone or the account type, plus an avatar, an unread badge,
 * the last message status and a relative time. As the list's scroll listener, it passes the scroll
 * state to every avatar load. When scrolling stops, it reloads visible avatars that have no
 * drawable yet. After each content change it reports the cursor's row count through
 * MessageActivity.setEmptyState.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MessageActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/** 消息列表Adapter */
public class MessageCursorAdapter extends CursorAdapter implements OnScrollListener {
    private final MessageActivity activity; 
    /**
     * Starts idle, matching a list that has not scrolled. Every loadAvatar call receives this
     * value.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public MessageCursorAdapter(MessageActivity activity, Context context, Cursor cursor) {
        // The two-argument CursorAdapter constructor turns on auto-requery, which is what makes
        // onContentChanged refresh the cursor.
        super(context, cursor);
        this.activity = activity;
    }
    
    @Override
    protected void onContentChanged() {
        // Runs before the count is read, so the reported count reflects the requeried cursor.
        super.onContentChanged();
        
        Cursor cursor = getCursor();
        // Without a cursor no count is reported, and the activity keeps its previous empty state.
        if (cursor != null) {
            MessageActivity.setEmptyState(activity, cursor.getCount());
        }
    }

    public void bindView(View view, Context context, Cursor cursor) {
        HuanHuanBaseImageView photoView = (HuanHuanBaseImageView)view.findViewById(R.id.ImageView_Friends_Item_Photo);
        TextView remindView = (TextView)view.findViewById(R.id.TextView_Friends_Item_Remind);
        TextView titleView = (TextView)view.findViewById(R.id.TextView_Friends_Item_Name);
        TextView contentView = (TextView)view.findViewById(R.id.TextView_Friends_Item_Type);
        ImageView arrowView = (ImageView)view.findViewById(R.id.ImageView_Friends_Item_Arrow);
        TextView timeView = (TextView)view.findViewById(R.id.TextView_Friends_Item_Info_Time);
        
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        String aliasName = cursor.getString(cursor.getColumnIndex("comment_name"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        
        final String account = cursor.getString(cursor.getColumnIndex("account_name"));
        final int accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
        final String avatarPath = cursor.getString(cursor.getColumnIndex("avatar_path"));
        final String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        final String mobileHash = cursor.getString(cursor.getColumnIndex("bound_values"));
        
        // Nulls in these three text columns become empty strings, so the trims and emptiness
        // checks below cannot fail on null.
        if (name == null) {
            name = "";
        }
        
        if (aliasName == null) {
            aliasName = "";
        }
        
        if (phone == null) {
            phone = "";
        }
        
        // A non-blank alias wins; otherwise the display name is used, and the second trim also
        // strips that name. Example: alias "  " with name " Ann " gives "Ann".
        aliasName = aliasName.trim();
        if (AppUtils.isBlank(aliasName)) {
            aliasName = name;
        }
        aliasName = aliasName.trim();
        
        long timeDelta = cursor.getLong(cursor.getColumnIndex("msg_time"));
        int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));

        // When both alias and name are empty, the title falls back to the phone. If the phone is
        // also empty, account type 1 shows account_name, type 3 shows the stranger string, and any
        // other type keeps the empty phone.
        if (TextUtils.isEmpty(aliasName)) {
            if (TextUtils.isEmpty(phone)) {
                if (accountType == 1) {
                    aliasName = cursor.getString(cursor.getColumnIndex("account_name"));
                }
                else if (accountType == 3) {
                    aliasName = activity.getString(R.string.stranger);
                }
                else {
                    aliasName = phone;
                }
            }
            else {
                aliasName = phone;
            }
        }
        
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(aliasName);
        
        // Loads with the current scroll state. onScrollStateChanged repeats the load for rows
        // still lacking a drawable once the list is idle.
        FriendListHelper.loadAvatar(photoView,accountType, scrollState, account, avatarPath, avatarUrl, mobileHash);
        
        if(unreadCount!=0){
        	remindView.setVisibility(View.VISIBLE);
        	remindView.setText("" +unreadCount);
        }else{
        	// INVISIBLE rather than GONE, so the badge keeps its space in the row layout when
        	// there are no unread messages.
        	remindView.setVisibility(View.INVISIBLE);
        }
        
        // Set Status
        int transferStatus = cursor.getInt(cursor.getColumnIndex("transfer_status"));
        int shareType = cursor.getInt(cursor.getColumnIndex("share_type"));
        int isInbox = cursor.getInt(cursor.getColumnIndex("is_inbox"));
        long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        String juye = cursor.getString(cursor.getColumnIndex("msg_body"));
        // A msg_id of 0 leaves the status line blank. Otherwise the text is built from the share
        // type, inbox flag, transfer status and message body.
        contentView.setText(0 == msgId ? "" : AppUtils.buildStatusText(activity, shareType,isInbox,transferStatus,juye));
        
        arrowView.setVisibility(View.VISIBLE);
        
        // msg_time is turned into its decimal string before being formatted as a relative time.
        timeView.setText(AppUtils.formatRelativeTime("" + timeDelta, activity));
        timeView.setVisibility(View.VISIBLE);
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows come from FriendListHelper, so the ids looked up in bindView must exist in that
        // layout.
        return FriendListHelper.createMessageView(context);
    }
    
    /**
     * Returns the adapter's own cursor moved to the row, not a copy, so it must be read before
     * another position is requested. A null cursor returns null.
     */
    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor != null) {
            cursor.moveToPosition(position);
        }
        
        return cursor;
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are added to or removed from
        // the cursor.
        return position;
    }
    
    /**
     * Every new state is stored, but only the move to idle triggers the reload pass below.
     */
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            int first = view.getFirstVisiblePosition();
            int count = view.getChildCount();
            for (int i=0; i<count; i++) { 
                View childView = view.getChildAt(i);
                if (childView == null) {
                    continue;
                }

                // Child i shows adapter position first + i.
                int position = first + i;
                if (position < 0) {
                    continue;
                }

                HuanHuanBaseImageView photoView = 
                        (HuanHuanBaseImageView)childView.findViewById(R.id.ImageView_Friends_Item_Photo);
                // Rows that already have a drawable are skipped, so only avatars that are still
                // missing are requested again.
                if (null == photoView || photoView.getDrawable() != null) {
                    continue;
                }

                // getItemAtPosition goes through getItem above, which moves the shared cursor to
                // this row before its columns are read.
                Cursor cursor = (Cursor)view.getItemAtPosition(position);
                if (cursor == null) {
                    continue;
                }

                int columnIndex = cursor.getColumnIndex("account_name");
                final String account = cursor.getString(columnIndex);
                // Uses the same columns and loader as bindView, now with the idle state.
                FriendListHelper.loadAvatar(photoView, 
                        cursor.getInt(cursor.getColumnIndex("account_type")),
                        scrollState,
                        account, 
                        cursor.getString(cursor.getColumnIndex("avatar_path")), 
                        cursor.getString(cursor.getColumnIndex("avatar_url")),
                        cursor.getString(cursor.getColumnIndex("bound_values")));
            }
        }
    }
    
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
    }
}

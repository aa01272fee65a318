/*
 * Shows the user's message threads joined with friend data, newest first, and opens a details
 * screen for a tapped contact. onCreate finds the list view, registers an image-load callback with
 * the shared bitmap loader, then creates a query handler and starts the query. A result cursor is
 * installed through bindCursor, which sets a new adapter and closes the cursor it replaces. An
 * item click builds a contact record from the row and queues it on the global manager before
 * starting the details screen, while a long click only keeps the record in pendingContact;
 * onDestroy unregisters the callback and closes the bound cursor.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ImageLoadCallback;
import unnamed.MessageCursorAdapter;
import unnamed.MessageImageCallback;
import unnamed.MessageItemClickListener;
import unnamed.MessageItemLongClickListener;
import unnamed.MessageQueryHandler;
import unnamed.GlobalManager;
import unnamed.ThreadJoinFriendColumns;
import unnamed.TransferRecord;
import unnamed.UserManager;

/**
 * 联系人消息列表
 */
public class MessageActivity extends BaseActivity
{
    /**
     * Bitmap loader taken from the global manager; kept so onDestroy can remove the same callback
     * it added, and nulled there.
     */
    private BitmapLoader dataObserver;
    private MessageQueryHandler queryHandler = null;
    /**
     * Cursor now backing the list adapter; this activity closes it when bindCursor replaces it or
     * in onDestroy.
     */
    private Cursor boundCursor = null;
    
    private ListView messageListView = null;
    
    /**
     * Contact record built by the last long click; set only there, cleared in onDestroy and
     * readable through getPendingContact.
     */
    private TransferRecord pendingContact = null;

    /**
     * A count of 0 shows the no-friends pane and any other count hides it with INVISIBLE, so it
     * keeps its layout space; nothing happens if the layout has no such view.
     */
    private void setEmptyState(int count)
    {
        View emptyPane = findViewById(R.id.TextView_No_Friends);
        
        if (emptyPane != null)
        {
            if (count == 0)
            {
                emptyPane.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyPane.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    ImageLoadCallback dataListener = new MessageImageCallback(this);
    
    /**
     * A null cursor is ignored, leaving the old adapter and cursor in place. The new adapter is
     * set before the old cursor is closed, so the list never reads a closed cursor, and the
     * identity check keeps the same cursor open if it is delivered twice.
     */
    private void bindCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            setEmptyState(cursor.getCount());
            
            MessageCursorAdapter adapter = new MessageCursorAdapter(this, 
                    getApplicationContext(), cursor);
            messageListView.setAdapter(adapter);
            // The adapter also serves as the list's scroll listener.
            messageListView.setOnScrollListener(adapter);
            
            if (boundCursor != null && boundCursor != cursor && !boundCursor.isClosed())
            {
                boundCursor.close();
            }
            boundCursor = cursor;
        }
    }
    
    private void initListView()
    {
        messageListView = (ListView) findViewById(R.id.ListView_Message);
        messageListView.setOnItemClickListener(itemClickListener);
        messageListView.setOnItemLongClickListener(itemLongClickListener);
    }
    
    /**
     * Synchronized so two reloads cannot interleave their cancel and start steps; cancelling token
     * 1 first drops an older pending query with the same token. Does nothing before onCreate has
     * created the handler.
     */
    public synchronized void reloadMessages()
    {
        if (queryHandler != null)
        {
            queryHandler.cancelOperation(1);
            queryHandler.startQuery(1, null,
                    ThreadJoinFriendColumns.JOIN_FRIEND_URI, null, null,
                    null, "msg_time DESC");
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);

    /**
     * Reads the row at pos from the adapter's cursor. The shown name is comment_name, or
     * display_name when that is blank, and the phone value is carried in the record's mime field
     * with the account name in path.
     */
    private void openDetails(AdapterView<?> adapter, int pos, boolean isItemClick)
    {
        Cursor cursor = (Cursor) adapter.getItemAtPosition(pos);
        if (cursor != null)
        {
            String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
            String commentName = cursor.getString(cursor.getColumnIndex("comment_name"));
            if (AppUtils.isBlank(commentName))
            {
                commentName = cursor.getString(cursor.getColumnIndex("display_name"));
            }

            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            int accountType = cursor.getInt(cursor.getColumnIndex("account_type"));

            GlobalManager global = GlobalManager.getInstance();
            // A type 1 row whose account_name equals the logged-in user id returns here, so
            // tapping oneself opens nothing.
            if (accountType == 1 && global != null)
            {
                UserManager manager = global.getUserManager();
                if (manager != null)
                {
                    String ownerName = manager.getUserId();
                    if (!TextUtils.isEmpty(ownerName) && ownerName.equals(accountName))
                    {
                        return;
                    }
                }
            }

            long friendId = cursor.getLong(cursor.getColumnIndex("friend_id"));

            Intent intent = new Intent();
            // With no global manager no record is built, and for either click kind the details
            // screen starts with nothing queued.
            if (global != null)
            {
                TransferRecord contact = new TransferRecord();

                contact.path = accountName;
                contact.kind = accountType;
                contact.name = commentName;
                contact.mime = phone;
                contact.id = friendId;

                // Only type 3 rows have bound_values copied into summary.
                if (accountType == 3)
                {
                    contact.summary = cursor.getString(cursor.getColumnIndex("bound_values"));
                }

                // Item click: clears the pending vector before queueing this contact, so entries
                // left there earlier are dropped.
                if (isItemClick)
                {
                    Vector<TransferRecord> contacts = global.getPendingMessages();
                    if (contacts != null)
                    {
                        contacts.clear();
                    }

                    global.queueMessage(contact);
                }
                else
                {
                    // Long click only stores the record and returns without opening the details
                    // screen.
                    pendingContact = contact;
                    return;
                }
            }

            // The intent carries no extras; the contact is passed only through the global
            // manager's queue.
            intent.setClass(this, DetailsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_message);
        
        initNetworkHelper();
        initListView();

        GlobalManager global = GlobalManager.getInstance();
        if (global != null)
        {
            dataObserver = global.getBitmapLoader();
            if (dataObserver != null)
            {
                dataObserver.addListener(dataListener);
            }
        }
        
        // The query starts only after the list view and the image callback are set up.
        queryHandler = new MessageQueryHandler(this, getContentResolver(), this);
        reloadMessages();
    }

    @Override
    protected void onDestroy()
    {
        if (dataObserver != null)
        {
            dataObserver.removeListener(dataListener);
            dataObserver = null;
        }

        pendingContact = null;

        // Views under the root are recycled before the cursor is closed and super.onDestroy runs.
        View root = findViewById(R.id.Layout_Activiy_Root);
        AppUtils.recycleView(root);

        if (boundCursor != null && !boundCursor.isClosed())
        {
            boundCursor.close();
        }
        boundCursor = null;

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Refreshes the empty pane from the list's current item count, which may have changed
        // while paused; skipped until an adapter has been bound.
        if (messageListView != null)
        {
            MessageCursorAdapter adapter = (MessageCursorAdapter) messageListView.getAdapter();
            
            if (adapter != null)
            {
                setEmptyState(messageListView.getCount());
            }
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back does not finish the activity directly; it shows the exit dialog instead.
        AppUtils.showExitDialog(this);
    }

    // Begin accessors
    public static void bindCursorTo(MessageActivity activity, Cursor cursor)
    {
        // These static accessors expose private fields and methods to other classes that are given
        // the activity.
        activity.bindCursor(cursor);
    }

    public static TransferRecord getPendingContact(MessageActivity activity)
    {
        return activity.pendingContact;
    }

    public static BitmapLoader getDataObserver(MessageActivity activity)
    {
        return activity.dataObserver;
    }

    public static void setEmptyState(MessageActivity activity, int count)
    {
        activity.setEmptyState(count);
    }
    
    public static void openDetailsFor(MessageActivity activity, AdapterView<?> adapter,
            int pos, boolean isItemClick)
    {
        activity.openDetails(adapter, pos, isItemClick);
    }

    public static ListView getMessageListView(MessageActivity activity)
    {
        return activity.messageListView;
    }

    // End accessors
}

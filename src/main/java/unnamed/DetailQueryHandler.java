/*
 * Receives the result of an asynchronous content query and, for token 1, builds the AudioPlayer's
 * message list. It puts a DetailMessageAdapter over the cursor, inflates a header whose two
 * buttons go to the bottom bar listener, and scrolls to the last row. The activity is held weakly;
 * when it is gone or finishing, the cursor is closed instead of being handed to it.
 */
package unnamed;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import com.valronia.huanhuan.android.activity.R;

import java.lang.ref.WeakReference;

final class DetailQueryHandler extends AsyncQueryHandler {

	final AudioPlayer detailView;
	
    /**
     * Weak so a pending query does not keep the activity alive; get() returns null once it has
     * been collected.
     */
    protected final WeakReference activityRef;

    public DetailQueryHandler(AudioPlayer detailView, ContentResolver cr, Activity activity) {
        super(cr);
        this.detailView = detailView;
        activityRef = new WeakReference(activity);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // From here the activity manages the cursor's lifecycle, so this branch does not close
            // it.
            activity.startManagingCursor(cursor);

            switch (token) {
            case 1:
                try {
                    // With no list view the cursor stays with the activity and no adapter is
                    // built.
                    if (detailView.listView != null) {
                        detailView.adapter = new DetailMessageAdapter(detailView, detailView.activity, cursor);

                        LayoutInflater inflater = (LayoutInflater) detailView.activity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        detailView.headerView = inflater.inflate(R.layout.detail_list_head_view, null);
                        detailView.headerView.findViewById(R.id.Button_Edit).setOnClickListener(
                                detailView.bottomBarClickListener);
                        detailView.headerView.findViewById(R.id.Button_Person_Info).setOnClickListener(
                                detailView.bottomBarClickListener);
                        // addHeaderView is called before setAdapter, the order that older ListView
                        // versions require.
                        detailView.listView.addHeaderView(detailView.headerView);
                        detailView.listView.setAdapter(detailView.adapter);
                        // The selection counts header rows: with 20 messages and 1 header,
                        // position 20 is the last message, so the list opens at its end.
                        detailView.listView.setSelection(cursor.getCount() - 1
                                + detailView.listView.getHeaderViewsCount());

                        detailView.listView.setOnScrollListener(detailView.adapter);
                        detailView.paused = true;
                    }

                } catch (Exception e) {
                    // Any failure while building the list is only printed, leaving whatever views
                    // were set up before it.
                    e.printStackTrace();
                }

                break;

            default:
                break;
            }

        } else {
            // Nothing else will manage a cursor delivered to a missing or finishing activity, so
            // it is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

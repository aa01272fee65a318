/*
 * Turns each row of a message cursor into one chat-list item. newView inflates a single layout
 * with two mirrored halves and caches their subviews in a DetailViewHolder. bindView reads
 * share_type and is_inbox to pick a half and a per-type binder, which fills that half and sets its
 * transfer and playback controls. Upload progress comes from host.sender and download progress
 * from host.dataSource, looked up by the row's _id, and some binders queue downloads through
 * dataSource. Edit mode, checked ids, the image cache, the playback fields and the scroll state
 * all live on the AudioPlayer host, and onScrollStateChanged writes the scroll state that image
 * binding later reads.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.CircleProgressBar;
import com.valronia.huanhuan.android.activity.widget.DetailRelativeLayout;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.HashSet;

/**
 * Also acts as an AbsListView.OnScrollListener. When registered on the list, the scroll state it
 * stores on host decides whether bindImageMessage may load thumbnails or must use only the cache,
 * and whether onContentChanged jumps to the newest row.
 */
class DetailMessageAdapter extends CursorAdapter implements AbsListView.OnScrollListener {

    /**
     * Both pattern strings are read from resources once in the constructor. bindTimeLabel applies
     * one of them to the shared host.dateFormat before each use.
     */
    private final String dateFormat;
    private final String timeFormat;
    private HashSet selectedIds;
    /**
     * Captured from host.contact once at construction, so a later reassignment of host.contact is
     * not seen here. When it is null, bindView skips the host.unusedHandler call for rows with a
     * nonzero is_inbox.
     */
    private TransferRecord transferHelper;

    /**
     * Shared state that every bind reads: activity, list view, edit-mode flags and checked ids,
     * image cache, upload sender, download data source, playback fields and scroll flags. The
     * adapter also writes pendingCount, pendingPlay and paused back into it.
     */
    final AudioPlayer host;

    /**
     * host.activity must already be non-null, because both format strings are resolved from it
     * here. Unlike the later callbacks, the constructor has no null guard for it.
     */
    public DetailMessageAdapter(AudioPlayer host,
                                Context context, Cursor cursor) {
        super(context, cursor);

        this.host = host;

        dateFormat = host.activity.getString(R.string.date_format);
        timeFormat = host.activity.getString(R.string.time_format);
        selectedIds = null;

        TransferRecord th = host.contact;
        this.transferHelper = th;
    }

    /**
     * Keeps the list pinned to its last row when rows arrive. It takes the row count and the last
     * visible position before the superclass handles the change and compares them with the count
     * afterwards. Example: 10 rows with row 9 visible, then one row is added. count is 10, n is 11
     * and last >= 9 holds, so setSelection(10) shows the new row. If the user had scrolled up so
     * that last is 4, the jump happens only when host.paused is set or host.pendingPlay is still
     * false.
     */
    @Override
    protected void onContentChanged() {

        // Returning here also skips super.onContentChanged, so the superclass never sees this
        // change while the activity or the list view is missing.
        if (host.activity == null) {

            return;
        }
        if (host.listView == null) {

            return;
        }
        ListView listView = host.listView;
        // Read before the superclass refresh so that it describes what the user was looking at
        // before the new rows existed.
        int last = listView.getLastVisiblePosition();
        int count = 0;

        if (listView != null) {
            count = listView.getCount();
        }

        // The second getCount below runs after this call, so a difference from count means rows
        // were added or removed.
        super.onContentChanged();

        if (listView != null) {
            int n = listView.getCount();

            // A scroll is forced when the row count changed or the host is paused. It is then kept
            // only if the old last row was visible, the host is paused, or the user has not
            // scrolled since pendingPlay was last false.
            if (n != count || host.paused) {
                if (last >= count - 1 || host.paused
                        || !host.pendingPlay) {

                    listView.setSelection(n - 1);
                    // Cleared after the jump so that a paused state causes only one forced scroll
                    // to the end.
                    host.paused = false;
                }
            }
        }
    }

    /**
     * Returns the shared cursor itself after moving it, not a snapshot of the row. A caller must
     * read the fields before anything else moves the cursor. Returns null when no cursor is set.
     * The result of moveToPosition is ignored, so an out-of-range position still returns the
     * cursor, positioned off the data.
     */
    @Override
    public Object getItem(int position) {

        Object result = null;
        Cursor c = getCursor();

        if (c != null) {
            c.moveToPosition(position);
            result = c;
        }
        return result;
    }

    /**
     * Item ids are list positions, not the _id column, so they shift when rows are inserted above.
     * The row's real _id is carried separately in the checkbox tag set in bindView.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null while the host has no activity. Otherwise it inflates the item layout once and
     * resolves every subview into a DetailViewHolder, so bindView can reuse the holder on recycled
     * views without lookups.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;

        if (host.activity == null) {
            return view;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a DetailRelativeLayout, because the cast into holder.root
        // below fails with a ClassCastException for any other type.
        view = inflater.inflate(R.layout.detail_item_layout, null);

        DetailViewHolder holder = new DetailViewHolder(host);
        holder.root = (DetailRelativeLayout) view;
        holder.titleText = (TextView) view
                .findViewById(R.id.TextView_Detail_Item_Time);

        // The send and receive halves contain subviews with the same ids. Every lookup that
        // follows is scoped to one half so that each holder field gets that half's own instance.
        holder.leftPanel = (RelativeLayout) view.
                findViewById(R.id.RelativeLayout_Detail_Item_Send);
        holder.arrowPanel = (RelativeLayout) view.
                findViewById(R.id.RelativeLayout_Detail_Item_Receive);

        holder.arrowPanel = (RelativeLayout) view.
                findViewById(R.id.RelativeLayout_Detail_Item_Receive);

        // Lookups from leftPanel: the contact, text, image, map, music and voice panels, plus the
        // upload controls (progressPanel, leftProgress, leftButton, rightButton). Binders use
        // these only when is_inbox is 0.
        holder.rightPanel = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Contact);
        holder.subtitleText = (TextView) holder.leftPanel.
                findViewById(R.id.TextView_Detail_Item_IM);
        holder.bottomPanelA = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Image);
        holder.bottomPanelB = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Map);
        holder.bottomPanelC = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Music);
        holder.bottomPanelD = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Voice);
        holder.bottomPanelD = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Voice);
        holder.progressPanel = (RelativeLayout) holder.leftPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Play_Upload);
        holder.leftProgress = (CircleProgressBar) holder.leftPanel.
                findViewById(R.id.CircleProgressBar_Detail_Progress_Upload);
        holder.leftButton = (ImageButton) holder.leftPanel.
                findViewById(R.id.ImageButton_Detail_Play_Upload);
        holder.rightButton = (ImageButton) holder.leftPanel.
                findViewById(R.id.ImageButton_Detail_Stop_Upload);

        // The same ids looked up inside arrowPanel give the mirrored panels. The holder field
        // names do not match the ids: actionPanel is the contact panel, editPanel the image panel,
        // deletePanel the map panel, checkPanel the music panel and statusPanel the voice panel.
        holder.actionPanel = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Contact);
        holder.actionText = (TextView) holder.arrowPanel.
                findViewById(R.id.TextView_Detail_Item_IM);
        holder.editPanel = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Image);
        holder.deletePanel = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Map);
        holder.checkPanel = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Music);
        holder.statusPanel = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Voice);
        // Download controls of the receive half. Binders toggle them for rows whose is_inbox is
        // nonzero, as leftProgress and its buttons are toggled for the send half.
        holder.bottomPanelE = (RelativeLayout) holder.arrowPanel.
                findViewById(R.id.RelativeLayout_Detail_Item_Play_Download);
        holder.rightProgress = (CircleProgressBar) holder.arrowPanel.
                findViewById(R.id.CircleProgressBar_Detail_Progress_Download);
        holder.playButton = (ImageButton) holder.arrowPanel.
                findViewById(R.id.ImageButton_Detail_Play_Download);
        holder.stopButton = (ImageButton) holder.arrowPanel.
                findViewById(R.id.ImageButton_Detail_Stop_Download);

        // The status text and the checkbox are looked up from the whole item, not from either
        // half, so both directions share them.
        holder.statusText = (TextView) view.
                findViewById(R.id.TextView_Detail_Item_Send_State);
        holder.checkBox = (CheckBox) view.
                findViewById(R.id.CheckBox_Detail_Item);
        // One listener serves every row. It can tell rows apart only by the checkbox tag, which
        // bindView sets to the row's _id.
        holder.checkBox.setOnCheckedChangeListener(host.checkChangeListener);

        // This view-level tag holds the holder for bindView. Separate string tags on child views
        // ("percent#", "thumbnail#", music paths) are what findViewWithTag searches match.
        view.setTag(holder);
        return view;
    }

    /**
     * Binds one row in a fixed order: time label, checkbox, root view data, then the half chosen
     * by is_inbox with its sub-panels reset, then the per-type binder. Does nothing while the host
     * has no activity.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (host.activity == null) {
            return;
        }
        DetailViewHolder holder = (DetailViewHolder) view.getTag();

        // Saved because bindTimeLabel moves the cursor to the next row to compare timestamps. The
        // moveToPosition below restores it before any other column is read.
        int pos = cursor.getPosition();

        // Row data is stored on the custom root view: the position here, then the share_type and
        // the _id below.
        holder.root.setDetailId(pos);
        bindTimeLabel(cursor, pos, holder);

        cursor.moveToPosition(pos);

        // share_type selects the binder in the switch at the end. is_inbox selects the half: 0
        // shows leftPanel with the send status, and any other value shows arrowPanel.
        int type = cursor.getInt(cursor.getColumnIndex("share_type"));
        int direction = cursor.getInt(cursor.getColumnIndex("is_inbox"));

        long id = cursor.getLong(cursor.getColumnIndex("_id"));

        // Caution, percent tag must be set to null firstly
        View tagPlay = view.findViewWithTag("percent#" + id);
        // findViewWithTag returns only the first match in this item's subtree. The binders below
        // set the tag again on the bars this row uses.
        if (tagPlay != null) {

            tagPlay.setTag(null);
        }
        // The id tag is set before setChecked. CompoundButton calls the shared listener when the
        // checked state changes, and the listener must then read the new row's id, not the id of
        // the row this view held before.
        holder.checkBox.setTag(Long.valueOf(id));
        if (host.inEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);

            // A missing entry in checkedItems counts as unchecked. The long id is autoboxed to
            // Long for the lookup.
            Boolean state = (Boolean) host.checkedItems.get(id);
            if (state == null) {
                state = Boolean.valueOf(false);
            }
            holder.checkBox.setChecked(state.booleanValue());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.root.setOffset(type);
        holder.root.setUpdateTime(id);

        // Every sub-panel of the visible half is hidden first because views are recycled. Without
        // this, an item that last showed, for example, a map would keep that panel visible when
        // rebound to a music row. The binder then reveals only its own panel.
        if (direction == 0) {
            holder.arrowPanel.setVisibility(View.GONE);
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            // Default hide all panels.
            holder.bottomPanelC.setVisibility(View.GONE);
            holder.bottomPanelA.setVisibility(View.GONE);
            holder.bottomPanelB.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.GONE);
            holder.bottomPanelD.setVisibility(View.GONE);

            // The transfer_status column is turned into the visible send-status text. In this half
            // it is the only use of that column.
            int transferStatus = cursor.getInt(cursor
                    .getColumnIndex("transfer_status"));
            holder.statusText.setText(AppUtils.getTransferStatusText(host.activity,
                    transferStatus));
        } else {
            holder.arrowPanel.setVisibility(View.VISIBLE);
            holder.leftPanel.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            // Default hide all panels.
            holder.checkPanel.setVisibility(View.GONE);
            holder.statusPanel.setVisibility(View.GONE);
            holder.editPanel.setVisibility(View.GONE);
            holder.deletePanel.setVisibility(View.GONE);
            holder.actionPanel.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);

            // In the receive half, transfer_status is not shown. It is passed with the transfer
            // helper's path and the row identifier to host.unusedHandler, and only when
            // transferHelper is non-null.
            int transferStatus = cursor.getInt(cursor
                    .getColumnIndex("transfer_status"));
            if (transferHelper != null) {
                String identifier = cursor.getString(cursor
                        .getColumnIndex("identifier"));
                host.unusedHandler(transferHelper.path, transferStatus,
                        identifier);
            }
        }
        // Clears the path tag on the receive-half music icon before binding, so a recycled item
        // does not keep the path of the last music row it showed. bindMusicMessage sets the tag
        // again for music rows.
        ImageView iv = (ImageView) holder.checkPanel
                .findViewById(R.id.ImageView_Detail_Item_Music_Icon);
        iv.setTag(null);
        iv = (ImageView) holder.bottomPanelC
                .findViewById(R.id.ImageView_Detail_Item_Music_Icon);
        // Types 0 and 1 share the contact binder. Type 6 and any value not listed fall to default,
        // which binds nothing, so every content panel of the visible half stays hidden by the
        // reset above.
        switch (type) {
            case 0:
            case 1: {
                bindContactMessage(holder, cursor, direction);
            }
            break;
            case 2: {
                bindImageMessage(holder, cursor, direction);
            }
            break;
            case 3: {
                bindMusicMessage(holder, cursor, direction);
            }
            break;
            case 4: {
                bindVoiceMessage(holder, cursor, direction);
            }
            break;
            case 5: {
                bindMapMessage(holder, cursor, direction);
            }
            break;
            case 7: {
                bindTextMessage(holder, cursor, direction);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Decides whether a time header shows above the row by comparing its msg_time with the
     * following row's. The cursor is left on position + 1 (or off the end), so the caller must
     * move it back. On the last row, moveToPosition fails and the label always shows.
     */
    private void bindTimeLabel(Cursor c, int position, DetailViewHolder holder) {
        int col = c.getColumnIndex("msg_time");
        long start = c.getLong(col);
        long end = System.currentTimeMillis();
        boolean showTimeLabel = true;

        if (c.moveToPosition(position + 1)) {
            long next = c.getLong(col);

            // Within ten minutes of the next row, the label is normally hidden. If rows are not in
            // ascending time order, next - start is negative and also passes this check.
            if ((next - start) < 10 * 60 * 1000) {

                // The exception keeps the label when this row is over a minute old but the next
                // one is under a minute old. Example: start 5 minutes ago and next 20 seconds ago
                // gives a 4m40s gap, and 5 minutes > 1 minute with 20 seconds < 1 minute, so the
                // label shows. With start 30 minutes ago and next 25 minutes ago, it is hidden.
                if ((end - start) > 60 * 1000 && (end - next) < 60 * 1000) {

                    showTimeLabel = true;
                } else {

                    showTimeLabel = false;
                }
            }
        }

        if (showTimeLabel) {
            String time;

            // Messages from earlier today get a relative or time-only label. Anything on another
            // day, or with a timestamp later than now, gets the full date pattern.
            if (DateUtils.isSameDay(start, end) && start < end) {

                if (end - start < 3600000L) {

                    // The cast is safe because this branch is under an hour, so min is at most 59.
                    // Example: 125000 ms ago gives min 2, and the text becomes "2" followed by the
                    // history_minute string. Under 60000 ms gives 0 and the just string.
                    int min = (int) ((end - start) / 60000L);

                    if (min == 0) {
                        time = host.activity.getString(R.string.just);
                    } else {
                        time = min + host.activity.getString(R.string.history_minute);
                    }
                } else {

                    // host.dateFormat is one formatter shared by every row, so its pattern must be
                    // set on each use. The other branch may have left the date pattern on it.
                    host.dateFormat.applyPattern(timeFormat);
                    time = DateUtils.formatMillis(start, host.dateFormat);
                }
            } else {

                host.dateFormat.applyPattern(dateFormat);
                time = DateUtils.formatMillis(start, host.dateFormat);
            }
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(time);
        } else {

            holder.titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Text rows have no transfer, so both halves' transfer panels are hidden before the body is
     * shown in the text view of the chosen half.
     */
    private void bindTextMessage(DetailViewHolder holder, Cursor cursor, int direction) {
        int col = cursor.getColumnIndex("body");
        String body = cursor.getString(col);

        TextView textView = holder.subtitleText;

        holder.bottomPanelE.setVisibility(View.GONE);
        holder.progressPanel.setVisibility(View.GONE);

        switch (direction) {
            case 0:
                textView = holder.subtitleText;
                break;
            default:
                textView = holder.actionText;
                break;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(body);
    }

    /**
     * Binds an image row in two passes. The first switch shows the half's image panel, tags its
     * progress bar and wires its buttons. After the thumbnail is set, the second switch sets
     * transfer controls from up_down_state and the live upload or download task keyed by the row's
     * _id.
     */
    private void bindImageMessage(DetailViewHolder holder, Cursor cursor, int direction) {
        int col = cursor.getColumnIndex("identifier");
        String identifier = cursor.getString(col);

        col = cursor.getColumnIndex("_id");
        long id = cursor.getLong(col);

        col = cursor.getColumnIndex("thumbnail_path");
        String thumbnailPath = cursor.getString(col);
        col = cursor.getColumnIndex("up_down_state");
        int state = cursor.getInt(col);

        HuanHuanBaseImageView imageView;

        // Only the chosen half's progress bar gets max 100 and the "percent#<id>" tag, so task
        // progress values are read as percentages on that bar.
        switch (direction) {
            case 0: {
                holder.bottomPanelA.setVisibility(View.VISIBLE);
                imageView = (HuanHuanBaseImageView) holder.bottomPanelA
                        .findViewById(R.id.ImageView_Detail_Item_Image_Thumbnail);

                holder.progressPanel.setVisibility(View.VISIBLE);
                holder.bottomPanelE.setVisibility(View.GONE);

                holder.leftProgress.setMax(100);
                holder.leftProgress.setTag("percent#" + id);

                holder.leftButton
                        .setOnClickListener(host.contentClickListener);
                holder.rightButton
                        .setOnClickListener(host.contentClickListener);
            }
            break;
            default: {
                holder.editPanel.setVisibility(View.VISIBLE);
                imageView = (HuanHuanBaseImageView) holder.editPanel
                        .findViewById(R.id.ImageView_Detail_Item_Image_Thumbnail);

                holder.progressPanel.setVisibility(View.GONE);
                holder.bottomPanelE.setVisibility(View.VISIBLE);

                holder.rightProgress.setMax(100);
                holder.rightProgress.setTag("percent#" + id);

                holder.playButton
                        .setOnClickListener(host.contentClickListener);
                holder.stopButton
                        .setOnClickListener(host.contentClickListener);
            }
            break;
        }
        // The same "thumbnail#<id>" string is the task key used below to queue the thumbnail
        // download, so view and task share one key.
        imageView.setTag("thumbnail#" + id);
        Bitmap bitmap = null;

        // While the list is flinging, only take the bitmap from the cache
        if (host.pendingCount == 2) {

            bitmap = host.imageCache.getChatCached("" + id);
        } else {

            // A blank thumbnail_path means there is no local file yet, so nothing is loaded. For
            // rows with a nonzero is_inbox, the second switch queues a download instead.
            if (!AppUtils.isBlank(thumbnailPath)) {

                bitmap = host.imageCache.loadChatImage("" + id,
                        thumbnailPath);
            }
        }
        // The null case still clears the image, so a recycled view does not show the previous
        // row's picture.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setImageKey(5, "" + id);
        } else {
            imageView.setImageBitmap(null);
        }
        // Transfer controls follow up_down_state. For 1 with a live task: stop button and the
        // task's progress, for example 40 for a task at 40. For 1 with no task, or 0 or 3: play
        // button and zero progress. Other values hide the transfer panel. In edit mode the panel
        // stays hidden in every case.
        switch (direction) {
            case 0: {

                // Returning here leaves the upload panel as the first switch set it, visible with
                // whatever progress the recycled bar held.
                if (host.sender == null) {
                    return;
                }
                if (1 == state) {

                    if (host.sender.containsTask(id + "")) {
                        int percent = 0;

                        if (host.inEditMode) {
                            holder.progressPanel.setVisibility(View.GONE);
                        } else {
                            holder.progressPanel.setVisibility(View.VISIBLE);
                        }
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);

                        UploadTask task = (UploadTask) host.sender.getTask(id + "");

                        if (task != null) {
                            // obtain upload task progress
                            percent = task.getProgress();
                        }
                        // set progress bar's percent sign
                        holder.leftProgress.setProgress(percent);
                    } else {
                        if (host.inEditMode) {
                            holder.progressPanel.setVisibility(View.GONE);
                        } else {
                            holder.progressPanel.setVisibility(View.VISIBLE);
                        }
                        holder.leftProgress.setProgress(0);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressPanel.setVisibility(View.GONE);

                    if (3 == state || 0 == state) {
                        if (host.inEditMode) {
                            holder.progressPanel.setVisibility(View.GONE);
                        } else {
                            holder.progressPanel.setVisibility(View.VISIBLE);
                        }
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
            default: {
                if (host.dataSource == null) {
                    return;
                }
                col = cursor.getColumnIndex("thumbnail_url");
                String thumbnailUrl = cursor.getString(col);

                // The thumbnail is queued at most once. containsTask on "thumbnail#<id>" stops
                // rebinds from adding duplicates, and this key differs from the plain id key used
                // for the file transfer below.
                if (AppUtils.isBlank(thumbnailPath)) {

                    if (!host.dataSource
                            .containsTask("thumbnail#"
                                    + id)) {

                        host.dataSource.enqueueFile(
                                thumbnailUrl, identifier,
                                2,
                                "thumbnail#" + id,
                                id + "", true);
                    }
                }
                // Same state rules as the send half, applied to the download panel and the
                // dataSource task keyed by the plain id.
                if (1 == state) {

                    if (host.dataSource.containsTask(id + "")) {
                        int percent = 0;

                        if (host.inEditMode) {
                            holder.bottomPanelE.setVisibility(View.GONE);
                        } else {
                            holder.bottomPanelE.setVisibility(View.VISIBLE);
                        }
                        holder.playButton.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.VISIBLE);

                        FileDownloadTask task = (FileDownloadTask) host.dataSource
                                .getTask(id + "");
                        if (task != null) {
                            percent = task.getProgress();
                        }
                        holder.rightProgress.setProgress(percent);
                    } else {
                        if (host.inEditMode) {
                            holder.bottomPanelE.setVisibility(View.GONE);
                        } else {
                            holder.bottomPanelE.setVisibility(View.VISIBLE);
                        }
                        holder.rightProgress.setProgress(0);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.stopButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.bottomPanelE.setVisibility(View.GONE);

                    if (3 == state || 0 == state) {
                        if (host.inEditMode) {
                            holder.bottomPanelE.setVisibility(View.GONE);
                        } else {
                            holder.bottomPanelE.setVisibility(View.VISIBLE);
                        }
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(0);
                        holder.stopButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
    }

    /**
     * Binds a contact row. body holds fields separated by a fixed literal sequence: element 0 is
     * used as a download URL and element 1 as the display name. data_ex2 carries the avatar as
     * Base64 text. The _id is read as a String here, unlike the other binders.
     */
    private void bindContactMessage(DetailViewHolder holder, Cursor cursor, int direction) {
        int col = cursor.getColumnIndex("save_status");
        int saved = cursor.getInt(col);

        col = cursor.getColumnIndex("up_down_state");
        int state = cursor.getInt(col);

        col = cursor.getColumnIndex("body");
        String body = cursor.getString(col);

        col = cursor.getColumnIndex("data_ex2");
        String imageData = cursor.getString(col);
        col = cursor.getColumnIndex("_id");
        String id = cursor.getString(col);

        HuanHuanBaseImageView iv;
        TextView nameView;

        // The send half hides the not-saved tip entirely. The receive half shows it based on
        // up_down_state and save_status.
        switch (direction) {
            case 0:
                holder.rightPanel.setVisibility(View.VISIBLE);
                iv = (HuanHuanBaseImageView) holder.rightPanel
                        .findViewById(R.id.ImageView_Detail_Item_Contact_Avatar);
                nameView = (TextView) holder.rightPanel
                        .findViewById(R.id.TextView_Detail_Item_Contact_Name);
                View tipView = holder.rightPanel
                        .findViewById(R.id.TextView_Detail_Item_Contact_Notsaved);
                // Hidden unconditionally in the send half, so a recycled item never shows a
                // receive-side tip here.
                tipView.setVisibility(View.GONE);

                holder.progressPanel.setVisibility(View.VISIBLE);
                holder.bottomPanelE.setVisibility(View.GONE);

                holder.leftProgress.setMax(100);
                holder.leftProgress.setTag("percent#" + id);

                holder.leftButton
                        .setOnClickListener(host.contentClickListener);
                holder.rightButton
                        .setOnClickListener(host.contentClickListener);

                break;
            default:
                holder.actionPanel.setVisibility(View.VISIBLE);
                iv = (HuanHuanBaseImageView) holder.actionPanel
                        .findViewById(R.id.ImageView_Detail_Item_Contact_Avatar);
                nameView = (TextView) holder.actionPanel
                        .findViewById(R.id.TextView_Detail_Item_Contact_Name);
                TextView tip = (TextView) holder.actionPanel
                        .findViewById(R.id.TextView_Detail_Item_Contact_Notsaved);

                holder.progressPanel.setVisibility(View.GONE);
                holder.bottomPanelE.setVisibility(View.VISIBLE);

                holder.rightProgress.setMax(100);
                holder.rightProgress.setTag("percent#" + id);

                holder.playButton
                        .setOnClickListener(host.contentClickListener);
                holder.stopButton
                        .setOnClickListener(host.contentClickListener);

                // Any state other than 2 shows the not_down text, which takes precedence over the
                // not-saved text. A state of 2 with save_status 0 shows notsaved, and a state of 2
                // with a nonzero save_status hides the tip.
                boolean alignRight = false;
                if (state != 2) {

                    tip.setVisibility(View.VISIBLE);
                    tip.setText(host.activity
                            .getString(R.string.not_down));
                    alignRight = true;
                } else if (saved == 0) {

                    tip.setVisibility(View.VISIBLE);
                    tip.setText(host.activity.getString(R.string.notsaved));
                    alignRight = true;
                }
                int visibility = alignRight ? View.VISIBLE : View.GONE;
                tip.setVisibility(visibility);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameView
                        .getLayoutParams();
                // RelativeLayout treats -1 (RelativeLayout.TRUE) as rule on and 0 as rule off. So
                // the name is vertically centred only when no tip is shown.
                int align = alignRight ? 0 : -1;
                lp.addRule(RelativeLayout.CENTER_VERTICAL, align);
                nameView.setLayoutParams(lp);

                break;
        }
        String data[] = null;
        try {
            // A null body throws inside split, and the catch leaves data null, so the name falls
            // back to the stranger string. The regex escapes each symbol so that the separator
            // matches literally.
            data = body.split("\\!\\@\\#\\$");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One element (no separator in body) also gives the stranger name, while element 0 may
        // still serve as the URL below.
        String nick = data != null && data.length > 1 ? data[1] : host.activity
                .getResources().getString(R.string.stranger);
        nameView.setText(nick);

        // A blank avatar string clears the bitmap and shows the photo drawable as the background.
        if (AppUtils.isBlank(imageData)) {

            iv.setImageBitmap(null);
            iv.setBackgroundResource(R.drawable.photo);
        } else {

            // Returning here also skips the transfer-state block below, so a contact with avatar
            // data is left with the controls set by the first switch.
            if (host.imageCache == null) {
                return;
            }
            // The decoded avatar is cached under the _id string. Later binds of the same row skip
            // Base64 decoding and scaling.
            Bitmap bm = host.imageCache.getChatCached(id);

            if (bm == null) {
                try {
                    // Decoding and scaling happen only on a cache miss. The result is scaled to
                    // the cache's target size for kind 2 and then stored, and a failure in any
                    // step is logged and leaves bm as it stood.
                    byte[] array = Base64Utils.decode(imageData);
                    bm = AppUtils.decodeBitmapFromBytes(array);

                    if (bm != null) {

                        bm = AppUtils.scaleBitmap(bm,
                                host.imageCache.getTargetWidth(2),
                                host.imageCache.getTargetHeight(2),
                                true);
                    }
                    host.imageCache.putChatImage(id, bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bm != null) {
                iv.setImageBitmap(bm);
                iv.setImageKey(5, id + "");
            } else {

                iv.setImageBitmap(null);
            }
        }
        state = cursor.getInt(cursor.getColumnIndex("up_down_state"));

        // Here the second switch tests is_inbox == 1 for the download side. Every other value, 0
        // included, takes the upload logic under default.
        switch (direction) {
            case 1: {
                if (host.dataSource == null) {
                    return;
                }
                // State 0 queues the file from element 0 of body, keyed by the id, if the URL is
                // not blank and no task exists. The stop control and zero progress are shown
                // whether or not a task was queued.
                if (0 == state) {
                    String downloadUrl;
                    if (data != null && data.length > 0) {
                        downloadUrl = data[0];
                    } else {
                        downloadUrl = null;
                    }
                    if (!AppUtils.isBlank(downloadUrl)
                            && !host.dataSource.containsTask(id + "")) {

                        host.dataSource
                                .enqueueFile(
                                        downloadUrl,
                                        null,
                                        1,
                                        id + "",
                                        id + "", false);
                    }
                    holder.bottomPanelE.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    holder.stopButton.setVisibility(View.VISIBLE);
                    holder.rightProgress.setProgress(0);
                } else if (3 == state) {
                    holder.bottomPanelE.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.stopButton.setVisibility(View.GONE);
                    holder.rightProgress.setProgress(0);
                } else if (1 == state) {

                    if (host.dataSource.containsTask(id + "")) {
                        int percent = 0;

                        FileDownloadTask task = (FileDownloadTask) host.dataSource
                                .getTask(id + "");
                        if (task != null) {
                            percent = task.getProgress();
                        }
                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(percent);
                    } else {
                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(0);
                        holder.stopButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.bottomPanelE.setVisibility(View.GONE);
                }
            }
            break;
            // Upload side: state 1 shows progress and the stop button when sender has a task for
            // the id, or the play button otherwise. States 0 and 3 show the play button with zero
            // progress, and other states hide the panel. Unlike image rows, edit mode is not
            // checked here.
            default: {
                holder.bottomPanelE.setVisibility(View.GONE);
                if (host.sender == null) {
                    return;
                }
                if (1 == state) {

                    if (host.sender.containsTask(id + "")) {
                        int percent = 0;

                        holder.progressPanel.setVisibility(View.VISIBLE);
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);

                        UploadTask task = (UploadTask) host.sender
                                .getTask(id + "");
                        if (task != null) {
                            // obtain upload task progress
                            percent = task.getProgress();
                        }
                        // set progress bar's percent sign
                        holder.leftProgress.setProgress(percent);
                    } else {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressPanel.setVisibility(View.GONE);

                    if (3 == state || 0 == state) {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
    }

    /**
     * Binds a music row. body holds singer and song name separated by the fixed literal sequence.
     * The album art comes from the file at media_path. Upload or download state decides whether
     * the inline play controls (rl) or the transfer controls show.
     */
    private void bindMusicMessage(DetailViewHolder holder, Cursor cursor, int direction) {
        int col = cursor.getColumnIndex("body");
        String body = cursor.getString(col);

        col = cursor.getColumnIndex("up_down_state");
        int state = cursor.getInt(col);

        col = cursor.getColumnIndex("_id");
        long id = cursor.getLong(col);

        ImageButton playBtn;
        ImageButton stopBtn;
        CircleProgressBar pb;
        TextView singerView;
        TextView songView;
        HuanHuanBaseImageView iv;
        RelativeLayout rl;

        // Each half hides the other side's inline play block and uses its own block, progress bar
        // and buttons. The transfer bar of that half is tagged and wired as in the other binders.
        switch (direction) {
            case 0:
                holder.bottomPanelC.setVisibility(View.VISIBLE);
                holder.bottomPanelC.findViewById(
                        R.id.RelativeLayout_Detail_Item_Music_Play_Right).setVisibility(View.GONE);
                rl = (RelativeLayout) holder.bottomPanelC
                        .findViewById(R.id.RelativeLayout_Detail_Item_Music_Play_Left);
                pb = (CircleProgressBar) holder.bottomPanelC
                        .findViewById(R.id.CircleProgressBar_Detail_Progress_Music_Play_Left);
                playBtn = (ImageButton) holder.bottomPanelC.findViewById(
                        R.id.ImageButton_Detail_Music_Play_Left);
                stopBtn = (ImageButton) holder.bottomPanelC.findViewById(
                        R.id.ImageButton_Detail_Music_Stop_Left);
                singerView = (TextView) holder.bottomPanelC
                        .findViewById(R.id.TextView_Detail_Item_Music_Singer);
                songView = (TextView) holder.bottomPanelC
                        .findViewById(R.id.TextView_Detail_Item_Music_SongName);
                iv = (HuanHuanBaseImageView) holder.bottomPanelC
                        .findViewById(R.id.ImageView_Detail_Item_Music_Icon);

                holder.progressPanel.setVisibility(View.VISIBLE);
                holder.bottomPanelE.setVisibility(View.GONE);

                holder.leftProgress.setMax(100);
                holder.leftProgress.setTag("percent#" + id);

                holder.leftButton.setOnClickListener(host.contentClickListener);
                holder.rightButton.setOnClickListener(host.contentClickListener);

                break;
            default:
                holder.checkPanel.setVisibility(View.VISIBLE);
                holder.checkPanel.findViewById(R.id.RelativeLayout_Detail_Item_Music_Play_Left)
                        .setVisibility(View.GONE);
                rl = (RelativeLayout) holder.checkPanel.findViewById(
                        R.id.RelativeLayout_Detail_Item_Music_Play_Right);
                pb = (CircleProgressBar) holder.checkPanel.findViewById(
                        R.id.CircleProgressBar_Detail_Progress_Music_Play_Right);
                playBtn = (ImageButton) holder.checkPanel.findViewById(
                        R.id.ImageButton_Detail_Music_Play_Right);
                stopBtn = (ImageButton) holder.checkPanel.findViewById(
                        R.id.ImageButton_Detail_Music_Stop_Right);
                singerView = (TextView) holder.checkPanel.
                        findViewById(R.id.TextView_Detail_Item_Music_Singer);
                songView = (TextView) holder.checkPanel.
                        findViewById(R.id.TextView_Detail_Item_Music_SongName);
                iv = (HuanHuanBaseImageView) holder.checkPanel
                        .findViewById(R.id.ImageView_Detail_Item_Music_Icon);

                holder.progressPanel.setVisibility(View.GONE);
                holder.bottomPanelE.setVisibility(View.VISIBLE);

                holder.rightProgress.setMax(100);
                holder.rightProgress.setTag("percent#" + id);

                holder.playButton.setOnClickListener(host.contentClickListener);
                holder.stopButton.setOnClickListener(host.contentClickListener);

                break;
        }
        // The inline play and stop buttons go to the same contentClickListener as the transfer
        // buttons.
        playBtn.setOnClickListener(host.contentClickListener);
        stopBtn.setOnClickListener(host.contentClickListener);

        String singer = "";
        String song = "";
        String path = "";

        // A blank body leaves both singer and song empty. One element sets only the singer.
        try {
            String data[] = null;

            if (!AppUtils.isBlank(body)) {

                data = body.split("\\!\\@\\#\\$");
            }

            if (data != null && data.length > 0) {
                singer = data[0];
            }

            if (data != null && data.length > 1) {
                song = data[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        singerView.setText(singer);
        songView.setText(song);

        // The stripped path is both the icon's tag and the cache key, passed twice to
        // loadMusicAlbum. With no path, or a failed load, the icon is cleared so a recycled view
        // shows no old art.
        col = cursor.getColumnIndex("media_path");
        path = FileUtils.stripMntPrefix(cursor.getString(col));
        iv.setTag(path);
        Bitmap bitmap = null;

        if (!AppUtils.isBlank(path) && iv != null) {

            if (host.imageCache != null) {

                bitmap = host.imageCache.loadMusicAlbum(path, path);
            }
            if (bitmap != null) {

                iv.setImageBitmap(bitmap);
                iv.setImageKey(4, path);
            } else {

                iv.setImageBitmap(null);
            }
        } else if (iv != null) {

            iv.setImageBitmap(null);
        }

        // Transfer state decides what the row shows. State 1 hides rl and shows upload progress or
        // a play button. States 0 and 3 hide rl and show the play button. Other states show rl
        // with playback controls.
        switch (direction) {
            case 0: {
                if (host.sender == null) {
                    return;
                }
                if (1 == state) {

                    if (host.sender.containsTask(id + "")) {
                        int percent = 0;

                        holder.progressPanel.setVisibility(View.VISIBLE);
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);

                        UploadTask task = (UploadTask) host.sender.getTask(id + "");
                        if (task != null) {
                            // obtain upload task progress
                            percent = task.getProgress();
                        }
                        // set progress bar's percent sign
                        holder.leftProgress.setProgress(percent);
                        rl.setVisibility(View.GONE);
                    } else {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressPanel.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    if (3 == state || 0 == state) {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }

                    // Only the row whose id equals host.playingId shows live playback. The bar's
                    // max is host.elapsed and, when playState is 2, its progress is
                    // host.playPosition. Example: elapsed 200 and playPosition 50 gives a
                    // quarter-filled bar with the stop button visible.
                    if (host.playingId == id) {
                        pb.setMax(host.elapsed);

                        if (host.playState == 2) {
                            playBtn.setVisibility(View.INVISIBLE);
                            stopBtn.setVisibility(View.VISIBLE);
                            pb.setProgress(host.playPosition);
                        } else {
                            playBtn.setVisibility(View.VISIBLE);
                            stopBtn.setVisibility(View.INVISIBLE);
                            pb.setProgress(0);
                        }
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        stopBtn.setVisibility(View.INVISIBLE);
                        pb.setProgress(0);
                    }
                }
            }
            break;
            // Mirrors the send side on the download panel, using dataSource tasks keyed by the id.
            // The playback block again runs only when the state is neither 1 nor a value that
            // needs a transfer control.
            default: {
                if (host.dataSource == null) {
                    return;
                }
                if (1 == state) {

                    if (host.dataSource.containsTask(id + "")) {
                        int percent = 0;

                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.VISIBLE);

                        FileDownloadTask task = (FileDownloadTask) host.dataSource
                                .getTask(id + "");
                        if (task != null) {
                            percent = task.getProgress();
                        }
                        holder.rightProgress.setProgress(percent);
                    } else {
                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(0);
                        holder.stopButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.bottomPanelE.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    if (3 == state || 0 == state) {
                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(0);
                        holder.stopButton.setVisibility(View.GONE);
                    }

                    if (host.playingId == id) {
                        pb.setMax(host.elapsed);

                        if (host.playState == 2) {
                            playBtn.setVisibility(View.INVISIBLE);
                            stopBtn.setVisibility(View.VISIBLE);
                            pb.setProgress(host.playPosition);
                        } else {
                            playBtn.setVisibility(View.VISIBLE);
                            stopBtn.setVisibility(View.INVISIBLE);
                            pb.setProgress(0);
                        }
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        stopBtn.setVisibility(View.INVISIBLE);
                        pb.setProgress(0);
                    }
                }
            }
            break;
        }
    }

    /**
     * Binds a map row, which has no transfer. Both transfer panels are hidden, and body is split
     * into an address (element 0) and an optional comment (element 1). Any exception while reading
     * or splitting is swallowed without logging.
     */
    private void bindMapMessage(DetailViewHolder holder, Cursor cursor, int direction) {

        TextView commentTextView;
        TextView addressTextView;
        ImageView split;
        holder.bottomPanelE.setVisibility(View.GONE);
        holder.progressPanel.setVisibility(View.GONE);
        switch (direction) {
            case 0:
                holder.bottomPanelB.setVisibility(View.VISIBLE);
                commentTextView = (TextView) holder.bottomPanelB
                        .findViewById(
                                R.id.TextView_Detail_Item_Map_Comment);
                addressTextView = (TextView) holder.bottomPanelB
                        .findViewById(
                                R.id.TextView_Detail_Item_Map_Address);
                split = (ImageView) holder.bottomPanelB.findViewById(
                        R.id.ImageView_Detail_Item_Map_Split);
                break;
            default:
                holder.deletePanel.setVisibility(View.VISIBLE);
                commentTextView = (TextView) holder.deletePanel.findViewById(
                        R.id.TextView_Detail_Item_Map_Comment);
                addressTextView = (TextView) holder.deletePanel.findViewById(
                        R.id.TextView_Detail_Item_Map_Address);
                split = (ImageView) holder.deletePanel.findViewById(
                        R.id.ImageView_Detail_Item_Map_Split);
                break;

        }
        try {
            int col = cursor.getColumnIndex("body");
            String message = cursor.getString(col);
            String arr[] = null;

            if (!AppUtils.isBlank(message)) {

                arr = message.split("\\!\\@\\#\\$");
            }

            if (arr != null && arr.length > 0) {
                String address = arr[0];
                addressTextView.setText(address);
            }

            // The comment and its divider image show only when element 1 exists and is non-empty.
            // Otherwise both are hidden so recycled items do not keep an old comment.
            if (arr != null && arr.length >= 2
                    && !TextUtils.isEmpty(arr[1])) {
                commentTextView.setVisibility(View.VISIBLE);
                split.setVisibility(View.VISIBLE);
                commentTextView.setText(arr[1]);
            } else {
                commentTextView.setVisibility(View.GONE);
                split.setVisibility(View.GONE);
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Binds a voice row. body holds a duration as an integer string. Transfer state chooses
     * between transfer controls and the inline play block (rl), and host playback fields drive the
     * play bar for the row that is playing.
     */
    private void bindVoiceMessage(DetailViewHolder holder, Cursor cursor, int direction) {
        int col = cursor.getColumnIndex("body");
        String body = cursor.getString(col);

        col = cursor.getColumnIndex("up_down_state");
        int state = cursor.getInt(col);

        col = cursor.getColumnIndex("_id");
        long id = cursor.getLong(col);

        ImageButton playBtn;
        ImageButton stopBtn;
        TextView durationView;
        CircleProgressBar pb;
        RelativeLayout rl;

        // Unlike the music binder, the duration text and play controls are looked up from the
        // whole half (leftPanel or arrowPanel), not from the voice sub-panel.
        switch (direction) {
            case 0:
                holder.bottomPanelD.setVisibility(View.VISIBLE);
                durationView = (TextView) holder.leftPanel
                        .findViewById(R.id.TextView_Detail_Item_Voice_Duration);
                holder.leftPanel.findViewById(
                        R.id.RelativeLayout_Detail_Item_Voice_Play_Right).setVisibility(View.GONE);
                rl = (RelativeLayout) holder.leftPanel
                        .findViewById(R.id.RelativeLayout_Detail_Item_Voice_Play_Left);
                pb = (CircleProgressBar) holder.leftPanel.findViewById(
                        R.id.CircleProgressBar_Detail_Progress_Voice_Play_Left);
                playBtn = (ImageButton) holder.leftPanel.findViewById(
                        R.id.ImageButton_Detail_Voice_Play_Left);
                stopBtn = (ImageButton) holder.leftPanel.findViewById(
                        R.id.ImageButton_Detail_Voice_Stop_Left);

                holder.progressPanel.setVisibility(View.VISIBLE);
                holder.bottomPanelE.setVisibility(View.GONE);

                holder.leftProgress.setMax(100);
                holder.leftProgress.setTag("percent#" + id);

                holder.leftButton.setOnClickListener(host.contentClickListener);
                holder.rightButton.setOnClickListener(host.contentClickListener);
                break;
            default:
                holder.statusPanel.setVisibility(View.VISIBLE);
                durationView = (TextView) holder.arrowPanel.findViewById(
                        R.id.TextView_Detail_Item_Voice_Duration);
                holder.arrowPanel.findViewById(
                        R.id.RelativeLayout_Detail_Item_Voice_Play_Left).setVisibility(View.GONE);
                rl = (RelativeLayout) holder.arrowPanel.findViewById(
                        R.id.RelativeLayout_Detail_Item_Voice_Play_Right);
                // The receive half starts with rl hidden. A state outside 0 to 3 then leaves the
                // play block hidden, with the download panel visible as set just below.
                rl.setVisibility(View.GONE);
                pb = (CircleProgressBar) holder.arrowPanel.findViewById(
                        R.id.CircleProgressBar_Detail_Progress_Voice_Play_Right);
                playBtn = (ImageButton) holder.arrowPanel.findViewById(
                        R.id.ImageButton_Detail_Voice_Play_Right);
                stopBtn = (ImageButton) holder.arrowPanel.findViewById(
                        R.id.ImageButton_Detail_Voice_Stop_Right);

                holder.progressPanel.setVisibility(View.GONE);
                holder.bottomPanelE.setVisibility(View.VISIBLE);

                holder.rightProgress.setMax(100);
                holder.rightProgress.setTag("percent#" + id);

                holder.playButton.setOnClickListener(host.contentClickListener);
                holder.stopButton.setOnClickListener(host.contentClickListener);
                break;
        }
        playBtn.setOnClickListener(host.contentClickListener);
        stopBtn.setOnClickListener(host.contentClickListener);

        // The play bar also gets the "percent#<id>" tag, so two views in this item carry the same
        // tag. findViewWithTag in bindView clears only the first it finds.
        pb.setTag("percent#" + id);
        int duration = 0;

        // A null or non-numeric body is logged, and duration stays 0.
        try {
            duration = Integer.parseInt(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AppUtils.roundToSeconds converts the parsed value before the quote marks are appended.
        durationView.setText(AppUtils.roundToSeconds(duration) + " \'\'");

        // The send side follows the music rules: state 1 shows upload progress, states 0 and 3
        // show the play button, and other states show rl with live playback when playingId
        // matches.
        switch (direction) {
            case 0: {
                if (host.sender == null) {
                    return;
                }
                if (1 == state) {

                    if (host.sender.containsTask(id + "")) {
                        int percent = 0;

                        holder.progressPanel.setVisibility(View.VISIBLE);
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);

                        UploadTask task = (UploadTask) host.sender.getTask(id + "");
                        if (task != null) {
                            // obtain upload task progress
                            percent = task.getProgress();
                        }
                        // set progress bar's percent sign
                        holder.leftProgress.setProgress(percent);
                    } else {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);

                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressPanel.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    if (3 == state || 0 == state) {
                        holder.progressPanel.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);

                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.leftProgress.setProgress(0);
                        holder.rightButton.setVisibility(View.GONE);
                    }

                    if (host.playingId == id) {
                        pb.setMax(host.elapsed);

                        if (host.playState == 2) {
                            playBtn.setVisibility(View.INVISIBLE);
                            stopBtn.setVisibility(View.VISIBLE);
                            pb.setProgress(host.playPosition);
                        } else {
                            playBtn.setVisibility(View.VISIBLE);
                            stopBtn.setVisibility(View.INVISIBLE);
                            pb.setProgress(0);
                        }
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        stopBtn.setVisibility(View.INVISIBLE);
                        pb.setProgress(0);
                    }
                }
            }
            break;
            // Download side: state 1 shows task progress or play, 0 queues the file from
            // download_url with media_name once per id, 3 shows play, and 2 shows rl with
            // playback. Other states keep the panel visible and rl hidden.
            default: {
                if (host.dataSource == null) {
                    return;
                }
                if (1 == state) {

                    if (host.dataSource.containsTask(id + "")) {
                        int percent = 0;

                        FileDownloadTask task = (FileDownloadTask) host.dataSource
                                .getTask(id + "");
                        if (task != null) {
                            percent = task.getProgress();
                        }

                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        holder.rightProgress.setProgress(percent);
                    } else {
                        holder.bottomPanelE.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.rightProgress.setProgress(0);
                        holder.stopButton.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }
                } else if (0 == state) {
                    // The voice file is queued from columns of its own, unlike contacts, which
                    // take the URL from body. containsTask on the plain id prevents a second task
                    // on rebind.
                    col = cursor.getColumnIndex("download_url");
                    String downloadUrl = cursor.getString(col);
                    col = cursor.getColumnIndex("media_name");
                    String mediaName = cursor.getString(col);

                    if (!AppUtils.isBlank(downloadUrl)
                            && !host.dataSource.containsTask(id + "")) {

                        host.dataSource.enqueueFile(
                                downloadUrl, mediaName,
                                4,
                                id + "",
                                id + "", false);
                    }
                    holder.bottomPanelE.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.rightProgress.setProgress(0);
                    holder.stopButton.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                } else if (3 == state) {
                    holder.bottomPanelE.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.rightProgress.setProgress(0);
                    holder.stopButton.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                } else if (2 == state) {
                    // Only a fully downloaded voice row (state 2) shows the inline play block.
                    holder.bottomPanelE.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    if (host.playingId == id) {
                        pb.setMax(host.elapsed);

                        if (host.playState == 2) {
                            playBtn.setVisibility(View.INVISIBLE);
                            stopBtn.setVisibility(View.VISIBLE);
                            pb.setProgress(host.playPosition);
                        } else {
                            playBtn.setVisibility(View.VISIBLE);
                            stopBtn.setVisibility(View.INVISIBLE);
                            pb.setProgress(0);
                        }
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        stopBtn.setVisibility(View.INVISIBLE);
                        pb.setProgress(0);
                    }
                }
            }
            break;
        }
    }

    /**
     * When the input is visible on entry, the invalidation is wrapped between
     * setInputVisible(true) and setInputVisible(false). The second check reads host.inputVisible
     * again, so it sees whatever the first call left.
     */
    @Override
    public void notifyDataSetInvalidated() {

        if (host.inputVisible) {

            host.setInputVisible(true);
        }
        super.notifyDataSetInvalidated();

        if (host.inputVisible) {

            host.setInputVisible(false);
        }
    }

    /**
     * Only scroll state changes are used; per-frame scroll positions are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Stores the scroll state that bindImageMessage reads. A value of 2 is AbsListView's
     * SCROLL_STATE_FLING, and during a fling it calls clearCacheByType(5). 5 is also the kind this
     * adapter passes to setImageKey for image thumbnails and contact avatars.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Overwritten on every change, so returning to idle lets the next binds load thumbnails
        // from disk again.
        host.pendingCount = scrollState;

        // Requires a non-null cache. Without one, the fling passes with nothing cleared.
        if (scrollState == 2
                && host.imageCache != null) {

            host.imageCache.clearCacheByType(5);
        }
        // Remember that the user has scrolled the list
        host.pendingPlay = true;
    }

}

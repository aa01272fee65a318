/*
 * Handles taps on the play, stop, download, upload and cancel buttons inside a message row. It
 * climbs the view tree to the row's DetailRelativeLayout and moves the host adapter's cursor to
 * that row's detail id. It then branches on the tapped button's id. Playback buttons drive the
 * host AudioPlayer and swap the row's start and stop buttons, and transfer buttons either queue a
 * download through host.dataSource or hand the row to host.sendItemAt. Cancel buttons stop the
 * task keyed by the row's update time and flag the message as canceled through MessageDao.
 */
package unnamed;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.CircleProgressBar;
import com.valronia.huanhuan.android.activity.widget.DetailRelativeLayout;

class DetailButtonClickListener implements View.OnClickListener {
    /**
     * Shared player whose adapter, activity, transfer services and elapsed time this listener
     * reads and writes.
     */
    final AudioPlayer host;

    DetailButtonClickListener(AudioPlayer host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
	        // Walks up from the button's parent. The parent itself is only checked for being a
	        // ListView, so the layout match starts one level higher. Reaching the ListView ends
	        // the search with null, so a button outside a press-enabled row does nothing. A
	        // DetailRelativeLayout whose press is disabled is passed over and the climb goes on.
	        View curView = (View) v.getParent();
	        while (curView != null) {
	            if (curView instanceof ListView) {
	                curView = null;
	                break;
	            }
	            curView = (View) curView.getParent();
	            if (curView instanceof DetailRelativeLayout) {
	                DetailRelativeLayout detailLayout = (DetailRelativeLayout) curView;
	                if (detailLayout.isPressEnabled())
	                    break;
	            }
	        }

	        if (curView == null) {
	            return;
	        }

	        // Non-null here means the loop stopped on a press-enabled DetailRelativeLayout, so
	        // this cast holds.
	        final DetailRelativeLayout layout = (DetailRelativeLayout) curView;
	        final CursorAdapter adapter = host.getAdapter();
	        if (adapter == null)
	            return;
	        Cursor detailCursor = adapter.getCursor();
	        // Positions the adapter's shared cursor on the row, using the layout's detail id as a
	        // cursor position. Every cursor read below depends on this move, and an id outside the
	        // cursor ends the tap silently.
	        if (detailCursor == null || !detailCursor.moveToPosition(layout.getDetailId())) {
	        	return;
	        }

	        switch (v.getId()) {
	            case R.id.ImageButton_Detail_Music_Play_Left:
	            case R.id.ImageButton_Detail_Music_Stop_Left:
	            case R.id.ImageButton_Detail_Music_Play_Right:
	            case R.id.ImageButton_Detail_Music_Stop_Right: {
	                DetailViewHolder holder = (DetailViewHolder) layout.getTag();
	                if (holder == null)
	                    return;
	                final long updateTime = layout.getUpdateTime();
	                final ImageButton startButton, stopButton;
	                final CircleProgressBar progressBar;
	                // The panel whose views get updated depends on the row's is_inbox value, not
	                // on which side's button was tapped. A value of 1 picks the right-side views
	                // in arrowPanel, and any other value picks the left-side views in leftPanel.
	                int IsInbox = detailCursor.getInt(detailCursor.getColumnIndex("is_inbox"));
	                if (IsInbox == 1) {
	                    startButton = (ImageButton) holder.arrowPanel.findViewById(R.id.ImageButton_Detail_Music_Play_Right);
	                    stopButton = (ImageButton) holder.arrowPanel
	                            .findViewById(R.id.ImageButton_Detail_Music_Stop_Right);
	                    progressBar = (CircleProgressBar) holder.arrowPanel
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Music_Play_Right);
	                } else {
	                    startButton = (ImageButton) holder.leftPanel.findViewById(R.id.ImageButton_Detail_Music_Play_Left);
	                    stopButton = (ImageButton) holder.leftPanel.findViewById(R.id.ImageButton_Detail_Music_Stop_Left);
	                    progressBar = (CircleProgressBar) holder.leftPanel
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Music_Play_Left);
	                }

	                String media_path = detailCursor.getString(detailCursor.getColumnIndex("media_path"));
	                // With no local file nothing plays, and the not-downloaded toast appears
	                // unless up_down_state is 2.
	                if (AppUtils.isBlank(media_path)) {
						int up_down_state = detailCursor.getInt(detailCursor.getColumnIndex("up_down_state"));
						if (2 != up_down_state) {
							Toast.makeText(host.activity, host.activity.getString(R.string.detail_download_uncomplete),
									1000).show();
						}
	                    break;
	                }
	                if (v.getId() == R.id.ImageButton_Detail_Music_Play_Left
	                        || v.getId() == R.id.ImageButton_Detail_Music_Play_Right) {
	                    // startPlayback returns the clip duration, and 0 means nothing started, so
	                    // the buttons and progress bar stay as they are. A non-zero duration
	                    // becomes host.elapsed and the progress bar's maximum.
	                    int duration = host.startPlayback(updateTime, media_path, 4);
	                    if (duration != 0) {
	                        // Audio mode 2 from the preferences adds a contact hint on top of
	                        // starting playback.
	                        if (PreferenceUtil.getAudioMode(host.activity) == 2){
								host.showContactHint(R.string.detail_hint_mode_call);
							}
	                        host.elapsed = duration;
	                        progressBar.setMax(host.elapsed);
	                        startButton.setVisibility(View.INVISIBLE);
	                        stopButton.setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    // Stopping resets the bar to 0 and swaps the buttons back, whatever
	                    // stopPlayback did.
	                    host.stopPlayback();
	                    progressBar.setProgress(0);
	                    startButton.setVisibility(View.VISIBLE);
	                    stopButton.setVisibility(View.INVISIBLE);
	                }

	                break;
	            }
	            // Same flow as the music case, except that playback starts with mode 3 and no
	            // audio-mode hint is shown.
	            case R.id.ImageButton_Detail_Voice_Play_Left:
	            case R.id.ImageButton_Detail_Voice_Stop_Left:
	            case R.id.ImageButton_Detail_Voice_Play_Right:
	            case R.id.ImageButton_Detail_Voice_Stop_Right: {
	                DetailViewHolder holder = (DetailViewHolder) layout.getTag();
	                if (holder == null)
	                    return;
	                final long updateTime = layout.getUpdateTime();
	                final ImageButton startButton, stopButton;
	                final CircleProgressBar progressBar;
	                int IsInbox = detailCursor.getInt(detailCursor.getColumnIndex("is_inbox"));
	                if (IsInbox == 1) {
	                    startButton = (ImageButton) holder.arrowPanel.findViewById(R.id.ImageButton_Detail_Voice_Play_Right);
	                    stopButton = (ImageButton) holder.arrowPanel
	                            .findViewById(R.id.ImageButton_Detail_Voice_Stop_Right);
	                    progressBar = (CircleProgressBar) holder.arrowPanel
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Voice_Play_Right);
	                } else {
	                    startButton = (ImageButton) holder.leftPanel.findViewById(R.id.ImageButton_Detail_Voice_Play_Left);
	                    stopButton = (ImageButton) holder.leftPanel.findViewById(R.id.ImageButton_Detail_Voice_Stop_Left);
	                    progressBar = (CircleProgressBar) holder.leftPanel
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Voice_Play_Left);
	                }

	                String media_path = detailCursor.getString(detailCursor.getColumnIndex("media_path"));
	                if (AppUtils.isBlank(media_path)) {
						int up_down_state = detailCursor.getInt(detailCursor.getColumnIndex("up_down_state"));
						if (2 != up_down_state) {
							Toast.makeText(host.activity, host.activity.getString(R.string.detail_download_uncomplete),
									1000).show();
						}
	                    break;
	                }
	                if (v.getId() == R.id.ImageButton_Detail_Voice_Play_Left
	                        || v.getId() == R.id.ImageButton_Detail_Voice_Play_Right) {
	                    int duration = host.startPlayback(updateTime, media_path, 3);
	                    if (duration != 0) {
	                        host.elapsed = duration;
	                        progressBar.setMax(host.elapsed);
	                        startButton.setVisibility(View.INVISIBLE);
	                        stopButton.setVisibility(View.VISIBLE);
	                    }
	                } else {
	                    host.stopPlayback();
	                    progressBar.setProgress(0);
	                    startButton.setVisibility(View.VISIBLE);
	                    stopButton.setVisibility(View.INVISIBLE);
	                }

	                break;
	           }
	           case R.id.ImageButton_Detail_Play_Download:
	            case R.id.ImageButton_Detail_Play_Upload: {	                
	                // Any is_inbox value other than 1 resends the row through host.sendItemAt at
	                // the layout's detail id.
	                final int receiving = detailCursor.getInt(detailCursor.getColumnIndex("is_inbox"));
	                long detailId = detailCursor.getLong(detailCursor.getColumnIndex(BaseColumns._ID));
	                int shareType = detailCursor.getInt(detailCursor.getColumnIndex("share_type"));
	                if (1 == receiving) { // 接收状态，表示下载
	               		// Share types 0 and 1 may download without mounted external storage. Every
	               		// other type needs it, or else the no-sdcard toast shows.
	               		if (AppUtils.isExternalStorageMounted()
	               				|| 1 == shareType
	               						|| 0 == shareType) {

	                        // With no dataSource the tap is dropped without any message.
	                        if(host.dataSource != null) {
		                        String url = null;
		                        String fileName = null;
		                        // For types 0 and 1 the URL is the first piece of body split on
		                        // the separator pattern, and fileName stays null. A null body
		                        // throws inside the try, the trace is printed, and url stays null.
		                        if(1 == shareType
				                        || 0 == shareType) {
			                        String bodyStr = detailCursor.getString(detailCursor.getColumnIndex("body"));
			                        String[] body = null;
			                        try {
				                        body = bodyStr.split("\\!\\@\\#\\$");
			                        } catch (Exception e) {
				                        e.printStackTrace();
			                        }

			                        if(body != null && body.length > 0) {
				                        url = body[0];
			                        }
		                        } else {
			                        // Other types take download_url and media_name, falling back
			                        // to identifier when the name is blank.
			                        url = detailCursor.getString(detailCursor.getColumnIndex("download_url"));
			                        fileName = detailCursor.getString(detailCursor.getColumnIndex("media_name"));
                                    fileName = AppUtils.isBlank(fileName) ? detailCursor.getString(detailCursor.getColumnIndex("identifier")) : fileName;
		                        }

		                        // For types 2, 3, 4 and 6, a name without an extension gets one
		                        // from mime_type. For example, a name "clip" with suffix "mp4"
		                        // becomes "clip.mp4". A blank suffix leaves the name unchanged.
		                        if((2 == shareType
				                        || 3 == shareType
				                        || 4 == shareType
				                        || 6 == shareType)
				                        && AppUtils.isBlank(FileUtils.getFileExtension(fileName))) { // 创建文件后缀名
			                        String mimeType = detailCursor.getString(detailCursor.getColumnIndex("mime_type"));
			                        String suffix = MimeUtils.getExtensionFromMime(mimeType);
			                        if(!AppUtils.isBlank(suffix)) {
				                        fileName += "." +suffix;
			                        }
		                        }

		                        // The row's _ID, as a string, is passed for both identifier
		                        // arguments.
		                        host.dataSource.enqueueFile(url, fileName, shareType, detailId + "", detailId + "", false);
	                        }
	               		} else {
			                Toast.makeText(host.activity,
					                host.activity.getString(R.string.no_sdcard), 1000).show();
		                }
	                } else { // 发送
	                    host.sendItemAt(adapter, layout.getDetailId());
	                }
	                break;
	            }
	            case R.id.ImageButton_Detail_Stop_Download:
	            case R.id.ImageButton_Detail_Stop_Upload:
	                // The holder is only checked for null here; the progress bars are looked up on
	                // the layout itself.
	                DetailViewHolder holder = (DetailViewHolder) layout.getTag();
	                if (holder == null)
	                    return;
	                long updateTime = layout.getUpdateTime();
	                if (v.getId() == R.id.ImageButton_Detail_Stop_Download) { // 停止下载文件
		                if(host.dataSource != null) {
			                // Tasks are cancelled by the row's update time as a string, not by its
			                // _ID.
			                host.dataSource.cancelTask(updateTime + "");
		                }
		                CircleProgressBar progressBar = ((CircleProgressBar) layout
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Download));
	                    ((CircleProgressBar) progressBar).setProgress(0);
	                } else { // 停止发送文件
	                	if(host.sender != null) {
	                		host.sender.cancelTask(updateTime + "");
	                	}
		                CircleProgressBar progressBar = ((CircleProgressBar) layout
	                            .findViewById(R.id.CircleProgressBar_Detail_Progress_Upload));
	                    progressBar.setProgress(0);
	                }
	                
	                // Runs for both buttons, even when dataSource or sender is null, so the
	                // message is flagged canceled with 1 whether or not a task was stopped.
	                MessageDao.updateCanceledFlag(host.activity, updateTime, 1);

	                break;
	            default:
	                break;
	        }
    }
}

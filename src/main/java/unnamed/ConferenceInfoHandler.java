/*
 * Turns numeric message codes from background work into conference-screen updates. These cover
 * comment-image upload progress, completion and failure, poster download results, thumbnail
 * arrival and spinner hiding in comment rows, and opening a finished image file. Each case reads
 * activity state through the activity's static accessors, and unknown codes are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceInfoHandler extends Handler {
	final ConferenceInfoActivity activity;
	
	public ConferenceInfoHandler(ConferenceInfoActivity inActivity){
		activity = inActivity;
	}
	
	public void handleMessage(Message msg){
		// Messages that arrive after the activity reports destroyed are dropped, so late
		// background results never touch torn-down views.
		if(!ConferenceInfoActivity.isDestroyed(activity)){
			switch(msg.what){
			// Upload finished: if the user cancelled, just close the progress dialog, otherwise
			// switch its text to the sending-comment prompt; either way the upload task reference
			// is cleared.
			case 5:{
				if(ConferenceInfoActivity.isUploadCancelled(activity)){
					AppUtils.dismissDialog(ConferenceInfoActivity.getProgressDialog(activity));
				} else {
					String text = activity.getString(R.string.conference_sending_comment_prompt);
					ConferenceInfoActivity.setProgressText(activity,text);
				}
				ConferenceInfoActivity.setUploadTask(activity,null);
				}
				break;
			case 4:{
				// arg1 carries the progress value that is formatted into the uploading string.
				int progress = msg.arg1;
				String progressText = activity.getString(R.string.conference_comment_uploading_image, progress);
				ConferenceInfoActivity.setProgressText(activity,progressText);
				}
				break;
			case 1:
				// Poster download result, acted on only while a poster file name is set: an arg1
				// of 1 reloads the poster, any other value shows a failure toast, and the spinner
				// is hidden in both cases.
				if(ConferenceInfoActivity.getPosterFileName(activity)!=null){
					if(msg.arg1==1){
						ConferenceInfoActivity.reloadPoster(activity);
					} else {
						AppUtils.showToastByResId(activity.getApplicationContext(),
								R.string.conference_info_download_poster_failed, Toast.LENGTH_SHORT);
					}
					activity.findViewById(
							R.id.ProgressBar_Downloading
							).setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				// Hides the poster spinner without reloading the poster or showing a toast.
				if(ConferenceInfoActivity.getPosterFileName(activity)!=null){
					activity.findViewById(
							R.id.ProgressBar_Downloading
							).setVisibility(View.INVISIBLE);
				}
				break;
			case 6:
				if(ConferenceInfoActivity.getCommentListView(activity)!=null){
					// arg1 is the row tag: for arg1 42 the row tagged "42" gets the thumbnail file
					// tempDir/thumbnail/comment_42, and a row that is no longer on screen is
					// skipped.
					View convertView = ConferenceInfoActivity.getCommentListView(activity).	findViewWithTag(""+msg.arg1);
					if(convertView!=null){
						HuanHuanBaseImageView imageView = 
							(HuanHuanBaseImageView) convertView.findViewById(R.id.ImageView_Image);
						String imageName = "comment_"+msg.arg1;
						String filePath = StoragePaths.tempDir+"/thumbnail/"+imageName;
						Bitmap bitmap = activity.loadImage(filePath, ""+msg.arg1, null, imageName);
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
							if(bitmap!=null){
								imageView.setImageKey(6, ""+msg.arg1);
							}
						}
					}
				}
				break;
			case 7:
				// obj must be non-null, because its string form is the file path to open.
				String filePath = msg.obj.toString();
				AppUtils.openImageFile(activity, filePath);
				break;
			case 8:
				if(ConferenceInfoActivity.getCommentListView(activity)!=null){
					// Here the row tag comes from obj rather than from arg1.
					View convertView = ConferenceInfoActivity.getCommentListView(activity).	findViewWithTag(msg.obj.toString());
					if(convertView!=null){
						ProgressBar progressBar = 
							(ProgressBar) convertView.findViewById(R.id.ProgressBar_Image);
						if(progressBar != null){
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			case 11:
				// Upload failed: close the progress dialog and show the failure toast.
				AppUtils.dismissDialog(ConferenceInfoActivity.getProgressDialog(activity));
				AppUtils.showToastByResId(activity, R.string.conference_comment_upload_image_fail, 1000);
				break;
			}
		}
	}
}

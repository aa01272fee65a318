/*
 * Receives the status events of a template load for the edit-my-info screen and applies them to
 * its EditMyInfoActivity through that activity's static accessors. Both onSuccess and onFailure
 * cancel the pending handler message, re-enable touch and dismiss the loading dialog, and only
 * onSuccess applies the loaded template. onFinish stores the manager's template count and
 * refreshes the gallery adapter. onProgress puts a newly finished thumbnail into the matching
 * visible gallery cell.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

/**
 * 加载模板状态回调类。
 */
public class EditMyInfoCallback implements StatusCallback {
	final EditMyInfoActivity activity;
	
	public EditMyInfoCallback(EditMyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onSuccess(final String templateId) {
		// Drops any still-queued handler message with what code 3 before the screen is unlocked,
		// so it cannot be delivered after the load has ended.
		activity.handler.removeMessages(3);
		
		EditMyInfoActivity.invokeApplyTemplate(activity, templateId);
		
		EditMyInfoActivity.setTouchEnabled(activity, true);
		EditMyInfoActivity.invokeDismissLoadingDialog(activity);
	}
	
	@Override
	public void onFinish() {
		/// 刷新模板适配器。
		if (EditMyInfoActivity.getTemplateGallery(activity) != null && EditMyInfoActivity.getTemplateManager(activity) != null) {
			// The manager's template count is stored even when the gallery has no adapter. Only an
			// existing adapter is refreshed.
			int templateIndex = EditMyInfoActivity.getTemplateManager(activity).getCount();
			EditMyInfoActivity.setTemplateIndex(activity, templateIndex);
			
			TemplateGalleryAdapter adapter = (TemplateGalleryAdapter)EditMyInfoActivity.getTemplateGallery(activity).getCurrentAdapter();
			if (adapter != null) {
				EditMyInfoActivity.getTemplateGallery(activity).setDataChanged(true);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onFailure(final String templateId) {
		activity.handler.removeMessages(3);
		
		EditMyInfoActivity.setTouchEnabled(activity, true);
		EditMyInfoActivity.invokeDismissLoadingDialog(activity);
	}

	@Override
	public void onProgress(final String templateId) {
		///　缩略图完成
		if (EditMyInfoActivity.getTemplateGallery(activity) != null && templateId != null) {
			// Only positions from the first to the last visible index are checked, so a thumbnail
			// for an off-screen template is not written here.
			int firstVisiblePosition = EditMyInfoActivity.getTemplateGallery(activity).getFirstVisibleIndex();
			int lastVisiblePosition = EditMyInfoActivity.getTemplateGallery(activity).getLastVisibleIndex();
			
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
				if (EditMyInfoActivity.getTemplateManager(activity) != null) {
					String currentTemplateId = EditMyInfoActivity.getTemplateManager(activity).getTemplateName(i);
					if (currentTemplateId != null && templateId.equals(currentTemplateId)) {
						// Child views are indexed from the first visible position: with first
						// visible 5 and a match at position 7, the cell is child 2.
						ViewGroup templateContainer = (ViewGroup)EditMyInfoActivity.getTemplateGallery(activity).getChildAt(i - firstVisiblePosition);
						// A missing child ends the whole method, not just this iteration.
						if (templateContainer == null) {
							return;
						}
						
						ImageView templateImage = (ImageView)templateContainer.findViewById(R.id.ImageView_Template_Thumbnail);
						if (templateImage != null) {
							Bitmap bitmap = EditMyInfoActivity.getTemplateManager(activity).getThumbnail(i);
							if (bitmap != null) {
								// The bitmap is set while the gallery's layout-blocked flag is on,
								// and the flag is cleared before invalidate() asks for the redraw.
								EditMyInfoActivity.getTemplateGallery(activity).setLayoutBlocked(true);
								templateImage.setImageBitmap(bitmap);
								EditMyInfoActivity.getTemplateGallery(activity).setLayoutBlocked(false);
								templateImage.invalidate();
							}
						}
						
						break;
					}
				}
			}
		}
	}
}

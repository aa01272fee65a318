/*
 * View click handler that hides the activity's template gallery; the null check means a click
 * before the gallery exists does nothing at all.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class EditMyInfoClickListener implements ViewClickListener
{
    final EditMyInfoActivity activity;
    
    public EditMyInfoClickListener(final EditMyInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (EditMyInfoActivity.getTemplateGallery(this.activity) != null) {
            EditMyInfoActivity.getTemplateGallery(this.activity).setVisible(false);
        }
    }
}

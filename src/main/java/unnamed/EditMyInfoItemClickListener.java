/*
 * Item click handler that passes only the tapped position to the activity's template selection;
 * the adapter view, clicked view and row id are not used.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanAdapterView;

public class EditMyInfoItemClickListener implements ItemClickListener
{
    final EditMyInfoActivity activity;
    
    public EditMyInfoItemClickListener(final EditMyInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final HuanHuanAdapterView huanHuanAdapterView, final View view, final int position, final long id) {
        EditMyInfoActivity.invokeSelectTemplate(this.activity, position);
    }
}

package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

/**
 * Adapter of the card template gallery. Its items are the templates of the activity's
 * TemplateManager; the views are built by EditMyInfoActivity.createTemplateView.
 */
public class TemplateGalleryAdapter extends BaseAdapter {
	final EditMyInfoActivity activity;
	final Context context;

	public TemplateGalleryAdapter(EditMyInfoActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		TemplateManager manager = EditMyInfoActivity.getTemplateManager(activity);
		return manager == null ? 0 : manager.getCount();
	}

	@Override
	public Object getItem(int position) {
		TemplateManager manager = EditMyInfoActivity.getTemplateManager(activity);
		return manager == null ? null : manager.getTemplate(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return activity.createTemplateView(position, convertView, parent, context);
	}
}

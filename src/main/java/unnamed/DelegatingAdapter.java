/*
 * List adapter that forwards count, item and view requests to a ShareListController and uses the
 * position as the item id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DelegatingAdapter extends BaseAdapter {
    final ShareListController owner;

    public DelegatingAdapter(ShareListController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // The count comes from updateFootAndEmpty, so each count query also runs that controller
        // method.
        return owner.updateFootAndEmpty();
    }

    @Override
    public Object getItem(int position) {
        return owner.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return owner.getView(position, convertView, parent);
    }
}

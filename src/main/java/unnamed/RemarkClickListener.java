/*
 * Click handler for the remark screen. The add row opens AddRemarkActivity for the current friend.
 * A remark row reloads the stored remarks, orders them newest first and opens a map at the chosen
 * remark's position.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.AddRemarkActivity;
import com.valronia.huanhuan.android.activity.ui.DisplayRemarkActivity;

import java.util.Vector;

public class RemarkClickListener implements View.OnClickListener {
    final DisplayRemarkActivity activity;

    public RemarkClickListener(DisplayRemarkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Add_Remark:
                Intent i = new Intent(this.activity, AddRemarkActivity.class);
                i.putExtra("friend_lid", DisplayRemarkActivity.getAccountName(activity));
                // The activity gets request code 1 back with the add-remark result.
                this.activity.startActivityForResult(i, 1);
                break;
            case R.id.RelativeLayout_Remark_Display:
                // The tag must be an Integer index into the list in its newest-first order. A
                // missing tag or an out-of-range index throws.
                int location = (Integer) view.getTag();

                String remarkInfo = ContactDbHelper.getRemarkInfo(this.activity, DisplayRemarkActivity
                       .getAccountName(activity));
                ChatRecordStore chatRecords = new ChatRecordStore();
                chatRecords.parseBody(remarkInfo);
                Vector remarkList = chatRecords.getMessages();

                // bubble sort, newest first
                int j = 0;
                while (j < remarkList.size()) {
                    int k = 0;
                    while (k < remarkList.size() - j - 1) {
                        // Swaps neighbouring entries when the earlier one is older, so times 5, 9
                        // become 9, 5 after one pass.
                        if (DisplayRemarkActivity.remarkTimeOf((RequestInfo) remarkList.get(k)) < DisplayRemarkActivity
                                .remarkTimeOf((RequestInfo) remarkList.get(k + 1))) {
                            RequestInfo temp = (RequestInfo) remarkList.get(k);
                            remarkList.set(k, remarkList.get(k + 1));
                            remarkList.set(k + 1, temp);
                        }

                        ++k;
                    }

                    ++j;
                }

                Vector3D location2 = ((RequestInfo) remarkList.get(location)).getPhoto();
                // A remark without a position does nothing. The map is opened with y first and x
                // second.
                if (location2 != null) {
                    AppUtils.openMapLocation(this.activity, location2.y, location2.x);
                }

            // Falling through here only reaches break, so it has no effect.
            default:
                break;
        }
    }
}

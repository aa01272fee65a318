/*
 * Handles a match result for the map screen. When FriendListHelper.pickContact returns a record,
 * it stores the matched account, name, phone and friend id on the activity, sends the location if
 * an address is selected, opens details and finishes. A null record leaves the activity unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

public class SearchResultCallback implements ResultListener2 {
    final MapViewActivity activity;

    public SearchResultCallback(MapViewActivity act) {
        activity = act;
    }

    @Override
    public void accept(MatchRequestMessage rice) {
        TransferRecord rec = FriendListHelper.pickContact(activity, rice);
        if (rec != null) {
            MapViewActivity.setAccountName(activity ,rice.getMatchedLid());
            MapViewActivity.setAccountType(activity,1);
            MapViewActivity.setContactName(activity,rice.getMatchedName());
            MapViewActivity.setPhoneNumber(activity,rice.getMatchedPhone());
            MapViewActivity.setFriendId(activity ,rec.id);
            if (!TextUtils.isEmpty(MapViewActivity.getSelectedAddress(activity))) {
                MapViewActivity.sendLocationFor(activity);
            }
            MapViewActivity.openDetailsFor(activity, rec);
            activity.finish();
        }
    }
}

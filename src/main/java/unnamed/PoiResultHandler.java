/*
 * Handler that passes address and POI search results back to LocationTracker2. Message 0 forwards
 * a non-null address list. Message 1 with arg1 of 1 starts a new result set at page 1 and stores
 * its page count; any other arg1 records arg2 as the current page.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mapabc.mapapi.PoiPagedResult;

import java.util.List;

class PoiResultHandler extends Handler {

	final LocationTracker2 owner;
	
	PoiResultHandler(LocationTracker2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List addressList = (List) msg.obj;
			if (addressList != null) {
				owner.onAddressesFound(addressList);
			}
			break;
		case 1:
			if (msg.arg1 == 1) {
				owner.currentPage = 1;
				owner.totalPages = 0;
				owner.poiResult = (PoiPagedResult) msg.obj;
				if (owner.poiResult != null) {
					owner.totalPages = owner.poiResult.getPageCount();
				}
			} else {
				owner.currentPage = msg.arg2;
			}
			// Only handle valid POI queries
			if (owner.poiResult != null && AppUtils.equalsNullSafe(owner.keyword, owner.poiResult.getQuery().getQueryString())
					&& owner.listener != null) {
				owner.listener.onPoiResult(msg.obj, msg.arg1, msg.arg2);
			}
			break;
		}
	}	
	
}

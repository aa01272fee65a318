/*
 * Handles taps on a list of software download entries by opening a fixed address for each position
 * through AppUtils.openUrl.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valronia.huanhuan.android.activity.ui.MoreSoftwareActivity;

public class MoreSoftwareItemClickListener implements AdapterView.OnItemClickListener {
    final MoreSoftwareActivity activity;

    public MoreSoftwareItemClickListener(MoreSoftwareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // Positions 0 to 10 each map to one hard-coded address; any other position, such as 11 or
        // -1, does nothing. Only the index ties an entry to its address, so reordering the
        // displayed entries means reordering these cases to match.
        switch (index) {
            case 0:
                AppUtils.openUrl(this.activity, "http://rom1.nduoa.com/bbsftp/nDuoaMarket/nDuoaMarket-sampleapp_111209.apk");
                return;
            case 1:
                AppUtils.openUrl(this.activity, "http://down.gfan.com/gfan/product/a/gfanmobile/beta/GfanMobile_web332.apk");
                return;
            case 2:
                AppUtils.openUrl(this.activity, "http://wap.crossmo.com/c/?c=KM033");
                return;
            case 3:
                AppUtils.openUrl(this.activity, "http://t.cn/S2XkRX");
                return;
            case 4:
                AppUtils.openUrl(this.activity, "http://www.ikuaishou.com/webservice/updateClickSort.jsp?type=1&appkey=YOUR_APP_KEY&id=YOUR_APP_ID");
                return;
            case 5:
                AppUtils.openUrl(this.activity, "http://wap.mojichina.com/android/index.html");
                return;
            case 6:
                AppUtils.openUrl(this.activity, "http://waimai.2000tuan.com/file/1321514562_sampleapp.apk");
                return;
            case 7:
                AppUtils.openUrl(this.activity, "http://www.ecook.cn/ecook.apk");
                return;
            case 8:
                AppUtils.openUrl(this.activity, "http://www.wacai.com/xz3");
                return;
            case 9:
                AppUtils.openUrl(this.activity, "kuaipai.cn");
                return;
            case 10:
                AppUtils.openUrl(this.activity, "https://market.android.com/details?id=com.niunan");
                return;
        }
    }
}

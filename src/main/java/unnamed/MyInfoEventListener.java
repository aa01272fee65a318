package unnamed;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

public class MyInfoEventListener implements TelcharSaveCallback {
    final MyInfoActivity activity;

    public MyInfoEventListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * States 4 and 11 refresh the info, and 8 and 9 refresh the card. All other states are
     * ignored.
     */
    @Override
    public void onSave(String table, boolean newFlag, int state, int category, int retry) {
        switch (state) {
        case 4:
        case 11:
            MyInfoActivity.refreshInfo(activity);
            break;
        case 8:
        case 9:
            MyInfoActivity.refreshCard(activity);
            break;
        default:
            break;
        }
    }

}

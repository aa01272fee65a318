package unnamed;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

public class MyInfoEventListener implements GatheringListener {
    final MyInfoActivity activity;

    public MyInfoEventListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * States 4 and 11 refresh the invite badge, and 8 and 9 the gathering badge. All other states are
     * ignored.
     */
    @Override
    public void onGatheringResult(String table, boolean newFlag, int state, int category, int retry) {
        switch (state) {
        case 4:
        case 11:
            MyInfoActivity.refreshInviteCountOf(activity);
            break;
        case 8:
        case 9:
            MyInfoActivity.refreshConferenceCountOf(activity);
            break;
        default:
            break;
        }
    }

}

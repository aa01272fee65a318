/*
 * Accepts a string only when it equals the owning info activity's conference id. If no id is set,
 * every value is rejected; null is also rejected when an id is set.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public class ConferenceInfoMatcher implements StringFilter {
    final ConferenceInfoActivity activity;
    public ConferenceInfoMatcher(ConferenceInfoActivity activity) {
        this.activity = activity;
    }

    public boolean accept(String value) {
        return ConferenceInfoActivity.getConferenceId(activity) != null 
                && ConferenceInfoActivity.getConferenceId(activity).equals(value);
    }
}

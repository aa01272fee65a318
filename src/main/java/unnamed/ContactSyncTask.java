/*
 * HTTP task that syncs the user's own profile card with the server and reports back to the owning
 * ProfileSync through its handler. When the response code is a success and the success flag is
 * set, it merges the returned profile into the locally stored card. It then saves the card,
 * updates the contact row if the name or verified phone changed, and posts message 5. Otherwise it
 * only records the returned timestamp. A nonzero error code increments the owner's retry counter
 * and, while the counter is under five and the flag is set, schedules message 3 ten seconds later.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;

class ContactSyncTask extends HttpRequestTask {
    final ProfileSync owner;
    private boolean success = false;

    public ContactSyncTask(ProfileSync profileSync, String url, Map data,
                           Context context, boolean retry) {
        super(url, data, context);
        this.owner = profileSync;
        // The constructor's retry argument is stored in success. This flag selects the full merge
        // path in onSuccess and picks message 1 instead of 2 in onFinished.
        success = retry;
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (success)
            owner.handler.sendEmptyMessage(1);
        else
            owner.handler.sendEmptyMessage(2);
    }

    @Override
    protected void onSuccess() {
        if (errorCode == 0) {
            String result = getResult();
            // skipFetch is set as soon as a non-null body arrives with the flag set, before the
            // response code is checked.
            if (success && result != null)
                owner.skipFetch = true;
            if (result != null) {

                String rc = BaseMessage.getRc(result);
                String remoteUserId = UserPrefs.getUserId(context);
                if (BaseMessage.isSuccessCode(rc)) {
                    if (success) {
                        UserProfile contact = new UserProfile(context, false);
                        String localLast = ContactDbHelper
                                .getSelfCardInfo(context);
                        // Parsing the stored card first captures the old name and phone; the
                        // server's profile is then parsed into the same object and compared
                        // against them.
                        if (localLast != null)
                            contact.parseBody(localLast);
                        String oldName = contact.getName();
                        String oldPhone = contact.getVerifiedPhoneNumber(0);
                        String bookLatest = UserProfile
                                .extractProfileInfo(result);
                        String seconds = UserProfile
                                .extractTimestamp2(result);
                        if (bookLatest != null) {
                            contact.parseBody(bookLatest);
                            String newName = contact.getName();
                            String newPhone = contact
                                    .getVerifiedPhoneNumber(0);
                            if (newPhone == null)
                                newPhone = "";
                            // The server timestamp is parsed as a long; when the response has
                            // none, the owner's lastUpdateTime is reset to 0.
                            if (seconds != null)
                                owner.lastUpdateTime = Long
                                        .parseLong(seconds);
                            else {
                                owner.lastUpdateTime = 0;
                            }

                            String newInfo = contact.buildBody();
                            ContactDbHelper.saveContactWithFlag(
                                    context, remoteUserId, newInfo,
                                    seconds, "", true);
                            if (!AppUtils.equalsNullSafe(oldName, newName)
                                    || !AppUtils.equalsNullSafe(oldPhone,
                                    newPhone)) {
                                ContentValues values = new ContentValues();
                                values.put("display_name", newName);
                                values.put("phone", newPhone);
                                ContactDbHelper.updateContactValues(
                                        context, remoteUserId, 6, values);
                            }

                            if (!AppUtils.equalsNullSafe(oldPhone, newPhone))
                                owner.updatePhone(newPhone);
                            owner.handler
                                    .sendEmptyMessage(5);
                        }
                    } else {
                        String rcTime = BaseMessage.extractTimestamp(result);
                        ContactDbHelper.saveContactWithFlag(context,
                                remoteUserId, null, rcTime, "", true);
                    }
                } else if (rc != null && rc.equals("1")) {
                    // Response code "1" is acted on only when the flag is set: the timestamp is
                    // saved with a null card, and that same timestamp is passed to
                    // setCurrentUserId.
                    if (success) {
                        String rctime = BaseMessage.extractTimestamp(result);
                        ContactDbHelper.saveContactWithFlag(
                                context, remoteUserId, null, rctime,
                                null, true);
                        MyInfoHelper.setCurrentUserId(rctime);
                    }
                }
            }
        } else {
            owner.retryCount++;
            // For example, the fifth failure raises retryCount to 5 and stops further
            // rescheduling.
            if (owner.retryCount < 5
                    && success) {
                owner.handler.sendEmptyMessageDelayed(3, 10000);
            }
        }
        // The base handler runs on every path, after this task's own handling.
        super.onSuccess();
    }
}

/*
 * Handler used by a UserManager. Message 10 carries a ConferenceContent: its current id is saved
 * as the invite timestamp preference, each gathering is stored as an invite, a broadcast announces
 * them, and the invite task reference is cleared. Message 1 advances pageIndex and uploads
 * contacts again while UserPrefs still reports an upload is needed.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

class ServiceMessageHandler extends Handler
{

    final UserManager service;

    ServiceMessageHandler(UserManager servicemanager1)
    {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // messages are handled there.
        super();
        service = servicemanager1;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 10:
            ConferenceContent data = (ConferenceContent)message.obj;
            if(data != null)
            {
                Vector vector = data.getGatherings();
                String s = data.getCurrentId();
                PreferenceUtil.putString(service.context, "SettingInformation", "timestamp_get_conference_invites", s);
                int count = vector.size();
                for(int i = 0; i < count; i++)
                    ConferenceInviteDao.saveInvite(service.context, (ConversationState)vector.get(i));

                Intent intent = new Intent();
                intent.setAction("Broadcast_Conference_Invited_Notify");
                service.context.sendBroadcast(intent);
            }
            // Cleared whether or not a payload arrived, so the field no longer refers to the
            // finished task.
            service.conferenceInviteTask = null;
            break;
        case 1:
            if(UserPrefs.isNeedUploadContact(service.context))
            {
            	service.pageIndex++;
            	service.uploadContacts(false);
            }
            break;
        }
    }
}

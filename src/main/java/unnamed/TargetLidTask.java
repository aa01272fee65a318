/*
 * Sends a request about one target lid, taken from the "target_lid" parameter, and reports the
 * outcome to the owner's handler. It sends message 14 when there is no error and the reply's rc is
 * ok, and message 15 otherwise, each carrying the lid. On finish it clears the owner's inviteTask
 * reference.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.Map;

public class TargetLidTask extends HttpRequestTask {
	final RecommendManager owner;
    private String targetLid = null;
    public TargetLidTask(RecommendManager owner, String serviceName, Map<String, String> params, Context context) {
        super(serviceName, params,context);
        this.owner=owner;
        this.targetLid = (String)params.get("target_lid");
    }

    @Override
    protected void onFinished() {
    	owner.inviteTask=null;
        super.onFinished();
    }

    @Override
    protected void onSuccess() {
        boolean result=errorCode==0&&BaseMessage.isRcOk(getResult());
        if(result){
            Message msg=new Message();
            msg.what=14;
            msg.obj = targetLid;
            owner.handler.sendMessage(msg);
        }else{
            Message msg=new Message();
            msg.what=15;
            msg.obj = targetLid;
            owner.handler.sendMessage(msg);
        }
        super.onSuccess();
    }
}

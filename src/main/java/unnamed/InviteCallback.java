/*
 * Declares success and failure callbacks for an invite in four matching shapes: a text message, a
 * Vector list, a resend flag with an action code, and a resend flag with a message id.
 */
package unnamed;

import java.util.Vector;

/**
 * 回调接口
 */
public interface InviteCallback {
	    
	    public void onSuccessMessage(String text);
	    
	    public void onSuccessList(Vector stranger);
	    
	    public void onSuccessCode(boolean resend,int action);
	    
	    public void onSuccessDetail(boolean resend,String msgId);
	    
	    public void onFailureMessage(String text);
	    
	    public void onFailureList(Vector stranger);
	    
	    public void onFailureCode(boolean resend,int action);
	    
	    public void onFailureDetail(boolean resend,String msgId);

}

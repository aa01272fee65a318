/*
 * Downloads a file for ConferenceInfoActivity and reports to its handler according to the task's
 * data tag. A plain tag gets what 1 with arg1 1 on success or 0 otherwise, and what 2 on cancel. A
 * "comment_N" tag gets what 6 with arg1 N on success. A "commentb_X" tag gets what 7 with the file
 * path on success and always gets what 8 with X. Failed or cancelled downloads delete the file,
 * and onPrepare clears any old one first.
 */
package unnamed;

import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

public  class ConferenceTask extends FileDownloadTask
{
	final ConferenceInfoActivity activity;
	

	public ConferenceTask(ConferenceInfoActivity conferenceinfoactivity, String url,String path)
	{
		super(url, path);
	   activity=conferenceinfoactivity;
	}
	@Override
	protected void onFinished() {
		super.onFinished();
		String tag=getData();
		if(this.data != null&&!tag.startsWith("comment_")&&!tag.startsWith("commentb_"))
		{
			Message msg= new Message();
			msg.what=1;
			if(getErrorCode()==0&&!isCancelled())
				msg.arg1=1;
			else
				msg.arg1=0;
			activity.handler.sendMessage(msg);
		}
		if(tag!=null&&tag.startsWith("comment_")&&getErrorCode()==0&&!isCancelled())
		{
			
			String s1 = tag.replace("comment_","");
		    // The rest of the tag must be an integer, e.g. "comment_12" sends arg1 12. Other text
		    // throws here.
		    int i = Integer.parseInt(s1);
		    Message msg=new Message();
			msg.what=6; 
			msg.arg1=i;
			activity.handler.sendMessage(msg);				
		}
		if(tag!=null&&tag.startsWith("commentb_"))
		{
			if(getErrorCode()==0&&!isCancelled())
			{
				// Removing a queued 7 before sending means only the newest downloaded path is
				// waiting.
				activity.handler.removeMessages(7); 
				Message msg=new Message();
				msg.what=7;
				msg.obj=filePath;
				activity.handler.sendMessage(msg); 			
			}
			// Only the second segment is sent, e.g. "commentb_7" sends "7", and "commentb_7_x"
			// also sends "7".
			String s[] = tag.split("_");
			String s2 = s[1];
			activity.handler.removeMessages(8);
			Message msg1 = new Message();
			msg1.what = 8;
            msg1.obj = s2;
            activity.handler.sendMessage(msg1);
		}
		
	}
	
	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
	}
	
	@Override
	protected void onSuccess() {
		if(getErrorCode()!=0)
		{
			// A nonzero error code means the downloaded file is not kept.
			FileUtils.deleteFile(filePath);
		}	
		super.onSuccess();
	}
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		FileUtils.deleteFile(filePath);
		String tag=getData();
		if(this.data != null&&!tag.startsWith("comment_")&&!tag.startsWith("commentb_"))
		{
			activity.handler.sendEmptyMessage(2);
		}
		
	}

	@Override
	protected void onPrepare() 
	{
		super.onPrepare();
		FileUtils.deleteFile(filePath);
	}

}

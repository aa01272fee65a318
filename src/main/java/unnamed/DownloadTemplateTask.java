/*
 * Downloads one card template zip, named by its id, into the template directory and reports the
 * result to the TemplateManager's handler.
 */
package unnamed;

import android.os.Message;

class DownloadTemplateTask extends FileDownloadTask {

	String filePath2 = null;
	String templateId = null;

	final TemplateManager owner;

	/**
	 * Token and template id go into the query string; the zip path is built once for the
	 * superclass and again for filePath2.
	 */
	public DownloadTemplateTask(TemplateManager owner, String t, String id) {
		super(new StringBuilder().append("/example/manager/file/download_template.htm?token=").append(t)
				.append("&template_id=").append(id).toString(),
				StoragePaths.cardTemplateDir + id + ".zip");
		this.owner = owner;
		this.filePath2 = StoragePaths.cardTemplateDir + id + ".zip";
		this.templateId = id;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		Message msg = new Message();
		if (getErrorCode() != 0 || isCancelled()) {
			msg.what = 4;
		} else {
			msg.obj = this;
			msg.what = 3;
		}
		owner.handler.sendMessage(msg);
	}

	@Override
	protected void onError(Exception e) {
		super.onError(e);
	}

	@Override
	protected void onSuccess() {
		if (getErrorCode() != 0) {
			FileUtils.deleteFile(this.filePath2);
		}
		super.onSuccess();
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		FileUtils.deleteFile(this.filePath2);
	}
}

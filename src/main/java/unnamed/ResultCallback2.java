package unnamed;

/**
 * Stores the path of an upload's cached thumbnail on the message's attachment row.
 */
class ResultCallback2 implements ContentCallback {

	final UploadQueue owner;

	ResultCallback2(UploadQueue owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(UploadTask task, String thumbnailPath) {
		owner.recordTransfer(task, thumbnailPath);
	}
}

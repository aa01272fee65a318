/*
 * Callback that receives an UploadTask together with a string result.
 */
package unnamed;

public abstract interface ContentCallback
{
	public abstract void onResult(UploadTask paramUploadTask, String paramString);
}

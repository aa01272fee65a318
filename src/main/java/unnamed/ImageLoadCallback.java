/*
 * Callback pair for image loads. Each call receives the image type, key and error code.
 */
package unnamed;

public interface ImageLoadCallback {

	void onImageLoaded(int type, String uuid, int errorCode);
	void onImageFailed(int type, String uuid, int errorCode);
	
}

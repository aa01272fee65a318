package unnamed;

/**
 * Told the running total of bytes written so far.
 */
public interface ProgressListener {

	void onProgress(long totalBytes);
}

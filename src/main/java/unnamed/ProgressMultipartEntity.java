package unnamed;

import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that writes through a {@link ProgressOutputStream} so the
 * listener is told about the upload progress.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public ProgressMultipartEntity(final HttpMultipartMode mode, String boundary, final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}
	@Override
	public void writeTo(final OutputStream outstream) {
		try {
			// Wrapping the stream lets the listener follow the bytes as they are written.
			super.writeTo(new ProgressOutputStream(outstream, listener));
		} catch (Throwable thrown) {
			// The Throwable is rethrown as it is, not wrapped, so callers see the original
			// IOException or Error.
			throw rethrow(thrown);
		}
	}

	// Passes on checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable is thrown without a
		// ClassCastException.
		throw (T) thrown;
	}
}

/*
 * Wraps an output stream, counts the bytes passed through, and reports the running total to an
 * optional listener after each write; the total accumulates from construction.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 显示进度的输出流
 */
public class ProgressOutputStream extends FilterOutputStream {

    private final ProgressListener callback;
    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, ProgressListener callback) {
        super(out);
        this.callback = callback;
        this.bytesWritten = 0;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The count rises only after the inner write returns, so a write that throws is not
        // counted.
        out.write(oneByte);
        bytesWritten++;
        if (callback != null) {
            callback.onProgress(bytesWritten);
        }
    }

    /**
     * Overridden so a chunk goes to the inner stream in one call, rather than byte by byte as
     * FilterOutputStream would, and is reported once; writes of 512 then 100 bytes report 512,
     * then 612.
     */
    @Override
    public void write(byte[] buffer, int offset, int length)
            throws IOException {
        out.write(buffer, offset, length);
        bytesWritten += length;
        if (callback != null) {
            callback.onProgress(bytesWritten);
        }
    }
}

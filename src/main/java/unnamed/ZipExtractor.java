/*
 * Extracts every entry of a zip archive under a target directory, creating that directory and any
 * parent folders as needed. Before writing, each entry's canonical path is checked to lie under
 * the canonical target. An entry that escapes aborts the whole extraction with an IOException, and
 * entries written before it stay on disk. Existing files are overwritten.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
	public static void extract(File zipFile, String descDir) throws IOException {
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
        	pathFile.mkdirs();
        }
        // The trailing separator makes the prefix test match whole directory names only, so a
        // target "/data/out" does not accept "/data/outside/x".
        String destPath = pathFile.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<?> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                InputStream in = zip.getInputStream(entry);
                String str = descDir + File.separator + entry.getName();
                // entry names are already decoded by the zip reader
                String newStr = str;
                File desFile = new File(newStr);
                // reject entries that would be written outside the target directory
                if (!desFile.getCanonicalPath().startsWith(destPath)) {
                    in.close();
                    zip.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    in.close();
                    continue;
                }
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }
                OutputStream out = new FileOutputStream(desFile);
                try {
                    // Copies in 1 MB chunks until read returns -1 at end of stream.
                    byte buffer[] = new byte[1024 * 1024];
                    int realLength;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                } finally {
                    // Nested finally closes out even when closing in throws.
                    try {
                        in.close();
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }
}

/*
 * Gives read access to a city table held in an SQLite file. open builds the path under DB_DIR and
 * calls copyAndOpen. On first use, copyAndOpen copies the raw city resource into a temporary file,
 * renames it into place and opens it; later opens reuse the file. The three query methods share
 * the db field and return null when it was never opened or when no row matches, and close releases
 * it. The rows form levels: distinct roots, the distinct parents under one root, and the names
 * under a root and parent, each ordered by _id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valronia.huanhuan.android.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabase
{
    private Context context;
    private SQLiteDatabase db;
    /**
     * "/data", then the data directory path, then the package name. With the data directory
     * "/data", this gives "/data/data/com.valronia.huanhuan.android.activity".
     */
    public static final String DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.valronia.huanhuan.android.activity";
    /**
     * Size of the copy buffer in bytes; each read fills at most this many.
     */
    private final int BUFFER_SIZE = 400000;

    public CityDatabase(Context paramContext) {
        this.context = paramContext;
    }

    // Copies the bundled city database out of the raw resources on first use, then opens it
    private SQLiteDatabase copyAndOpen(String paramString) {
        try {
            File localFile = new File(paramString);
            if (!localFile.exists()) {
                // Copying to a .tmp name and renaming afterwards means an interrupted copy never
                // sits under the final name, where the exists check would accept it on the next
                // open.
                File tmpFile = new File(paramString + ".tmp");
                InputStream localInputStream = this.context.getResources().openRawResource(R.raw.city);
                try {
                    FileOutputStream localFileOutputStream = new FileOutputStream(tmpFile);
                    try {
                        byte[] arrayOfByte = new byte[BUFFER_SIZE];
                        int i = 0;
                        // read returns -1 at end of stream, and the > 0 test also stops on a
                        // zero-length read.
                        while ((i = localInputStream.read(arrayOfByte)) > 0) {
                            localFileOutputStream.write(arrayOfByte, 0, i);
                        }
                    } finally {
                        localFileOutputStream.close();
                    }
                } finally {
                    localInputStream.close();
                }
                // A failed rename throws into the catch below, so open leaves db null.
                if (!tmpFile.renameTo(localFile)) {
                    throw new IOException("Could not rename " + tmpFile + " to " + localFile);
                }
            }
            // Opens the file whether it was just copied or was already present.
            SQLiteDatabase localSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(paramString, null);
            return localSQLiteDatabase;
        } catch (FileNotFoundException localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        // Reached only after a caught I/O failure, so db stays null and every query then returns
        // null.
        return null;
    }

    public void open() {
        String str = DB_DIR + "/city.db";
        this.db = copyAndOpen(str);
    }

    public String[] queryParents(String paramString) {
        if (this.db == null) return null;
        // Distinct is true, so each parent appears once even when many rows share it. The root is
        // passed as a bound argument rather than joined into the SQL.
        Cursor localCursor = this.db.query(true, "city", new String[]{"parent"}, "root = ? ", new String[]{paramString}, null, null, "_id", null);
        if (localCursor == null) return null;
        if (localCursor.moveToFirst()) {
            // getCount sizes the array and getPosition indexes it, so the first row in _id order
            // lands at index 0.
            String[] arrayOfString = new String[localCursor.getCount()];
            do {
                arrayOfString[localCursor.getPosition()] = localCursor.getString(localCursor.getColumnIndex("parent"));
            } while (localCursor.moveToNext());
            localCursor.close();
            return arrayOfString;
        }
        localCursor.close();
        return null;
    }

    public String[] queryNames(String paramString1, String paramString2) {
        if (this.db == null) return null;
        // Not distinct, so repeated names under one root and parent are all returned.
        Cursor localCursor = this.db.query("city", new String[]{"name"}, "root = ? and parent = ? ", new String[]{paramString1, paramString2}, null, null, "_id", null);
        if (localCursor == null) return null;
        if (localCursor.moveToFirst()) {
            String[] arrayOfString = new String[localCursor.getCount()];
            do {
                arrayOfString[localCursor.getPosition()] = localCursor.getString(localCursor.getColumnIndex("name"));
            } while (localCursor.moveToNext());
            localCursor.close();
            return arrayOfString;
        }
        localCursor.close();
        return null;
    }

    public void close() {
        // Does nothing when open was never called, when the copy failed, or when the database is
        // already closed.
        if ((this.db != null) && (this.db.isOpen())) this.db.close();
    }

    public String[] queryRoots() {
        if (this.db == null) return null;
        // Distinct roots with no selection: rows with roots A, A and B yield an array of two
        // entries, A and B.
        Cursor localCursor = this.db.query(true, "city", new String[]{"root"}, null, null, null, null, "_id", null);
        if (localCursor == null) return null;
        if (localCursor.moveToFirst()) {
            String[] arrayOfString = new String[localCursor.getCount()];
            do {
                arrayOfString[localCursor.getPosition()] = localCursor.getString(localCursor.getColumnIndex("root"));
            } while (localCursor.moveToNext());
            localCursor.close();
            return arrayOfString;
        }
        localCursor.close();
        return null;
    }
}

/*
 * Fixed paths under the cardshare folder in external storage, computed once when the class loads.
 * Most have no trailing slash, but cardTemplateDir and cardCacheDir end with one, so callers
 * append a template name directly, as in cardTemplateDir + name + "/desc.json".
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {
	/**
	 * The external storage directory is read when the class loads, so a later change of that
	 * directory does not reach these paths.
	 */
	public final static String rootDir = Environment.getExternalStorageDirectory() + "/cardshare";
	public final static String imageDir = Environment.getExternalStorageDirectory() + "/cardshare/image";
	public final static String thumbnailDir = Environment.getExternalStorageDirectory() + "/cardshare/image/thumbnail";
	public final static String avatarDir = Environment.getExternalStorageDirectory() + "/cardshare/avatar";
	public final static String logDir = Environment.getExternalStorageDirectory() + "/cardshare/log";
	public final static String cameraDir = Environment.getExternalStorageDirectory() + "/cardshare/camera";
	public final static String audioDir = Environment.getExternalStorageDirectory() + "/cardshare/audio";
	public final static String tempDir = Environment.getExternalStorageDirectory() + "/cardshare/temp";
	public final static String tempThumbnailDir = Environment.getExternalStorageDirectory() + "/cardshare/temp/thumbnail";
	/**
	 * The trailing slash lets a template name be appended without a separator.
	 */
	public final static String cardTemplateDir = Environment.getExternalStorageDirectory()
	   + "/cardshare/cardtemplate/template/";
	public final static String cardCacheDir = Environment.getExternalStorageDirectory()
	   + "/cardshare/cardtemplate/cache/";

}

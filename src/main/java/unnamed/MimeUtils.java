package unnamed;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media file types: a type id and a display name per file extension, and the MIME type of each.
 * Ids 1-20 are audio, 21-30 video and 31-40 images; 0 means unknown.
 */
public class MimeUtils {

	private static final int FIRST_AUDIO = 1;
	private static final int LAST_AUDIO = 20;
	private static final int FIRST_IMAGE = 31;
	private static final int LAST_IMAGE = 40;

	/** extension (lower case) -> type */
	private static final HashMap extensionTypes = new HashMap();
	/** MIME type (lower case) -> type id */
	private static final HashMap mimeIds = new HashMap();
	/** type id -> extension used for files of that MIME type */
	private static final HashMap idExtensions = new HashMap();

	static {
		addType("mp3", 1, "MP3", "audio/mpeg");
		addType("m4a", 2, "M4A", "audio/mp4");
		addType("wav", 3, "WAV", "audio/x-wav");
		addType("amr", 4, "AMR", "audio/amr");
		addType("awb", 5, "AWB", "audio/amr-wb");
		addType("wma", 6, "WMA", "audio/x-ms-wma");
		addType("ogg", 7, "OGG", "audio/ogg");
		addType("oga", 7, "OGG", "application/ogg");
		addType("aac", 8, "AAC", "audio/aac");
		addType("mid", 9, "MIDI", "audio/midi");
		addType("midi", 9, "MIDI", "audio/mid");
		addType("flac", 10, "FLAC", "audio/flac");
		addType("3ga", 11, "3GPP", "audio/3gpp");

		addType("mp4", 21, "MP4", "video/mp4");
		addType("m4v", 22, "M4V", "video/x-m4v");
		addType("3gp", 23, "3GPP", "video/3gpp");
		addType("3gpp", 23, "3GPP", "video/3gpp");
		addType("3g2", 24, "3GPP2", "video/3gpp2");
		addType("wmv", 25, "WMV", "video/x-ms-wmv");
		addType("asf", 26, "ASF", "video/x-ms-asf");
		addType("avi", 27, "AVI", "video/avi");
		addType("mkv", 28, "MKV", "video/x-matroska");
		addType("webm", 29, "WEBM", "video/webm");

		addType("jpg", 31, "JPEG", "image/jpeg");
		addType("jpeg", 31, "JPEG", "image/jpeg");
		addType("gif", 32, "GIF", "image/gif");
		addType("png", 33, "PNG", "image/png");
		addType("bmp", 34, "BMP", "image/x-ms-bmp");
		addType("wbmp", 35, "WBMP", "image/vnd.wap.wbmp");
		addType("webp", 36, "WEBP", "image/webp");
		mimeIds.put("image/jpg", Integer.valueOf(31));
		mimeIds.put("image/pjpeg", Integer.valueOf(31));
		mimeIds.put("image/bmp", Integer.valueOf(34));
		mimeIds.put("audio/mp3", Integer.valueOf(1));
		mimeIds.put("audio/x-mpeg", Integer.valueOf(1));
		mimeIds.put("audio/wav", Integer.valueOf(3));
		mimeIds.put("audio/x-amr", Integer.valueOf(4));
	}

	private static void addType(String extension, int id, String name, String mimeType) {
		extensionTypes.put(extension, new IdName(id, name));
		if (!mimeIds.containsKey(mimeType)) {
			mimeIds.put(mimeType, Integer.valueOf(id));
		}
		if (!idExtensions.containsKey(Integer.valueOf(id))) {
			idExtensions.put(Integer.valueOf(id), extension);
		}
	}

	/**
	 * The type of a file from the extension of its path, e.g. "/sdcard/a.JPG" gives JPEG. Null for
	 * a null path, a path without an extension or an extension not in the table.
	 */
	public static IdName findIdName(String path) {
		if (path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return null;
		}
		return (IdName) extensionTypes.get(path.substring(dot + 1).toLowerCase(Locale.US));
	}

	/** The type id of a MIME type, 0 when it is null or unknown. */
	public static int idForMime(String mimeType) {
		if (mimeType == null) {
			return 0;
		}
		Integer id = (Integer) mimeIds.get(mimeType.trim().toLowerCase(Locale.US));
		return id == null ? 0 : id.intValue();
	}

	public static boolean isAudioId(int id) {
		return id >= FIRST_AUDIO && id <= LAST_AUDIO;
	}

	public static boolean isImageId(int id) {
		return id >= FIRST_IMAGE && id <= LAST_IMAGE;
	}

	/**
	 * The file extension (without the dot) for a MIME type, e.g. "video/mp4" gives "mp4". Null
	 * when the MIME type is null or unknown.
	 */
	public static String getExtensionFromMime(String mimeType) {
		int id = idForMime(mimeType);
		return id == 0 ? null : (String) idExtensions.get(Integer.valueOf(id));
	}
}

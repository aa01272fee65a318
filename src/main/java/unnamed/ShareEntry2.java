/*
 * Plain holder for one shared item's bitmaps, file details, stream, md5 and parser, all as public
 * fields.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

public class ShareEntry2
{
	public Bitmap bitmap;
	public Bitmap thumbnail;
	public long length;
	public long lastModified;
	public BaseMessage parser;
	public String url;
	public String name;
	public String path;
	public InputStream stream;
	public String md5;
}

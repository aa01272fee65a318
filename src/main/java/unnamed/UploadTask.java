package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Uploads a primary file and an optional secondary thumbnail. First it compresses and hashes each
 * one, then it sends them in order through super.doWork. currentIndex tells the two steps apart.
 */
public class UploadTask extends UploadTask2 {

	protected MediaMessage primaryMedia = null; // 主要文件
	protected MediaMessage secondaryMedia = null; // 缩略图
	protected String taskId;
	protected long totalBytes = 0; // 两个文件总字节数
	protected int currentIndex = 0; // 当前索引
	private ContentCallback thumbnailListener = null; // 缩略图缓存后回调
	private String compressedPath = null; // 压缩文件地址
	private String thumbnailPath = null; // 缩略图地址
	private int imageMode = 0; // 图片缓存尺寸（0：小 1：大）
	private long firstSize = 0; // 第一个文件上传完成总字节数
	private String cacheDirectory = StoragePaths.thumbnailDir; // 缓存目录

	public UploadTask(MediaMessage primary, String taskId) {
		super(taskId);
		this.primaryMedia = primary;
	}

	@Override
	protected void onFinished() {
		super.onFinished();

		// Removes temporary files left by an earlier run before starting again.
		if (compressedPath != null) {
			FileUtils.deleteFile(compressedPath); // 删除压缩文件
		}
		if (thumbnailPath != null) {
			FileUtils.deleteFile(thumbnailPath); // 删除缩略图文件
		}

	}

	/**
	 * 设置图片缓存模式（小或大）
	 * 
	 * @param mode
	 */
	public void setImageMode(int mode) {
		imageMode = mode;
	}

	public void setCacheDirectory(String directory) {
		cacheDirectory = directory;
	}

	/**
	 * 设置缩略图
	 * 
	 * @param media
	 */
	public void setSecondaryMedia(MediaMessage media) {
		secondaryMedia = media;
	}

	/**
	 * 缩略图保存到缓存目录以后的回调。
	 * 
	 * @param listener
	 */
	public void setThumbnailListener(ContentCallback listener) {
		this.thumbnailListener = listener;
	}

	/**
	 * Checks whether the file is already stored on the server.
	 * 
	 * @param hc
	 * 
	 * @return true if the server already has the file.
	 */
	@Override
	protected boolean onBeforeRequest(HttpClient hc) {
		// Checks the file chosen by currentIndex. Returns true only when the response parses, and
		// then the media takes the URL from it. Any failure sets errorCode 4 and returns false.
		MediaMessage media = null;
		boolean running = false;

		if (currentIndex == 0)
			media = primaryMedia;
		else
			media = secondaryMedia;

		if (media == null)
			return false;

		// Send the file hash to ask whether the server already has the file.
		String url = SchedulerManager.getInstance().buildUrl(0,
				"/valronia/manager/file/check_exist.htm");

		httpPost = new HttpPost(url);

		String hash = media.getHash();
		MediaResponse mediaResp = new MediaResponse();
		String data = mediaResp.buildMd5Payload(hash);
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("token", token));
		nvps.add(new BasicNameValuePair("media_list", data));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			String content = EntityUtils.toString(hc.execute(httpPost).getEntity());
			if (content == null)
				return false;
			if (mediaResp.parse(content)) {
				media.setUrl(mediaResp.getPrimaryUrl());
				running = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 4;
			onError(e);
		}

		return running;

	}

	/*
	 * 压缩图片、计算文件大小和哈希值，然后上传文件
	 */
	@Override
	protected void doWork() {

		if (primaryMedia == null)
			return;

		String firstMd5 = null;
		String path = null;

		int total = 1;
		if (secondaryMedia != null)
			total = 2;

		/*
		 * Compress normal images first, then compute the size and hash of
		 * each file. Thumbnails are scaled and saved before hashing.
		 */
		for (int i = 0; i < total; ++i) {
			MediaMessage media = null;

			if (i == 0)
				media = primaryMedia;
			else
				media = secondaryMedia;

			// A cancel between files stops work before the second file.
			if (media == null || cancelled)
				return;

			if (media.getInputStream() != null) {
				// Use input stream 1 to build Media request
				this.inputStream = media.getInputStream();
				path = null;
			} else {
				// Use local file to build Media request
				path = media.getLocalPath();
			}

			// Only non-thumbnail local files of type 2 are compressed, at quality 70. A null
			// result cancels the whole task.
			if (path != null && media.getServerType() == 2
					&& !media.isThumbnail()) {
				// This is an normal image not a thumbnail. In this case,
				// we compress the file first with quality 70.
				String cachePath = FileUtils.compressImage(path, 70);
				if (cachePath != null) {
					// If compressImage returns the same String object, the source file is kept and
					// compressedPath stays null, so onFinished never deletes the source.
					if (path != cachePath) {
						compressedPath = cachePath;
						media.setLocalPath(cachePath); // use compressed file
														// instead
						path = compressedPath;
					}
				} else {
					Log.e("UploadTask", "Low Memmory on Compress Image.");
					cancel();
					return;
				}
			}

			// Compute size and hash only if the hash is not known yet.
			if (media.getHash() == null) {
				InputStream fis = path == null ? this.inputStream : null;
				// Non-thumbnail local files are hashed from disk. If opening fails, errorCode is set
				// to 4 and doWork ends before any upload.
				if (path != null && !media.isThumbnail()) {
					try {
						fis = new FileInputStream(path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						errorCode = 4;
						onError(e);
						return;
					}
				}

				String md5 = null;
				int length = 0;
				if (fis == null && media.isThumbnail()) {
					Bitmap bitmap = BitmapUtils.loadBitmap(path, 1); // 1:1
					if (bitmap != null) {
						String thumbnailPath;
						// In mode 0 the full-size bitmap is cached in cacheDirectory under its MD5
						// and the listener is told. Mode 1 skips this cache.
						if (imageMode == 0) {
							// Save the unscaled image in the cache directory.
							byte[] bytes = AppUtils.bitmapToJpegBytes(bitmap);
							fis = new ByteArrayInputStream(bytes);
							length = bytes.length;
							md5 = AppUtils.computeMd5OfStream(fis);
							thumbnailPath = cacheDirectory + "/" + md5;
							if (!FileUtils.fileExists(thumbnailPath)) {
								FileUtils.ensureDirectory(cacheDirectory);
								FileUtils.saveBitmap(bitmap, thumbnailPath, 90);
							}
							if (thumbnailListener != null) {
								thumbnailListener.onResult(this, thumbnailPath);
							}
						} else {
							thumbnailPath = null;
						}

						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						Bitmap thumbnail = null;
						int MAX_WIDTH, MAX_HEIGHT;
						boolean landscape = false;

						if (imageMode == 0) {
							MAX_WIDTH = 120;
							MAX_HEIGHT = 90;
						} else {
							MAX_WIDTH = 160;
							MAX_HEIGHT = 160;
						}

						// 图片比例=width/height
						// Width and Height Ratio
						if (h > w) {
							landscape = true;
							w = bitmap.getHeight();
							h = bitmap.getWidth();
						}
						boolean scaled = false;
						// 宽或高超出时缩放
						if (w > MAX_WIDTH || h > MAX_HEIGHT) {
							int x;
							int y;
							if (w > MAX_WIDTH) {
								y = MAX_WIDTH * h / w;
								x = MAX_WIDTH;
							} else {
								x = w;
								y = h;
							}

							if (y > MAX_HEIGHT) {
								x = x * MAX_HEIGHT / y;
								y = MAX_HEIGHT;
							}

							if (landscape) {
								int tmp = x;
								x = y;
								y = tmp;
							}

							// Integer division can reach 0 for extreme ratios, for example 2000x10
							// gives y = 120*10/2000 = 0. createScaledBitmap rejects a size of 0.
							if (x < 1)
								x = 1;
							if (y < 1)
								y = 1;

							thumbnail = Bitmap.createScaledBitmap(bitmap, x, y,
									false);
							bitmap.recycle();
							scaled = true;
						} else {
							thumbnail = bitmap;
						}

						// Re-encodes when the bitmap was scaled or in mode 1. The JPEG goes to
						// tempDir under its MD5, and the path is kept so onFinished can delete it. A
						// failed save cancels the task, but this pass still finishes.
						if (scaled || imageMode == 1) {
							// Change the input stream for thumbnail.
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							byte[] bytes = AppUtils.bitmapToJpegBytes(thumbnail);
							fis = new ByteArrayInputStream(bytes);
							try {
								length = fis.available();
							} catch (IOException e) {
								e.printStackTrace();
							}
							md5 = AppUtils.computeMd5OfStream(fis);
							// Try to save the thumbnail in the folder of
							// application temp folder.
							thumbnailPath = StoragePaths.tempDir + "/" + md5;
							this.thumbnailPath = thumbnailPath;
							if (!FileUtils.fileExists(thumbnailPath)) {
								FileUtils
										.ensureDirectory(StoragePaths.tempDir); // 创建tempDir目录
								if (!FileUtils.saveBitmap(thumbnail,
										thumbnailPath, 90)) {
									Log.e("UploadTask",
											"Save Image thumbnail failed.");
									cancel();
								}
							}
						}

						// firstMd5 is set only when the primary was hashed earlier in this call.
						// Otherwise the name is null.
						media.setName(firstMd5);
						media.setLocalPath(thumbnailPath);
						media.setWidth(thumbnail.getWidth());
						media.setHeight(thumbnail.getHeight());
						media.setThumbnailMimeType("image/jpeg");

						if (thumbnail != null && !thumbnail.isRecycled()) {
							thumbnail.recycle();
						}
					} else {
						Log.e("UploadTask", "Create Image thumbnail failed.");
						cancel();
						// Leaves the hashing loop. doWork then ends at the cancelled check below.
						break;
					}

				}

				if (fis != null) { // 获得文件大小和文件的md5
					try {
						// Length is read before hashing because hashing reads the stream. A length
						// of 0 means it has not been measured yet.
						if (length == 0)
							length = fis.available();
						if (md5 == null)
							md5 = AppUtils.computeMd5OfStream(fis);

						if (i == 0)
							firstMd5 = md5;

						media.setSize(length);
						media.setHash(md5);
						ShareEntry2 entry = media.getUploadTask();
						if (entry != null) {
							entry.path = md5;
							entry.length = length;
						}
						fis.close();
					} catch (IOException e) {
						// A read failure sets errorCode 4 and ends doWork before any upload.
						e.printStackTrace();
						errorCode = 4;
						onError(e);
						return;
					}
				}
			}

		}

		if (cancelled)
			return;

		// Compute the total bytes for both files.
		if (AppUtils.isBlank(primaryMedia.getLocalPath())) {
			if (primaryMedia != null)
				totalBytes = primaryMedia.getSize();
			if (secondaryMedia != null)
				totalBytes += secondaryMedia.getSize();
		} else {
			try {
				ProgressMultipartEntity mpe = null;
				if (primaryMedia != null) {
					String mj = primaryMedia.toMediaJson();
					mpe = new ProgressMultipartEntity(
							HttpMultipartMode.STRICT, null, Charset
									.forName("UTF-8"), null);
					mpe.addPart("token", new StringBody(token, Charset
							.forName("UTF-8")));
					mpe.addPart("media", new StringBody(mj, Charset
							.forName("UTF-8")));
					File file = new File(primaryMedia.getLocalPath());
					mpe.addPart("file", new FileBody(file));
					totalBytes = mpe.getContentLength();
				}
				if (secondaryMedia != null) {
					mpe = new ProgressMultipartEntity(
							HttpMultipartMode.STRICT, null, Charset
									.forName("UTF-8"), null);
					String mj = secondaryMedia.toMediaJson();
					mpe.addPart("token", new StringBody(token, Charset
							.forName("UTF-8")));
					mpe.addPart("media", new StringBody(mj, Charset
							.forName("UTF-8")));
					File file = new File(secondaryMedia.getLocalPath());
					mpe.addPart("file", new FileBody(file));
					totalBytes += mpe.getContentLength();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		/*
		 * Upload files
		 */
		for (int i = 0; i < total; ++i) {

			MediaMessage media = null;

			if (i == 0) // 分享的主要文件
				media = primaryMedia;
			else
				// 缩略图
				media = secondaryMedia;

			if (media == null) {
				break;
			}

			// Build the media payload
			if (media.getInputStream() != null) {
				// Use input stream 2 to build Media request
				this.inputStream = media.getInputStream();
				filePath = null;
			} else {
				// Use local file to build Media request
				filePath = media.getLocalPath();
			}

			if (cancelled)
				break;

			this.media = media.toMediaJson();

			// Now, try to transfer the file to server.
			currentIndex = i;

			// The reply of the previous file must not be read as this one's.
			result = null;
			super.doWork();

			// An error cancels the task, so the thumbnail is not sent after a failed primary.
			if (cancelled || errorCode != 0) {
				if (errorCode != 0)
					cancel();
				break;
			}

			// A reply that is not a success leaves the file without a url: the upload failed.
			if (!media.parseUploadResponse(result) && AppUtils.isBlank(media.getUrl())) {
				errorCode = 5;
				cancel();
				break;
			}

			if (i == 0) {
				// Keeps the bytes sent for the primary so getProgress can add them while the
				// second file is sent.
				firstSize = bytesSent;
			}
		}
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();

		destroy();
	}

	@Override
	protected void onProgress() {
		super.onProgress();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		destroy();
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
	}

	public MediaMessage getPrimaryMedia() {
		return primaryMedia;
	}

	public MediaMessage getSecondaryMedia() {
		return secondaryMedia;
	}

	/**
	 * Called from onSuccess and onCancelled, so both getters return null after either one.
	 */
	@Override
	public void destroy() {
		super.destroy();

		primaryMedia = null;
		secondaryMedia = null;
		taskId = null;
		thumbnailListener = null;
	}

	/**
	 * Example: totalBytes 1000, firstSize 600, and 200 bytes sent at index 1 give
	 * (200+600)/1000*100 = 80. The result is capped at 100.
	 */
	public int getProgress() {
		int progress = 0;
		if (secondaryMedia != null) {
			if (totalBytes == 0)
				return 0;

			float sent = bytesSent;
			if (currentIndex == 1)
				sent += firstSize;

			progress = (int) (sent / totalBytes * 100);

		} else {
			if (contentLength == 0)
				return 0;
			progress = (int) (((float) bytesSent / contentLength) * 100);
		}

		if (progress > 100)
			progress = 100;

		return progress;
	}

}

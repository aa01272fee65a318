/*
 * Keeps the ordered list of card templates, merged by name from the stored server list, installed
 * template folders and the bundled default. A later source updates an earlier entry in place.
 * fetchTemplates, called from the constructor, syncs the list from the server. downloadTemplate
 * queues a zip download, and installTemplate unpacks it, reporting success to the listener or
 * posting message 4 on failure. Thumbnails are served from a cache and loaded asynchronously on a
 * miss. release drops the state and the pending handler messages.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 * 名片模板管理器：模板列表、下载安装与缩略图缓存
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class TemplateManager {

	Context context = null;
	ThemeListMessage templateStore = new ThemeListMessage();
	// Elements are TemplateMeta; index 0 is treated as the default template by isDownloaded and
	// getThumbnail.
	private Vector templates = new Vector();

	TemplateSyncTask downloadTask = null;
	StatusCallback listener = null;
	
	int thumbWidth = -1;
	int thumbHeight = -1;
	
	boolean requesting = false;
	
	// 缩略图缓存
	final HashMap thumbCache = new BitmapLruCache(TemplateManager.this, 10);

	protected Handler handler = new CacheHandler(TemplateManager.this);

	public TemplateManager(Context acontext)
	{
		context = acontext;
		// The bundled default thumbnail sets the thumbnail size; it must be a BitmapDrawable or
		// the cast fails.
		BitmapDrawable realDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.template_defalut_thumb);
		thumbWidth = realDrawable.getIntrinsicWidth();
		thumbHeight = realDrawable.getIntrinsicHeight();
		
		fetchTemplates();
	}
	
	// Matching uses null-safe name equality. An existing entry keeps its position and name and
	// only has its descriptive fields and download URL replaced, so merging the same source again
	// neither duplicates nor reorders entries.
	private void addOrUpdate(TemplateMeta theme)
	{
		if (templates == null)
		{
			return;
		}

		for (int index = 0; index < templates.size(); ++index)
		{
			TemplateMeta current = (TemplateMeta) templates.get(index);
			if (current != null && AppUtils.equalsNullSafe(current.name, theme.name))
			{
				current.title = theme.title;
				current.description = theme.description;
				current.thumbnailUrl = theme.thumbnailUrl;
				current.author = theme.author;
				current.downloadUrl = theme.downloadUrl;
				return;
			}
		}
		
		templates.add(theme);
	}

	public static boolean isDefaultName(String name)
	{
		// Null, empty, "0" and "default" all denote the default template.
		if (name == null || name.equals("") || name.equals("0")
				|| name.equals("default"))
		{
			return true;
		}

		return false;
	}

	public static boolean isSameTemplate(String name1, String name2)
	{
		// Thus null and "0" count as the same template, while any other pair of names must match
		// exactly.
		if (isDefaultName(name1) && isDefaultName(name2))
		{
			return true;
		}

		return AppUtils.equalsNullSafe(name1, name2);
	}

	// 从zip文件安装到模板目录后，需要进行zip文件清理
	final void installTemplate(String zipFilePath, String zipName)
	{
		// A missing zip does nothing, with no callback and no message.
		if (FileUtils.fileExists(zipFilePath))
		{
			FileUtils.ensureDirectory(StoragePaths.cardTemplateDir);

			String templatePath = StoragePaths.cardTemplateDir + zipName
					+ "/";
			// Any earlier install under this name is removed first, so a failed extraction leaves
			// no template folder behind.
			FileUtils.deleteDirectory(templatePath);
			File zipFile = new File(zipFilePath);
			boolean bInstalled = false;
			try
			{
				// 这里是可以抛出异常的
				ZipExtractor.extract(zipFile, templatePath);
				String descPath = templatePath + "desc.json";
				// The image assets are renamed to names without extensions after extraction.
				FileUtils.renameFile(templatePath + "bk.jpg", templatePath + "bk");
				FileUtils.renameFile(templatePath + "avatar_mask.png", templatePath + "avatar_mask");
				FileUtils.renameFile(templatePath + "avatar_frame.png", templatePath + "avatar_frame");
				FileUtils.renameFile(templatePath + "logo_mask.png", templatePath + "logo_mask");
				FileUtils.renameFile(templatePath + "logo_frame.png", templatePath + "logo_frame");
				
				// Success is judged only by desc.json existing after extraction; a zip without it
				// counts as failed.
				if (FileUtils.fileExists(descPath))
				{
					bInstalled = true;
				}
			} catch (ZipException e1)
			{
				e1.printStackTrace();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}

			// The zip is deleted whether or not the install succeeded.
			FileUtils.deleteFile(zipFilePath);	
			if (!bInstalled)
			{
				FileUtils.deleteDirectory(templatePath);
				
				Message msg = new Message();
				msg.what = 4;
				msg.obj = zipName; // 只是把zipName传递过去
				handler.sendMessage(msg);
			}
			
			else
			{
				if (listener != null)
				{
					listener.onSuccess(zipName);
				}
				
				// After success the card renderer, when present, is told that the template under
				// this name changed.
				CardRenderer mgr = MyInfoHelper.getCardRenderer();
				if (mgr != null)
				{
					mgr.onCardKeyChanged(zipName);
				}
			}

		}
	}
	
	void saveTemplateList(String response)
	{
		if (response != null)
		{
			// Stored in the platform default charset and read back by loadTemplateList for reload
			// and for the timestamp choice in fetchTemplates.
			byte[] content = response.getBytes();
			FileUtils.writeBytes("/data/data/com.valronia.huanhuan.android.activity/cardtemplate/template_list", content);
		}
	}
	
	private String loadTemplateList()
	{
		return FileUtils.readFileAsString("/data/data/com.valronia.huanhuan.android.activity/cardtemplate/template_list");
	}

	final void mergeStoredTemplates()
	{
		if (templateStore == null)
		{
			return;
		}

		Vector themes = templateStore.getThemes();
		for (int index = 0; index < themes.size(); ++index)
		{
			TemplateMeta theme = (TemplateMeta) themes.get(index);
			// Entries with a blank name are skipped and never reach the list.
			if (theme != null && !AppUtils.isBlank(theme.name))
			{
				addOrUpdate(theme);
			}
		}
	}

	public int getCount()
	{
		return templates == null ? 0 : templates.size();
	}

	public TemplateMeta getTemplate(int index)
	{
		if (templates == null || index < 0 || index >= templates.size())
		{
			return null;
		}

		return (TemplateMeta) templates.get(index);
	}

	public void setListener(StatusCallback aListener)
	{
		listener = aListener;
	}

	public int getThumbWidth()
	{
		return thumbWidth;
	}

	public String getTemplateName(int index)
	{
		TemplateMeta meta = getTemplate(index);
		return meta == null ? null : meta.name;
	}

	public TemplateMeta findTemplate(String name)
	{
		if (templates == null)
		{
			return null;
		}

		// Default names are normalised to "default", so the default entry is found only if stored
		// under exactly that name.
		if (isDefaultName(name))
		{
			name = "default";
		}

		for (int index = 0; index < templates.size(); ++index)
		{
			TemplateMeta theme = (TemplateMeta) templates.get(index);
			if (name.equals(theme.name))
			{
				return theme;
			}
		}

		return null;
	}

	// 不要全部清除所有主题
	public void reload()
	{
		// 从本地重新读取模板列表文件
		String response = loadTemplateList();
		// Merges into the current list instead of replacing it, so installed and default templates
		// stay.
		if (response != null)
		{
			templateStore.parseBody(response);
			mergeStoredTemplates();
		}
	}

	public boolean isDownloaded(int index)
	{
		if (templates == null || index < 0 || index >= templates.size())
		{
			return false;
		}

		// 第一项的是默认模板，不需要判断并且统一为true
		if (index == 0)
		{
			// Index 0 is reported as downloaded without checking the disk.
			return true;
		}
		
		TemplateMeta theme = (TemplateMeta) templates.get(index);
		if(theme != null)
		{
			if(FileUtils.fileExists(StoragePaths.cardTemplateDir + theme.name + "/desc.json"))
			{
				return true;
			}
			else
			{
				// A template without desc.json also has any leftover zip of the same name deleted.
				FileUtils.deleteFile(StoragePaths.cardTemplateDir + theme.name + ".zip");
			}
		}

		return false;
	}

	public boolean downloadTemplate(String theme)
	{
		if (theme == null)
		{
			return false;
		}

		if (!AppUtils.isExternalStorageMounted())
		{
			AppUtils.showToastByResId(context, R.string.select_template_no_sdcard, Toast.LENGTH_SHORT);
			return false;
		}
		
		String token = UserPrefs.getToken(context);
		if (token == null)
		{
			return false;
		}

		GlobalManager mgr = GlobalManager.getInstance();
		if(mgr == null)
		{
			return false;
		}
		
		ImageTaskQueue requests = mgr.getImageTaskQueue();
		// When the queue is not ready, message 5 carrying the name is posted for one second later,
		// and false is returned even though a retry is pending.
		if (requests == null)
		{
			// 1秒钟之后再次尝试下载
			Message msg = new Message();
			msg.what = 5;
			msg.obj = theme;
			handler.sendMessageDelayed(msg, 1000);

			return false;
		}
		
		// 确保名片模板目录存在
		FileUtils.ensureDirectory(StoragePaths.cardTemplateDir);
		DownloadTemplateTask task = new DownloadTemplateTask(TemplateManager.this, token, theme);
		task.setData(theme);
		requests.enqueue(task);
		return true;
	}

	public Bitmap getThumbnail(int index)
	{
		if (thumbCache == null)
		{
			return null;
		}

		GlobalManager manager = GlobalManager.getInstance();
		if(manager == null)
		{
			return null;
		}
		
		ImageTaskQueue requests = manager.getImageTaskQueue();
		if (requests == null)
		{
			return null;
		}
		
		synchronized (thumbCache)
		{
			Bitmap image = null;
			// Index 0 loads from a fixed local file with no URL; other indices fetch thumbnailUrl
			// into the card cache under the template name. A cache miss returns null after queuing
			// the load.
			if (index == 0)
			{
				TemplateMeta theme = (TemplateMeta) templates.get(0);
				if (theme == null)
				{
					return null;
				}

				if(thumbCache != null)
				{
					image = (Bitmap) thumbCache.get(theme.name);
					if (image == null)
					{
						// 缓存中没有时加载默认模板的缩略图
						requests.enqueue(new ImageLoadTask(
								TemplateManager.this, "",
								"/data/data/com.valronia.huanhuan.android.activity/cardtemplate/cardthumbnail.jpg",
								theme.name, true));
					}
				}
			} else
			{
				// 序号为零的卡片模板没有下载地址
				TemplateMeta theme = (TemplateMeta) templates.get(index);
				if (theme == null)
				{
					return null;
				}

				// Each miss queues a new task, so repeated calls before the load completes queue
				// repeated loads.
				image = (Bitmap) thumbCache.get(theme.name);
				if (image == null)
				{
					FileUtils.ensureDirectory(StoragePaths.cardCacheDir);
					String cachePath = StoragePaths.cardCacheDir + theme.name;
					requests.enqueue(new ImageLoadTask(
							TemplateManager.this, theme.thumbnailUrl, cachePath,
							theme.name, false));
				}
			}

			return image;
		}
	}

	public void scanLocalTemplates()
	{
		File dir = new File(StoragePaths.cardTemplateDir);
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			for (int index = 0; index < files.length; ++index)
			{
				if (files[index].isDirectory())
				{
					String folderPath = files[index].getAbsolutePath();
					String descPath = folderPath + "/desc.json";
					if (FileUtils.fileExists(descPath))
					{
						// 解析读取是否正确
						String response = FileUtils.readFileAsString(descPath);
						if(response != null)
						{
							CardParser parser = new CardParser(true);
							// 设置为完全解析发现解析失败或无效就清理掉这一文件夹
							if( !parser.parseBody(response) )
							{
								FileUtils.deleteDirectory(folderPath);
							}
							
							TemplateMeta meta = parser.getMeta();
							if (meta != null && !AppUtils.isBlank(meta.name))
							{
								addOrUpdate(meta);
							}
						}
					}
				}
			}
		}
	}
	
	// 加载默认名片模板
	public void loadDefaultTemplate()
	{
		String descPath = "/data/data/com.valronia.huanhuan.android.activity/cardtemplate/desc.json";
		if(FileUtils.fileExists(descPath))
		{
			String response = FileUtils.readFileAsString(descPath);
			if(response != null)
			{
				CardParser parser = new CardParser(true);
				// Unlike scanLocalTemplates, the parse result is ignored here and nothing is
				// deleted.
				parser.parseBody(response);
				TemplateMeta meta = parser.getMeta();
				if (meta != null && !AppUtils.isBlank(meta.name))
				{
					addOrUpdate(meta);
				}
			}
		}
	}

	// 从服务器获取模板列表，本地没有列表文件时时间戳为0
	public void fetchTemplates()
	{
		// downloadTask is set below and cleared in this class only by release, so once a sync has
		// started, later calls return at once.
		if (downloadTask != null || context == null || requesting)
		{
			return;
		}

		String token = UserPrefs.getToken(context);
		if (token == null)
		{
			return;
		}
		
		String timestamp = PreferenceUtil.getString(context, "SettingInformation", "template_updatetime", "0");
		String response = loadTemplateList();
		// A missing or blank list file requests from timestamp "0" whatever update time is saved.
		if(AppUtils.isBlank(response))
		{
			timestamp = "0";
		}

		Map map = new HashMap();
		map.put("token", token);
		map.put("timestamp", timestamp);
		downloadTask = new TemplateSyncTask(TemplateManager.this,
				"/valronia/manager/file/enum_templates.htm", map, context);
		downloadTask.start();
	}

	public void clearThumbCache()
	{
		// Every cached bitmap is recycled before clearing, so thumbnails returned earlier by
		// getThumbnail must not be drawn afterwards.
		if (thumbCache == null || thumbCache.size() == 0)
		{
			return;
		}

		Collection collection = thumbCache.values();
		if(collection != null)
		{
			for(Iterator iterator = collection.iterator(); iterator.hasNext();)
			{
				Bitmap image = (Bitmap)iterator.next();
				if(image != null && !image.isRecycled())
				{
					image.recycle();
				}
				
			}
		}
		
		thumbCache.clear();
	}

	public void clearTemplates()
	{
		if (templates != null)
		{
			templates.clear();
		}
	}

	public void release()
	{
		clearTemplates();
		// Afterwards the list-guarded methods return empty results; only message codes 0, 1, 4 and
		// 5 are removed from the handler.
		templates = null;
		
		if (thumbCache != null)
		{
			thumbCache.clear();
		}
		
		templateStore = null;
		downloadTask = null;
		listener = null;
		
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(4);
		handler.removeMessages(5);
	}
}

/*
 * Loads and caches bitmaps under category-prefixed keys (Frideds#, Contacts#, conference#,
 * MusicAlbum#, Chat#, BBS#). Most getters build the key with buildKey and look in one of two
 * caches: categories 1 to 4 use contactCache, and 5 and 6 use largeCache. On a miss they return
 * null and queue a background task on the shared executor. pendingRequests records each queued key
 * so a second call does not queue it again. Tasks report back through dispatchResult, which passes
 * the result to the registered listeners; release ends all of this and recycles the cached
 * entries.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.valronia.huanhuan.android.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {

    /**
     * Target size for music album images, replaced in the constructor by the intrinsic size of
     * R.drawable.music_default and returned by getTargetWidth/Height for imageSize 4.
     */
    int musicAlbumWidth = 0;
    int musicAlbumHeight = 0;

    Context context;

    /**
     * Holds entries for categories 1 to 4; set to null by release, after which lookups on it
     * return null.
     */
    private HashMap contactCache;

    /**
     * Holds entries for categories 5 and 6 (Chat# and BBS# keys); getCachedBitmap, getEntry,
     * putEntry and removeEntry route here purely by category >= 5.
     */
    private HashMap largeCache;

    /**
     * Registered ImageLoadCallback instances, compared by identity; null after release, which
     * turns add, remove and notify into no-ops.
     */
    private ArrayList listeners;

    /**
     * Maps a prefixed key to its queued task, or to null for conference, contact and avatar loads;
     * a key's presence alone blocks a repeat request, and only non-null values can be cancelled.
     */
    final HashMap pendingRequests;

    private ThreadPoolExecutor executor;

    private final BlockingQueue taskQueue;

    static int instanceCount = 0;

    /**
     * Set by release; submitLoad and loadContactBitmap check it so nothing is queued on the
     * shut-down executor.
     */
    boolean released;

    Handler handler;

    /**
     * Width and height of R.drawable.photo_mask, the default target size used by decodeBitmap.
     */
    final int maskWidth;

    final int maskHeight;

    /**
     * Target size used for imageSize 1, taken from R.drawable.photo_mayrecognize_mask.
     */
    private final int recognizeMaskWidth;

    private final int recognizeMaskHeight;

    UriCallback defaultSource;

    /**
     * Current user's id, read from UserPrefs the first time loadSelfPhoto needs it.
     */
    private String selfId;

    /**
     * Queues an ImageLoadTask2 unless the key is already pending, the executor is missing or
     * release has run. The task is stored under the key and given the key as its data, so
     * cancelTasksWithPrefix can match it by prefix; the bitmap arrives later through the
     * listeners.
     */
    private final void submitLoad(int category, String key, String uri) {
        if (this.pendingRequests != null &&
                !this.pendingRequests.containsKey(key) &&
                this.executor != null && !this.released) {

            ImageLoadTask2 task = new ImageLoadTask2(this, category, uri, key);
            this.pendingRequests.put(key, task);
            task.setData(key);
            task.setPriority(4);
            this.executor.execute(task);
        }
    }

    /**
     * Registers a listener once: the identity scan under the list's lock makes adding the same
     * object again a no-op, and null listeners or calls after release are ignored.
     */
    public void addListener(ImageLoadCallback listener) {
    	
        if (listener != null && this.listeners != null) {

            synchronized(this.listeners) {
                for(int index = 0; index < this.listeners.size(); ++index)
                {
                    ImageLoadCallback listener2 = (ImageLoadCallback)this.listeners.get(index);

                    //already exist
                    if (listener2 == listener) {
                        return;
                    }
                }
                this.listeners.add(listener);
            }


        }

    }

    /**
     * Calls onImageLoaded or onImageFailed on each non-null listener in registration order; the
     * size is read once, before the loop.
     */
    private void notifyListeners(int category, String key, boolean success, int imageSize) {

        if (this.listeners != null) {

            int size = this.listeners.size();

            for(int index = 0; index < size; ++index) {

                ImageLoadCallback listener = (ImageLoadCallback)this.listeners.get(index);

                if (listener != null) {
                	
                    if (success) {
                        listener.onImageLoaded(category, key, imageSize);
                    }else {
                        listener.onImageFailed(category, key, imageSize);
                    }
                }

            }
        }

    }

    // lets the load tasks report their results to the listeners
    static void dispatchResult(BitmapLoader loader, int category, String key, boolean success, int imageSize) {
        loader.notifyListeners(category, key, success, imageSize);
    }

    /**
     * Recycles each non-null entry and then empties the map; a null or empty map is left
     * untouched.
     */
    private void recycleCache(HashMap cache) {
    	
        if (cache != null) {
            if (cache.size() != 0) {
                Set cacheEntrys = cache.entrySet();
                if (cacheEntrys != null) {
                    Iterator iterator = cacheEntrys.iterator();

                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        if (entry != null) {
                            CachedBitmap data = (CachedBitmap)entry.getValue();
                            if (data != null) {
                                data.recycle();
                            }
                        }
                    }

                    cache.clear();
                }
            }
        }
    }

    /**
     * The three drawables are measured here because getTargetWidth and getTargetHeight, and so
     * decodeBitmap, take their sizes from them.
     */
    public BitmapLoader(Context context) {
        this.selfId = null;
        this.contactCache = new ImageCache(this, 30);
        this.largeCache = new SmallImageCache(this, 10);
        this.pendingRequests = new HashMap();
        this.listeners = new ArrayList();
        this.executor = null;
        this.taskQueue = new LinkedBlockingQueue();
        this.released = false;
        this.handler = new ImageHandler(this);
        this.defaultSource = new HandlerBridge(this);
        this.musicAlbumWidth = 0;
        this.musicAlbumHeight = 0;
        this.context = context;
        Resources res = context.getResources();
        BitmapDrawable photoFrame = (BitmapDrawable)res.getDrawable(R.drawable.photo_mask);
        this.maskWidth = photoFrame.getIntrinsicWidth();
        this.maskHeight = photoFrame.getIntrinsicHeight();
        BitmapDrawable defaultFrame = (BitmapDrawable)res.getDrawable(R.drawable.photo_mayrecognize_mask);
        this.recognizeMaskWidth = defaultFrame.getIntrinsicWidth();
        this.recognizeMaskHeight = defaultFrame.getIntrinsicHeight();
        BitmapDrawable defaultMusicAlbum = (BitmapDrawable)res.getDrawable(R.drawable.music_default);
        this.musicAlbumWidth = defaultMusicAlbum.getIntrinsicWidth();
        this.musicAlbumHeight = defaultMusicAlbum.getIntrinsicHeight();
        // Two core threads, at most four, 10 second idle timeout; with an unbounded
        // LinkedBlockingQueue the pool does not grow past its core threads, so further tasks wait
        // in the queue.
        this.executor = new ThreadPoolExecutor(2, 4, 10L, TimeUnit.SECONDS, this.taskQueue);
        this.released = false;
        instanceCount = 0;
    }

    /**
     * Cache-only lookup that starts no load; for key "42" it reads "Contacts#42" from
     * contactCache.
     */
    public Bitmap getContactBitmap(String key) {
    	
        return this.getCachedBitmap(this.buildKey(key, 2), 2);
    }

    /**
     * Expects a key already prefixed by buildKey; category only selects the cache (below 5
     * contactCache, otherwise largeCache). A null key, a released cache or a miss gives null.
     */
    public Bitmap getCachedBitmap(String key, int category) {
    	
        Bitmap result = null;
        if (key == null) {
            return null;
        } else {
            CachedBitmap crs;
            if (category < 5) {
                if (this.contactCache != null) {
                    crs = (CachedBitmap)this.contactCache.get(key);
                } else {
                    crs = null;
                }
            } else if (this.largeCache != null) {
                crs = (CachedBitmap)this.largeCache.get(key);
            } else {
                crs = null;
            }

            if (crs != null) {
                result = crs.bitmap;
            } else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Returns the cached conference image for the raw key, or null after making sure one
     * AvatarLoadTask is queued for it; a null key or null context, as after release, returns null
     * at once.
     */
    public Bitmap fetchConferenceImage(String key, String url) {
        Bitmap result = null;
        String cacheKey;
        if (this.pendingRequests != null &&
                this.context != null && key != null) {

            cacheKey = this.buildKey(key, 3);
            result = this.getConferenceCached(key);
            if (result == null) {
                if (!this.pendingRequests.containsKey(cacheKey)) {

                    // The marker value is null, so cancelTasksWithPrefix cannot reach this load.
                    this.pendingRequests.put(cacheKey, null);
                    GlobalManager gatheringManager = GlobalManager.getInstance();
                    if (gatheringManager == null) {
                        return null;
                    }

                    AvatarLoadTask conferenceLoadTask = new AvatarLoadTask(this, this.context, key, 0, (String)null, url, 3, 1);
                    conferenceLoadTask.setData(cacheKey);
                    conferenceLoadTask.setPriority(4);
                    this.executor.execute(conferenceLoadTask);
                }

                result = null;
            }
        }

        return result;
    }

    /**
     * Cancels pending tasks whose data starts with the category's prefix; cached bitmaps are not
     * touched and categories outside 1 to 6 do nothing.
     */
    public void clearCacheByType(int category) {

        switch(category) {
            case 1:
                this.cancelTasksWithPrefix("Frideds#");
                break;
            case 2:
                this.cancelTasksWithPrefix("Contacts#");
                break;
            case 3:
                this.cancelTasksWithPrefix("conference#");
                break;
            case 4:
                this.cancelTasksWithPrefix("MusicAlbum#");
                break;
            case 5:
                this.cancelTasksWithPrefix("Chat#");
                break;
            case 6:
                // Falling into default only returns, so category 6 ends like the others.
                this.cancelTasksWithPrefix("BBS#");

            default:
                return;
        }

    }

    /**
     * Unlike getCachedBitmap it builds the prefixed key itself and returns the whole CachedBitmap,
     * including position and refCount, instead of just the bitmap.
     */
    public CachedBitmap getEntry(String key, int category) {
    	
        String cacheKey;
        CachedBitmap result;
        if (key == null) {
            return null;
        } else {

            cacheKey = this.buildKey(key, category);
            if (category < 5) {
                if (this.contactCache != null) {
                    result = (CachedBitmap)this.contactCache.get(cacheKey);
                } else {
                    result = null;
                }
            } else if (this.largeCache != null) {
                result = (CachedBitmap)this.largeCache.get(cacheKey);
            } else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Calls cancel on every task whose data starts with prefix, skipping null entries and null
     * markers. The tasks stay in the map, so their keys still block new requests for the same
     * image.
     */
    public void cancelTasksWithPrefix(String prefix) {
    	
        if (prefix != null &&
                this.pendingRequests != null &&
                this.pendingRequests.size() != 0) {

            Set cacheEntrys = this.pendingRequests.entrySet();
            if (cacheEntrys != null) {
                Iterator taskEntrys = cacheEntrys.iterator();

                // The nested loops run only until the iterator is exhausted, where the method
                // returns.
                while(true) {
                    while(true) {
                        Map.Entry entry;
                        do {
                            if (!taskEntrys.hasNext()) {
                                return;
                            }

                            entry = (Map.Entry)taskEntrys.next();
                        } while(entry == null);

                        CancellableWorker itask = (CancellableWorker)entry.getValue();
                        if (itask != null &&
                                itask.getData() != null &&
                                itask.getData().startsWith(prefix)) {
                            itask.cancel();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads "conference#"+key from contactCache only, since category 3 is below 5.
     */
    public Bitmap getConferenceCached(String key) {
    	
        Bitmap result = null;
        String cacheKey = this.buildKey(key, 3);
        if (this.contactCache != null) {
            CachedBitmap entry = (CachedBitmap)this.contactCache.get(cacheKey);
            if (entry != null) {
                result = entry.bitmap;
            }
        }

        return result;
    }

    /**
     * Prefix table shared with stripKeyPrefix and clearCacheByType; ("42", 2) gives "Contacts#42".
     * Any category outside 1 to 6 gives null, which callers treat as a miss or skip.
     */
    public String buildKey(String key, int category) {
    	
        String result = null;
        switch(category) {
	        case 1:
	            result = "Frideds#" + key;
	            break;
	        case 2:
	            result = "Contacts#" + key;
	            break;
	        case 3:
	            result = "conference#" + key;
	            break;
	        case 4:
	            result = "MusicAlbum#" + key;
	            break;
	        case 5:
	            result = "Chat#" + key;
	            break;
	        case 6:
	            result = "BBS#" + key;
	            break;
	        default:
	            result = null;
        }

        return result;
    }

    public Bitmap getMusicAlbumCached(String key) {
    	
        return this.getCachedBitmap(this.buildKey(key, 4), 4);
    }

    /**
     * Returns the cached Frideds# photo when its stored position is at least imageSize, and
     * removes a cached entry whose position is smaller. Example: a cached position of 2 is
     * returned for imageSize 1 but dropped for imageSize 3. Only for the current user's own id is
     * a bitmap then taken from MyInfoHelper and cached with position 2; any other key gets null.
     */
    public Bitmap loadSelfPhoto(String key, int imageSize) {
    	
        Bitmap result = null;
        if (key == null) {
            return null;
        } else {
            String photoKey = this.buildKey(key, 1);
            CachedBitmap crs;
            if (this.contactCache != null) {
                crs = (CachedBitmap)this.contactCache.get(photoKey);
                if (crs != null) {
                    if (crs.position >= imageSize) {
                        return crs.bitmap;
                    }

                    this.removeEntry(key, 1);
                }
            }

            if (this.selfId == null) {
                this.selfId = UserPrefs.getUserId(this.context);
            }

            if (key.equals(this.selfId)) {
                result = MyInfoHelper.getCurrentPhoto();
                if (result != null) {
                    this.putImage(key, result, 2);
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Same as loadImageAsync with priority 1.
     */
    public Bitmap loadImage(String key, int imageSize, String url, String type) {
    	
        return this.loadImageAsync(key, imageSize, url, type, 1);
    }

    /**
     * Returns the cached contact photo, or queues one ContactPhotoTask and returns null; the task
     * gets the key only through setData.
     */
    public Bitmap loadContactBitmap(String key) {
    	
        Bitmap result = null;
        if (key == null) {
            return null;
        } else {
            String contactKey = this.buildKey(key, 2);
            result = this.getContactBitmap(key);
            if (result == null) {
                if (this.pendingRequests == null) {
                    return null;
                }

                if (!this.pendingRequests.containsKey(contactKey) && this.executor != null && !this.released) {
                    this.pendingRequests.put(contactKey, null);
                    ContactPhotoTask contPhoto = new ContactPhotoTask(this);
                    contPhoto.setData(contactKey);
                    contPhoto.setPriority(4);
                    this.executor.execute(contPhoto);
                }

                result = null;
            }

            return result;
        }
    }

    /**
     * A cache hit returns the Chat# bitmap; otherwise submitLoad queues a download of url and null
     * is returned.
     */
    public Bitmap loadChatImage(String key, String url) {
    	
        Bitmap result = null;
        if (key != null && this.pendingRequests != null) {

            String cacheKey = this.buildKey(key, 5);
            result = this.getChatCached(key);
            if (result == null) {
                this.submitLoad(5, cacheKey, url);
            }

            return result;
        }
        return result;
    }

    /**
     * Mode 2 decodes at full size. Other modes decode twice: the first pass reads only bounds, to
     * pick inSampleSize for the target size of this imageSize, and the second decodes the
     * downsampled bitmap. The result is scaled to the rect from AppUtils.fitRectCover only when
     * both sides exceed the target by more than 20 pixels. Null data or a failed decode gives
     * null.
     */
    public Bitmap decodeBitmap(byte[] data, int size, int mode) {
    	
        Bitmap result = null;
        int targetWidth;
        int targetHeight;
        if (data == null) {
            return null;
        } else {

            if (mode == 2) {
                result = AppUtils.decodeBitmapFromBytes(data);
            } else {
                targetWidth = this.getTargetWidth(size);
                targetHeight = this.getTargetHeight(size);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = AppUtils.calculateInSampleSize(options, targetWidth, targetHeight, false);
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap == null) {
                    return null;
                }

                // With a 100x100 target, a 150x110 bitmap is kept as is because 110-100 = 10 is
                // within 20, while a 200x180 bitmap goes on to be scaled.
                if (bitmap.getWidth() - targetWidth <= 20 ||
                        bitmap.getHeight() - targetHeight <= 20) {
                    result = bitmap;
                    return result;
                }

                Rect crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect frame = new Rect(0, 0, targetWidth, targetHeight);
                Rect rect = AppUtils.fitRectCover(crop, frame);

                // A null or empty rect keeps the unscaled bitmap.
                if (rect != null && rect.width() > 0 && rect.height() > 0) {
                    result = AppUtils.scaleBitmap(bitmap, rect.width(), rect.height(), true);
                } else {
                    result = bitmap;
                }
            }
            return result;
        }
    }

    /**
     * A cache hit returns the BBS# bitmap; otherwise submitLoad queues url and null is returned.
     */
    public Bitmap loadBbsImage(String key, String url) {
    	
        Bitmap result = null;
        String cacheKey;
        if (key != null && this.pendingRequests != null) {

            cacheKey = this.buildKey(key, 6);
            result = this.getBbsCached(key);
            if (result == null) {
                this.submitLoad(6, cacheKey, url);
            }

            return result;
        }

        return result;
    }

    /**
     * imageSize 1 uses the recognize mask, 4 the music album, and every other value, including 2
     * and 3, the photo mask.
     */
    public int getTargetHeight(int imageSize) {
        if (imageSize != 2 && imageSize != 3) {

            return imageSize == 1 ? this.recognizeMaskHeight : (imageSize == 4 ? this.musicAlbumHeight : this.maskHeight);
        }
        return this.maskHeight;
    }

    /**
     * shutdown lets a running task finish but accepts no new ones, and clearing taskQueue drops
     * tasks not yet started. Handler messages 1 to 6 and 9 are removed, and cached entries are
     * recycled. Nulling listeners, caches and context makes most later calls return null or do
     * nothing.
     */
    public void release() {
    	
        this.released = true;
        this.executor.shutdown();
        this.taskQueue.clear();
        this.pendingRequests.clear();
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.handler.removeMessages(5);
        this.handler.removeMessages(6);
        this.handler.removeMessages(4);
        this.handler.removeMessages(9);
        this.listeners.clear();
        this.listeners = null;
        this.recycleCache(this.contactCache);
        this.recycleCache(this.largeCache);
        this.contactCache = null;
        this.largeCache = null;
        this.context = null;
    }

    /**
     * A cache hit returns the MusicAlbum# bitmap; otherwise submitLoad queues url and null is
     * returned.
     */
    public Bitmap loadMusicAlbum(String key, String url) {
    	
        Bitmap result = null;
        String cacheKey;
        if (key != null && this.pendingRequests != null) {

            cacheKey = this.buildKey(key, 4);
            result = this.getMusicAlbumCached(key);
            if (result == null) {
                this.submitLoad(4, cacheKey, url);
            }

            return result;
        }
        return result;
    }

    /**
     * Wraps the bitmap with position 1 under "Chat#"+key, so it is stored in largeCache.
     */
    public void putChatImage(String key, Bitmap bitmap) {
    	
        String cacheKey = this.buildKey(key, 5);
        CachedBitmap entry = new CachedBitmap(this, bitmap, cacheKey, 1);
        this.putEntry(cacheKey, entry, 5);
    }

    /**
     * Stores under a key that is already prefixed; a null key or entry, or a cache nulled by
     * release, is ignored.
     */
    public void putEntry(String key, CachedBitmap entry, int category) {
    	
        if (key != null && entry != null) {
            if (category < 5) {
                if (this.contactCache != null) {
                    this.contactCache.put(key, entry);
                }
            } else if (this.largeCache != null) {
                this.largeCache.put(key, entry);
            }
        }
    }

    /**
     * Same mapping as getTargetHeight: imageSize 1 uses the recognize mask, 4 the music album, and
     * anything else the photo mask.
     */
    public int getTargetWidth(int imageSize) {
    	
        if (imageSize != 2 && imageSize != 3) {

            return imageSize == 1 ? this.recognizeMaskWidth : (imageSize == 4 ? this.musicAlbumWidth : this.maskWidth);
        }
        return this.maskWidth;
    }

    public Bitmap getBbsCached(String key) {
        return this.getCachedBitmap(this.buildKey(key, 6), 6);
    }

    /**
     * Undoes buildKey: ("Chat#42", 5) gives "42". replace removes every occurrence of the prefix,
     * not only a leading one; an unknown category gives null.
     */
    public String stripKeyPrefix(String key, int category) {
    	
        String result = key;
        if (key == null) {
            return result;
        } else {
            switch(category) {
            case 1:
                result = key.replace("Frideds#", "");
                break;
            case 2:
                result = key.replace("Contacts#", "");
                break;
            case 3:
                result = key.replace("conference#", "");
                break;
            case 4:
                result = key.replace("MusicAlbum#", "");
                break;
            case 5:
                result = key.replace("Chat#", "");
                break;
            case 6:
                result = key.replace("BBS#", "");
                break;
            default:
                result = null;
            }
            return result;
        }
    }

    /**
     * The bitmap is recycled only when refCount is 0 or less, but the entry leaves the cache in
     * either case.
     */
    public void removeEntry(String key, int category) {
    	
        if (key != null) {
            String cacheKey = this.buildKey(key, category);

            CachedBitmap entry = this.getEntry(key, category);
            if (entry != null &&
                    entry.refCount <= 0) {
                entry.recycle();
            }

            if (category < 5) {
                if (this.contactCache != null) {
                    this.contactCache.remove(cacheKey);
                }
            } else if (this.largeCache != null) {
                this.largeCache.remove(cacheKey);
            }

        }
    }

    /**
     * Checks the Frideds# cache through loadSelfPhoto, passing priority as the minimum stored
     * position, and on a miss queues one AvatarLoadTask per key. A non-null url is placed under
     * StoragePaths.avatarDir, and a null url is passed on unchanged. Returns null until a task has
     * cached the bitmap.
     */
    public Bitmap loadImageAsync(String key, int imageSize, String url, String type, int priority) {
    	
        Bitmap result = null;
        if (this.pendingRequests != null &&
                this.context != null &&
                key != null) {

            String cacheKey = this.buildKey(key, 1);
            result = this.loadSelfPhoto(key, priority);
            if (result == null) {
                if (!this.pendingRequests.containsKey(cacheKey)) {

                    this.pendingRequests.put(cacheKey, null);
                    GlobalManager gatheringManager = GlobalManager.getInstance();
                    if (gatheringManager == null) {
                        return null;
                    }

                    String requestUrl = url != null ? StoragePaths.avatarDir + "/" + url : url;
                    AvatarLoadTask photoLoadTask = new AvatarLoadTask(this, this.context, key, imageSize, requestUrl, type, 1, priority);
                    photoLoadTask.setData(cacheKey);
                    photoLoadTask.setPriority(4);
                    this.executor.execute(photoLoadTask);
                }

                result = null;
            }

            return result;
        }

        return result;
    }

    public Bitmap getChatCached(String key) {
        return this.getCachedBitmap(this.buildKey(key, 5), 5);
    }

    /**
     * Caches under "Frideds#"+key in contactCache; position is the value that loadSelfPhoto later
     * compares with imageSize.
     */
    public void putImage(String key, Bitmap bitmap, int position) {
    	
        String cacheKey = this.buildKey(key, 1);
        CachedBitmap entry = new CachedBitmap(this, bitmap, cacheKey, position);
        this.putEntry(cacheKey, entry, 1);
    }

    /**
     * Removes the first identical listener under the list's lock; null or unregistered listeners
     * are ignored.
     */
    public void removeListener(ImageLoadCallback listener) {
    	
        if (listener != null && this.listeners != null) {

            synchronized(this.listeners) {
                for (int index = 0; index < this.listeners.size(); ++index) {
                    ImageLoadCallback listener2 = (ImageLoadCallback) this.listeners.get(index);
                    if (listener2 == listener) {
                        this.listeners.remove(index);
                        return;
                    }
                }
            }
        }
    }

}

/*
 * Downloads a template image file and loads it into the owner's thumbnail cache, scaling it down
 * to the owner's thumb size when it is wider. It then sends message 2, carrying the key, to the
 * owner's handler. If the file already exists at prepare time and loads, the task marks itself
 * cancelled. A suppressed task skips the base doWork, onFinished and onSuccess steps and does not
 * delete the file after an error.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.SplashActivity;

public class ImageLoadTask extends FileDownloadTask {
	final TemplateManager owner;
    private String key = null;
    private boolean suppressed=false;

    public ImageLoadTask(TemplateManager owner, String serviceName, String path, String key,boolean suppressed) {
        super(serviceName, path);
        this.owner=owner;
        this.key = key;
        this.suppressed=suppressed;
    }

    private boolean loadBitmap() {
        if (!FileUtils.fileExists(filePath))
            return false;
        // A key that is already cached is not loaded again, and false is returned.
        if(owner.thumbCache.containsKey(key))
            return false;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(filePath);
            // A file that exists but does not decode is deleted. For a default template name the
            // asset files are copied again and the decode is retried once.
            if (bmp == null) {
                FileUtils.deleteFile(filePath);
                if (TemplateManager.isDefaultName(key)) {
                    SplashActivity.copyAssetFiles(owner.context);
                    try{
                        bmp= BitmapFactory.decodeFile(filePath);
                    }catch(OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
                if (bmp == null)
                    return false;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        if (bmp == null) {
            return false;
        }
        // Scales only when a positive thumb width is set and the bitmap is wider. For example, a
        // 400-wide bitmap with thumbWidth 200 becomes thumbWidth by thumbHeight, and the original
        // is recycled.
        if (owner.thumbWidth > 0)
            if (bmp.getWidth() > owner.thumbWidth) {
                final Bitmap newbmp = Bitmap.createScaledBitmap(bmp, owner.thumbWidth, owner.thumbHeight, false);
                bmp.recycle();
                bmp = newbmp;
            }
        synchronized (owner.thumbCache) {
            owner.thumbCache.put(key, bmp);
        }
        final Message msg = new Message();
        msg.what = 2;
        msg.obj = key;
        owner.handler.sendMessage(msg);
        return true;
    }

    @Override
    protected void onFinished() {
        if(!suppressed)
            super.onFinished();
    }

    @Override
    protected void doWork() {
        if(!suppressed)
            super.doWork();
    }

    @Override
    protected void onSuccess() {
        if (getErrorCode() == 0)
            loadBitmap();
        else if(!suppressed)
            FileUtils.deleteFile(filePath);
        if(!suppressed)
            super.onSuccess();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        if (FileUtils.fileExists(filePath)) {
            // A file that loads from disk at prepare time marks the task cancelled, so no download
            // is needed.
            if (loadBitmap())
                cancelled = true;
        }
    }
}

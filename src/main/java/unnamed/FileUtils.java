/*
 * Static file helpers for the app: reading streams and files into bytes or strings, writing and
 * saving bitmaps as JPEG, building unique paths, and deleting, renaming and sizing files.
 * compressImage ties several of them together. It measures the image, decodes a subsampled copy
 * and fits it to 1024x768 or 768x1024. ensureDirectory then makes sure StoragePaths.tempDir
 * exists, and saveBitmap writes the result there under a generated name. Most helpers report
 * failure by returning null, false or 0 rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * 从流中读取，如果是空，弹出提示 Toast 并返回NULL
     */
    public static String readStreamWithToast(InputStream inputstream, Context context){
        String result = null;
        
        // A null stream only shows the none_file toast. The result stays null, so callers can't
        // tell it apart from a read failure in readAllBytes.
        if(inputstream == null){
          Toast.makeText(context, context.getResources().getString(R.string.none_file), Toast.LENGTH_SHORT).show();
        }else{
          byte[] allBytes = readAllBytes(inputstream);
          // Bytes decode with the platform default charset. An empty stream gives an empty string,
          // not null.
          result = (null != allBytes) ? new String(allBytes) : null;
        }
        
        return result;
      }
    
    /**
     * 将照片按分辨率缩放
     * 
     * @return 压缩后的图片路径
     */
    public static String compressImage(String imgPath, int quality) {
       if (imgPath == null) {
          return null;
       }
 
       File imgFile = new File(imgPath);
       // 文件不存在
       if (!imgFile.exists()) {
          return imgPath;
       }
       // 文件不需要压缩
       // NOTE: 只有图片文件大于100k时才需要压缩
       if (imgFile.length() <= 102400L) {
          return imgPath;
       }
 
       // 获取图片尺寸，并获取压缩缩放系数
       BitmapFactory.Options opts = new BitmapFactory.Options();
       // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
       // no pixels, so this first pass is cheap.
       opts.inJustDecodeBounds = true;
       try {
          BitmapFactory.decodeFile(imgPath, opts);
          int width = opts.outWidth;
          int height = opts.outHeight;
          Rect bitmapRect = null;
          // 当前图片大于某一尺寸
          if (width * height > 786432) {
             Rect originalRect = new Rect(0, 0, width, height);
             Rect boundsRect;
             if (width >= height) {
                // 横向图片
                boundsRect = new Rect(0, 0, 1024, 768);
             } else {
                // 纵向图片
                boundsRect = new Rect(0, 0, 768, 1024);
             }
             // 用原图大小拟合目标大小获得新大小
             bitmapRect = AppUtils.fitRectInside(originalRect, boundsRect);
             width = bitmapRect.width();
          }
          // Example: if a 4000×3000 photo is fitted to width 1024, scale = (int)(4000 / 1024f) =
          // 3. An image that was not fitted gives 1. Values below 1 are raised to 1 below.
          int scale = (int) ((float) opts.outWidth / width);
          if (scale <= 0) {
             scale = 1;
          }
          opts.inJustDecodeBounds = false;
          // inSampleSize makes the decoder skip pixels. In the 4000-wide example the decoded width
          // is still well above 1024, which is why the fitted size is checked again after
          // decoding.
          opts.inSampleSize = scale;
          Bitmap bm = BitmapFactory.decodeFile(imgPath, opts);
          // A null decode means the file could not be turned into a bitmap, and the original path
          // is the answer.
          if (bm == null) {
             return imgPath;
          } else {
             if (bitmapRect != null) {
                // 如果缩放有了偏差，需要再次微量压缩
                if (bm.getWidth() > bitmapRect.width()
                        || bm.getHeight() > bitmapRect.height()) {
                   Bitmap scaled = Bitmap.createScaledBitmap(bm, bitmapRect.width(),
                           bitmapRect.height(), false);
                   // The decoded bitmap is recycled as soon as its scaled copy exists, so its
                   // pixels are freed before saving.
                   bm.recycle();
                   bm = scaled;
                }
             }
 
             if (bm == null) {
                return imgPath;
             }
          }
          
          
          // 压缩完毕，保存图片
          if (!ensureDirectory(StoragePaths.tempDir)) {
             return imgPath; // storage error
          }

          // The temp file is named by AppUtils.generateUuid() with no extension, even though
          // saveBitmap writes JPEG data.
          String sdImgPath = StoragePaths.tempDir + "/" + AppUtils.generateUuid();
          
          // The bitmap is recycled on both branches. A failed save returns the original path, so
          // comparing the result with imgPath shows whether a new file was written.
          if (saveBitmap(bm, sdImgPath, quality)) {
             bm.recycle();
             return sdImgPath;
          } else {
             bm.recycle();
             return imgPath;
          }
       } catch (OutOfMemoryError e) {
          e.printStackTrace();
       }
       // Only an OutOfMemoryError during decoding, scaling or saving reaches here. It yields null,
       // while the other failures return imgPath.
       return null;
    }
    
    /**
     * Returns folder/name+extension, or the first free numbered variant when that path exists.
     * Example: folder "/a", name "x" and extension ".jpg" with /a/x.jpg taken tries /a/x000.jpg,
     * then /a/x001.jpg, and so on. The extension is joined without adding a dot, so any dot must
     * be part of extension.
     */
    public static String makeUniqueFilePath(String folder, String name,
          String extension) {
       if (folder == null || name == null) {
          return null;
       }
 
       String path = folder + "/" + name;
       if (!AppUtils.isBlank(extension)) {
          path += extension;
       } else {
          // A blank extension becomes "" so the formatted names below carry no suffix.
          extension = "";
       }
 
       if (fileExists(path)) {
          int i = 0;
          // %03d pads the counter to three digits. Past 999 the number simply grows to four
          // digits.
          path = String.format("%s%s%s%03d%s", folder, "/", name, i, extension);
          while (fileExists(path)) {
             ++i;
             path = String.format("%s%s%s%03d%s", folder, "/", name, i,
                   extension);
          }
       }
 
       return path;
    }
 
    /**
     * Writes bitmap as JPEG at quality, the 0–100 scale of Bitmap.compress. An existing path is
     * refused with false, so this never overwrites. True means the stream was written and closed
     * without an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
       boolean result = false;
       if (path != null && bitmap != null && !fileExists(path)) {
          File f = new File(path);
          try {
             f.createNewFile();
             FileOutputStream fos = new FileOutputStream(f);
             try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
             } finally {
                // close runs in finally, so the file descriptor is released even when compress or
                // flush throws.
                fos.close();
             }
             result = true;
          } catch (IOException e) {
             e.printStackTrace();
          }
       }
 
       return result;
    }

    /**
     * Tell if the given path exists.
     */
    public static boolean fileExists(String path) {
       // An empty path counts as absent instead of being resolved against the working directory.
       if (path == null || path.length() <= 0) {
          return false;
       }
       
       File f = new File(path);
       return f.exists();
    }
    
    /**
     * Rename a file.
     */
    public static boolean renameFile(String currentFullFilePath, String newFullFilePath) {
       if (currentFullFilePath == null || currentFullFilePath.length() <= 0
             || newFullFilePath == null || newFullFilePath.length() <= 0) {
          return false;
       }
       
       File currentFile = new File(currentFullFilePath);
       File newFile = new File(newFullFilePath);
       
       // Only a regular file is renamed. A directory or a missing source returns false without
       // calling renameTo.
       return currentFile.isFile() && currentFile.renameTo(newFile);
    }

    
    /**
     * Replaces any existing content at path with bytes and returns true on success. path must be
     * non-null, since the File constructor runs outside the try. A null bytes array throws inside
     * the try and yields false.
     */
    public static boolean writeBytes(String path, byte[] bytes) {
      File file = new File( path);
      boolean result = false;
      try {
          if( !file.exists()) {
              file.createNewFile();
          }
          int len = bytes.length;
          FileOutputStream fos = new FileOutputStream( file );
          try {
              fos.write( bytes, 0, len );
          } finally {
              fos.close();
          }
          result = true;
      } catch (Exception e) {
          e.printStackTrace();
      }
      return result;
  }
    
    
    /**
     * Reads the stream to its end and closes it in every case, so the caller's stream can't be
     * reused afterwards. Returns null for a null stream or an IOException, and an empty array for
     * an empty stream.
     */
    public static byte[] readAllBytes(InputStream inputstream) {
      byte[] bt = null;
      
      if (inputstream != null) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
          // available() is only an estimate, so the buffer is at least 4096 bytes. The loop keeps
          // reading until read returns 0 or -1.
          byte[] temp = new byte[Math.max(inputstream.available(), 4096)];
          int len = 0;
          while ((len = inputstream.read(temp)) > 0) {
              output.write(temp, 0, len);
          }
          output.flush();
          bt = output.toByteArray();
        } catch (IOException e) {
            // a read failure yields null
        } finally {
            try {
              inputstream.close();
              output.close();
            } catch (IOException e) {
              // ignored while closing
            }
  
        }
      }
      return bt;
    }
    
    /**
     * Deletes only a regular file. Null, empty and missing paths and directories all give false,
     * which is why deleteDirectory handles subfolders itself.
     */
    public static boolean deleteFile(String fileName) {
      boolean status;
      
      if ((null == fileName) || (0 >= fileName.length())) {
          status = false;
      } else {
          File file = new File(fileName);
          
          if (true == file.isFile()) {
              status = file.delete();
          } else {
              status = false;
          }
      }
       
      return status;
} 
    
    /**
     * Deletes a folder tree depth-first: files through deleteFile, subfolders by recursion, then
     * the folder itself. The first failure stops the walk and returns false, leaving the rest in
     * place. A null name throws, and a missing path or a plain file returns false.
     */
    public static boolean deleteDirectory(String fileName) {
      boolean flag = true; 
      //如果fileName不以文件分隔符结尾，自动添加文件分隔符 
      if (!fileName.endsWith(File.separator)) { 
      fileName = fileName + File.separator; 
      } 
      File dirFile = new File(fileName); 
      if (!dirFile.exists() || !dirFile.isDirectory()) { 
      return false; 
      } 
      File[] files = dirFile.listFiles(); 
      for (int i = 0; i < files.length; i++) { 
          //删除子文件 
          if (files[i].isFile()) { 
          flag = deleteFile(files[i].getAbsolutePath()); 
          if (!flag) break; 
          } //删除子目录 
          else { 
          flag = deleteDirectory(files[i].getAbsolutePath()); 
          if (!flag) break; 
          } 
      } 
      if (!flag) { 
      return false; 
      } 
      //删除当前目录 
      if (dirFile.delete()) { 
      return true; 
      } else { 
      return false; 
      } 
} 
    
    /**
     * Returns 0 for null, empty and missing paths and for directories, so a 0 can't tell an empty
     * file apart from those.
     */
    public static long getFileSize(String path) {
       if (path == null || path.length() <= 0) {
          return 0;
       }
       
       File f = new File(path);
       if (f.isFile()) {
          return f.length();
       } else {
          return 0;
       }
    }
    
    /**
     * Returns true if anything already exists at path, whether a file or a folder. Otherwise it
     * creates the path with any missing parents and returns what mkdirs returns, or false on a
     * SecurityException.
     */
    public static boolean ensureDirectory(String path) {
       if (path == null || path.length() <= 0) {
          return false;
       }
       
       File f = new File(path);
       if (f.exists()) {
          return true;
       } else {
          boolean result = false;
          try {
             result = f.mkdirs();
          } catch (SecurityException e) {
             e.printStackTrace();
          }
          
          return result;
       }
    }
    
    /**
     * Splits on "/" only. "/a/b.jpg" gives "b.jpg", "b.jpg" stays whole, and a trailing slash
     * gives "".
     */
    public static String getFileName(String path) {
       if (path == null) {
          return null;
       }
       
       int index = path.lastIndexOf("/");
       if (index != -1) {
          return path.substring(index + 1);
       } else {
          return path;
       }
    }
    
    /**
     * Returns the text after the last dot, without the dot: "b.tar.gz" gives "gz", and no dot
     * gives null. The dot is searched for in the whole path, so a dot in a folder name counts when
     * the file name has none.
     */
    public static String getFileExtension(String path) {
       if (path == null) {
          return null;
       }
       
       int index = path.lastIndexOf(".");
       if (index != -1) {
          return path.substring(index + 1);
       } else {
          return null;
       }
    }
    
    /**
     * Decodes with the platform default charset. null comes from readFileBytes for a blank,
     * missing or unreadable path.
     */
    public static String readFileAsString(String path) {
        byte[] data = readFileBytes(path);
        if (data != null) {
            return new String(data);
        } else {
            return null;
        }
   }
    
    public static byte[] readFileBytes(String path) {
        if (AppUtils.isBlank(path)) {
            return null;
        }
        
        if (!fileExists(path)) {
            return null;
        }
        
        byte[] data = null;
        
        File file = new File(path);
        long len = 0L ;  
        len=file.length(); 
        // The array is sized from length() cast to int, so the file must fit in an int-sized
        // array. An empty file yields an empty array.
        data = new byte[(int)len];  
        try{
           BufferedInputStream reader=new BufferedInputStream(new FileInputStream(file));
           int count;
           try {
              // A single read call fills data. If it returns fewer bytes than the file length, the
              // whole result becomes null rather than a partial array.
              count = reader.read(data);
           } finally {
              reader.close();
           }
           if (count != len) {
              data = null;
           }
        } catch (FileNotFoundException e) {  
           e.printStackTrace();  
           data = null;
        } catch (IOException e) {  
           e.printStackTrace();  
           data = null;
        }           
        
        return data;
   }
    
    /**
     * strip the /mnt prefix from the file path.
     * @return the filepath removed the /mnt prefix
     */
    public static String stripMntPrefix(String src) {
       if (src == null) {
          return null;
       } else {
          // Only a leading "/mnt" is removed, so "/mnt/sdcard/a" becomes "/sdcard/a". The check is
          // on characters alone, so "/mntx" becomes "x".
          if (src.startsWith("/mnt")) {
             return src.substring("/mnt".length(), src.length());
          } else {
             return src;
          }
       }
    }
}

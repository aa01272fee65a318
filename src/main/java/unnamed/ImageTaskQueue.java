/*
 * Queues file transfer tasks and other workers on the executor inherited from TaskManager, and
 * writes each transfer's outcome into the message store. enqueueFile checks its inputs and picks a
 * target folder by message type. It then reserves a unique target path in pendingPaths, marks the
 * message row and starts a RequestTask. onTaskFinished and onTaskCancelled are synchronized on the
 * queue; they release the path and set the row's final state. It returns 0 when queued, 3 for no
 * input or no network, 6 for a duplicate, 7 when tag is null and 9 when the folder fails.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

public class ImageTaskQueue extends TaskManager {

    /**
     * Keys are reserved target paths and values are null, so the map works as a set guarded by the
     * queue's lock.
     */
    private final HashMap pendingPaths = new HashMap();

    public ImageTaskQueue(Context context) {
        super(context);

        this.maxThreads = 20;
        createExecutor(4);
    }

    public int enqueueFile(String filePath, String targetPath, int messageType, String conferenceId,
            String messageId, boolean iamSource) {
        if (filePath == null) {
            return 3;
        }

        if (tag == null) {
            return 7;
        }

        if (!AppUtils.isNetworkAvailable(context)) {
            return 3;
        }

        // A task whose data already matches conferenceId gives 6, and nothing is queued.
        if (containsTask(conferenceId)) {
            return 6;
        }

        // Example: "photo.jpg" splits into "photo" and ".jpg". Type 2 goes to the thumbnail folder
        // on the source side and to the image folder otherwise. Types 3 and 4 go to the audio
        // folder, and any other type goes to the root folder.
        if (targetPath != null) {
            String ext = null;
            String newPath = targetPath;

            int pos = newPath.lastIndexOf(".");
            if (pos > 0) {
                ext = newPath.substring(pos);
                newPath = newPath.substring(0, pos);
            }

            String targetDir = StoragePaths.rootDir;
            switch (messageType) {
            case 2:
                targetDir = iamSource ? StoragePaths.thumbnailDir : StoragePaths.imageDir;
                break;

            case 3:
            case 4:
                targetDir = StoragePaths.audioDir;
            }

            if (!FileUtils.ensureDirectory(targetDir)) {
                return 9;
            }

            targetPath = FileUtils.makeUniqueFilePath(targetDir, newPath, (ext != null) ? ext : "");

            // Another pending task already writes to this path, so make it unique
            synchronized (this) {
                // The new name is the path without its extension, plus a UUID, plus the extension:
                // "dir/photo.jpg" becomes "dir/photo<uuid>.jpg".
                if (pendingPaths.containsKey(targetPath)) {
                    pos = targetPath.lastIndexOf(".");
                    if (pos > 0) {
                        ext = targetPath.substring(pos);
                        targetPath = targetPath.substring(0, pos);
                    }

                    targetPath = targetPath + AppUtils.generateUuid();
                    targetPath = targetPath + AppUtils.nullToEmpty(ext);
                } else {
                    pendingPaths.put(targetPath, null);
                }
            }
        }

        // On the receiving side, the row is set to state 1 before the task starts. messageId must
        // be numeric, or Long.valueOf throws.
        if (!iamSource && messageId != null) {
            long id = Long.valueOf(messageId);
            MessageDao.updateMessageBody(context, id, null, null, 1, 0);
        }

        // The conference id becomes the task's data for the duplicate check. The message id
        // becomes its title, which the finish and cancel handlers read back as the row id.
        RequestTask task = new RequestTask(filePath, targetPath, iamSource, messageType);
        task.setData(conferenceId);

        task.setTitle(messageId);
        task.setListener(loader);
        synchronized (tasks) {
            tasks.add(task);
        }

        // Without an executor, the task is only added to the list.
        if (executor != null) {
            executor.execute(task);
        }

        return 0;
    }

    /**
     * Runs the same null, tag and duplicate checks as enqueueFile, but with no network test or
     * path handling.
     */
    public int enqueue(CancellableWorker task) {
        if (task == null) {
            return 3;
        }

        if (tag == null) {
            return 7;
        }

        if (containsTask(task.getData())) {
            return 6;
        }

        task.setListener(loader);

        synchronized (tasks) {
            tasks.add(task);
        }

        if (executor != null) {
            executor.execute(task);
        }

        return 0;
    }

    @Override
    public void release() {
        synchronized (this) {
            this.pendingPaths.clear();
        }

        super.release();
    }

    /**
     * Holds the queue's lock, so it cannot overlap path reservation in enqueueFile. On success
     * when not accepted, types 0 and 1 store the contact JSON with its photo as Base64, type 2
     * rebuilds the thumbnail, and other types set state 2. When accepted, the file path is passed
     * as the download path instead. On failure, state 3 is set unless accepted. The base handler
     * runs last.
     */
    @Override
    protected synchronized void onTaskFinished(CancellableWorker task) {
        if (task != null && task instanceof RequestTask) {
            RequestTask infoTask = (RequestTask) task;

            int errorCode = infoTask.getErrorCode();
            String uploadPath = infoTask.getFilePath();
            String downloadPath = null;
            String telcharId = task.getTitle();

            pendingPaths.remove(uploadPath);

            if (telcharId != null) {
                long rowId = Long.valueOf(telcharId);

                if (errorCode == 0) {
                    if (!infoTask.getAccepted()) {
                        if (infoTask.getRequestType() != 0 && infoTask.getRequestType() != 1) {
                            if (infoTask.getRequestType() == 2) {
                                String thumbnailPath = MessageDao.getThumbnailPath(context, rowId);
                                // The thumbnail replaces the row's old file or gets a UUID name in
                                // the thumbnail folder, and is saved at quality 90. The cache
                                // entry keyed by the message id and 5 is then removed.
                                Bitmap bmp = BitmapUtils.loadBitmap(uploadPath, 1);

                                if (bmp != null) {
                                    String thumbPath = thumbnailPath;
                                    if (AppUtils.isBlank(thumbPath)) {
                                        thumbPath = StoragePaths.thumbnailDir + "/"
                                                + AppUtils.generateUuid();
                                    } else {
                                        FileUtils.deleteFile(thumbPath);
                                    }

                                    FileUtils.saveBitmap(bmp, thumbPath, 90);
                                    bmp.recycle();

                                    GlobalManager manager = GlobalManager.getInstance();
                                    if (manager != null) {
                                        BitmapLoader helper = manager.getBitmapLoader();
                                        if (helper != null) {
                                            helper.removeEntry(telcharId, 5);
                                        }
                                    }
                                }
                            }

                            MessageDao.updateMessageBody(context, rowId, null, null, 2, -1);
                        } else {
                            byte[] data = infoTask.getContent();
                            String phoneData = (data != null) ? new String(data) : null;

                            Contact mobile = new Contact(context);
                            mobile.fromJson(phoneData);

                            byte[] pic = mobile.getPhotoData();
                            String pictureMeta = (pic != null) ? Base64Utils.encode(pic)
                                    : null;

                            MessageDao.updateTransferData(context, rowId, phoneData, pictureMeta, 2);
                        }

                        // Register the received file with the media scanner
                        if (infoTask.getRequestType() == 2
                                || (infoTask.getRequestType() == 3 && listener == null)) {
                            File file = new File(uploadPath);
                            new MediaScanner(context, file);
                        }
                    } else {
                        downloadPath = uploadPath;
                        uploadPath = null;
                    }

                    MessageMediaUpdater.updateMediaPaths(context, uploadPath, downloadPath, rowId);
                } else {
                    if (!infoTask.getAccepted()) {
                        MessageDao.updateMessageBody(context, rowId, null, null, 3, -1);
                    }
                }
            }
        }

        super.onTaskFinished(task);
    }

    /**
     * The base handler runs first. The path is then released, and a transfer that was not accepted
     * has its row set to state 3, as for a failure.
     */
    @Override
    protected synchronized void onTaskCancelled(CancellableWorker task) {
        super.onTaskCancelled(task);

        if (task != null && task instanceof RequestTask) {
            RequestTask infoTask = (RequestTask) task;
            String uploadPath = infoTask.getFilePath();

            pendingPaths.remove(uploadPath);

            String telcharId = task.getTitle();

            if (telcharId != null) {
                long rowId = Long.valueOf(telcharId);

                if (!infoTask.getAccepted()) {
                    MessageDao.updateMessageBody(context, rowId, null, null, 3, -1);
                }
            }
        }
    }

}

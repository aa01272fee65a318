/*
 * Runs TemplateManager's template-list and download events on the handler's thread, choosing the
 * action by msg.what. Code 0 parses the downloaded list file into templateStore, saves the rebuilt
 * body and merges stored templates. It then downloads again each installed template whose version
 * changed, first clearing that template's cache directory and thumbnail. The other codes pass
 * start, progress, failure and install events to the manager and its listener, and code 5 starts a
 * download by id.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Handles template download messages for {@link TemplateManager}.
 */
class CacheHandler extends Handler {
    final TemplateManager cache;

    CacheHandler(TemplateManager cache) {
        this.cache = cache;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes: 0 list file ready, 1 download started, 2 thumbnail ready (obj the template name)
        // or list error (obj the error code), 3 template downloaded, 4 download failed, 5
        // download a template by id.
        switch (msg.what) {
            case 0:
                String filePath = (String) msg.obj;
                // Without a store or a file path there is nothing to parse, so the listener is not
                // told and downloadTask and requesting are left unchanged.
                if (cache.templateStore == null || AppUtils.isBlank(filePath)) {
                    break;
                }
                // Parsing comes first because buildBody and the added-themes lookup below read
                // templateStore after this parse.
                cache.templateStore.parseBody(filePath);
                String jsonBody = cache.templateStore.buildBody();
                cache.saveTemplateList(jsonBody);
                cache.mergeStoredTemplates();

                // check modified card
                Vector<TemplateMeta> modIds = cache.templateStore.getAddedThemes();
                if (modIds != null) {
                    for (int i = 0; i < modIds.size(); i++) {
                        TemplateMeta mod = modIds.get(i);
                        // Only a stored (installed) template whose version the new list changes; the
                        // merge above leaves the stored version in the manager's entry.
                        TemplateMeta stored = mod == null ? null : cache.findTemplate(mod.name);
                        // A template is fetched again only when all checks pass, for example
                        // stored version 2 against list version 3 with desc.json on disk; equal
                        // versions, compared null-safely, are skipped.
                        if (stored == null || AppUtils.isBlank(mod.name) || AppUtils.equalsNullSafe(stored.version, mod.version)
                                || !FileUtils.fileExists(StoragePaths.cardTemplateDir + mod.name + "/desc.json")) {
                            continue;
                        }
                        // The cache directory and the thumbnail are cleared before the download so
                        // nothing from the old version stays cached.
                        FileUtils.deleteFile(StoragePaths.cardCacheDir + mod.name);
                        cache.thumbCache.remove(mod.name);
                        cache.downloadTemplate(mod.name);
                        // download modified card

                    }
                }

                if (cache.listener != null) {
                    cache.listener.onFinish();
                }
                // These are reset only after onFinish returns, so the listener still sees the
                // earlier downloadTask and requesting values.
                cache.downloadTask = null;
                cache.requesting = true;
                break;
            case 3:
                // obj is the finished task, and a null task is ignored.
                DownloadTemplateTask task = (DownloadTemplateTask) msg.obj;
                if (task != null) {
                    cache.installTemplate(task.filePath2,
                            task.templateId);
                }
                break;
            case 2:
                if (cache.listener != null) {
                    String errorCode = (String) msg.obj;
                    cache.listener.onProgress(errorCode);
                }
                break;
            case 4:
                // The failure prompt is shown even when no listener is registered.
                MyInfoHelper.showDownloadFailed(cache.context);
                if (cache.listener != null) {
                    String templateId = (String) msg.obj;
                    cache.listener.onFailure(templateId);
                }
                break;
            case 1:
                if (cache.listener != null) {
                    cache.listener.onStart();
                }
                break;
            case 5:
                // Another thread can queue this code, and the download then starts on this
                // handler's thread.
                String id = (String) msg.obj;
                cache.downloadTemplate(id);
                break;
            default:
                break;
        }
    }

}

/*
 * Saves the remote files referenced by a list of non-text blocks into a per-work cache folder and
 * rewrites the blocks to point at the local copies. saveIntoSD collects each http URL into urls
 * and starts one Glide download per distinct URL. Each finished download copies the file on a new
 * thread, records it in Realm through RealmUtils and fills in its local path. Worker threads
 * report to a Handler with message 0 for progress, 1 when all copies exist and 2 for an error, and
 * the Handler then calls SaveCallbakc. complateNum and urls are updated under this object's lock.
 */
package com.peldetra.bbsq.Common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveBlockUtil {

    /**
     * Static, so a later saveIntoSD on any instance replaces the handler that pending downloads
     * post to.
     */
    private static Handler h;
    /**
     * Maps a remote URL to its local path; "" marks a URL not yet copied.
     */
    Map<String, String> urls;
    /**
     * Number of downloads finished, failed ones included.
     */
    int complateNum = 0;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a Looper thread, and
     * every callback runs on that thread.
     */
    public void saveIntoSD(final ArrayList<Block> list, final SaveCallbakc back, String workId) {
        urls = new HashMap<>();
        for (Block item : list) {
            BlockContent blockContent = item.blockContent;
            if (blockContent.contentType != BlockContent.ContentType.TEXT) {
                add(blockContent.brief);
                add(blockContent.content);
                add(blockContent.opening);
            }
        }

        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // Reports finished downloads against distinct URLs, e.g. 2 of 3.
                    back.saving(complateNum, urls.size());
                } else if (msg.what == 1) {
                    for (Block item : list) {
                        if (item.blockContent.contentType != BlockContent.ContentType.TEXT) {

                            // Only paths collected by add() map to a file; any other brief,
                            // content or opening is kept as it is.
                            if (urls.containsKey(item.blockContent.brief))
                                item.blockContent.brief = urls.get(item.blockContent.brief);
                            if (urls.containsKey(item.blockContent.content))
                                item.blockContent.content = urls.get(item.blockContent.content);
                            if (urls.containsKey(item.blockContent.opening))
                                item.blockContent.opening = urls.get(item.blockContent.opening);
                            // Set on every non-text block, even when none of its paths was remote.
                            item.blockContent.pathType = BlockContent.PathType.LOCAL_PATH;
                        }
                    }

                    back.complate(list);
                } else if (msg.what == 2) {
                    String error = (String) msg.obj;
                    back.error(error);
                }
            }
        };
        // With no remote URLs there is nothing to download, so the blocks are complete at once.
        h.sendEmptyMessage(urls.isEmpty() ? 1 : 0);

        // urls is keyed by URL, so a URL shared by several blocks downloads once.
        List<String> url = new ArrayList<String>(urls.keySet());

        // One folder per workId, created before any download starts.
        String dirPath = "/sdcard/Android/data/com.peldetra.bbsq/cache/" + workId;
        FileUtils.createDir(dirPath);

        for (String item : url) {
            download(item, dirPath);
        }
    }

    private void download(final String url, final String dirPath) {
        Glide.with(BaseApplication.getInstance())
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                        String[] split = url.split("/");
                        final String name = split[split.length - 1];
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File newFile = new File(dirPath, "compress" + name);

                                    boolean exists = false;

                                    // An earlier copy is reused only if its record points at this
                                    // same target path, the file exists and its length matches the
                                    // recorded size.
                                    FileBean fileByUri = RealmUtils.findFileByUri(url);
                                    if (fileByUri != null) {
                                        File file = new File(fileByUri.getFilePath());
                                        if (file.exists() && file.length() == fileByUri.getFileSize()) {
                                            if (newFile.getPath().equals(file.getPath())) {
                                                exists = true;
                                                newFile = file;
                                            }
                                        }
                                    }

                                    if (!exists) {
                                        FileUtils.copyFile(resource, newFile);
                                        FileBean fileBean = new FileBean(newFile.getPath(), url, newFile.length());
                                        // RealmUtils.save replaces this id with the current time
                                        // when it inserts.
                                        fileBean.setId(newFile.getName() + System.currentTimeMillis());
                                        RealmUtils.save(fileBean);
                                    }

                                    LogUtil.e("file", newFile.getPath());

                                    // Runs on a worker thread. Completion fires once the count
                                    // reaches the number of distinct URLs and every URL has a copy.
                                    synchronized (SaveBlockUtil.this) {
                                        urls.put(url, newFile.getPath());
                                        complateNum++;
                                        if (complateNum == urls.size() && !urls.containsValue("")) {
                                            h.sendEmptyMessage(1);
                                        } else {
                                            h.sendEmptyMessage(0);
                                        }
                                    }
                                } catch (IOException e) {
                                    // Pending progress, completion and error messages are dropped
                                    // so that this error reaches the callback; messages posted
                                    // later by other downloads can still follow it.
                                    e.printStackTrace();
                                    Message msg = h.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = "保存数据失败请重试!";
                                    h.removeMessages(0);
                                    h.removeMessages(1);
                                    h.removeMessages(2);
                                    h.sendMessage(msg);
                                }
                            }
                        });
                        thread.start();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The failed URL keeps its "" value, so no copy thread can send message 1,
                        // even after the count reaches the total.
                        synchronized (SaveBlockUtil.this) {
                            complateNum++;
                        }
                        Message msg = h.obtainMessage();
                        msg.what = 2;
                        msg.obj = "下载资源失败请重试!";
                        h.removeMessages(0);
                        h.removeMessages(1);
                        h.removeMessages(2);
                        h.sendMessage(msg);
                    }
                });
    }

    /**
     * Only non-empty values starting with "http" are kept, which also covers https; repeated URLs
     * collapse into one key.
     */
    private void add(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            urls.put(path, "");
        }
    }

    private void saveBlock(Block item) {

    }

    /**
     * saving gets the finished and total counts, complate the rewritten list, and error a message.
     */
    public interface SaveCallbakc {
        public void saving(int complaeCount, int totalCount);

        public void complate(ArrayList<Block> list);

        public void error(String errorMsg);
    }
}

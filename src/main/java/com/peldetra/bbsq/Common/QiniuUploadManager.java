/*
 * Uploads one local file's bytes to Qiniu storage and reports progress and the outcome through two
 * optional listeners. A Builder collects the resume-record directory, the listeners and, for
 * multi-file uploads, a required workId; build() checks these and creates the manager.
 * uploadToQiniu then builds a chunked-upload Configuration, reads or compresses the file and calls
 * UploadManager.put. The completion handler reads "hash" from the response and calls complete(),
 * or calls failed(). The static UPLOAD_HOST is shared by every instance and picks the upload zone
 * at each call.
 */
package com.peldetra.bbsq.Common;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadManager {

    /**
     * Directory for the FileRecorder that stores chunk-upload progress; null means no recorder.
     */
    String fileRecorderPath;

    OnQNUploadCompleteListener onQNUploadCompleteListener;
    OnQNUploadProgressListener onQNUploadProgressListener;
    /**
     * Passed back unchanged with every complete(); null unless the Builder was set for multiple
     * upload.
     */
    String workId;

    public static final int PIC_MAX_BYTES = 800;

    /**
     * "host:port" of an upload server reached over plain http in place of Qiniu's; null uses Qiniu's.
     */
    public static String UPLOAD_HOST = null;

    /**
     * Leaves every field null: no recorder, no listeners and a null workId.
     */
    public QiniuUploadManager() {
    }

    public QiniuUploadManager(String fileRecorderPath, String workId, OnQNUploadCompleteListener onQNUploadCompleteListener
            , OnQNUploadProgressListener onQNUploadProgressListener) {
        this.fileRecorderPath = fileRecorderPath;
        this.workId = workId;
        this.onQNUploadProgressListener = onQNUploadProgressListener;
        this.onQNUploadCompleteListener = onQNUploadCompleteListener;
    }

    /**
     * PIC content is compressed before upload unless defaultWorkId starts with "workdemo_";
     * everything else is sent as raw file bytes. defaultWorkId must be non-null for PIC. id is
     * passed back unchanged to complete(), together with the builder's workId. An IOException is
     * printed and reported to failed().
     */
    public void uploadToQiniu(final String defaultWorkId, final String path, BlockContent.ContentType contentType, final String key, final String token, final String id) {
        try {
            Recorder recorder = null;
            if (fileRecorderPath != null) {
                recorder = new FileRecorder(fileRecorderPath);
            }
            // Record names are key + "_._" + the reversed absolute path, so one key uploaded from
            // two files gets two records; key "k" with file "/a/b" gives "k_._b/a/".
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    return path;
                }
            };

            // UPLOAD_HOST is read here at each call, so changing it affects only uploads started
            // afterwards.
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)      //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  //启用分片上传阀值
                    .connectTimeout(10)         //链接超时
                    .responseTimeout(60)        //服务器响应超时
                    .recorder(recorder)         //分片上传时，已上传片记录器
                    .recorder(recorder, keyGen) //keyGen 分片上传时，生成标识符，用于片记录器区分是哪个文件的上传记录
                    .zone(UPLOAD_HOST == null ? null : new FixedZone(new String[]{UPLOAD_HOST}))
                    .build();

            UploadManager uploadManager = new UploadManager(config);
            // Empty custom-parameter map for UploadOptions.
            Map<String, String> maps = new HashMap<>();
            final byte[] bytes;
            if (contentType == BlockContent.ContentType.PIC && !defaultWorkId.startsWith("workdemo_")) {
                bytes = BitmapCompressUtils.compressBmpToByteByPixel(path);
            } else {
                bytes = BitmapCompressUtils.File2Bytes(new File(path));
            }

            // The bytes, key and token go to put; results come back through the completion handler
            // and the progress handler below.
            uploadManager.put(bytes, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Key and response are logged at error level on every completion, including
                    // failed ones.
                    LogUtil.e("qiniu_upload", "key: " + key);
                    LogUtil.e("qiniu_upload", "response: " + response);
                    try {
                        // A null response or a missing field is reported as failed().
                        if (response == null) {
                            // The SDK reports a failed connection on its own thread, so failed()
                            // is passed on on the main thread, where complete() arrives.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onQNUploadCompleteListener != null) {
                                        onQNUploadCompleteListener.failed();
                                    }
                                }
                            });
                        } else {
                            // getString throws if "hash" or "key" is missing. The JSONException is
                            // then printed and failed() is called.
                            String qiniuHash = response.getString("hash");
                            response.getString("key");
                            if (onQNUploadCompleteListener != null) {
                                // id comes from this call, hash from the response and workId from
                                // the manager.
                                onQNUploadCompleteListener.complete(id, qiniuHash, workId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (onQNUploadCompleteListener != null) {
                            onQNUploadCompleteListener.failed();
                        }
                    }
                }
            }, new UploadOptions(maps, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    if (onQNUploadProgressListener != null) {
                        onQNUploadProgressListener.onProgressUpdate(key, percent);
                    }
                }
            }, null));
        } catch (IOException e) {
            // Reached, for example, when the FileRecorder cannot be created; put is then never
            // called and failed() runs on the caller's thread.
            e.printStackTrace();
            if (onQNUploadCompleteListener != null) {
                onQNUploadCompleteListener.failed();
            }
        }
    }

    /**
     * Receives the upload key and the SDK's progress value each time the SDK reports.
     */
    public interface OnQNUploadProgressListener {
        void onProgressUpdate(String key, double percent);
    }

    /**
     * complete gets the caller's id, the stored file's hash and the manager's workId; failed
     * carries no detail.
     */
    public interface OnQNUploadCompleteListener {
        void complete(String id, String hash, String workId);

        void failed();
    }

    /**
     * Usage: optionally call setFileRecorderPath and the listener setters, then
     * asMultipleUpload(workId) or asSingleUpload(), then build(). Fields left unset stay null.
     */
    public static class Builder {
        String fileRecorderPath;

        OnQNUploadCompleteListener onQNUploadCompleteListener;
        OnQNUploadProgressListener onQNUploadProgressListener;
        String workId;
        boolean isMultipleUpload = false;

        /**
         * Throws IllegalArgumentException when asMultipleUpload was called with a null workId;
         * otherwise the Builder's current values are passed to a new manager on each call.
         */
        public QiniuUploadManager build() throws IllegalArgumentException {
            ensureSaneDefaults();
            QiniuUploadManager qiniuUploadManager = new QiniuUploadManager(fileRecorderPath, workId, onQNUploadCompleteListener, onQNUploadProgressListener);
            return qiniuUploadManager;
        }

        public Builder setFileRecorderPath(String fileRecorderPath) {
            this.fileRecorderPath = fileRecorderPath;
            return this;
        }

        /**
         * A null workId here makes build() throw.
         */
        public Builder asMultipleUpload(String workId) {
            isMultipleUpload = true;
            this.workId = workId;
            return this;
        }

        /**
         * Changes nothing, so a flag and workId set by an earlier asMultipleUpload call stay in
         * force.
         */
        public Builder asSingleUpload() {
            return this;
        }

        public Builder setOnQNUploadCompleteListener(OnQNUploadCompleteListener onQNUploadCompleteListener) {
            this.onQNUploadCompleteListener = onQNUploadCompleteListener;
            return this;
        }

        public Builder setOnQNUploadProgressListener(OnQNUploadProgressListener onQNUploadProgressListener) {
            this.onQNUploadProgressListener = onQNUploadProgressListener;
            return this;
        }

        /**
         * The multiple-upload check is the only branch that changes the outcome; the others leave
         * null fields null.
         */
        private void ensureSaneDefaults() throws IllegalArgumentException {
            if (fileRecorderPath == null) {
                fileRecorderPath = null;
            }
            if (isMultipleUpload) {
                if (workId == null) {
                    throw new IllegalArgumentException("Multiple Upload No WorkId");
                }
            } else {
                if (workId == null) {
                    workId = null;
                }
            }
            if (onQNUploadCompleteListener == null) {
                onQNUploadCompleteListener = null;
            }
            if (onQNUploadProgressListener == null) {
                onQNUploadProgressListener = null;
            }
        }
    }
}

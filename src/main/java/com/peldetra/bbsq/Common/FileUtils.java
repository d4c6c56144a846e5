package com.peldetra.bbsq.Common;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void createDir(String dirPath) {
        new File(dirPath).mkdirs();
    }

    /**
     * Copies src over dst byte for byte.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            CompressUtil.deleteDirWihtFile(file);
        } else {
            file.delete();
        }
    }

    /**
     * In debug builds appends the request and its raw reply to request.log in the cache root.
     * Runs for every reply, so a failure to write is only printed.
     */
    public static void writeRequestLog(String request, String response) {
        if (!BaseApplication.isDebug)
            return;
        File dir = new File(CompressUtil.getInstance().getCacheRoot());
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "request.log"), true)) {
            writer.write(request + "\n" + response + "\n\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

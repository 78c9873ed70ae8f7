/*
 * Moves the file at sourcePath to targetName inside targetDir when a download reports success,
 * then stops the owning DownApkService. It tries a rename first and falls back to copying the
 * bytes. The data and flag arguments are ignored.
 */
package com.tormelin.download;

import com.tormelin.admode.download.DownApkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApkDownloadCallback extends DownloadFactory.ResultCallback<Integer> {
    final DownApkService service;
    final String sourcePath;
    final String targetDir;
    final String targetName;

    ApkDownloadCallback(DownApkService service, String sourcePath, String targetDir, String targetName) {
        super();
        this.service = service;
        this.sourcePath = sourcePath;
        this.targetDir = targetDir;
        this.targetName = targetName;
    }

    @Override
    public void onSuccess(Integer data, String flag) {
        File obbFile = new File(sourcePath);
        File targetFile = new File(targetDir + File.separator + targetName);
        // Short-circuit order matters. A successful rename skips the copy. The source is deleted
        // only after the rename fails and copyFile returns true, so a failed copy leaves the
        // source in place.
        if (!obbFile.renameTo(targetFile) && copyFile(obbFile, targetFile)) {
            obbFile.delete();
        }
        service.stopSelf();
    }

    @Override
    public void onError(int errorCode, Exception e) {

    }

    /**
     * Streams src into dst in 8192-byte blocks and returns false on any IOException;
     * try-with-resources closes both streams.
     */
    private static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

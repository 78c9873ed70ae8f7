/*
 * Downloads a file from a URL into a storage directory and, when asked, unpacks an archive that
 * holds one entry. The body is first streamed to a ".temp" file. That file is then renamed to the
 * target name or opened as an archive. A volatile running flag, cleared by cancel() from another
 * thread, stops the copy loop and makes the download report failure. downloadAndExtract may
 * rewrite fileName, which changes what getFilePath returns.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadFactory;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import org.apache.tools.zip.ZipEntry;

public class ResourceDownloader {
    private Context context;
    private String directory;
    private String fileName;
    /**
     * Checked before each buffer read. Once it is false, downloadAndExtract stops copying and
     * returns false.
     */
    private volatile boolean running = true;
    private String url;

    public ResourceDownloader(Context context, String url, String directory, String fileName) {
        this.context = context;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.running = true;
    }

    public void cancel() {
        if (this.running) {
            this.running = false;
        }
    }

    /**
     * Deletes the leftover temp file at the primary and secondary paths that locate reports for
     * it.
     */
    public void deleteTempFiles() {
        StorageInfo resolve = StoragePaths.locate(this.directory + "/" + this.fileName + ".temp", 0);
        if (resolve.hasPrimary() || resolve.hasSecondary()) {
            if (resolve.hasPrimary()) {
                new File(resolve.getPrimaryPath()).delete();
            }
            if (resolve.hasSecondary()) {
                new File(resolve.getSecondaryPath()).delete();
            }
        }
    }

    /**
     * Uses the current fileName, so after downloadAndExtract it can give the renamed file, for
     * example a .txt name.
     */
    public String getFilePath() {
        return this.directory + "/" + this.fileName;
    }

    public boolean downloadAndExtract(boolean extract) {
        StorageInfo directoryInfo = StoragePaths.locate(this.directory, 0L);
        if (!directoryInfo.hasPrimary() && !directoryInfo.hasSecondary()) {
            // Creates the directory under the root path and app folder when locate finds it on
            // neither path.
            new File(StoragePaths.ROOT_PATH + StoragePaths.getAppFolder() + "/" + this.directory).mkdir();
            new File(StoragePaths.ROOT_PATH + StoragePaths.getAppFolder() + "/" + this.directory).mkdir();
        }
        // For book.zip this looks for book.txt. If that file exists, the method returns true at
        // once and fileName switches to it.
        String textName = this.fileName.replace(".zip", ".txt");
        StorageInfo textInfo = StoragePaths.locate(this.directory + "/" + textName, 0L);
        if (textInfo.hasPrimary() || textInfo.hasSecondary()) {
            // the text file is already there, nothing to download
            Logger.info("exit");
            this.fileName = textName;
            return true;
        }
        File targetFile = null;
        File tempFile = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = DownloadManager.create(DownloadFactory.HttpType.get).openStream(this.url, -1);
            if (input == null) {
                return false;
            }
            // available() is only an estimate of readable bytes; here it is passed as a size hint
            // when choosing a writable location.
            tempFile = new File(StoragePaths.getWritablePath(this.directory + "/" + this.fileName + ".temp", input.available()));
            if (!tempFile.exists()) {
                tempFile.getParentFile().mkdirs();
            }
            targetFile = new File(StoragePaths.getWritablePath(this.directory + "/" + this.fileName, input.available()));
            output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until the stream ends or cancel() clears running.
            while (this.running) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            input.close();
            output.close();
            // A cancelled copy leaves the partial temp file in place; deleteTempFiles can remove
            // it.
            if (!this.running) {
                return false;
            }
        } catch (Exception e) {
            // An exception is logged and the download reports failure.
            Logger.error(e);
            return false;
        } finally {
            FileBytes.close(input);
            FileBytes.close(output);
        }
        if (tempFile == null || !tempFile.exists()) {
            return false;
        }
        if (!extract) {
            // Without extraction, the temp file becomes the target and the result of the rename is
            // returned.
            return tempFile.renameTo(targetFile);
        }
        ZipCompressFile reader = null;
        try {
            reader = new ZipCompressFile(tempFile.getAbsolutePath());
            Enumeration entries = reader.entries();
            ZipEntry entry = null;
            int entryCount = 0;
            // Counts the entries and keeps the last one, which is the only one when the count is
            // 1.
            while (entries.hasMoreElements()) {
                entryCount++;
                entry = (ZipEntry) entries.nextElement();
            }
            // only an archive holding a single entry gets unpacked
            if (entryCount == 0 || entryCount > 1) {
                return tempFile.renameTo(targetFile);
            }
            String entryName = entry.getName();
            // Keeps the name up to and including its last dot, then appends the entry's extension.
            // For example, book.zip with the entry ch1.txt becomes book.txt.
            this.fileName = this.fileName.substring(0, this.fileName.lastIndexOf('.') + 1) + entryName.substring(entryName.lastIndexOf('.') + 1);
            input = reader.getInputStream(entry);
            File outputFile = new File(StoragePaths.getWritablePath(this.directory + "/" + this.fileName, input.available()));
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            }
            output = new FileOutputStream(outputFile);
            // UTF-8 byte order mark
            output.write(0xEF);
            output.write(0xBB);
            output.write(0xBF);
            // The entry is copied after the three marker bytes in 512-byte chunks. This loop does
            // not check running.
            byte[] buffer = new byte[512];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            input.close();
            output.close();
            input.close();
            reader.close();
            tempFile.delete();
        } catch (Exception e) {
            // A failure while reading the archive or writing the entry clears running and returns
            // false. The temp file is kept, because its delete comes last in the try block.
            this.running = false;
            return false;
        } finally {
            FileBytes.close(input);
            FileBytes.close(output);
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        this.running = false;
        return true;
    }
}

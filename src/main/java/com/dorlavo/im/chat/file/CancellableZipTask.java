/*
 * Writes files and directory trees into one zip archive, checking a shared cancel flag between
 * top-level items, between directory children and between chunks of each file. Cancelling leaves a
 * closed but partial archive at the destination.
 */
package com.dorlavo.im.chat.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CancellableZipTask {
    /**
     * Atomic so cancel can be called from another thread while zipFiles runs; it is never cleared,
     * so after a cancel any later zipFiles call on the same instance writes no entries.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public void cancel() {
        cancelled.set(true);
    }

    /**
     * 将文件打包成zip，可被取消
     */
    public void zipFiles(Collection<File> srcFiles, File dstFile) throws IOException {

        // Output goes through a 1 MiB buffer; cancelling ends the loop but the stream is still
        // closed, which finishes the archive with the entries written so far.
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFile), 1024 * 1024));
        for (File srcFile : srcFiles) {
            if (cancelled.get()) {
                break;
            }
            addToZip(srcFile, zipStream, "");// 生成的压缩文件不带根目录
        }
        zipStream.close();
    }

    private void addToZip(File srcFile, ZipOutputStream zipStream, String basePath) throws IOException {
        // 文件或者文件夹，格式化文件路径作为 zip entry 的名称
        String entryName = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        entryName = new String(entryName.getBytes("UTF-8"), "UTF-8");
        if (!srcFile.isDirectory()) {
            // 文件
            byte[] buf = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile), 1024 * 1024);
            zipStream.putNextEntry(new ZipEntry(entryName));
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                // A cancel in the middle of a file stops copying, yet the entry is still closed,
                // so the archive keeps a truncated copy of that file.
                if (cancelled.get()) {
                    break;
                }
                zipStream.write(buf, 0, len);
            }
            bis.close();
            zipStream.flush();
            zipStream.closeEntry();
        } else {
            // 文件夹
            File[] sourceFiles = srcFile.listFiles();
            if (sourceFiles == null) {
                throw new IOException("Cannot list directory: " + srcFile.getPath());
            }
            for (File childFile : sourceFiles) {
                // 递归子节点
                if (cancelled.get()) {
                    break;
                }
                // Children are named under the parent's entry name; for example a folder docs
                // holding a.txt yields docs/a.txt where File.separator is a slash.
                addToZip(childFile, zipStream, entryName);
            }
        }
    }

}

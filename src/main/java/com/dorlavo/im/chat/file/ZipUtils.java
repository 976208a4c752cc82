/*
 * Builds zip archives from files and folders and unpacks archives into a directory. While zipping,
 * each entry name is re-decoded from its ISO-8859-1 bytes as GB2312, and while unpacking, each
 * name goes through the same conversion before it becomes a path. Every entry is checked to
 * resolve inside the target directory before anything is written for it. extractAndRegister chains
 * creating the directory, extracting, deleting the archive and registering the directory under a
 * name.
 */
package com.dorlavo.im.chat.file;

import com.lanvevo.facade.LabelManager;
import com.dorlavo.im.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 将文件打包成zip
     */
    public static void zipFiles(Collection<File> srcFiles, File dstFile) throws IOException {

        // Unlike CancellableZipTask this always runs to the end, and any IOException propagates to
        // the caller.
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFile), 1024 * 1024));

        for (File srcFile : srcFiles) {
            addToZip(srcFile, zipStream, "");// 生成的压缩文件不带根目录
        }
        zipStream.close();
    }

    private static void addToZip(File srcFile, ZipOutputStream zipStream, String basePath) throws FileNotFoundException, IOException {
        // 文件或者文件夹，格式化文件路径作为 zip entry 的名称
        String entryName = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        // The name's ISO-8859-1 bytes are read as GB2312; characters outside ISO-8859-1 become '?'
        // before decoding.
        entryName = new String(entryName.getBytes("8859_1"), "GB2312");
        if (!srcFile.isDirectory()) {
            // 文件
            byte[] buf = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile), 1024 * 1024);
            zipStream.putNextEntry(new ZipEntry(entryName));
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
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
                addToZip(childFile, zipStream, entryName);
            }
        }
    }

    public static void extractArchive(File archive, String destDir)
            throws IOException {
        // A missing archive is skipped and no exception is raised.
        if (archive.exists()) {
            ZipFile zipFile = new ZipFile(archive);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            byte[] buf = new byte[1024];
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                // The path check runs for every entry before any directory or file is created for
                // it.
                checkEntryInside(destDir, entry.getName());
                if (entry.isDirectory()) {
                    // destDir and the entry name are joined without a separator, so destDir needs
                    // a trailing one for folders to land inside it.
                    String dirstr = destDir + entry.getName();
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    new File(dirstr).mkdirs();
                    continue;
                } else {
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(
                            resolveEntryFile(destDir, entry.getName())));
                    InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    int readLen = 0;
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                    is.close();
                    os.close();
                }
            }
            zipFile.close();
        }
    }

    private static void checkEntryInside(String destDir, String entryName) throws IOException {
        // Example: with destDir /data/x and entry ../y the canonical target is /data/y, which
        // neither equals /data/x nor starts with /data/x/, so an IOException is thrown.
        File base = new File(destDir).getCanonicalFile();
        String name = new String(entryName.getBytes("8859_1"), "GB2312");
        String target = new File(base, name).getCanonicalPath();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.equals(basePath) && !target.startsWith(prefix)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
    }

    public static void extractAndRegister(File archive, String destDir, String name) {
        try {
            new File(destDir).mkdirs();
            extractArchive(archive, destDir);
            // The archive is deleted and the directory registered only after extraction succeeds;
            // any IOException is printed and the remaining steps are skipped.
            FileHelper.deleteRecursively(archive);
            LabelManager.getInstance().addNamed(name, destDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File resolveEntryFile(String outputDirectory, String pathName) {
        // Entry paths are split on '/', each folder segment and the last segment are converted
        // from ISO-8859-1 bytes to GB2312, and the folder chain is created. Example: a/b/c.txt
        // under out creates out/a/b and returns out/a/b/c.txt.
        String[] pathItem = pathName.split("/");
        File file = new File(outputDirectory);
        File entryFile;
        if (pathItem.length > 1) {
            for (int i = 0; i < pathItem.length - 1; i++) {
                String name = pathItem[i];
                try {
                    name = new String(name.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file = new File(file, name);
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String lastName = pathItem[pathItem.length - 1];
            try {
                lastName = new String(lastName.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            entryFile = new File(file, lastName);
        } else {
            // A name with no slash is used as given, without the GB2312 conversion, and only the
            // output directory itself is created.
            if (!file.exists()) {
                file.mkdirs();
            }
            entryFile = new File(file, pathName);
        }

        return entryFile;
    }

}

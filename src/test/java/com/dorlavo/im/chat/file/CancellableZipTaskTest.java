/*
 * Checks CancellableZipTask.zipFiles, which writes the given files and folders into one zip, and
 * cancel(), which, when called first, leaves that zip with no entries. Both tests build files
 * under a JUnit TemporaryFolder, zip them to out.zip and read the archive back into a map from
 * entry name to text, sorted by name.
 */
package com.dorlavo.im.chat.file;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files picked in a chat are sent as one zip: each picked file at the top, a picked folder with
 * its tree under its own name. A cancelled zip stops adding files.
 */
public class CancellableZipTaskTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * mkdirs creates any parent folders, so a name such as "sub/b.txt" lands in a subfolder.
     */
    private File file(File dir, String name, String text) throws Exception {
        final File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static Map<String, String> entries(File zip) throws Exception {
        // TreeMap keeps entries sorted by name, so toString gives a fixed order to compare
        // against.
        final Map<String, String> entries = new TreeMap<>();
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                entries.put(e.getName(), new String(zf.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void pickedFilesAndFolderTreesAreZipped() throws Exception {
        final File docs = folder.newFolder("docs");
        file(docs, "a.txt", "alpha");
        file(docs, "sub/b.txt", "beta");
        final File top = file(folder.getRoot(), "c.txt", "gamma");
        final File zip = new File(folder.getRoot(), "out.zip");

        // docs is zipped under its own name with its subfolder kept, while c.txt sits at the
        // archive's root.
        new CancellableZipTask().zipFiles(Arrays.asList(docs, top), zip);

        assertEquals("{c.txt=gamma, docs/a.txt=alpha, docs/sub/b.txt=beta}", entries(zip).toString());
    }

    @Test
    public void cancelledTaskAddsNoFiles() throws Exception {
        final File top = file(folder.getRoot(), "c.txt", "gamma");
        final File zip = new File(folder.getRoot(), "out.zip");
        final CancellableZipTask task = new CancellableZipTask();
        // Cancelled before zipFiles starts.
        task.cancel();

        task.zipFiles(Arrays.asList(top), zip);

        // ZipFile must still open out.zip, so the cancelled task is expected to leave a readable
        // archive with zero entries.
        assertEquals(0, entries(zip).size());
    }
}

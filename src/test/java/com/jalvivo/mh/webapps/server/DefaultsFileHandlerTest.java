/*
 * Starts a DefaultsFileHandler on a free local port before each test and stops it afterwards. The
 * handler serves a temporary "defaults" directory that is set on a WebViewFragment. Requests go
 * over real HTTP through HttpURLConnection. A file is placed beside the directory, outside it, to
 * check that a path climbing out gets no content.
 */
package com.jalvivo.mh.webapps.server;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalvivo.mh.webapps.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The web app's local server hands the page the files of its defaults directory over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultsFileHandlerTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private DefaultsFileHandler server;

    @Before
    public void startServer() throws Exception {
        final File defaults = folder.newFolder("defaults");
        Files.write(new File(defaults, "index.html").toPath(), "<p>app</p>".getBytes(StandardCharsets.UTF_8));
        // secret.txt sits in the temporary root as a sibling of "defaults", so "/../secret.txt"
        // points one level above the served directory.
        Files.write(folder.newFile("secret.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setDefaultsPath(defaults.getPath());
        // Port 0 lets the system choose a free port, and get reads the real one back through
        // getListeningPort.
        server = new DefaultsFileHandler(0, fragment);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fileOfTheDefaultsDirectoryIsServed() throws Exception {
        assertEquals("<p>app</p>", get(DefaultsFileHandler.defaultsHostPrefix + "/index.html"));
    }

    @Test
    public void pathsLeavingTheDefaultsDirectoryOrMissingFilesGiveAnEmptyBody() throws Exception {
        // Both cases must still answer 200, since get asserts it; only the body is empty.
        assertEquals("", get("/../secret.txt"));
        assertEquals("", get("/missing.js"));
    }

    private String get(String path) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.getListeningPort() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // HttpURLConnection.getInputStream throws for a status of 400 or above, so an error
            // reply would fail the test here before the status check.
            assertEquals(200, connection.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}

package com.zenrotix.n3d;

import static com.zenrotix.n3d.activity.UnityMainActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Downloads as Unity queues them, from files this test serves on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Body of every served file and every zip entry, so the MD5 and content checks all compare
     * against it.
     */
    static final byte[] TEXT = "hello download".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/a.txt", TEXT);
        serve("/pack.zip", zip("inner/in.txt"));
        serve("/evil.zip", zip("../escaped.txt"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Starts DownloadManager with two download threads before any test queues a file.
        DownloadManager.InitDownLoadThread(2);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Each handler always sends 200 with the exact body length, so the download sees a known size.
     */
    void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Builds an in-memory zip holding a single entry with the given name, whose content is TEXT.
     */
    static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(TEXT);
        }
        return bytes.toByteArray();
    }

    List<String> download(String name, String md5, boolean unzip) throws Exception {
        // The target lies under the temporary folder's dl directory, so unzipped entries and any
        // escaped file can be checked relative to it.
        DownloadManager.AddDownloadFile(base + "/" + name, new File(folder.getRoot(), "dl/" + name).getPath(), name, md5, unzip);
        // Polls every 20 ms for up to 250 rounds, about 5 seconds, until a final 0 or 1 arrives
        // for this name; it returns whatever arrived, so a timeout shows up as a failed equality
        // check.
        for (int i = 0; i < 250 && !sent("DownloadFileCallBack").contains(name + "\1" + "0") && !sent("DownloadFileCallBack").contains(name + "\1" + "1"); i++) {
            Thread.sleep(20);
        }
        return sent("DownloadFileCallBack");
    }

    @Test
    public void aFileWithItsMd5IsDownloadedWithProgress() throws Exception {
        assertEquals(Arrays.asList("a.txt\1" + "0"), download("a.txt", MD5Util.getBytesMD5String(TEXT), false));
        assertEquals(Arrays.asList("a.txt\1" + TEXT.length), sent("DownloadFileProgressCallBack"));
        assertTrue(Arrays.equals(TEXT, Files.readAllBytes(new File(folder.getRoot(), "dl/a.txt").toPath())));
        assertFalse(new File(folder.getRoot(), "dl/a.txt.temp").exists());
        // Reads the JDK's private DeleteOnExitHook set by reflection to check that the finished
        // file is not scheduled for deletion when the JVM exits.
        Field exitDeletes = Class.forName("java.io.DeleteOnExitHook").getDeclaredField("files");
        exitDeletes.setAccessible(true);
        assertFalse(((Set<?>) exitDeletes.get(null)).contains(new File(folder.getRoot(), "dl/a.txt").getPath()));
    }

    @Test
    public void anMd5MismatchFailsAfterThreeTries() throws Exception {
        // An MD5 that never matches gives three progress callbacks, one per attempt, then a single
        // failure, and leaves no file at the target.
        assertEquals(Arrays.asList("a.txt\1" + "1"), download("a.txt", "0123456789abcdef0123456789abcdef", false));
        assertEquals(3, sent("DownloadFileProgressCallBack").size());
        assertFalse(new File(folder.getRoot(), "dl/a.txt").exists());
    }

    @Test
    public void aZipIsUnzippedNextToTheFile_anEntryOutsideIsRefused() throws Exception {
        // pack.zip's entry inner/in.txt lands beside the download, under dl/inner.
        assertEquals(Arrays.asList("pack.zip\1" + "0"), download("pack.zip", "", true));
        assertTrue(Arrays.equals(TEXT, Files.readAllBytes(new File(folder.getRoot(), "dl/inner/in.txt").toPath())));

        // Both downloads log to the same list in this test, so index 1 is evil.zip's result; its
        // ../ entry makes the download fail, and nothing is written one level above dl.
        assertEquals("evil.zip\1" + "1", download("evil.zip", "", true).get(1));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }
}

/*
 * Checks CacheFileUtil. Writes go to a ".temp" file that is then renamed without replacing an
 * existing file. An empty file does not count as cached. Clearing trims the folder to the newest
 * files. Cache names come from URLs with slashes and colons removed.
 */
package com.sydatix.www.http;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheFileRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cacheFileWritesThenRenamesButNeverOverwrites() throws Exception {
        // Directory "c" does not exist yet, and the write below still succeeds.
        String dir = new File(tmp.getRoot(), "c").getPath();
        assertNotNull(CacheFileUtil.cacheFile(dir, "a", stream("first")));
        assertEquals("first", read(new File(dir, "a")));
        // The content is written to "a.temp" and renamed to "a", so no temp file is left.
        assertFalse(new File(dir, "a.temp").exists());

        // "a" already exists, so the rename fails and the new content stays in "a.temp".
        CacheFileUtil.cacheFile(dir, "a", stream("second"));
        assertEquals("first", read(new File(dir, "a")));
        assertEquals("second", read(new File(dir, "a.temp")));
        assertFalse(CacheFileUtil.rename(new File(dir, "a.temp"), "a"));
    }

    @Test
    public void emptyFileDoesNotCountAsCached() throws Exception {
        tmp.newFile("empty");
        // A zero-length file reports false, just as a missing one does.
        assertFalse(CacheFileUtil.urlFileIsExists(tmp.getRoot().getPath(), "empty"));
        assertFalse(CacheFileUtil.urlFileIsExists(tmp.getRoot().getPath(), "missing"));
        Files.write(tmp.newFile("full").toPath(), new byte[] {1});
        assertTrue(CacheFileUtil.urlFileIsExists(tmp.getRoot().getPath(), "full"));
    }

    @Test
    public void clearKeepsNewestOnlyWhenMaxSizeMinusOneExceeded() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Modification times of 1e6, 2e6 and 3e6 ms make f0 the oldest.
            tmp.newFile("f" + i).setLastModified(1_000_000L * (i + 1));
        }
        String dir = tmp.getRoot().getPath();
        // Three files do not exceed 4 - 1 = 3, so nothing is deleted.
        CacheFileUtil.clearCacheFiles(dir, 4, 1);
        assertEquals(3, tmp.getRoot().list().length);

        // Three files exceed 3 - 1 = 2, so the oldest is removed and the two newest are kept.
        CacheFileUtil.clearCacheFiles(dir, 3, 2);
        assertArrayEquals(new String[] {"f1", "f2"}, sorted(tmp.getRoot().list()));
    }

    @Test
    public void fileNameFromUrlDropsSlashesAndColons() {
        // Dots stay, while "/" and ":" are dropped.
        assertEquals("http127.0.0.18080imgab.png",
                CacheFileUtil.getCacheFileNameFromUrl("http://127.0.0.1:8080/img/ab.png"));
    }

    private static ByteArrayInputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String[] sorted(String[] names) {
        java.util.Arrays.sort(names);
        return names;
    }
}

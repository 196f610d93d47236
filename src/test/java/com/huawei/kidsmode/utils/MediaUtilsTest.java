/*
 * Checks how MediaUtils turns the media store's rows and the device's storage volumes into a map
 * from folder to media files, how it decodes a reduced preview, and how MimeTypeXmlPullParser
 * finds a MIME type when the platform knows none. A content provider registered under the media
 * store's authority stands in for the store and answers from a fixed table. Storage volumes come
 * from Robolectric's storage manager shadow, so each test decides which volumes exist and whether
 * they are mounted.
 */
package com.huawei.kidsmode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.huawei.kidsmode.data.MediaInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    /**
     * Root of the primary volume; most table rows sit under it.
     */
    private static final String INNER = "/storage/emulated/0";
    /**
     * Root of a second volume, which a test mounts or unmounts.
     */
    private static final String SD = "/storage/1234-5678";

    /** The media store's files table: rows of path and media type, answering the type selection. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each row holds a path and a type. The song, type 2, and the file under Android/data are
         * absent from every expected map, while the file under /system/media, which lies on no
         * volume, is always kept.
         */
        static final Object[][] ROWS = {
                {INNER + "/DCIM/Camera/a.jpg", 1}, {INNER + "/DCIM/Camera/b.mp4", 3},
                {INNER + "/DCIM/Camera/song.mp3", 2}, {INNER + "/Android/data/app/c.jpg", 1},
                {INNER + "/Kids/f.png", 1}, {"/system/media/e.png", 1}, {SD + "/Trip/d.jpg", 3}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external files URI is answered; any other URI gets null.
            if (!MediaStore.Files.getContentUri("external").equals(uri)) {
                return null;
            }
            // Every row is written as index, path, type, so the caller's projection must name
            // exactly three columns in that order, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                // The selection text is ignored; a row is returned when its type, as a string, is
                // one of the selection arguments.
                if (Arrays.asList(args).contains(String.valueOf(ROWS[i][1]))) {
                    cursor.addRow(new Object[] {i, ROWS[i][0], ROWS[i][1]});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The id also serves as the volume's description; the state string, such as "mounted" or
     * "unmounted", decides whether the volume counts.
     */
    private void addVolume(String id, String path, String state) {
        ShadowStorageManager storage = shadowOf(mContext.getSystemService(StorageManager.class));
        storage.addStorageVolume(new StorageVolumeBuilder(id, new File(path), id, UserHandle.of(0), state).build());
    }

    /** The folder map as folder -> file names, sorted. */
    private Map<String, List<String>> folders() {
        Map<String, List<String>> result = new TreeMap<>();
        // Each call asks MediaUtils afresh, so a later call sees any volume changes made in
        // between.
        for (Map.Entry<String, ArrayList<MediaInfo>> e : MediaUtils.getMediaMapFromDevice(mContext).entrySet()) {
            List<String> names = new ArrayList<>();
            for (MediaInfo info : e.getValue()) {
                // Only the file name is kept, so the expected lists stay short.
                names.add(new File(info.getFilepath()).getName());
            }
            result.put(e.getKey(), names);
        }
        return result;
    }

    @Test
    public void groupsDeviceMediaByFolderKeepingOtherVolumeOnlyWhenMounted() {
        // Registered under the "media" authority, so queries on MediaStore URIs reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        addVolume("primary", INNER, "mounted");
        // The unmounted card's d.jpg must be missing from the first map.
        addVolume("sd", SD, "unmounted");
        Map<String, List<String>> expected = new TreeMap<>();
        expected.put(INNER + "/DCIM/Camera", List.of("a.jpg", "b.mp4"));
        expected.put(INNER + "/Kids", List.of("f.png"));
        expected.put("/system/media", List.of("e.png"));
        assertEquals(expected, folders());

        // The volume list is cleared before the volumes are added again, so that the card is now
        // listed as mounted and its Trip folder joins the map.
        shadowOf(mContext.getSystemService(StorageManager.class)).resetStorageVolumeList();
        addVolume("primary", INNER, "mounted");
        addVolume("sd", SD, "mounted");
        expected.put(SD + "/Trip", List.of("d.jpg"));
        assertEquals(expected, folders());

        // This lookup runs after the scans above: f.png is one of the scanned rows and is found by
        // its full path, while g.png is not one of them and gets null.
        String path = INNER + "/Kids/f.png";
        assertEquals(path, MediaUtils.getMediaInfoFromDeviceMediaFolderMap(path).getFilepath());
        assertNull(MediaUtils.getMediaInfoFromDeviceMediaFolderMap(INNER + "/Kids/g.png"));
        assertEquals("Camera", MediaUtils.getFolderNameFromDirPath(INNER + "/DCIM/Camera"));
        assertEquals("Kids", MediaUtils.getFolderNameFromDirPath(INNER + "/Kids"));
    }

    @Test
    public void previewIsDecodedAtReducedSize() throws Exception {
        File file = new File(mContext.getCacheDir(), "photo.png");
        // The 320 x 240 PNG is written with desktop ImageIO, which the test JVM provides.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        Bitmap preview = MediaUtils.getBitmapFromPath(file.getPath());
        // Each side is halved: 320 to 160 and 240 to 120.
        assertEquals(160, preview.getWidth());
        assertEquals(120, preview.getHeight());
    }

    @Test
    public void mimeTypeComesFromResourceTableWhenPlatformKnowsNone() {
        // Removing the platform's mappings leaves the parser's resource table as the only source.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        MimeTypeXmlPullParser parser = MimeTypeXmlPullParser.getService(mContext);
        // The extension is matched regardless of case, so "MP4" is found.
        assertTrue(parser.getMimeTypeDefine("Clip.MP4").isVideo());
        assertTrue(parser.getMimeTypeDefine("song.mp3").isAudio());
        // A name without an extension gets null, as does "asf", which the table doesn't answer
        // for.
        assertNull(parser.getMimeTypeDefine("README"));
        assertNull(parser.getMimeTypeDefine("movie.asf"));
    }
}

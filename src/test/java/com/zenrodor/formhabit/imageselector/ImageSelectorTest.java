/*
 * Drives the multi-image picker activity under Robolectric against a fake media provider
 * registered for the MediaStore authority. Before each test, the provider's rows are refilled with
 * two real files in the cache directory and one path that was never written. The tests open the
 * picker with a camera cell, a limit of two and a select mode, tap grid positions, and read the
 * "select_result" list from the result intent. A last test lays out a GestureImageView that has no
 * image.
 */
package com.zenrodor.formhabit.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.imageselector.view.GestureImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The image picker lists the device's images (those still on disk) and returns the picked paths. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /**
     * Paths of the two files written in setUp, used as the expected entries of the result list.
     */
    private String a;
    private String b;

    /** The device's image store: two files on disk and one that is gone. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so setUp fills the rows before
         * registering it. Every query returns all of them, whatever selection or sort order is
         * asked for.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection. MatrixCursor rejects a row whose
            // length differs from the column count, so the picker's projection must name exactly
            // three columns. The path, name and number only line up with them if the order
            // matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * insert, delete and update change nothing; only query serves data.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        a = image("a.jpg");
        b = image("b.jpg");
        // The third row points at a file that does not exist on disk.
        Media.rows = new Object[][]{{a, "a.jpg", 2L}, {b, "b.jpg", 1L}, {"/gone/c.jpg", "c.jpg", 0L}};
        // Registered after the rows are set, so the first query made while the picker is set up
        // already sees them.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is three arbitrary bytes; the tests only need the file to exist under that
        // path.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }

    private static MultiImageSelectorActivity open(int mode, ArrayList<String> defaults) {
        // A null default_list means nothing is preselected; in multi mode the list holds paths
        // already ticked.
        Intent intent = new Intent().putExtra("show_camera", true).putExtra("max_select_count", 2)
                .putExtra("select_count_mode", mode).putExtra("default_list", defaults);
        // setup() runs create, start, resume and makes the activity visible, so the grid is filled
        // before the first assert.
        return Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
    }

    private static GridView grid(MultiImageSelectorActivity activity) {
        return (GridView) activity.findViewById(R.id.gv_images);
    }

    @Test
    public void singleModeReturnsTheTappedImage() {
        MultiImageSelectorActivity picker = open(0, null);
        // Three cells with the camera shown: the camera cell and the two files on disk. The row
        // for the missing file is not listed. Position 1 maps to a and position 2 to b, as the
        // taps below show.
        assertEquals(3, grid(picker).getAdapter().getCount());
        // In single mode (0), one tap finishes with RESULT_OK and a one-entry list.
        grid(picker).performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(b), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void multiModeTicksUpToTheLimitAndReturnsThem() {
        // Mode 1 with b preselected starts the count at one of two.
        MultiImageSelectorActivity picker = open(1, new ArrayList<String>(Arrays.asList(b)));
        Button commit = (Button) picker.findViewById(R.id.btn_commit);
        assertEquals("完成(1/2)", commit.getText().toString());
        grid(picker).performItemClick(null, 1, 1);
        assertEquals("完成(2/2)", commit.getText().toString());
        // Reaching the limit of two does not return on its own; only the commit button does.
        assertFalse(picker.isFinishing());
        assertTrue(commit.performClick());
        // The preselected path comes first, then the one tapped.
        assertEquals(Arrays.asList(b, a), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void gestureImageViewLaysOutBeforeItHasAnImage() {
        GestureImageView view = new GestureImageView(RuntimeEnvironment.getApplication());
        // Layout must succeed with no drawable set; the width is simply the given 200 pixels.
        view.layout(0, 0, 200, 100);
        assertEquals(200, view.getWidth());
    }
}

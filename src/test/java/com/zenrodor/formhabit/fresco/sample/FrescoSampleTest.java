/*
 * Starts the Fresco sample activity against the test backend and checks the list it fills:
 * fourteen image URLs under the server's images path, laid-out rows that are instrumented drawee
 * views, and a stats panel that names heap sizes, wait time and cancellations. The
 * outstanding-request count is read from the panel's text with a regex. The main looper is then
 * advanced one second at a time until that count falls to zero.
 */
package com.zenrodor.formhabit.fresco.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.fresco.instrumentation.InstrumentedDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Fresco sample screen: its image list from the backend and its request stats panel. */
@RunWith(RobolectricTestRunner.class)
public class FrescoSampleTest {

    /**
     * Finds the first number after "Outstanding requests:", allowing any run of spaces before it,
     * so "Outstanding requests: 3" gives 3. If the line is missing, the assertion fails with the
     * panel's whole text as its message.
     */
    private static long outstanding(TextView stats) {
        Matcher m = Pattern.compile("Outstanding requests: *(\\d+)").matcher(stats.getText());
        assertTrue(stats.getText().toString(), m.find());
        return Long.parseLong(m.group(1));
    }

    @Test
    public void listsTheBackendImagesAndKeepsTheStatsCurrent() {
        TestSupport.server();
        FrescoMainActivity activity = Robolectric.buildActivity(FrescoMainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.image_list);
        final TextView stats = (TextView) activity.findViewById(R.id.stats_display);

        assertEquals(14, list.getAdapter().getCount());
        for (int i = 0; i < 14; i++) {
            assertTrue(((String) list.getAdapter().getItem(i)).startsWith(AppConfig.serverUrl + "/images/"));
        }
        // Measuring and then laying out at 480 by 1600 pixels makes the list create its visible
        // rows; until then getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertTrue(list.getChildCount() > 0);
        assertTrue(list.getChildAt(0) instanceof InstrumentedDraweeView);
        for (String line : new String[]{"Java heap size:", "Native heap size:", "Average photo wait time:",
                "Cancelled requests:"}) {
            assertTrue(stats.getText().toString().contains(line));
        }

        // Each shown row's request is outstanding until its answer (the backend has none of these
        // images) reaches the main thread; the panel refreshes itself every second.
        final int shown = list.getChildCount();
        // The panel is refreshed by hand first, so the first reading counts the requests of the
        // rows just laid out, before any clock time passes.
        activity.refreshStats();
        long first = outstanding(stats);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return outstanding(stats) == 0;
        });
        // The first reading must count at least one request and at most one per shown row: with
        // six rows laid out, any value from 1 to 6 passes.
        assertTrue("outstanding " + first + " of " + shown, first > 0 && first <= shown);
    }
}

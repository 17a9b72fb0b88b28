/*
 * Builds each custom view on a Robolectric activity, configured the way its screen configures it,
 * and checks what the view draws, reports or keeps. Views go into a FrameLayout root through show,
 * which also runs the main looper for 100 ms. Drawing is checked by laying a view out as a square
 * of fixed size and reading the calls recorded on a ShadowCanvas. Touch gestures are replayed as
 * synthetic MotionEvent sequences. Page and selection callbacks write strings into the shared
 * events list, so assertions compare the exact order in which listeners ran.
 */
package com.zenrodor.formhabit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrodor.formhabit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The custom views as their callers set them up. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private Activity activity;
    private FrameLayout root;
    /**
     * Compared as one whole string, so both the order and the count of entries matter. It is
     * cleared by hand between the two halves of the indicator test.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Adds the view at an exact pixel size and idles the looper, so the view is attached and laid
     * out before the test reads it.
     */
    private <V extends View> V show(V view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        idle();
        return view;
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of fake time, so posted work
        // and short delays complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Measures and lays out the view as an exact size-by-size square, then draws it to a
     * bitmap-backed canvas. The returned shadow lists each drawn circle, arc and rect in call
     * order.
     */
    private static ShadowCanvas drawn(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Canvas canvas = new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * A straight vertical drag: DOWN at fromY, then ten MOVEs 10 ms apart, each covering a tenth
     * of the distance, then UP at toY 110 ms after DOWN. From 120 to 20 the moves land at 110, 100
     * and so on down to 20.
     */
    private static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * A horizontal swipe at y 100. x starts at 400 and drops by 35 on each move, reaching 50 on
     * the tenth, so the finger travels 350 px left in 110 ms.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - 35 * i, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /**
     * Pages are plain TextViews. instantiateItem returns the view itself, so isViewFromObject can
     * compare by identity, and destroyItem removes that same view.
     */
    private PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /**
     * Logs "name position" on each page selection. The scroll and state callbacks stay as the
     * empty defaults of SimpleOnPageChangeListener.
     */
    private ViewPager.OnPageChangeListener recorder(final String name) {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add(name + " " + position);
            }
        };
    }

    /**
     * Both indicators must keep the listener set on the pager before binding and call it ahead of
     * their own, so the earlier listener's entry comes first in events.
     */
    @Test
    public void indicatorsKeepThePagersEarlierListenerAndFollowThePage() {
        // As the guide screen does: a listener on the pager first, then the indicator bound.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(pages(3));
        pager.setOnPageChangeListener(recorder("earlier"));
        CirclePageIndicator circles = new CirclePageIndicator(activity);
        circles.setViewPager(pager);
        circles.setOnPageChangeListener(recorder("indicator"));
        pager.setCurrentItem(2);
        assertEquals("[earlier 2, indicator 2]", events.toString());
        ShadowCanvas canvas = drawn(circles, 200);
        // Three page circles (fill and ring each), then the current page's filled one on the third.
        assertEquals(7, canvas.getCirclePaintHistoryCount());
        // Index 4 is page 2's fill, since pages 0 and 1 took indices 0 to 3, and index 6 is the
        // current-page circle. Equal centres place the highlight on page 2.
        assertEquals(canvas.getDrawnCircle(4).centerX, canvas.getDrawnCircle(6).centerX, 0.01f);

        // The all-habits screen: its own pager listener, then the underline with a selection callback.
        events.clear();
        ViewPager tabs = new ViewPager(activity);
        tabs.setAdapter(pages(6));
        tabs.setOnPageChangeListener(recorder("earlier"));
        UnderlinePageIndicator underline = new UnderlinePageIndicator(activity);
        underline.setViewPager(tabs);
        underline.setFades(false);
        // The underline reports a selection through this callback. Its entry follows the pager's
        // own listener in events.
        underline.setViewPagerSelected(new UnderlinePageIndicator.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("selected " + position);
            }
        });
        tabs.setCurrentItem(4);
        assertEquals("[earlier 4, selected 4]", events.toString());
        canvas = drawn(underline, 600);
        // The line spans the fifth sixth of the width.
        assertEquals(400f, canvas.getDrawnRect(0).left, 0.01f);
        assertEquals(500f, canvas.getDrawnRect(0).right, 0.01f);
    }

    @Test
    public void progressViewsDrawTheirValue() {
        // circleRadius is given in px, so the sizes drawn below are exact pixels.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.circleRadius, "100px").build();
        // AchievementFrag: colours first, then the progress.
        SweepGradientCircleProgressBar ring = new SweepGradientCircleProgressBar(activity, attrs);
        ring.setArcColors(new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF});
        ring.setProgress(25);
        ShadowCanvas canvas = drawn(ring, 300);
        // With radius 100 in a 300-px square the oval starts at (300 - 200) / 2 = 50. The arc
        // begins at -90, the top, and progress 25 sweeps 90 degrees, a quarter turn.
        assertEquals(-90f, canvas.getDrawnArc(0).startAngle, 0.01f);
        assertEquals(90f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(50f, canvas.getDrawnArc(0).oval.left, 0.01f);

        // Uses circleStyle 1 and a maximum of 200, so progress 50 is 50 / 200 of the circle, which
        // is 90 degrees.
        attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.circleRadius, "100px")
                .addAttribute(R.attr.circleStyle, "1").addAttribute(R.attr.circleMax, "200").build();
        MyCircleProgress pie = new MyCircleProgress(activity, attrs);
        pie.setProgress(50);
        canvas = drawn(pie, 300);
        assertEquals(270f, canvas.getDrawnArc(0).startAngle, 0.01f);
        assertEquals(90f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        // useCenter draws a filled wedge to the centre rather than only the arc.
        assertTrue(canvas.getDrawnArc(0).useCenter);
        // A value above the maximum shows as full.
        pie.setProgress(500);
        // The value 500 exceeds the maximum of 200 and is shown as the full 360 degrees.
        assertEquals(360f, drawn(pie, 300).getDrawnArc(0).sweepAngle, 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so long text wraps to many lines
    public void collapsibleTextCollapsesLongTextAndExpandsOnTap() {
        // The view is 300 px wide with a wrap-content height. At that width the 200 repeated
        // phrases wrap far beyond three lines.
        CollapsibleTextView view = show(new CollapsibleTextView(activity), 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longText.append("a long description line ").append(i).append(' ');
        }
        // Idling after setDesc and after each click lets anything the view posted to the main
        // looper run before the line limit and the toggle are read.
        view.setDesc(longText, TextView.BufferType.NORMAL);
        idle();
        TextView desc = (TextView) view.findViewById(R.id.desc_tv);
        TextView toggle = (TextView) view.findViewById(R.id.desc_op_tv);
        assertEquals(3, desc.getMaxLines());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("展开", toggle.getText().toString());

        // performClick returns true only when the toggle has a click listener. Expanding lifts the
        // line limit to Integer.MAX_VALUE.
        assertTrue(toggle.performClick());
        idle();
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        assertEquals("收起", toggle.getText().toString());

        assertTrue(toggle.performClick());
        idle();
        assertEquals(3, desc.getMaxLines());
        assertEquals("展开", toggle.getText().toString());

        // Short text needs no toggle.
        view.setDesc("short", TextView.BufferType.NORMAL);
        idle();
        // Text that fits hides the toggle entirely with GONE.
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void iconEditTextShowsItsIconAndAppliesItsSettings() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconEditHint, "请输入密码")
                .addAttribute(R.attr.iconEditIcon, "@android:drawable/ic_lock_lock")
                .addAttribute(R.attr.iconEditMaxLength, "6")
                .addAttribute(R.attr.iconEditPassword, "true")
                .addAttribute(R.attr.iconEditTextSize, "20px")
                .build();
        EditTextWithIcon password = new EditTextWithIcon(activity, attrs);
        // Called by hand because the view is built from an attribute set rather than inflated, and
        // LayoutInflater is what normally calls onFinishInflate.
        password.onFinishInflate();
        EditText edit = password.getEditText();
        View icon = password.findViewById(R.id.my_left_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(((android.widget.ImageView) icon).getDrawable());
        assertEquals("请输入密码", edit.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        assertEquals(20f, edit.getTextSize(), 0.01f);
        edit.setText("1234567890");
        // iconEditMaxLength 6 trims the ten typed digits to the first six.
        assertEquals("123456", edit.getText().toString());

        attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.iconEditInputType, "number").build();
        EditTextWithIcon phone = new EditTextWithIcon(activity, attrs);
        phone.onFinishInflate();
        // With no iconEditIcon attribute the icon view is GONE. The number type gives
        // TYPE_CLASS_NUMBER with no variation.
        assertEquals(View.GONE, phone.findViewById(R.id.my_left_icon).getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER, phone.getEditText().getInputType());
    }

    @Test
    public void wheelTagsItsRowsAndReportsTheRowTurnedToTheMiddle() {
        final int rowHeight = 50;
        final String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            // Row labels run from 01 to 24, so position p shows p + 1.
            hours[i] = String.format("%02d", i + 1);
        }
        WheelView wheel = new WheelView(activity);
        // As the habit settings screen sets its wheels up.
        wheel.setScrollCycle(true);
        wheel.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return hours.length;
            }

            @Override
            public Object getItem(int position) {
                return hours[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                WheelTextView row = new WheelTextView(activity);
                // Each row is exactly rowHeight high. A 150-px wheel therefore shows three rows,
                // and one row of scrolling moves the selection by one.
                row.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                row.setText(hours[position]);
                return row;
            }
        });
        wheel.setSelection(0, true);
        wheel.setUnselectedAlpha(0.5f);
        wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // The row's tag is read as a child index, and the text of the parent's child at
                // that index is logged, so each event reads position:index:text.
                int index = Integer.parseInt(view.getTag().toString());
                events.add(position + ":" + index + ":" + ((TextView) parent.getChildAt(index)).getText());
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        });
        show(wheel, 200, 3 * rowHeight);
        // Adding the wheel already reports the first selection: position 0 with the text 01.
        assertEquals("[0:0:01]", events.toString());

        // Dragging up 100 px, which is two rows, moves the selection from 0 to 2, whose text is
        // 03.
        drag(wheel, 100, 120, 120 - 2 * rowHeight);
        idle();
        assertEquals(2, wheel.getSelectedItemPosition());
        assertEquals("[0:0:01, 2:2:03]", events.toString());
        assertEquals(1f, wheel.getSelectedView().getAlpha(), 0.01f);
        // The selected row is fully opaque, while the other rows use the 0.5 unselected alpha.
        assertEquals(0.5f, wheel.getChildAt(3).getAlpha(), 0.01f);

        // Past the first row the wheel goes round to the last ones.
        drag(wheel, 100, 20, 20 + 3 * rowHeight);
        // Dragging down 150 px, which is three rows, from position 2 goes past 0. With scroll
        // cycle on, the selection lands on 23, labelled 24.
        idle();
        assertEquals(23, wheel.getSelectedItemPosition());
        assertEquals("23:23:24", events.get(2));
    }

    @Test
    public void slideShowTimerStopsWhenTheViewLeavesAndStartsWhenItComesBack() throws Exception {
        SlideShowView slides = show(new SlideShowView(activity), 480, 200);
        // The private scheduler field is read by reflection on each check, so the second check
        // sees whatever executor the view holds after it is attached again.
        java.lang.reflect.Field timer = SlideShowView.class.getDeclaredField("scheduler");
        timer.setAccessible(true);
        root.removeView(slides);
        assertTrue(((java.util.concurrent.ExecutorService) timer.get(slides)).isShutdown());
        show(slides, 480, 200);
        assertFalse(((java.util.concurrent.ExecutorService) timer.get(slides)).isShutdown());
        // Removed again so the timer is stopped when the test ends.
        root.removeView(slides);
    }

    @Test
    public void staticPagerSwipesOnlyWhenScrollIsAllowed() {
        cn.evrito.jianmailibrary.view.StaticViewPager pager = new cn.evrito.jianmailibrary.view.StaticViewPager(activity);
        pager.setAdapter(pages(3));
        show(pager, 480, 300);
        // The detail and world screens turn swiping off and change pages from their title tabs.
        pager.setNoScroll(true);
        swipeLeft(pager);
        idle();
        assertEquals(0, pager.getCurrentItem());

        pager.setNoScroll(false);
        swipeLeft(pager);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }
}

/*
 * Lets this pager sit inside another horizontally scrolling parent. At the start of each gesture
 * it stops ancestors from intercepting touches. It hands the gesture back to them once the user
 * drags outward past the first or last page, and releases the lock when the gesture ends. Every
 * event still reaches ViewPager's own handling.
 */
package cn.evrito.jianmailibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerViewPager extends ViewPager {
    private float touchStartX;
    private boolean canIntercept = true;

    public InnerViewPager(Context context) {
        super(context);
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down resets the per-gesture flag and start point, so a release from an earlier
                // gesture does not carry over.
                requestDisallowInterceptTouchEvent(true);
                canIntercept = true;
                touchStartX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在第一页向右滑或最后一页向左滑时，把触摸事件交还给外层
                if (canIntercept) {
                    // Example: start at x=100 on item 0 and move to x=106; the 6 px rightward drag
                    // exceeds 5, so the parent may take over.
                    if (x - touchStartX > 5 && getCurrentItem() == 0) {
                        canIntercept = false;
                        requestDisallowInterceptTouchEvent(false);
                    }
                    if (x - touchStartX < -5 && getCurrentItem() == getAdapter().getCount() - 1) {
                        canIntercept = false;
                        requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

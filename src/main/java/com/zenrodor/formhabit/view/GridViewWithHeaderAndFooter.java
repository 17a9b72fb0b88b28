/*
 * Wraps the caller's adapter so the grid shows full-width header and footer rows. Each header or
 * footer sits in a frame measured at the grid's inner width and fills a row's first cell.
 * Invisible placeholders as tall as that cell fill the rest of the row. The wrapper maps grid
 * positions to header, item, padding or footer cells and forwards the inner adapter's change
 * events. It is told to recount when headers or footers are added or when the measured column
 * count changes.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with full-width header rows above the grid's items and full-width footer rows below
 * them. Each header or footer takes a whole row: its first cell holds the view at the grid's full
 * width, the row's other cells are empty. Headers and footers are added before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * These hold the FullWidthLayout frames, not the caller's views, so a header's frame is the
     * same view each time its cell is fetched.
     */
    private final ArrayList<View> headers = new ArrayList<View>();
    private final ArrayList<View> footers = new ArrayList<View>();
    private HeaderFooterAdapter wrapper;
    /**
     * -1 never equals a count from columns(), so the first measure with an adapter always recounts
     * the cells.
     */
    private int lastColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(new FullWidthLayout(v));
        // Adding after setAdapter recounts so the new row shows; before it, the wrapper built
        // later counts it.
        if (wrapper != null) {
            wrapper.notifyChanged();
        }
    }

    public void addFooterView(View v) {
        footers.add(new FullWidthLayout(v));
        if (wrapper != null) {
            wrapper.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // Detaches the old wrapper from its inner adapter, so that adapter's changes no longer
            // refresh this grid.
            wrapper.release();
        }
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit columns the count is known only now; the rows are laid out again for it.
        if (wrapper != null && columns() != lastColumns) {
            // Recounts after measuring, since the header, padding and footer cell counts all scale
            // with the column count.
            lastColumns = columns();
            wrapper.notifyChanged();
        }
    }

    private int columns() {
        int columns = getNumColumns();
        // A count that is not positive is treated as one column, so the row arithmetic never
        // divides by zero.
        return columns > 0 ? columns : 1;
    }

    private int innerWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Holds a header or footer and measures it at the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View content) {
            super(content.getContext());
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the cell width the grid offers and uses the whole inner width, so the
            // content spans every column.
            super.onMeasure(MeasureSpec.makeMeasureSpec(innerWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the cell that starts its row, so the row keeps that height. */
    private static class Placeholder extends View {
        private final View rowStart;

        Placeholder(Context context, View rowStart) {
            super(context);
            this.rowStart = rowStart;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without a row start (null), the placeholder is zero pixels tall.
            int height = rowStart == null ? 0 : rowStart.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * The grid's cells: header rows, then the items padded to a whole row (when footers follow),
     * then footer rows.
     */
    private class HeaderFooterAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();
        /**
         * The last item view that began a row; the padding placeholders after the final item take
         * its height, so it must be fetched before them.
         */
        private View lastItemRowStart;
        private final DataSetObserver innerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                observable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                observable.notifyInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(innerObserver);
        }

        void release() {
            adapter.unregisterDataSetObserver(innerObserver);
        }

        void notifyChanged() {
            observable.notifyChanged();
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        private int itemCells() {
            int items = adapter.getCount();
            if (footers.isEmpty()) {
                return items;
            }
            int columns = columns();
            // Rounds up to whole rows when footers follow, so a footer starts at a row's first
            // cell: 7 items in 3 columns take 9 cells, 2 of them placeholders.
            return (items + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // E.g. 1 header, 7 items and 1 footer in 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int headerCells = headerCells();
            if (position < headerCells) {
                View header = headers.get(position / columns);
                // Position 4 with 3 columns is header 1, cell 1: a placeholder matched to that
                // header's height.
                return position % columns == 0 ? header : new Placeholder(getContext(), header);
            }
            int item = position - headerCells;
            if (item < adapter.getCount()) {
                // Only item cells pass convertView on; header, footer and placeholder cells are
                // typed IGNORE, so the grid does not recycle them.
                View view = adapter.getView(item, convertView, parent);
                if (item % columns == 0) {
                    lastItemRowStart = view;
                }
                return view;
            }
            if (item < itemCells()) {
                return new Placeholder(getContext(), lastItemRowStart);
            }
            int footerCell = item - itemCells();
            // Footer cells are counted from the end of the padded item cells; e.g. cell 12 of the
            // 15 above is footer 0's frame.
            View footer = footers.get(footerCell / columns);
            return footerCell % columns == 0 ? footer : new Placeholder(getContext(), footer);
        }

        private boolean isItem(int position) {
            int item = position - headerCells();
            return item >= 0 && item < adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Non-item cells carry no data: a null item, id -1, and they are disabled.
            return isItem(position) ? adapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? adapter.getItemId(position - headerCells()) : -1;
        }

        @Override
        public int getItemViewType(int position) {
            return isItem(position) ? adapter.getItemViewType(position - headerCells())
                    : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header, footer and placeholder cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return isItem(position) && adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}

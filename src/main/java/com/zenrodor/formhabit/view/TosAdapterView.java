package com.zenrodor.formhabit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup that shows an adapter's rows and has one selected row, reported to an
 * OnItemSelectedListener after the layout that follows a change of selection.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    static final int INVALID_POSITION = -1;

    /**
     * INVALID_POSITION means no row is selected; notifiedPosition holds the last position reported
     * to the listener.
     */
    int selectedPosition = INVALID_POSITION;
    private int notifiedPosition = INVALID_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    private final Runnable selectionNotifier = new Runnable() {
        @Override
        public void run() {
            fireOnSelected();
        }
    };

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Forgets the reported selection, so the next layout reports the selection again. */
    void resetNotifiedSelection() {
        notifiedPosition = INVALID_POSITION;
    }

    /** Called at the end of a layout: reports a changed selection once the layout is done. */
    void checkSelectionChanged() {
        if (selectedPosition != notifiedPosition) {
            notifiedPosition = selectedPosition;
            // Posting delays the report until the layout is done; removing first makes several
            // changes before it runs give one report.
            removeCallbacks(selectionNotifier);
            post(selectionNotifier);
        }
    }

    private void fireOnSelected() {
        if (onItemSelectedListener == null) {
            return;
        }
        // The position is read when the report runs, so it gives the latest selection; one outside
        // the adapter's rows reports nothing selected.
        int position = selectedPosition;
        T adapter = getAdapter();
        if (position >= 0 && adapter != null && position < adapter.getCount()) {
            onItemSelectedListener.onItemSelected(this, getSelectedView(), position, adapter.getItemId(position));
        } else {
            onItemSelectedListener.onNothingSelected(this);
        }
    }
}

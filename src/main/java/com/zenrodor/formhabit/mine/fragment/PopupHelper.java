package com.zenrodor.formhabit.mine.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a content view in a popup right under an anchor; a touch outside closes it.
 */
class PopupHelper {

    static PopupWindow show(Context context, View anchor, View content, int height, int width) {
        // This method takes height before width, but PopupWindow wants width first. focusable true
        // lets the back key close the popup.
        PopupWindow popup = new PopupWindow(content, width, height, true);
        // A background is needed for the outside touch to dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}

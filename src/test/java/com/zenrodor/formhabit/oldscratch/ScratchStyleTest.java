package com.zenrodor.formhabit.oldscratch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenrodor.formhabit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchStyleTest {
    @Test
    public void style() {
        Context app = RuntimeEnvironment.getApplication();
        ContextThemeWrapper main = new ContextThemeWrapper(app, android.R.style.Theme_Light_NoTitleBar);
        View v = LayoutInflater.from(main).inflate(R.layout.activity_guide, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_guide_buttons).getVisibility());
        ContextThemeWrapper old = new ContextThemeWrapper(app, android.R.style.Theme_Light_NoTitleBar);
        old.getTheme().applyStyle(R.style.oldbase_OldVersion, true);
        View o = LayoutInflater.from(old).inflate(R.layout.activity_guide, null);
        assertEquals(View.GONE, o.findViewById(R.id.ll_guide_buttons).getVisibility());
    }
}

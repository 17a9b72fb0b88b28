/*
 * Boots the app under Robolectric's native graphics mode against the local backend, starting
 * whatever activity the manifest marks as launcher. It then draws the decor view into a bitmap,
 * saves it as a PNG and checks that two expected labels are among the texts found by a depth-first
 * walk of the view tree.
 */
package com.zenrodor.formhabit;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: brings up the backend replacement, starts the launcher activity through the real
 * Application as Android would, writes a screenshot to target/start.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheGuide() throws Exception {
        // Starting the shared backend first also sets AppConfig.serverUrl, so any request the
        // launcher makes during setup goes to the local server.
        TestSupport.server();
        // The package manager's launch intent is used so the test follows the manifest's launcher
        // instead of naming an activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass makes the test fail at once with a ClassCastException if the launcher
        // component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so the decor view is laid out before drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from rejecting a zero width or height when no layout
        // happened; that case yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target when it is absent,
        // and an earlier screenshot is overwritten.
        File png = new File("target", "start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Started " + activity.getClass().getName() + ", screenshot " + png.getAbsolutePath());
        System.out.println("Visible texts: " + texts);
        // The screenshot and the printed texts come before the assertions, so they are still there
        // when one of them fails.
        assertTrue(texts.contains("登录"));
        assertTrue(texts.contains("忘记密码"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are collected too; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Starts the app through its MAIN/LAUNCHER entry under Robolectric on a fixed 360x640dp xhdpi
 * screen. It follows the chain of activities until it reaches one that does not finish itself, and
 * asserts that this is LoginActivity. It then walks the visible view tree with collectTexts,
 * prints the texts it finds, and renders the decor view with native graphics into a PNG file.
 */
package com.ellelin.bodycal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity, then each activity it hands
 * on to while it finishes itself; prints the texts on the screen it comes to and writes
 * target/launcher.png.   mvn -B test -Dtest=LauncherRunTest   (backend up)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherRunTest {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Exactly one activity must answer the launcher intent for the app's own package; its
        // class name then makes the intent explicit.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        Intent intent = new Intent(launcher).setClassName(app, found.get(0).activityInfo.name);

        Activity activity = null;
        while (intent != null) {
            System.out.println("activity: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start, resume and visible. Idling the paused main looper
            // afterwards runs work posted during startup, so a finish or startActivity made from a
            // posted runnable is seen.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Only a finishing activity hands on, and the next started intent is followed. An
            // activity that stays alive ends the loop and is the screen checked below.
            intent = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        assertEquals("com.ellelin.bodycal.login.LoginActivity", activity.getClass().getName());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) System.out.println("on screen: " + text);
        assertTrue(texts.size() > 0);

        // The bitmap takes the decor view's laid-out size; the quality argument of 100 has no
        // effect on lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden view, or one with no visible rectangle on screen, is skipped together with its
        // whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // A TextInputLayout's hint is not part of any TextView's text, so it is recorded
        // separately with a [hint] prefix. Empty TextViews add nothing.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            out.add("[hint] " + ((TextInputLayout) view).getHint());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}

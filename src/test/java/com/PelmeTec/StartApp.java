package com.PelmeTec;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program's start (not part of the suite): resolves the manifest's
 * MAIN/LAUNCHER activity, starts it as Android would, prints the screen's view tree with its
 * texts and writes a PNG of the window to target/start-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this package's activities are searched. If several match, the first is started.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            fail("the manifest names no MAIN/LAUNCHER activity");
        }
        String name = found.get(0).activityInfo.name;
        Class<?> cls;
        try {
            // The launcher is looked up by name so that this class still compiles while that
            // activity is absent from the build.
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            fail("the launcher " + name + " is not in the build yet (see the README's list of files left out)");
            // fail always throws, but the compiler needs this return to see cls as definitely
            // assigned.
            return;
        }
        // The intent is made explicit, as the launcher makes it, before it reaches the activity.
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, main).setup().get();
        // the home screen builds its pages from delayed posts (20 ms, then 100 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + name);
        print(root, "");
        // createBitmap throws on a zero width or height, which an unmeasured window would give, so
        // both are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory that Maven runs the test from.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE (invisible or gone) are left out together with their
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (NO_ID is -1) have no entry name to look up.
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
     * generated in code. Those views print without a name.
     */
    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}

/*
 * Resolves the launcher activity through the package manager instead of naming a class, so the run
 * follows whatever the manifest declares. The fixed qualifiers give a 720 by 1280 pixel screen
 * (360 by 640 dp at xhdpi), and the NATIVE graphics mode makes drawing produce real pixels for the
 * saved picture. Waiting, printing and saving happen in that order within the single test.
 */
package com.caldenex.drug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches the manifest's launcher activity, lets the main looper run
 * a few seconds, prints the texts on the screen and writes target/screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        // Real sleeps between idles give background threads wall time to deliver replies, which
        // the next idle then runs; idling alone would not wait for them.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap is sized to the decor view, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file goes to target under the working directory;
        // FileOutputStream throws if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /**
     * Walks the view tree depth first; a view that is not shown is skipped together with its whole
     * subtree, because none of its descendants can be shown either.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.caldenex.drug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.drug.data.dao.DaoSession;
import com.caldenex.drug.data.dao.DataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the tests do on the screens: lists, context menus, choice dialogs, results, restarts. */
public final class Screens {

    private Screens() {
    }

    /** The next activity the app started. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of view ID of ACTIVITY. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What VIEW draws at its laid-out size; in the NATIVE graphics mode it is the real picture. */
    public static Bitmap picture(View view) {
        // Pending layout and posted work run first, so the picture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The view must be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The texts of the TEXT_ID views in the rows of LIST. */
    public static List<String> texts(ListView list, int textId) {
        // Only rows the list has laid out as children are read; rows without a TEXT_ID view are
        // skipped.
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Long-presses row POSITION of LIST; returns its context menu's titles, choosing ITEM_ID if there. */
    public static List<String> contextMenu(ListView list, int position, int itemId) {
        shadowOf(list).populateItems();
        // Children are indexed from the first visible row, so POSITION must be on screen.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).populateItems();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) items.getAdapter().getItem(i);
            titles.add(item.getTitle().toString());
            // Clicking the chosen item does not stop the loop; every title is still returned.
            if (item.getItemId() == itemId) items.performItemClick(items.getChildAt(i), i, i);
        }
        return titles;
    }

    /** Picks item INDEX of the single-choice dialog on top and confirms it. */
    public static void choose(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        shadowOf(items).populateItems();
        // INDEX must be one of the populated child rows.
        items.performItemClick(items.getChildAt(index), index, index);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the button WHICH of DIALOG; the dialog hands the press on through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idled so the message the button posts is delivered before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes CHILD, started by PARENT for a result, and hands PARENT that result. */
    public static void returnTo(Activity parent, Activity child) {
        child.finish();
        // Only the result code goes back; the result data is always null.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    /** What a new process of the app starts from: DataUtil's cached DaoSession is gone, the application is created. */
    public static void newProcess() throws Exception {
        Field field = DataUtil.class.getDeclaredField("sDaoSession");
        field.setAccessible(true);
        DaoSession old = (DaoSession) field.get(null);
        // The old database is closed before the field is cleared, so the next session opens it
        // again.
        if (old != null) old.getDatabase().close();
        field.set(null, null);
        // onCreate runs again on the same application object.
        RuntimeEnvironment.getApplication().onCreate();
    }
}

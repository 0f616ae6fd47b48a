/*
 * Drives the medicine-box screens end to end under Robolectric, from the home tile into the box
 * list and then into a box's detail, tips and search screens, checking the visible list texts
 * after each tap. Each test starts from newProcess(), so only what the app stored can survive from
 * earlier steps. The tests repeat finish, newProcess and a rebuild from a saved Intent to show
 * that adds, renames and deletes are kept. openBoxes feeds openBox, detail builds the detail
 * screen from the intent that openBox returns, and addFound runs a full search round trip back
 * into that screen.
 */
package com.caldenex.drug.ui.medicinebox;

import static com.caldenex.drug.Screens.contextMenu;
import static com.caldenex.drug.Screens.newProcess;
import static com.caldenex.drug.Screens.next;
import static com.caldenex.drug.Screens.returnTo;
import static com.caldenex.drug.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicineBoxJobsTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
        Host.touchMode();
    }

    private static MedicineBoxListActivity openBoxes() {
        // The list is reached the way a user reaches it: the home tile's click starts it, and
        // next() hands back the intent that click started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_medicine_box).performClick();
        return Robolectric.buildActivity(MedicineBoxListActivity.class, next()).setup().get();
    }

    private static List<String> names(ListView list) {
        // Where the result is dropped, the call is made just before getChildAt reads a row.
        return texts(list, R.id.medicine_box_list_item_title);
    }

    /**
     * Save takes whatever text is in the field, so two calls with one name exercise the duplicate
     * check.
     */
    private static void addBox(MedicineBoxListActivity boxes, String name) {
        boxes.findViewById(R.id.medicine_box_header_add_layout).performClick();
        ((EditText) boxes.findViewById(R.id.medicine_box_add_edit_text)).setText(name);
        boxes.findViewById(R.id.medicine_box_add_save_btn).performClick();
    }

    @Test
    public void builtInAndOwnBoxesAreAddedRenamedDeletedAndKept() throws Exception {
        MedicineBoxListActivity boxes = openBoxes();
        // Kept so the same list can be rebuilt after each simulated restart without going through
        // the home screen again.
        Intent intent = boxes.getIntent();
        ListView list = (ListView) boxes.findViewById(R.id.family_list_view);
        assertEquals(List.of("家庭常备", "常用外用", "心脑急救", "保健食品", "医疗器械"), names(list));

        addBox(boxes, "旅行药箱");
        // The second identical add must be refused with a toast, and the list grows by one row
        // only.
        addBox(boxes, "旅行药箱");
        assertEquals("家庭药箱已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("家庭常备", "常用外用", "心脑急救", "保健食品", "医疗器械", "旅行药箱"), names(list));

        assertEquals(List.of("删除", "重命名"), contextMenu(list, 6, R.id.menu_rename_item));
        names(list);
        // Renaming happens inside the row itself, through its own edit field and save button, and
        // the new name keeps the old position.
        View row = list.getChildAt(6);
        ((EditText) row.findViewById(R.id.medicine_box_list_item_edit)).setText("出差药箱");
        row.findViewById(R.id.medicine_box_list_item_edit_save_btn).performClick();
        // Position 1 is the first title, so this removes the first built-in box and shows that
        // built-ins can be deleted too.
        assertEquals(List.of("删除"), contextMenu(list, 1, R.id.menu_delete_item));
        assertEquals(List.of("常用外用", "心脑急救", "保健食品", "医疗器械", "出差药箱"), names(list));

        boxes.finish();
        // Clearing the process state and rebuilding from the kept intent must give the same list,
        // which shows that the rename and the delete were stored.
        newProcess();
        boxes = Robolectric.buildActivity(MedicineBoxListActivity.class, intent).setup().get();
        list = (ListView) boxes.findViewById(R.id.family_list_view);
        assertEquals(List.of("常用外用", "心脑急救", "保健食品", "医疗器械", "出差药箱"), names(list));
        // Position 5 is the fifth title, the renamed box, again one past its index.
        contextMenu(list, 5, R.id.menu_delete_item);
        boxes.finish();
        newProcess();
        boxes = Robolectric.buildActivity(MedicineBoxListActivity.class, intent).setup().get();
        assertEquals(List.of("常用外用", "心脑急救", "保健食品", "医疗器械"),
                names((ListView) boxes.findViewById(R.id.family_list_view)));
    }

    private static MedicineBoxDetailActivity detail(Intent intent) {
        return Robolectric.buildActivity(MedicineBoxDetailActivity.class, intent).setup().get();
    }

    private static List<String> boxed(MedicineBoxDetailActivity detail) {
        return texts((ListView) detail.findViewById(R.id.medicine_box_detail_list_view), R.id.item_boxed_medicine_name);
    }

    /** Adds the medicine found first for KEYWORD through the box's "+". */
    private static void addFound(MedicineBoxDetailActivity detail, String keyword) {
        detail.findViewById(R.id.medicine_box_detail_add_btn).performClick();
        MedicineBoxAddActivity add = Robolectric.buildActivity(MedicineBoxAddActivity.class, next()).setup().get();
        ((EditText) add.findViewById(R.id.search_bar_edit_text)).setText(keyword);
        add.findViewById(R.id.search_bar_search_button).performClick();
        ListView found = (ListView) add.findViewById(R.id.medicine_box_add_list);
        // The search finishes asynchronously, so runUntil waits until results exist and the list
        // is shown before the first hit is checked and tapped.
        assertTrue(Host.runUntil(() -> found.getAdapter().getCount() > 0 && found.isShown()));
        assertEquals("阿莫西林胶囊", texts(found, R.id.item_medicine_box_add_name).get(0));
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Brings the detail screen back to the front with the picked medicine applied.
        returnTo(detail, add);
    }

    /** Taps box POSITION in the box list; returns the intent of its detail screen. */
    private static Intent openBox(int position) {
        ListView list = (ListView) openBoxes().findViewById(R.id.family_list_view);
        names(list);
        // Positions count one past the title index, so openBox(1) opens the first built-in box,
        // whose name then appears in the tips text.
        list.performItemClick(list.getChildAt(position), position, position);
        return next();
    }

    @Test
    public void boxDetailTakesMedicinesFromTipsAndSearchOnceAndRemovesThem() throws Exception {
        // A box that has never been filled shows the empty view and a tips link that names the
        // box.
        Intent intent = openBox(1);
        MedicineBoxDetailActivity detail = detail(intent);
        TextView tipsText = (TextView) detail.findViewById(R.id.medicine_box_detail_add_tips_text);
        assertTrue(detail.findViewById(R.id.medicine_box_detail_empty_view).isShown());
        assertTrue(tipsText.isShown());
        assertEquals("家庭常备该备哪些药？点击查看", tipsText.getText().toString());

        tipsText.performClick();
        MedicineBoxTipsActivity tips = Robolectric.buildActivity(MedicineBoxTipsActivity.class, next()).setup().get();
        ListView tipsList = (ListView) tips.findViewById(R.id.medicine_box_tips_list);
        assertEquals(List.of("复方感冒灵颗粒", "布洛芬缓释胶囊", "蒙脱石散", "健胃消食片", "氯雷他定片"),
                texts(tipsList, R.id.item_medicine_box_tips_name));
        View plus = tipsList.getChildAt(0).findViewById(R.id.item_medicine_box_tips_add_btn);
        plus.performClick();
        // The plus hides once it is tapped, so the same tip can't be added twice from this screen.
        assertEquals(View.INVISIBLE, plus.getVisibility());
        returnTo(detail, tips);
        assertEquals(List.of("复方感冒灵颗粒"), boxed(detail));

        detail.finish();
        newProcess();
        detail = detail(intent);
        // The medicine taken from tips is still there after a restart.
        assertEquals(List.of("复方感冒灵颗粒"), boxed(detail));
        addFound(detail, "阿莫西林");
        assertEquals(List.of("复方感冒灵颗粒", "阿莫西林胶囊"), boxed(detail));
        addFound(detail, "阿莫西林");
        // A second add of the same medicine is refused with a toast and leaves the list unchanged.
        assertEquals("药品已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("复方感冒灵颗粒", "阿莫西林胶囊"), boxed(detail));

        // Detail positions also run one past the index: position 1 removes the first medicine, the
        // one taken from tips.
        contextMenu((ListView) detail.findViewById(R.id.medicine_box_detail_list_view), 1, R.id.menu_delete_item);
        assertEquals(List.of("阿莫西林胶囊"), boxed(detail));
        detail.finish();
        newProcess();
        assertEquals(List.of("阿莫西林胶囊"), boxed(detail(intent)));
    }

    @Test
    public void firstMedicineFromSearchStaysInTheBoxAndReopeningStartsNoThreads() throws Exception {
        Intent intent = openBox(2);
        MedicineBoxDetailActivity detail = detail(intent);
        addFound(detail, "阿莫西林");
        detail.finish();
        newProcess();
        // The count is taken after the restart and before the screen is built. Reopening the box
        // and searching again must leave the number of Volley threads unchanged.
        int threads = Host.volleyThreads();
        detail = detail(intent);
        assertEquals(List.of("阿莫西林胶囊"), boxed(detail));
        addFound(detail, "阿莫西林");
        assertEquals(threads, Host.volleyThreads());
    }
}

/*
 * Wraps the medicine box and boxed medicine DAOs from DataUtil for the anonymous or a given owner.
 * Every construction runs createDefaultBoxes, guarded by a preference flag so the seeding happens
 * at most once per install. All reads and writes run synchronously on the calling thread.
 */
package com.caldenex.drug.engine.medicine;

import android.content.Context;

import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.data.dao.DBBoxedMedicineDao;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.dao.DBMedicineBoxDao;
import com.caldenex.drug.data.dao.DataUtil;
import com.caldenex.drug.engine.DataBaseConst;
import com.caldenex.drug.engine.SettingManager;

import java.util.List;

/**
 * 本地家庭药箱：药箱表与药品表的读写；首次使用时建好五个默认药箱（syncId "1"~"5"）。
 */
public class MedicineBoxEngine {

    private static final String DEFAULT_BOX_CREATED = "default_medicine_box_created";
    private static final String[] DEFAULT_SYNC_IDS = {"1", "2", "3", "4", "5"};

    private Context mContext;

    public MedicineBoxEngine(Context context) {
        this.mContext = context;
        createDefaultBoxes();
    }

    private void createDefaultBoxes() {
        // The flag is checked first so later constructions do no database query.
        if (SettingManager.getBooleanSetting(mContext, DEFAULT_BOX_CREATED, false))
            return;
        DBMedicineBoxDao dao = DataUtil.getMedicineBoxDao(mContext);
        String owner = DataBaseConst.MEDICINE_BOX_ANONYMOUS_OWNER;
        // Also checks the table itself, so if the preference is lost while the database remains,
        // the defaults are not inserted again.
        long count = dao.queryBuilder().where(DBMedicineBoxDao.Properties.Owner.eq(owner),
                DBMedicineBoxDao.Properties.SyncId.in((Object[]) DEFAULT_SYNC_IDS)).count();
        // If even one default box exists for the anonymous owner, none of the five are added.
        if (count == 0) {
            String[] names = mContext.getResources().getStringArray(R.array.default_medicine_box);
            // Stops at the shorter of the two arrays: five names give five boxes, three names give
            // boxes with syncId "1" to "3".
            for (int i = 0; i < names.length && i < DEFAULT_SYNC_IDS.length; i++) {
                DBMedicineBox box = new DBMedicineBox();
                box.setName(names[i]);
                box.setOwner(owner);
                box.setSyncId(DEFAULT_SYNC_IDS[i]);
                dao.insert(box);
            }
        }
        // Set even when nothing was inserted, so a failed or skipped seeding is not retried.
        SettingManager.setBooleanSetting(mContext, DEFAULT_BOX_CREATED, true);
    }

    public List<DBMedicineBox> getLocalMedicineBoxByUserId(String userId) {
        DBMedicineBoxDao dao = DataUtil.getMedicineBoxDao(mContext);
        // Ordered by primary key, so boxes come back in insertion order; an owner with no boxes
        // gives an empty list.
        return dao.queryBuilder().where(DBMedicineBoxDao.Properties.Owner.eq(userId))
                .orderAsc(DBMedicineBoxDao.Properties.Id).list();
    }

    public DBMedicineBox getLocalMedicineBoxById(Long id) {
        // Returns null when no row has this key.
        return DataUtil.getMedicineBoxDao(mContext).load(id);
    }

    public void addLocalMedicineBox(DBMedicineBox box) {
        DataUtil.getMedicineBoxDao(mContext).insert(box);
    }

    public void updateLocalMedicineBox(DBMedicineBox box) {
        // The box must carry the primary key of an existing row, since the update is matched by
        // that key.
        DataUtil.getMedicineBoxDao(mContext).update(box);
    }

    public void deleteLocalMedicineBox(DBMedicineBox box) {
        DataUtil.getMedicineBoxDao(mContext).delete(box);
    }

    public DBBoxedMedicine getLocalBoxedMedicineByMedicineId(String medicineId) {
        DBBoxedMedicineDao dao = DataUtil.getBoxedMedicineDao(mContext);
        // unique returns null when no row matches, which addLocalBoxedMedicine relies on.
        return dao.queryBuilder().where(DBBoxedMedicineDao.Properties.MedicineId.eq(medicineId))
                .unique();
    }

    /**
     * 每个药品 id 只存一行：已有则替换该行，否则新增。
     */
    public void addLocalBoxedMedicine(DBBoxedMedicine medicine) {
        DBBoxedMedicine old = getLocalBoxedMedicineByMedicineId(medicine.getMedicineId());
        if (old != null) {
            // Taking the old key makes insertOrReplace overwrite that row: a stored row with key 7
            // and medicine id "123", re-added with id "123", keeps key 7 instead of becoming a
            // second row.
            medicine.setId(old.getId());
        }
        DataUtil.getBoxedMedicineDao(mContext).insertOrReplace(medicine);
    }
}

/*
 * Hands out greenDAO DAOs for notifications, banner items, medicine boxes, boxed medicines and
 * search history, all from one DaoSession per process. The session is opened lazily on first use,
 * and every getter goes through that same session.
 */
package com.caldenex.drug.data.dao;

import android.content.Context;

import com.caldenex.drug.engine.DataBaseConst;

public class DataUtil {

    private static DaoSession sDaoSession;

    /**
     * Synchronized so two threads calling at once cannot open two sessions on the same database
     * file; the application context is kept instead of the caller's, so no activity stays
     * referenced by the static session.
     */
    private static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            // DevOpenHelper drops and recreates the tables when the schema version changes, so
            // stored rows do not survive a schema bump.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(),
                    DataBaseConst.DATABASE_FILENAME, null);
            sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return sDaoSession;
    }

    public static DBNotificationDao getNotificationDao(Context context) {
        return getDaoSession(context).getDBNotificationDao();
    }

    public static DBBannerItemDao getBannerItemDao(Context context) {
        return getDaoSession(context).getDBBannerItemDao();
    }

    public static DBMedicineBoxDao getMedicineBoxDao(Context context) {
        return getDaoSession(context).getDBMedicineBoxDao();
    }

    public static DBBoxedMedicineDao getBoxedMedicineDao(Context context) {
        return getDaoSession(context).getDBBoxedMedicineDao();
    }

    public static DBSearchHistoryDao getSearchHistoryDao(Context context) {
        return getDaoSession(context).getDBSearchHistoryDao();
    }
}

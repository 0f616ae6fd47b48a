/*
 * Gives one unit of work its own set of the five DAOs over a shared database. The constructor
 * copies each DAO's config from the DaoMaster map and gives each copy an identity scope of the
 * chosen type. It then builds each DAO on that copy and registers it under its entity class. The
 * getters return those same instances.
 */
package com.caldenex.drug.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBNotificationDaoConfig;
    private final DaoConfig dBBannerItemDaoConfig;
    private final DaoConfig dBMedicineBoxDaoConfig;
    private final DaoConfig dBBoxedMedicineDaoConfig;
    private final DaoConfig dBSearchHistoryDaoConfig;

    private final DBNotificationDao dBNotificationDao;
    private final DBBannerItemDao dBBannerItemDao;
    private final DBMedicineBoxDao dBMedicineBoxDao;
    private final DBBoxedMedicineDao dBBoxedMedicineDao;
    private final DBSearchHistoryDao dBSearchHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; get returns null, and clone then throws, for any DAO class DaoMaster did not
        // register.
        dBNotificationDaoConfig = daoConfigMap.get(DBNotificationDao.class).clone();
        dBNotificationDaoConfig.initIdentityScope(type);

        dBBannerItemDaoConfig = daoConfigMap.get(DBBannerItemDao.class).clone();
        dBBannerItemDaoConfig.initIdentityScope(type);

        dBMedicineBoxDaoConfig = daoConfigMap.get(DBMedicineBoxDao.class).clone();
        dBMedicineBoxDaoConfig.initIdentityScope(type);

        dBBoxedMedicineDaoConfig = daoConfigMap.get(DBBoxedMedicineDao.class).clone();
        dBBoxedMedicineDaoConfig.initIdentityScope(type);

        dBSearchHistoryDaoConfig = daoConfigMap.get(DBSearchHistoryDao.class).clone();
        dBSearchHistoryDaoConfig.initIdentityScope(type);

        // The configs must be prepared before this step, since each DAO takes its config and this
        // session at construction.
        dBNotificationDao = new DBNotificationDao(dBNotificationDaoConfig, this);
        dBBannerItemDao = new DBBannerItemDao(dBBannerItemDaoConfig, this);
        dBMedicineBoxDao = new DBMedicineBoxDao(dBMedicineBoxDaoConfig, this);
        dBBoxedMedicineDao = new DBBoxedMedicineDao(dBBoxedMedicineDaoConfig, this);
        dBSearchHistoryDao = new DBSearchHistoryDao(dBSearchHistoryDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession's generic methods that take an
        // entity can find the right DAO.
        registerDao(DBNotification.class, dBNotificationDao);
        registerDao(DBBannerItem.class, dBBannerItemDao);
        registerDao(DBMedicineBox.class, dBMedicineBoxDao);
        registerDao(DBBoxedMedicine.class, dBBoxedMedicineDao);
        registerDao(DBSearchHistory.class, dBSearchHistoryDao);
    }

    /**
     * Each getter returns the single instance built in the constructor, so repeated calls share
     * one DAO and its identity scope.
     */
    public DBNotificationDao getDBNotificationDao() {
        return dBNotificationDao;
    }

    public DBBannerItemDao getDBBannerItemDao() {
        return dBBannerItemDao;
    }

    public DBMedicineBoxDao getDBMedicineBoxDao() {
        return dBMedicineBoxDao;
    }

    public DBBoxedMedicineDao getDBBoxedMedicineDao() {
        return dBBoxedMedicineDao;
    }

    public DBSearchHistoryDao getDBSearchHistoryDao() {
        return dBSearchHistoryDao;
    }

}

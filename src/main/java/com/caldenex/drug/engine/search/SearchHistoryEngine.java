/*
 * Keeps each user's search keywords in the DBSearchHistory table, split by a search type such as
 * medicine, disease or combined. Saving first deletes any row with the same user, type and keyword
 * and then inserts a new one, so saving a keyword again does not duplicate it. The delete methods
 * run a bulk SQL delete built from the same owner and type filters that the queries use.
 */
package com.caldenex.drug.engine.search;

import android.content.Context;

import com.caldenex.drug.data.dao.DBSearchHistory;
import com.caldenex.drug.data.dao.DBSearchHistoryDao;
import com.caldenex.drug.data.dao.DBSearchHistoryDao.Properties;
import com.caldenex.drug.data.dao.DataUtil;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SearchHistoryEngine {

   /** 无搜索历史 */
   public static final int NO_SEARCH_HISTORY = 0;
   /** 药品搜索历史 */
   public static final int PRODUCTION_SEARCH_HISTORY = 1;
   /** 疾病搜索历史 */
   public static final int DISEASE_SEARCH_HISTORY = 2;
   /** 综合搜索历史 */
   public static final int ALL_TYPE_SEARCH_HISTORY = 3;

   private Context mContext;

   public SearchHistoryEngine(Context context) {
      this.mContext = context;
   }

   /**
    * Returns rows of every search type for the user, and the query requests no order.
    */
   public List<DBSearchHistory> getSearchHistoryByUserId(String userId) {
      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      QueryBuilder<DBSearchHistory> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId));
      return qb.list();
   }

   public List<DBSearchHistory> getSearchHistoryByUserIdAndType(String userId, int searchType) {
      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      QueryBuilder<DBSearchHistory> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId), Properties.SearchType.eq(searchType));
      return qb.list();
   }

   /**
    * An empty list means this keyword has not been saved for this user and type.
    */
   public List<DBSearchHistory> getSearchHistory(String keyword, String userId, int searchType) {
      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      QueryBuilder<DBSearchHistory> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId), Properties.SearchType.eq(searchType), Properties.Keyword
            .eq(keyword));
      return qb.list();
   }

   public void saveSearchHistoryByUserIdAndType(String keyword, String userId, int searchType) {
      // 如果搜索历史表中，已存在此条搜索关键字，则去掉，再添加
      removeSearchHistoryByKeyword(keyword, userId, searchType);

      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      DBSearchHistory item = new DBSearchHistory();
      item.setKeyword(keyword);
      item.setOwner(userId);
      item.setSearchType(searchType);
      // insert, not insertOrReplace: the new row gets a fresh id and relies on the delete above to
      // avoid a second copy.
      tabDao.insert(item);
   }

   /**
    * 删除单个搜索历史，删除条件：所属用户，搜索关键字，搜索类型
    * 
    * @param keyword
    * @param userId
    * @param searchType
    */
   public void removeSearchHistoryByKeyword(String keyword, String userId, int searchType) {
      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      QueryBuilder<DBSearchHistory> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId), Properties.SearchType.eq(searchType), Properties.Keyword
            .eq(keyword));
      DeleteQuery<DBSearchHistory> dq = qb.buildDelete();
      // Deletes directly in the database without detaching matching entities already loaded in the
      // DAO session, so those objects stay in memory.
      dq.executeDeleteWithoutDetachingEntities();
   }

   /**
    * 删除指定用户的搜索历史
    * 
    * @param userId
    * @param searchType
    */
   public void removeSearchHistoryByUserId(String userId, int searchType) {
      DBSearchHistoryDao tabDao = DataUtil.getSearchHistoryDao(mContext);
      QueryBuilder<DBSearchHistory> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId), Properties.SearchType.eq(searchType));
      DeleteQuery<DBSearchHistory> dq = qb.buildDelete();
      // Clears one type only; passing ALL_TYPE_SEARCH_HISTORY removes rows stored with type 3, not
      // the rows of every type.
      dq.executeDeleteWithoutDetachingEntities();
   }
}

/*
 * Collects the string keys that code uses to pass parameters between components, so the writer and
 * the reader of a value share one spelling. A key carries no type, so both sides must agree on
 * what is stored under it. Keys are case-sensitive literals, and several values differ in case or
 * wording from their constant names.
 */
package com.caldenex.drug.engine;

public class IntentParamConst {

	public static final String SEARCH_KEYWORD = "SearchKeyWord";
	public static final String QUERY_ID = "QueryId";
	public static final String REPLY_ID = "ReplyId";
	public static final String REPLY_USER_ID = "ReplyUserId";
	public static final String MEDICINE_FILTER_TYPE = "MedicineFilterType";
	public static final String MEDICINE_FILTER_BRAND = "MedicineFilterBrand";
	public static final String MEDICINE_FILTER_HAS_PRICE = "MedicineFilterHasPrice";
	public static final String SEARCH_HISTORY_TYPE = "SearchHistoryType";
	public static final String DISEASE_ID = "DiseaseId";
	public static final String TITLE = "Title";
	public static final String EVALUATE_ENABLE = "EvaluateEnable";
	public static final String MEDICINE_COMMODITY_ID = "MedicineCommodityId";
	/**
	 * The value ends in a lowercase "id", unlike the constant name, so code matching the literal
	 * must use that exact spelling.
	 */
	public static final String MEDICINE_BOX_ID = "MedicineBoxid";
	public static final String SEARCH_TYPE = "SearchType";
	public static final String MEDICINE_BOX_SYNC_ID = "MedicineBoxSyncId";
	/**
	 * The value is a short lowercase word, not the CamelCase form of the constant name used by the
	 * other keys.
	 */
	public static final String INTENT_FROM_O2O = "iso2o";	
	public static final String NOTIFICATION_ID = "NotificationId";
	public static final String MEDICINE_ID = "MedicineId";
	public static final String SEARCH_HINT = "SearchHint";
	public static final String PRODUCT_TYPE = "ProductType";
	public static final String DISEASE_TAG_ID = "DiseaseTagId";
	public static final String DISEASE_TAG_CATEGORY_FIRST = "DiseaseTagCategoryFirst";
	public static final String SEARCH_MEDICINE_DISEASE_ID = "SearchMedicineDiseaseId";
	public static final String ADD_QUESTION_ENABLE = "AddQuestionEnable";

}

/*
 * Central table of server addresses and request field names. Most address constants are
 * String.format templates whose %s, %d and %f slots must be filled in the order they appear, with
 * matching argument types; a mismatched type makes String.format throw
 * IllegalFormatConversionException. A few entries hold only a query string starting with "?" or a
 * fragment starting with "&", and these only work once joined onto another address. The POST_PARAM
 * and POST_APP_PARAM constants name form fields.
 */
package com.caldenex.drug.engine;

public class NetworkConst {

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String API_XYWY_HOST_NAME = "http://api.m.healthapp.example/api/";
	
	public static final String XYWY_HOST_NAME = "http://www.healthapp.example/yao/drugmobile.php";

	public static final String WEB_STORE_URL = "http://3g.drug.healthapp.example/go.html?policyid=";

	public static final String LOGIN = "https://api.passport.healthapp.example/web_oauth/oauthLogin.php?act=UserLogin";
	public static final String LOGIN_OAUTH = "https://api.passport.healthapp.example/web_oauth/oauthReg.php";
	public static final String REGISTER = "https://api.club.healthapp.example/mobile_app_new.php?act=mbreg";
	/**
	 * Takes phone then sign, both as %s. String.format inserts values as given, without URL
	 * encoding.
	 */
	public static final String GET_REGISTER_VERIFY_CODE = "http://api.club.healthapp.example/mobile_app_new.php?act=regcode&phone=%s&sign=%s";
	public static final String RESET_PASSWORD = "https://api.club.healthapp.example/mobile_app.php?act=ResetPasswd";
	public static final String GET_RESET_PASSWORD_VERIFY_CODE = "http://api.club.healthapp.example/mobile_app.php?act=ResetCode&phone=%s&sign=%s";
	public static final String CHANGE_PASSWORD = "https://api.club.healthapp.example/mobile_app.php?act=UpdPassword";

	public static final String SUBMIT_QUERY = "http://api.club.healthapp.example/mobile_app.php?act=Ask";
	/**
	 * The slots in order are uid, pagenum as an int, pagesize as an int, then sign. For example,
	 * uid "7", page 1 and size 20 give uid=7&pagenum=1&pagesize=20.
	 */
	public static final String GET_MY_QUERY = "http://api.club.healthapp.example/mobile_app_new.php?act=Myques_new&uid=%s&pagenum=%d&pagesize=%d&sign=%s";
	public static final String GET_QUERY_DETAIL_BY_ID = "http://api.club.healthapp.example/mobile_app_new.php?act=ques_new&qid=%s&sign=%s";
	public static final String ADD_QUERY = "http://api.club.healthapp.example/mobile_app_new.php?act=zhuiwen_new";
	/**
	 * Has eight slots: qid, rid, did and uid as strings, then grade as %f, then gcons and sign. %f
	 * needs a float or double, and passing an int throws. A grade of 4.5 is written as
	 * grade=4.500000.
	 */
	public static final String SEND_EVALUATION = "http://api.club.healthapp.example/ques_app.interface.php?qid=%s&rid=%s&did=%s&uid=%s&type=1&grade=%f&gcons=%s&sign=%s";

	public static final String SUBMIT_APP_QUERY = "http://api.m.healthapp.example/apitest/?m=Public&act=question";
	public static final String ADD_APP_QUERY = "http://api.m.healthapp.example/apitest/?m=Public&act=questioning";
	public static final String SEND_APP_EVALUATION = "http://api.m.healthapp.example/apitest/?m=Public&act=appraisal";

	public static final String GET_DOCTOR_EVALUATION = "http://api.club.healthapp.example/ques_app.interface.php?did=%s&type=2&sign=%s";

	/**
	 * Unlike GET_MY_QUERY, pagesize comes before pagenum here. The seven string slots that follow
	 * are products, uid, act, fun, os, source and equipment, in that order.
	 */
	public static final String GET_FEED_BACK = "http://api.service.healthapp.example/default.php?pagesize=%d&pagenum=%d&products=%s&uid=%s&act=%s&fun=%s&version=2&os=%s&source=%s&equipment=%s";
	/**
	 * Only source and sign are filled in, because act, fun, version and os are fixed in the text.
	 */
	public static final String SEND_FEEDBACK = "http://api.service.healthapp.example/default.php?&act=m&fun=AddQuestion&version=2&os=ANDROID&source=%s&sign=%s";

	/**
	 * Takes keyword, then pagesize, pagenum and sortflag as ints. SEARCH_MEDICINE_BY_DISEASE_ID
	 * below orders page before pagesize instead.
	 */
	public static final String SEARCH_MEDICINE_BY_KEYWORD = "http://apitest.drug.healthapp.example/index.php?s=Api&a=search&keyword=%s&pagesize=%d&pagenum=%d&sortflag=%d";
	public static final String SEARCH_MEDICINE_BY_DISEASE_ID = "http://apitest.drug.healthapp.example/index.php?s=Api&a=illproducts&idIll=%s&page=%d&pagesize=%d";
	public static final String GET_MEDICINE_DETAIL_BY_ID = "http://apitest.drug.healthapp.example/index.php?s=Api&a=yao_info&id=%s";
	/**
	 * Holds only a query string with uuidDrug and num slots, so a base address must be put in
	 * front of it.
	 */
	public static final String GET_MEDICINE_EVALUATION_BY_ID = "?a=getdrugcomment&uuidDrug=%s&num=%d";
	public static final String GET_BANNER = "http://api.drug.healthapp.example/index.php?s=Api&a=banner";
	public static final String GET_HOT_MEDICINE = "http://apitest.drug.healthapp.example/index.php?s=Api&a=remen";
	/**
	 * commodityid is the only string slot, followed by sortflag, pagenum and pagesize as ints.
	 * secondaryid and thirdsay are fixed to all.
	 */
	public static final String GET_ALL_PRODUCT = "http://apitest.drug.healthapp.example/index.php?s=Api&a=search&commodityid=%s&secondaryid=all&thirdsay=all&sortflag=%d&pagenum=%d&pagesize=%d";

	/**
	 * Takes keyword, then p and pagenum as ints.
	 */
	public static final String GET_MEDICINE_SELLER_BY_ID = "http://a.shop.healthapp.example/api/rpm/method/drugcpc/?keyword=%s&p=%d&aflag=true&pagenum=%d";
	/**
	 * Has no format slots and ends with keyword/, so a keyword can only be added by appending it
	 * to the end.
	 */
	public static final String GET_MEDICINE_SELLER_BY_ID_NEW = "http://a2.shop.healthapp.example/api/rpm/method/3g/is_app/1/keyword/";
	public static final String GET_PACKAGE_LIST = "http://a2.shop.healthapp.example/api/rpm/method/3g/is_app/1/";
	
	/**
	 * Longitude comes before latitude, both as %f. For example, 116.4 and 39.9 give
	 * lng/116.400000/lat/39.900000. The dis value is fixed in the text.
	 */
	public static final String GET_NEAR_BY_SHOP = "http://a.shop.healthapp.example/StoreVirtuallocation/getStoreVirtual/lng/%f/lat/%f/dis/0.05/aflag/true";
	/**
	 * These four fragments start with & and end with =, so each one is appended to a search
	 * address followed by its value, such as a brand name after SEARCH_MEDICINE_BRAND_PARAM.
	 */
	public static final String SEARCH_MEDICINE_CATEGORY_PARAM = "&category=";
	public static final String SEARCH_MEDICINE_BRAND_PARAM = "&brand=";
	public static final String SEARCH_MEDICINE_HAS_PRICE = "&ifprice=";
	public static final String SEARCH_MEDICINE_FILTER_KEYWORD = "&keyword=";
	public static final String GET_MEDICINE_CATEGORY = "http://drug.healthapp.example/index.php?m=drugmobile&a=categoryjson";
	public static final String GET_COMMON_MEDICINE_DISEASE = "http://drug.healthapp.example/drugmobile.php?a=getilltag&type=1";
	public static final String GET_MEDICINE_FILTER = "http://apitest.drug.healthapp.example/index.php?m=Api&a=shaixuan";
	/**
	 * Takes first then id, both as strings.
	 */
	public static final String SEARCH_MEDICINE_BY_DISEASE_TAG = "http://drug.healthapp.example/drugmobile.php?a=getdrugtaglist&type=1&first=%s&id=%s";

	/**
	 * One of four entries that hold only a query string starting with "?", so it needs a base
	 * address in front.
	 */
	public static final String GET_DISEASE_LIST = "?a=getill";
	public static final String GET_DISEASE_DETAIL_BY_ID = "http://api.disease.healthapp.example/askdoctorclient/illinfo?&ill_id=%s&sign=%s";
	public static final String SEARCH_QUERY_BY_KEYWORD_QUERY = "http://api.club.healthapp.example/mobile_app_new.php?act=tagSearch&keyword=%s&pagenum=%d&pagesize=%d&sign=%s";
	/**
	 * Here sign is the first slot, ahead of keyword, then page and num as ints.
	 */
	public static final String SEARCH_DISEASE_BY_KEYWORD_QUERY = "http://api.service.healthapp.example/default.php?act=so&fun=jbnew&version=2&os=Android&source=9&sign=%s&keyword=%s&page=%d&num=%d";
	
	public static final String GET_APP_LIST = "http://api.m.healthapp.example/api/?act=appShow&app=drug";
	/**
	 * Has four string slots: appname, edition, model and sign.
	 */
	public static final String CHECK_FOR_UPDATE = "http://api.m.healthapp.example/api/?m=Askintegral&act=apply&appname=%s&edition=%s&model=%s&sign=%s";

	/**
	 * Both medicine-box entries are bare query strings with no format slots.
	 */
	public static final String ADD_MEDICINE_BOX = "?m=Drug&act=drugBoxAdd";
	public static final String GET_MEDICINE_BOX = "?m=Drug&act=drugBoxSelect";
	
	/**
	 * Holds a field value, not a field name, unlike the POST_PARAM constants around it.
	 */
	public static final String POST_PARAM_NUM_VALUE = "12345asd";
	public static final String POST_PARAM_USER = "user";
	public static final String POST_PARAM_PASSWORD = "passwd";
	public static final String POST_PARAM_DEVICE_ID = "deviceid";
	public static final String POST_PARAM_OPEN_ID = "openid";	
	public static final String POST_PARAM_CHANNEL = "channel";
	public static final String POST_PARAM_PHONE = "phone";
	public static final String POST_PARAM_RUID = "ruid";
	public static final String POST_PARAM_RID = "rid";
	public static final String POST_PARAM_QID = "qid";
	public static final String POST_PARAM_NEW_PASSWORD = "newpassword";
	public static final String POST_PARAM_VERIFY_CODE = "code";
	/**
	 * The old-password field is spelled password, which is distinct from the passwd field of
	 * POST_PARAM_PASSWORD.
	 */
	public static final String POST_PARAM_OLD_PASSWORD = "password";
	public static final String POST_PARAM_USER_SOURCE = "usersource";
	public static final String POST_PARAM_ANONYMOUS = "anonymous";
	public static final String POST_PARAM_ACT_TRUE = "actTrue";
	public static final String POST_PARAM_AGE = "age";
	public static final String POST_PARAM_SEX = "sex";
	public static final String POST_PARAM_SUBJECT = "subject";
	public static final String POST_PARAM_SUBJECT_PID = "subject_pid";
	public static final String POST_PARAM_CONTENT = "con";
	public static final String POST_PARAM_NUM = "num";
	public static final String POST_PARAM_SIGN = "sign";
	/**
	 * Uses the same field name as POST_PARAM_PHONE, so either constant produces the phone field.
	 */
	public static final String POST_PARAM_PHONE_NUM = "phone";	
	public static final String POST_PARAM_UID = "uid";
	public static final String POST_PARAM_PAGE_NUM = "pagenum";
	public static final String POST_PARAM_PAGE_SIZE = "pagesize";
	public static final String POST_PARAM_FORM_TO = "formto";
	public static final String POST_PARAM_NAME = "name";
	public static final String POST_PARAM_CONTACT = "contact";
	public static final String POST_PARAM_FEEDBACK = "feedback";
	public static final String POST_PARAM_FROMURL = "fromurl";
	public static final String POST_PARAM_IMAGE = "imgfile";
	public static final String POST_PARAM_IMEI = "imei";
	public static final String POST_PARAM_DEV_ID = "devid";
	
	/**
	 * Field names for the app-level endpoints differ from the club ones; for example, the user id
	 * field is userid here but uid in POST_PARAM_UID.
	 */
	public static final String POST_APP_PARAM_APP = "app";
	public static final String POST_APP_PARAM_VERSION = "version";
	public static final String POST_APP_PARAM_DEVICENAME = "equipment";
	public static final String POST_APP_PARAM_USERNAME = "username";
	public static final String POST_APP_PARAM_ANONYMOUS = "isanonymous";
	public static final String POST_APP_PARAM_UID = "userid";
	public static final String POST_APP_PARAM_NETSTATE = "usernetwork";
	public static final String POST_APP_PARAM_QID = "questionid";
	/**
	 * Holds a field value rather than a field name, and is the only POST_APP_VALUE entry.
	 */
	public static final String POST_APP_VALUE_APP = "drug";
	public static final String POST_APP_PARAM_IMGSIZE = "imgnum";
	public static final String POST_APP_PARAM_CONTENT = "content";
	public static final String POST_APP_PARAM_STAR = "star";

}

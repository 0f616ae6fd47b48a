/*
 * Builds search URLs for medicines, questions and diseases and sends them on one shared Volley
 * queue. Each public method picks a type constant, which send carries into the response callback,
 * where parse picks the matching result factory. A parse exception and a network error both become
 * the same failure result, so the listener is called once per request in either case. Question and
 * disease searches also add a sign that NetworkUtil computes from some of their parameters.
 */
package com.caldenex.drug.engine.search;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.engine.NetworkConst;
import com.caldenex.drug.engine.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the medicine, question and disease searches; results reach the listener on the main thread.
 * A failed request delivers a plain SearchResult that is neither succeeded nor of the caller's type.
 */
public class SearchEngine {

   /**
    * These values only route parsing in parse, and TYPE_MEDICINE is also its default branch.
    */
   private static final int TYPE_MEDICINE = 0;
   private static final int TYPE_QUERY = 1;
   private static final int TYPE_DISEASE = 2;

   private static SearchEngine sInstance;
   private RequestQueue mQueue;

   private SearchEngine(Context context) {
      mQueue = Volley.newRequestQueue(context.getApplicationContext());
   }

   public static synchronized SearchEngine getInstance(Context context) {
      if (sInstance == null) {
         sInstance = new SearchEngine(context);
      }
      return sInstance;
   }

   public void searchMedicineByKeyword(String keyword, int sortFlag, String category, String brand, int hasPrice,
                              int pageSize, int page, SearchResultListener listener) {
      // The arguments fill the constant's placeholders in this order: keyword, page size, page,
      // sort flag.
      String url = String.format(NetworkConst.SEARCH_MEDICINE_BY_KEYWORD, encode(keyword), pageSize, page, sortFlag);
      // A null or empty category or brand leaves that filter off; a set value is URL-encoded
      // before it is appended.
      if (category != null && category.length() > 0) {
         url += NetworkConst.SEARCH_MEDICINE_CATEGORY_PARAM + encode(category);
      }
      if (brand != null && brand.length() > 0) {
         url += NetworkConst.SEARCH_MEDICINE_BRAND_PARAM + encode(brand);
      }
      // -1: with or without price
      if (hasPrice != -1) {
         // Any value other than -1, including 0, is appended as it is.
         url += NetworkConst.SEARCH_MEDICINE_HAS_PRICE + hasPrice;
      }
      send(url, TYPE_MEDICINE, listener);
   }

   public void searchMedicineByDiseaseId(String idIll, int pageSize, int page, SearchResultListener listener) {
      // Here page comes before pageSize, the reverse of the keyword search above.
      send(String.format(NetworkConst.SEARCH_MEDICINE_BY_DISEASE_ID, encode(idIll), page, pageSize), TYPE_MEDICINE,
            listener);
   }

   public void searchMedicineByDiseaseTag(String first, String tagId, SearchResultListener listener) {
      send(String.format(NetworkConst.SEARCH_MEDICINE_BY_DISEASE_TAG, encode(first), encode(tagId)), TYPE_MEDICINE,
            listener);
   }

   public void searchQueryByKeyword(String keyword, int pageSize, int page, SearchResultListener listener) {
      // The sign covers the raw keyword, not the encoded one: keyword "abc", page 2 and pageSize
      // 20 sign "abc220".
      String sign = NetworkUtil.generateSign(keyword + page + pageSize);
      send(String.format(NetworkConst.SEARCH_QUERY_BY_KEYWORD_QUERY, encode(keyword), page, pageSize, sign),
            TYPE_QUERY, listener);
   }

   public void searchDiseaseByKeyword(String keyword, int pageSize, int page, SearchResultListener listener,
                              String versionName) {
      // Only keyword and versionName are signed, not page or size; keyword "flu" and versionName
      // "v" sign "fluv".
      String sign = NetworkUtil.generateSign(keyword + versionName);
      send(String.format(NetworkConst.SEARCH_DISEASE_BY_KEYWORD_QUERY, sign, encode(keyword), page, pageSize),
            TYPE_DISEASE, listener);
   }

   public void cancelAll() {
      // The filter accepts every request, and send sets no tag, so this cancels all pending
      // searches on this queue.
      mQueue.cancelAll(new RequestQueue.RequestFilter() {
         @Override
         public boolean apply(Request<?> request) {
            return true;
         }
      });
   }

   private void send(String url, final int type, final SearchResultListener listener) {
      mQueue.add(new StringRequest(url, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
            SearchResult result;
            try {
               // Any exception from parse, such as one from malformed JSON, is caught here so the
               // listener still gets a result.
               result = parse(type, response);
            } catch (Exception e) {
               e.printStackTrace();
               result = failure();
            }
            listener.handleSearchResult(result);
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            listener.handleSearchResult(failure());
         }
      }));
   }

   /**
    * Any type value other than query or disease goes to the medicine parser.
    */
   private static SearchResult parse(int type, String json) {
      switch (type) {
         case TYPE_QUERY:
            return SearchQueryResult.createResultFromJson(json);
         case TYPE_DISEASE:
            return SearchDiseaseResult.createResultFromJson(json);
         default:
            return SearchMedicineResult.createResultFromJson(json);
      }
   }

   private static SearchResult failure() {
      SearchResult result = new SearchResult();
      result.setSucceed(false);
      result.setFalse(true);
      return result;
   }

   private static String encode(String s) {
      try {
         // A null string is sent as empty. Java always supports UTF-8, so the catch that returns s
         // unencoded is only there because the checked exception must be handled.
         return URLEncoder.encode(s == null ? "" : s, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return s;
      }
   }
}

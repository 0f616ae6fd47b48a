/*
 * Sends medicine detail, seller and package-seller requests through one shared Volley queue and
 * turns each JSON reply into the caller's class with Gson. The three public getters only build the
 * URL and pass it to fetch. fetch tags every request with the same object, so cancelAll drops
 * whatever is still pending from any getter. Callers get the single instance through getInstance,
 * which builds the queue once from the application context.
 */
package com.caldenex.drug.engine.medicine;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.data.gson.MedicineDetail;
import com.caldenex.drug.engine.NetworkConst;
import com.google.gson.Gson;

/**
 * Fetches medicine detail and seller data; each listener gets one call on the main thread,
 * with success only when the body parsed to a non-null object.
 */
public class MedicineInfoFetcher {
    /**
     * One tag shared by every request of this fetcher, so cancelAll(TAG) reaches them all at once.
     */
    private static final Object TAG = MedicineInfoFetcher.class;
    private static MedicineInfoFetcher mInstance;
    private RequestQueue mRequestQueue;

    /**
     * Synchronized so two threads calling at once cannot build two instances with two separate
     * queues.
     */
    public static synchronized MedicineInfoFetcher getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MedicineInfoFetcher(context);
        }
        return mInstance;
    }

    private MedicineInfoFetcher(Context context) {
        // The application context keeps the long-lived singleton's queue from holding on to the
        // calling activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void getMedicineDetailById(String id, MedicineFetcherListener<MedicineDetail> listener) {
        // The id fills the format specifier of the constant, while the other two getters append
        // their values to a base URL.
        fetch(String.format(NetworkConst.GET_MEDICINE_DETAIL_BY_ID, id), MedicineDetail.class, listener);
    }

    public void getInternetShopByIdNew(String id, MedicineFetcherListener<MedicineSellerResult> listener) {
        fetch(NetworkConst.GET_MEDICINE_SELLER_BY_ID_NEW + id, MedicineSellerResult.class, listener);
    }

    public void getPackageShopById(String medicineId, String uuidBox,
            MedicineFetcherListener<MedicinePackageSellerResult> listener) {
        // For medicineId "12" and uuidBox "b7" the suffix is "keyword/12/uuidbox/b7"; both values
        // are appended without URL encoding.
        fetch(NetworkConst.GET_PACKAGE_LIST + "keyword/" + medicineId + "/uuidbox/" + uuidBox,
                MedicinePackageSellerResult.class, listener);
    }

    public void cancelAll() {
        mRequestQueue.cancelAll(TAG);
    }

    private <T> void fetch(String url, final Class<T> cls, final MedicineFetcherListener<T> listener) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T data = null;
                try {
                    // Gson returns null for an empty body and throws on malformed JSON; both cases
                    // leave data null, so the listener below gets false.
                    data = new Gson().fromJson(response, cls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.handleMedicineFetchResult(data != null, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the error detail is dropped, and the listener sees
                // the same (false, null) as for a parse failure.
                listener.handleMedicineFetchResult(false, null);
            }
        });
        request.setTag(TAG);
        mRequestQueue.add(request);
    }
}

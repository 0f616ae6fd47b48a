/*
 * Loads banner data from a remote endpoint and manages banner items stored locally. A remote call
 * queues a Volley string request, parses the JSON body into a BannerResult with Gson and hands it
 * to a weakly held listener. Network errors and parse failures both report a result whose code is
 * 0. The local methods read, delete or upsert rows through the banner DAO obtained from DataUtil.
 */
package com.caldenex.drug.engine.banner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.caldenex.drug.data.dao.DBBannerItem;
import com.caldenex.drug.data.dao.DBBannerItemDao;
import com.caldenex.drug.data.dao.DataUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerEngine {
    private RequestQueue mRequestQueue;
    private Context mContext;
    /**
     * Held weakly so a pending request does not keep the listener alive. Each remote call replaces
     * it, so only the most recent listener receives results.
     */
    private WeakReference<BannerResultListener> mListener;

    public BannerEngine(Context context) {
        this.mContext = context;
        // The application context lets the queue outlive a short-lived caller context.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void getRemoteBannerItem(BannerResultListener listener) {
        mListener = new WeakReference<BannerResultListener>(listener);
        String url = "http://api.drugapp.example/index.php?s=Api&a=banner";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A malformed body is reported like a network error, so the listener gets exactly
                // one callback either way.
                try {
                    Gson gson = new Gson();
                    BannerResult result = gson.fromJson(response, BannerResult.class);
                    notifyListener(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    BannerResult result = new BannerResult();
                    result.setResult(0);
                    notifyListener(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BannerResult result = new BannerResult();
                result.setResult(0);
                notifyListener(result);
            }
        });
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    public List<DBBannerItem> getLocalBannerItem() {
        DBBannerItemDao dao = DataUtil.getBannerItemDao(mContext);
        QueryBuilder<DBBannerItem> builder = dao.queryBuilder();
        return builder.list();
    }

    public void resetLocalBannerItem() {
        DBBannerItemDao dao = DataUtil.getBannerItemDao(mContext);
        dao.deleteAll();
    }

    public void addLocalBannerItem(DBBannerItem item) {
        DBBannerItemDao dao = DataUtil.getBannerItemDao(mContext);
        // An item whose key already exists overwrites the stored row.
        dao.insertOrReplace(item);
    }

    private void notifyListener(BannerResult result) {
        // mListener is null before the first remote call. If the listener has been
        // garbage-collected, the result is dropped silently.
        if (mListener != null) {
            BannerResultListener listener = mListener.get();
            if (listener != null) {
                listener.handleBannerResult(result);
            }
        }
    }
}

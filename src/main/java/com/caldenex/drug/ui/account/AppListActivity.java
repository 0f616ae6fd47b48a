/*
 * Loads a list of recommended apps from a web endpoint and shows them; tapping one opens it if it
 * is installed, or downloads and installs it after the user confirms. refreshData shows a loading
 * dialog, sends one string request, and on reply keeps only the entries that have an Android
 * download URL. A non-empty result shows the list; anything else shows a failure view, which the
 * reload button can retry. Only showLoadingView, showDataListView and showErrorView switch between
 * the three view states, and requests are tagged so onDestroy can cancel them.
 */
package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.RecommendApp;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.download.AppDownloader;
import com.pelvevik.framework.widget.TitleBar;

import java.util.Iterator;
import java.util.List;

public class AppListActivity extends Activity {

    @InjectView(R.id.app_list_view)
    ListView mListView;
    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.reload)
    Button reload;
    private AppListAdapter mAdapter;
    private RequestQueue mRequestQueue;
    /**
     * One dialog instance is reused for every load: showDialog refills its content, and the data
     * and error views dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * The counter starts at 1 and is incremented after each check, so the check sees 5 on the
     * fifth tap and 10 on the tenth.
     */
    int titleClickCount=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        ButterKnife.inject(this);
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // every fifth tap on the title shows the channel from the manifest meta-data
        findViewById(R.id.title_bar_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleClickCount%5==0){
                    try {
                        String channel;
                        PackageManager pm = getPackageManager();
                        // A missing meta-data bundle or a failed package lookup throws here, and
                        // the empty catch means the tap then shows nothing.
                        ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
                        if (channel==null){
                            return;
                        }
                        Toast.makeText(AppListActivity.this, channel, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                titleClickCount++;
            }
        });

        // The adapter is attached empty and is filled only when a successful response arrives.
        mAdapter = new AppListAdapter(this);
        mListView.setAdapter(mAdapter);
        refreshData();
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network helper reports no connection as the string "null"; in that case no
                // request is sent and the failure view shows the no-network message.
                if (!CommonUtil.getCurrentNetType(AppListActivity.this)
                        .equals("null")) {
                    refreshData();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Cancelling by the application-context tag matches the tag set in refreshData, so a
            // reply that arrives after the screen closes is not delivered to its views.
            mRequestQueue.cancelAll(getApplicationContext());
            mRequestQueue.stop();
        }
    }

    private void refreshData() {
        showLoadingView();
        // Volley delivers the reply on the main thread, so the view changes below need no extra
        // posting.
        StringRequest request = new StringRequest(
                "https://api.m.example/api/?act=appShow&app=drug",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            AppListResult result = gson.fromJson(response, AppListResult.class);
                            // Only result code 1 with a non-null data object and a non-null list
                            // counts as success; every other path, including a parse exception,
                            // falls through to showErrorView.
                            if (result.getResult() == 1 && result.getData() != null) {
                                AppListData data = result.getData();
                                if (data.getList() != null) {
                                    List<RecommendApp> list = data.getList();
                                    Iterator<RecommendApp> it = list.iterator();
                                    // Entries without an Android URL are removed in place through
                                    // the iterator so they are never offered for download. For
                                    // example, three apps where one has an empty URL leave two
                                    // rows; if all three lack a URL, the list ends up empty and
                                    // the error view shows.
                                    while (it.hasNext()) {
                                        RecommendApp app = it.next();
                                        if (app.getApp_url_android() == null ||
                                                app.getApp_url_android().length() == 0) {
                                            it.remove();
                                        }
                                    }
                                    if (list.size() > 0) {
                                        showDataListView();
                                        mAdapter.setData(list);
                                        mAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showErrorView();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        showErrorView();
                    }
                }
        );
        request.setTag(getApplicationContext());
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    /**
     * Builds the loading content anew on each call, starts the animation on its image and lets the
     * dialog be cancelled.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.image_progressbar7);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }
    /**
     * Hides the list and the dialog, then picks the failure picture and text by connectivity: a
     * load-failed message when a network exists, and a no-network message when the helper reports
     * "null".
     */
    private void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();
        TextView textView = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView) mLoadFailedView
                .findViewById(R.id.selected_case);
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
        } else {
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        mListView.setVisibility(View.GONE);
        showDialog();
        mLoadFailedView.setVisibility(View.GONE);
    }

    private void showDataListView() {
        mListView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        mLoadFailedView.setVisibility(View.GONE);
    }

    @OnItemClick(R.id.app_list_view)
    void installApp(int position) {
        // getLaunchIntentForPackage returns null when the package is not installed, so a non-null
        // intent means the app can be opened directly.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mAdapter.getDataItem(position).getApp_package());
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            // The chosen app and the downloader are captured as finals for the confirm button;
            // nothing is downloaded until the user confirms.
            final RecommendApp app=mAdapter.getDataItem(position);
            final AppDownloader downloader=AppDownloader.getInstance(this);
            new AlertDialog.Builder(this).setMessage("将为您下载" + mAdapter.getDataItem(position).getApp_name())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloader.downloadAndInstall(app.getApp_url_android());
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Mirrors the data object of the JSON reply; Gson fills the list field by its name.
     */
    private class AppListData {
        private List<RecommendApp> list;

        public List<RecommendApp> getList() {
            return list;
        }

        public void setList(List<RecommendApp> list) {
            this.list = list;
        }
    }

    /**
     * The top-level shape of the JSON reply: a message, a numeric result code that is checked
     * against 1, and the data object.
     */
    private class AppListResult {
        private String msg;
        private int result;
        private AppListData data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public AppListData getData() {
            return data;
        }

        public void setData(AppListData data) {
            this.data = data;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}

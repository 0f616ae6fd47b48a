/*
 * Shows one illness from IllnessData: the "illness" index picks the item whose title goes in the
 * header, whose page loads into the WebView and whose drug entries become tappable rows in
 * pageContainer. onCreate sets this activity as the data listener before calling load, so the
 * outcome arrives through onDataReady or onDataFailed. visible, set in onResume and cleared in
 * onPause, decides whether a failure dialog is shown.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.data.DataListener;
import com.caldenex.drug.data.IllnessData;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.CommentLoader;
import com.caldenex.drug.util.ErrorDialogHelper;
import com.caldenex.drug.util.ImageDownloader;

public class SeasonIllInfo extends Activity implements DataListener {
    CommentLoader commentLoader = null;
    public IllnessData data = null;
    WebView webView = null;
    ViewGroup container = null;
    private int illnessIndex = 0;
    private boolean visible = false;

    @Override
    public final void onDataReady() {
        // illnessIndex must be a valid index into data.items, since get throws otherwise and only
        // the WebView load below is guarded.
        this.commentLoader.setLoading(true);
        TextView txt = (TextView) findViewById(R.id.headerText);
        txt.setText(this.data.getTitle(this.illnessIndex));
        // A failed page load is reported to analytics and the drug rows are still built.
        try {
            this.webView.loadUrl(this.data.items.get(illnessIndex).getUrl());
        } catch (Exception e) {
            MobclickAgent.reportError(this, "SeasonIllInfo webView " + e.getMessage().toString());
        }
        // One row is inflated per entry of the chosen item and appended to container in entry
        // order.
        for (int i = 0; i < this.data.items.get(this.illnessIndex).getCount(); i++) {
            String text = this.data.items.get(illnessIndex).getText(i);
            final int id = this.data.items.get(illnessIndex).getId(i);
            String imageUrl = this.data.items.size() > 0 ?
                    this.data.items.get(illnessIndex).getImageUrl(i) : "";
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.drug_index_entry, container, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.drugName);
            ImageView thumb = (ImageView) view.findViewById(R.id.drugThumb);
            titleTextView.setText(text);
            // The entry id is stored on the row as a decimal string tag, e.g. id 42 becomes "42";
            // each row gets its own SeasonDrugClickListener.
            view.setTag(String.format("%d", id));
            view.setOnClickListener(new SeasonDrugClickListener(this));
            // A null URL or one shorter than four characters skips the download and shows the
            // bundled drug_thumb image.
            if (imageUrl != null && imageUrl.length() >= 4) {
                thumb.setTag(imageUrl);
                ImageDownloader downloader = new ImageDownloader(imageUrl);
                downloader.bindTo(thumb);
                downloader.setListener(new SeasonThumbListener(this));
                String path = downloader.getPath();
                // A null path shows the placeholder; a non-null path is decoded into a drawable
                // from that file straight away.
                if (path == null) {
                    thumb.setImageResource(R.drawable.drug_thumb);
                } else {
                    thumb.setImageDrawable(Drawable.createFromPath(path));
                }
            } else {
                thumb.setImageResource(R.drawable.drug_thumb);
            }
            container.addView(view);
        }
    }

    @Override
    public final void onDataFailed() {
        this.commentLoader.setLoading(false);
        // While paused, a failure only resets the comment loader's loading flag and shows no
        // dialog.
        if (this.visible) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.network_disabled))
                    .setPositiveButton(getString(R.string.ok), null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scroll_page);
        // The index defaults to 0 when the extra is missing; title may be null and is passed to
        // ErrorDialogHelper as it is.
        this.illnessIndex = this.getIntent().getIntExtra("illness", 0);
        String title = this.getIntent().getStringExtra("title");
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.container = (ViewGroup) findViewById(R.id.pageContainer);
        this.commentLoader = new CommentLoader(this);
        this.commentLoader.load();
        this.data = new IllnessData();
        // The listener is set before load is called, so a result delivered during load reaches
        // this activity.
        this.data.setListener(this);
        this.data.load();
        new ActivityCounter(this);
        new ActivityHelper(this);
        new ErrorDialogHelper(this, title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        this.visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.data != null) {
            // Detached once the screen is gone; data that finishes while paused is still shown.
            this.data.setListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        this.visible = true;
    }
}

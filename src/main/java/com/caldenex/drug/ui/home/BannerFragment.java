/*
 * Shows a swipeable banner of images with a row of indicator dots. When the view is created it
 * first shows the banner items stored on the device, then asks the banner engine for remote items
 * and passes itself as the listener. A successful remote result replaces the stored items and is
 * shown in place of the local ones. The pager adapter and the dot row both read mItems, which
 * showBanners replaces and redraws as one step. The page listener keeps the dot for the current
 * page selected. Tapping a page that has a link opens CommonWebActivity with that item's title and
 * link.
 */
package com.caldenex.drug.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBannerItem;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.banner.BannerEngine;
import com.caldenex.drug.engine.banner.BannerResult;
import com.caldenex.drug.engine.banner.BannerResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告横幅：先显示本地保存的，再从服务器获取并替换
 */
public class BannerFragment extends Fragment implements BannerResultListener {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private BannerEngine mBannerEngine;
    private ImageLoader mImageLoader;
    /**
     * Shared by the adapter and the dot row, and replaced as a whole rather than changed in place.
     * It starts empty, so getCount returns 0 until the first showBanners call.
     */
    private List<DBBannerItem> mItems = new ArrayList<DBBannerItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_banner, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.banner_view_pager);
        mIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.banner_page_indicator);
        // A new Volley request queue is made on each view creation, and it shares the ImageCache
        // singleton for bitmaps.
        mImageLoader = new ImageLoader(Volley.newRequestQueue(getActivity()), ImageCache.getInstance());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        mBannerEngine = new BannerEngine(getActivity());
        // Local items go up first so a banner is visible before the network answers. This call
        // needs mViewPager and mIndicatorLayout, which are assigned above.
        showBanners(mBannerEngine.getLocalBannerItem());
        // The answer arrives later through handleBannerResult.
        mBannerEngine.getRemoteBannerItem(this);
        return rootView;
    }

    @Override
    public void handleBannerResult(BannerResult result) {
        // Only result code 1 with non-null data counts. On any other answer the stored items and
        // the pages on screen stay as they are.
        if (result.getResult() != 1 || result.getData() == null) {
            return;
        }
        // The store is cleared and then refilled item by item, so it holds exactly the last
        // successful response for the next launch.
        mBannerEngine.resetLocalBannerItem();
        for (DBBannerItem item : result.getData()) {
            mBannerEngine.addLocalBannerItem(item);
        }
        // getView() is null once the fragment's view is gone. The store is still updated, but the
        // old views are not touched.
        if (getView() != null) {
            showBanners(result.getData());
        }
    }

    private void showBanners(List<DBBannerItem> items) {
        // A copy, so later changes to the caller's list cannot change what the adapter counts.
        mItems = new ArrayList<DBBannerItem>(items);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page rather than only
        // the new ones.
        mAdapter.notifyDataSetChanged();
        mIndicatorLayout.removeAllViews();
        // 3dp converted to pixels. For example, density 2.0 gives 6 px on each side of each dot.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mItems.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageResource(R.drawable.banner_indi_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(dot, params);
        }
        // Re-marks the dot for the page the pager currently shows. With no items there are no
        // dots, and nothing is marked.
        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        // Only the child whose index equals position is selected. A position past the last dot
        // leaves every dot unselected.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            mIndicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据替换后重建所有页面
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Held final so the click listener below reads this page's item.
            final DBBannerItem item = mItems.get(position);
            NetworkImageView imageView = new NetworkImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageUrl(item.getImage(), mImageLoader);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getUrl() != null && item.getUrl().length() > 0) {
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                }
            });
            // The page must be added to the container and returned as its key, because
            // isViewFromObject compares by identity.
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}

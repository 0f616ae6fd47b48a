/*
 * Shows the saved search keywords for one history type in a list, reading and writing them through
 * a search history engine under a fixed anonymous user id. Saving a keyword stores it, re-reads
 * the store and deletes one entry when more than ten are found. A tapped keyword goes to a weakly
 * held handler. The footer button wipes this type's history and shows a separate empty fragment.
 */
package com.caldenex.drug.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBSearchHistory;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchHistoryEngine;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.search_history_list_view)
    ListView mListView;
    private SearchHistoryEngine mEngine;
    private View mFooterView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Held weakly so this fragment does not keep the handler alive; once it is collected, item
     * clicks are ignored.
     */
    private WeakReference<SearchHistoryActionHandler> mListener;
    private String mUserId;
    private int mHistoryType = SearchHistoryEngine.ALL_TYPE_SEARCH_HISTORY;
    private SearchEmptyFragment mSearchEmptyFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        ButterKnife.inject(this, rootView);
        mEngine = new SearchHistoryEngine(getActivity());
        // The footer holds the clean button and starts hidden until updateData finds at least one
        // entry.
        mFooterView = inflater.inflate(R.layout.footer_search_history, null);
        mListView.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
        View cleanButton = mFooterView.findViewById(R.id.search_history_clean);
        cleanButton.setOnClickListener(this);
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_search_history, R.id.search_history_text_view);
        mListView.setAdapter(mAdapter);
        // Returning false leaves the touch to the list, so scrolling and item clicks still work
        // while a down press hides the keyboard.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                CommonUtil.hideInputKeyboard(getActivity(),mListView);
            }
           return false;
            }
        });
        // Running this here sets mUserId in the same call that creates mEngine, so any save that
        // passes the mEngine check already has a user id.
        refreshView();
        return rootView;
    }

    public void setActionHandler(SearchHistoryActionHandler handler) {
        mListener = new WeakReference<SearchHistoryActionHandler>(handler);
    }

    public void saveSearchHistory(String keyword) {
        // mEngine is only created in onCreateView, so a keyword saved before the view exists is
        // not stored.
        if (mEngine != null) {
            mEngine.saveSearchHistoryByUserIdAndType(keyword, mUserId, mHistoryType);
            refreshView();
        }
    }

    private void refreshView() {
        // history is always kept under the anonymous user
        mUserId = "com.caldenex.drug.anonymous";
        updateData();
    }

    /**
     * Rebuilds the adapter from the stored list, adding from the last index down so rows appear in
     * reverse of the engine's order.
     */
    private void updateData() {
        mAdapter.clear();
        List<DBSearchHistory> historyList = mEngine.getSearchHistoryByUserIdAndType(mUserId, mHistoryType);
        for (int i=historyList.size()-1;i>=0;i--){
            DBSearchHistory history = historyList.get(i);
            mAdapter.add(history.getKeyword());
        }
        //保留10条
        if(historyList.size()>10){
            mEngine.removeSearchHistoryByKeyword(historyList.get(0).getKeyword(),mUserId,mHistoryType);
            historyList.remove(0);
            mAdapter.clear();
            for (int i=historyList.size()-1;i>=0;i--){
                DBSearchHistory history = historyList.get(i);
                mAdapter.add(history.getKeyword());
            }
        }

        // The footer is only made visible here; an empty result leaves it as it was.
        if (historyList.size() > 0) {
            mFooterView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.search_history_list_view)
    void onSearchHistoryClick(AdapterView<?> parent, final View view, int position, long id) {
        // Reads through the list's own adapter, which includes the footer; the footer position
        // yields no String, so tapping it skips the handler.
        Object item = mListView.getAdapter().getItem(position);
        if (item instanceof String && mListener != null && mListener.get() != null) {
            mListener.get().onSearchHistoryItemSelected((String) item);
        }
    }

    @Override
    public void onClick(View v) {
        mAdapter.clear();
        mFooterView.setVisibility(View.GONE);
        mEngine.removeSearchHistoryByUserId(mUserId, mHistoryType);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(mSearchEmptyFragment);
        transaction.commit();
    }

    /**
     * Only stores the type; the list is not reloaded until the next save.
     */
    public void setHistoryType(int type) {
        // a type of 0 keeps the current history type
        if (type != 0) {
            mHistoryType = type;
        }
    }

    public void setEmptyFragment(SearchEmptyFragment emptyFragment) {
        this.mSearchEmptyFragment = emptyFragment;
    }
}

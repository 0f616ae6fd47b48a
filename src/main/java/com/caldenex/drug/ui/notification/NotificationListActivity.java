/*
 * Lists the reminders stored under one fixed anonymous user id and sends the user to
 * EditNotificationActivity to add or change one. Tapping the empty view or the list footer starts
 * a new reminder. Tapping a row opens that reminder for editing by its id. Both use request code
 * 0, and only a RESULT_OK result reloads the list from the engine. A long press remembers the
 * row's notification, and the delete menu item removes and disables it through the engine before
 * reloading; user actions also send statistics and log events.
 */
package com.caldenex.drug.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBNotification;
import com.caldenex.drug.engine.notification.NotificationEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

/***
 * 用药提醒列表
 */
public class NotificationListActivity extends BaseActivity {

    @InjectView(R.id.notification_empty_list)
    View mEmptyView;
    @InjectView(R.id.notification_list)
    ListView mListView;
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    private NotificationListAdapter mAdapter;
    private String mUserId;
    private NotificationEngine mEngine;
    private DBNotification mToBeDeletedNotification;

    private SendLogData sendlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        operation = "goRemindSet";
        action = "index";

        // Must follow setContentView, because injection looks the views up in the inflated layout
        // and mTitleBar and mListView are used right after.
        ButterKnife.inject(this);

        sendlog = new SendLogData(this);

        mEngine = new NotificationEngine(this);
        // Every reminder is read under this one fixed user id.
        mUserId = "com.caldenex.drug.anonymous";

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(NotificationListActivity.this, "NotificationListActivity", "用药提醒点击返回");
                sendlog.SendLog("remindSetPop", "remindSet");
                finish();
            }
        });

        mAdapter = new NotificationListAdapter(this);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_notification_list, null);
        // The footer does the same as tapping the empty view: it starts a new reminder.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNotification();
            }
        });
        // The footer is added before setAdapter; older platform versions required that order, and
        // the list then wraps mAdapter with the footer appended.
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdapter);
        registerForContextMenu(mListView);

        refreshView();
    }

    @OnClick(R.id.notification_empty_list)
    void addNotification() {
        StatService.onEvent(NotificationListActivity.this, "NotificationListActivity", "添加提醒");
        sendlog.SendLog("addRemind", "remindSet");
        Intent intent = new Intent(this, EditNotificationActivity.class);
        intent.setAction(EditNotificationActivity.NEW_NOTIFICATION_ACTION);
        startActivityForResult(intent, 0);
    }

    @OnItemClick(R.id.notification_list)
    void editNotification(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter is the footer-wrapping one, so the footer position gives no
        // DBNotification, and the instanceof check ignores taps on it.
        Adapter adapter = parent.getAdapter();
        Object object = adapter.getItem(position);
        if (object instanceof DBNotification) {
            StatService.onEvent(NotificationListActivity.this, "NotificationListActivity", "编辑提醒");
            sendlog.SendLog("goMyRemind", "remindSet");
            Intent intent = new Intent(this, EditNotificationActivity.class);
            intent.setAction(EditNotificationActivity.UPDATE_NOTIFICATION_ACTION);
            // The database id travels as the NotificationId extra, together with the update
            // action.
            intent.putExtra("NotificationId", ((DBNotification) object).getId());
            startActivityForResult(intent, 0);
        }
    }

    private void refreshView() {
        List<DBNotification> notifications = mEngine.getNotifications(mUserId);
        // A null or empty result shows the empty view. The adapter keeps its previous data in that
        // case, but the list is hidden.
        if (notifications != null && notifications.size() > 0) {
            mAdapter.setData(notifications);
            mAdapter.notifyDataSetChanged();
            showDataList();
        } else {
            showEmptyView();
        }
    }

    private void showDataList() {
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list as it was.
        if (resultCode == RESULT_OK) {
            refreshView();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Adapter adapter = mListView.getAdapter();
            // Uses the list's wrapped adapter, so a long press on the footer gives no
            // DBNotification, and no menu is inflated for it.
            Object object = adapter.getItem(info.position);
            if (object instanceof DBNotification) {
                // Kept in a field because onContextItemSelected gets only the MenuItem; each new
                // menu replaces it.
                mToBeDeletedNotification = ((DBNotification) object);
                MenuInflater inflater = new MenuInflater(this);
                inflater.inflate(R.menu.list_default_menu, menu);
                menu.setHeaderTitle(R.string.menu_title);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.menu_delete_item:
                if (mToBeDeletedNotification != null) {
                    // The notification is removed and then disabled through the engine, and the
                    // list is then reloaded from storage.
                    mEngine.removeNotification(mToBeDeletedNotification);
                    mEngine.disableNotification(mToBeDeletedNotification);
                    refreshView();
                }
                // The delete id counts as handled even when nothing was remembered; any other id
                // returns false so other handlers can act.
                isHandled = true;
                break;
        }
        return isHandled;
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

/*
 * Shows the account screen: a header that switches between a logged-in state (network photo,
 * nickname, logout footer) and a login prompt, plus a list whose rows open questions, feedback,
 * recommended apps or an update check. The fragment registers with the default Session in onCreate
 * and unregisters in onDestroy. Session callbacks redraw the header through showUserInfo and
 * showEmptyUserInfo, which rely on the views bound in onCreateView. The update check sends a
 * Volley request and stores the reply's fields in members. It then chooses a forced, optional or
 * no-update dialog from the type, and those dialogs read mMsg and mData.
 */
package com.caldenex.drug.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.tencent.tauth.Tencent;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Updata;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.OnSessionChangeListener;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.caldenex.drug.engine.download.AppDownloader;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseFragment;
import com.caldenex.drug.ui.notification.UpdateService;
import com.caldenex.drug.ui.query.MyQueryActivity;
import com.caldenex.drug.ui.view.CircledNetworkImageView;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.CircleImageView;
import com.pelvevik.framework.widget.ImageCenterButton;

public class AccountFragment extends BaseFragment implements OnSessionChangeListener {

    @InjectView(R.id.account_empty_user_image)
    CircleImageView mEmptyUserImage;
    @InjectView(R.id.account_list_view)
    ListView mListView;
    @InjectView(R.id.account_user_image)
    CircledNetworkImageView mUserImage;
    @InjectView(R.id.account_user_name)
    ImageCenterButton mUserNameView;

    private View logoutView;
    private AccountListAdapter mAdapter;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Session mSession;
    private SendLogData sendlog;
    private AppUpdateInfo mUpdateInfo;
    private ProgressDialog mProgressDialog;
    /**
     * Reply type from the update check: 1 is a forced update, 2 is optional and 3 means already
     * current. Any other value shows no dialog.
     */
    private int mType;//返回json获取信息
    private String mMsg;
    /**
     * Download address that both update dialogs pass to UpdateService as the "url" extra.
     */
    private String mData;
    private int mResult;
    private String mMinut;
    private String mSeconds;

    //确认后下载并安装新版本
    private DialogInterface.OnClickListener mUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AppDownloader downloader = AppDownloader.getInstance(getActivity());
                downloader.downloadAndInstall(mUpdateInfo.getApkurl());
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // Created before the click listeners below, which log through it.
        sendlog=new SendLogData(getActivity());
        operation="goPersonCenter";
        action="index";

        if (rootView != null) {
            // Must come before any use of mListView, mUserImage, mEmptyUserImage or mUserNameView
            // further down.
            ButterKnife.inject(this, rootView);
            // Uses the application context so the queue doesn't hold on to the activity. A new
            // queue is built each time the view is created.
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            mImageLoader = new ImageLoader(mRequestQueue, ImageCache.getInstance());

            // Passing mListView with attach false gives the footer the list's layout params
            // without adding it; it is added at addFooterView below.
            logoutView = inflater.inflate(R.layout.footer_account_list, mListView, false);
            logoutView.findViewById(R.id.account_logout_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatService.onEvent(getActivity(), "personcenter", "退出登录");
                            sendlog.SendLog("logout","personCenter");
                            // Ends the app session, then logs out of the Tencent SDK only if its
                            // own session is still valid.
                            Session.defaultSession(getActivity()).abolish();
                            Tencent tencent=Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity());
                            if(tencent.isSessionValid())
                                tencent.logout(getActivity());
                        }
                    });

            // Cached for onUserButtonClick; the current user info picks the starting header state.
            mSession = Session.defaultSession(getActivity());
            if (mSession.getUserInfo() == null) {
                showEmptyUserInfo();
            } else {
                showUserInfo(mSession.getUserInfo());
            }

            // Called before setAdapter because older Android versions throw when a footer is added
            // after the adapter is set.
            mListView.addFooterView(logoutView);
            mAdapter=new AccountListAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the shared Session stops calling this fragment
        // once it is destroyed.
        Session.defaultSession(getActivity()).addOnSessionChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Session.defaultSession(getActivity()).removeOnSessionChangedListener(this);
    }

    //监听头部点击登录按钮或头像，进入登录或个人资料页面
    @OnClick(R.id.account_login_btn)
    void onUserButtonClick() {
        // Relies on mSession from onCreateView; no user info means logged out.
        if (mSession.getUserInfo() == null) {// 跳转到登陆界面
            StatService.onEvent(getActivity(), "personcenter", "点击登录");
            sendlog.SendLog("login","personCenter");
            Intent login=new Intent(getActivity(),LoginActivity.class);
            startActivity(login);
        } else {// 用户已登录,跳转到个人资料界面
            StatService.onEvent(getActivity(), "personcenter", "点击头像个人信息");
            Intent intent =new Intent(getActivity(),AccountInfoActivity.class);
            startActivity(intent);
        }
    }

    //ListView的item的点击事件
    @OnItemClick(R.id.account_list_view)
    void onItemClick(int position) {
        // Rows 1 to 4 open my questions, feedback, recommended apps and the update check. Position
        // 0 and every other position do nothing.
        switch (position) {
            case 1:
                StatService.onEvent(getActivity(), "personcenter", "我的咨询");
                sendlog.SendLog("goMyQuestion","personCenter");
                Session session = Session.defaultSession(getActivity());
                // Both user info and a user id must be present. If either is missing, the user
                // sees a dialog whose confirm button opens LoginActivity.
                if (session.getUserInfo() != null && session.getUserId() != null) {
                    Intent intent = new Intent(getActivity(), MyQueryActivity.class);
                    startActivity(intent);
                } else {
                    DialogManager.showSingleButton(getActivity(),
                            R.string.public_alert_error_title, R.string.my_query_need_login,
                            R.string.public_alert_btn_confirmed,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case 2:
                StatService.onEvent(getActivity(), "personcenter", "意见反馈");
                sendlog.SendLog("goFeedBack","personCenter");
                Session session1 = Session.defaultSession(getActivity());
                if (session1.getUserInfo() != null && session1.getUserId() != null) {
                    Intent intent1 = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent1);
                } else {
                    DialogManager.showSingleButton(getActivity(), R.string.public_alert_error_title,
                            R.string.feedback_need_login, R.string.public_alert_btn_confirmed,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;

            // Recommended apps open without a login check.
            case 3:
                StatService.onEvent(getActivity(), "personcenter", "精品推荐");
                sendlog.SendLog("goGoodApp","personCenter");
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                startActivity(intent);
                break;

            case 4:
                StatService.onEvent(getActivity(), "personcenter", "版本更新");
                sendlog.SendLog("update","personCenter");
                checkForUpdate();
                break;
            default:
                break;
        }
    }

    //登录成功，显示用户信息的数据源
    @Override
    public void onSessionEstablished(UserInfo userInfo) {
        showUserInfo(userInfo);
    }

    /**
     * A failed login leaves the header as it was.
     */
    @Override
    public void onSessionEstablishedFail(String message) {

    }

    @Override
    public void onSessionAbolished() {
        // Also hides the logout footer, since showEmptyUserInfo sets it to GONE.
        showEmptyUserInfo();
    }

    /**
     * Shows the network photo and hides the empty placeholder. showEmptyUserInfo toggles the same
     * views the opposite way, so only one image is ever visible.
     */
    private void showUserInfo(UserInfo userInfo) {
        mUserImage.setImageUrl(userInfo.getPhoto(), mImageLoader);
        mUserImage.setDefaultImageResId(R.drawable.account_default_icon);
        mEmptyUserImage.setVisibility(View.GONE);
        mUserImage.setVisibility(View.VISIBLE);
        mUserNameView.setText(userInfo.getNickname());
        mUserNameView.setImageVisible(false);

        // The logout footer is visible only while a user is shown.
        logoutView.setVisibility(View.VISIBLE);
    }

    private void showEmptyUserInfo() {
        mEmptyUserImage.setVisibility(View.VISIBLE);
        mUserImage.setVisibility(View.GONE);
        mUserNameView.setText(getString(R.string.home_account_login));
        mUserNameView.setImageVisible(true);

        logoutView.setVisibility(View.GONE);
    }
    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    private String getVersionName() {
        // Stays empty if the package lookup fails, and checkForUpdate then sends an empty edition.
        String versionName = "";
        PackageManager manager = getActivity().getPackageManager();
        try {
            //getPackageName()是当前应用的包名
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            int versionCode = info.versionCode;
            versionName = info.versionName;
            System.out.println("versionName=" + versionName + ";versionCode=" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Shows a progress dialog, sends the signed update request, and leaves it to the response or
     * error listener to close the dialog and show the result.
     */
    private void checkForUpdate() {
    	 mProgressDialog = DialogManager.showProgressDialog(getActivity(),
         R.string.update_progress_message);

        // 公共参数
         String sign = NetworkUtil
                 .generateSign(getVersionName() + 1);
         // The sign is generateSign applied to the version name with the digit 1 appended as text,
         // so version "2.3" gives "2.31". The URL carries appname drug, the version name as
         // edition, model 1 and that sign.
         String urlStr = String.format("https://api.example/api/?m=Askintegral&act=apply&appname=%s&edition=%s&model=%s&sign=%s",
                 "drug" ,
                 getVersionName(), "1", sign);
        StringRequest request = new StringRequest(urlStr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so every reply path below closes the progress
                        // dialog.
                        mProgressDialog.dismiss();//关闭进度条对话框
                        Updata updata = Updata.fromJson(response);
                        // an empty or non-JSON reply is a failed request
                        if (updata == null) {
                            DialogManager.showSingleButton(getActivity(),
                                    R.string.public_alert_error_title,
                                    R.string.public_alert_error_msg,
                                    R.string.public_alert_btn_confirmed, null);
                            return;
                        }
                        // Stored in members because showUpdateDialog and showGuideUpdateDialog
                        // read mMsg and mData later.
                        mResult=updata.getResult();
                        mType=updata.getType();
                        mMsg=updata.getMsg();
                        mMinut=updata.getMinut();
                        mSeconds=updata.getSeconds();
                        mData=updata.getData();
                        // A type other than 1, 2 or 3 matches none of the branches below, so no
                        // dialog follows the closed progress dialog.
                        System.out.println("版本描述:"+mMsg);
                        //返回json获取信息
                        if(mType==1) {//版本升级分两种提示：强制升级和非强制升级
                        	mData=updata.getData();
                        	showUpdateDialog();// 显示升级对话框  强制升级
                        } else if(mType==2){
                        	mData=updata.getData();
                        	showGuideUpdateDialog();//非强制升级
                        }else if(mType==3) {// 无需升级
                        	
                        	DialogManager.showSingleButton(getActivity(), R.string.update_not_need_title,
                                    R.string.update_not_need_message, R.string.public_alert_btn_confirmed, null);	
                        	Log.e("url","url错误");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Reached on network failure or timeout after the retry. With the default
                        // backoff multiplier of 1, the retry waits up to 14000 ms (7000 plus 7000
                        // × 1).
                        volleyError.printStackTrace();
                        mProgressDialog.dismiss();
                        DialogManager.showSingleButton(getActivity(),
                                R.string.public_alert_error_title,
                                R.string.public_alert_error_msg,
                                R.string.public_alert_btn_confirmed, null);
                    }
                });
        //设置请求超时为7000毫秒，失败后重试一次
        request.setRetryPolicy(new DefaultRetryPolicy(
                7000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley.newRequestQueue returns a running queue. start() stops its dispatchers and starts
        // new ones, and the added request is then handled.
        mRequestQueue.add(request);
        mRequestQueue.start();
    }
    


	// 显示应用程序升级

	protected void showUpdateDialog() {
		// Forced update: the user can only download the new version or leave the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("新版本");
		builder.setMessage(mMsg);
		// Back key and outside touches don't dismiss the dialog, so one of the two buttons must be
		// chosen.
		builder.setCancelable(false);
		// 当点确定按钮时启动服务下载新的apk
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("马上更新");
				// Starts the download service with mData as the "url" extra. The dialog closes
				// after the click and the activity stays open.
				Intent updateIntent=new Intent(getActivity(),UpdateService.class);
				updateIntent.putExtra("url", mData);
				getActivity().startService(updateIntent);
			}
		});
		// 当点退出按钮时关闭当前界面
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining a forced update finishes the hosting activity.
				getActivity().finish();
			}
		});
		// Because the dialog isn't cancelable, this runs only if it is cancelled from code, and it
		// also finishes the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		builder.show();
	}
	
    private class AppUpdateInfo {
        private String appname;
        private String apkurl;
        private String apkname;
        private String versioncode;
        private String versionname;
        private String description;
		public String getAppname() {
			return appname;
		}
		public void setAppname(String appname) {
			this.appname = appname;
		}
		public String getApkurl() {
			return apkurl;
		}
		public void setApkurl(String apkurl) {
			this.apkurl = apkurl;
		}
		public String getApkname() {
			return apkname;
		}
		public void setApkname(String apkname) {
			this.apkname = apkname;
		}
		public String getVersioncode() {
			return versioncode;
		}
		public void setVersioncode(String versioncode) {
			this.versioncode = versioncode;
		}
		public String getVersionname() {
			return versionname;
		}
		public void setVersionname(String versionname) {
			this.versionname = versionname;
		}

		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
    }
    
    /**
     * Optional update: same message and download action as showUpdateDialog, but declining keeps
     * the activity open.
     */
    protected void showGuideUpdateDialog() {
		// 弹出更新提示框  
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(getActivity());  
		  
		updateDialog.setTitle("新版本");  
	    updateDialog.setMessage(mMsg);  
		updateDialog.setCancelable(false);
	    updateDialog.setPositiveButton("马上更新",  
	            new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
				 //启动服务下载新版本
						Intent updateIntent=new Intent(getActivity(),UpdateService.class);
						updateIntent.putExtra("url", mData);
						getActivity().startService(updateIntent);
	                }  
	            });  
	    // The refuse button only dismisses the dialog; the app keeps running on the current
	    // version.
	    updateDialog.setNegativeButton("残忍拒绝",  
	            new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                }  
	            });  
	    updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	    // create().show() has the same effect as builder.show().
	    updateDialog.create().show();
    }
}

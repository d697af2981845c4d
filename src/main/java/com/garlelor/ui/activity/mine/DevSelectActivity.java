/*
 * Developer screen for switching the backend environment, opening a typed URL in the web activity,
 * copying the stored token, testing a contacts dialog and testing link sharing. Each environment
 * button stores a devmode code from 0 to 3 through SpUtils and a matching baseUrl through
 * FlutterUtils, then calls rebootApp. rebootApp clears the keys listed by SpKeyList and the
 * network header, and after one second relaunches the app and kills the current process. initData
 * wires one click listener to every button, registers the share SDK once in a static field, and
 * reads the phone contacts once READ_CONTACTS is granted.
 */
package com.garlelor.ui.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpKeyList;
import com.zxh.net.util.SpUtils;
import com.garlelor.AppManager;
import com.garlelor.R;
import com.garlelor.dialog.ContactDialog;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.activity.base.BaseActivity;
import com.garlelor.ui.activity.customer.ContactsListActivity;
import com.garlelor.utils.ClipboardUtils;
import com.garlelor.utils.FlutterUtils;
import com.garlelor.utils.ToastUtils;

import java.util.List;

public class DevSelectActivity extends BaseActivity {
    /**
     * Static, so creation and registration happen once per process. checkWeChatShare fills it on
     * first use, and shareWeb calls that check before sending, so the field is set there.
     */
    private static IWWAPI iwwapi;


    private Button mBtnOnline; //生产包
    private TextView mTvSetingBack;

    private Button mBtnPre; //预发布
    private Button mBtnDev; //开发包
    private Button mBtnTest; //测试包
    private Button mBtnWeb; //打开网页
    private Button mBtnContacts;
    private Button mBtnDefault;
    private Button mBtnToken;
    private Button mBtnShare;
    private CheckBox mCbToken;
    private EditText mEtWeb;

    private ContactDialog contactDialog;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_FFFFFF)
                .init();
        mTvSetingBack = findViewById(R.id.tvSetingBack);
        mBtnOnline = findViewById(R.id.btnOnline);
        mBtnPre = findViewById(R.id.btnPre);
        mBtnDev = findViewById(R.id.btnDev);
        mBtnTest = findViewById(R.id.btnTest);
        mBtnWeb = findViewById(R.id.btnWeb);
        mBtnContacts = findViewById(R.id.btnContacts);
        mBtnDefault = findViewById(R.id.btnDefault);
        mBtnToken = findViewById(R.id.btnToken);
        mBtnShare = findViewById(R.id.btnShare);
        mCbToken = findViewById(R.id.cbToken);
        mEtWeb = findViewById(R.id.etWeb);
    }

    private static final String AGENTID = "YOUR_AGENT_ID";

    private static final String APPID = "YOUR_CORP_ID";
    private static final String SCHEMA = "YOUR_WWAUTH_SCHEMA";

    /**
     * Creates and registers the API only while the field is null, so later calls reuse the first
     * instance and never register twice.
     */
    private static void checkWeChatShare(Context context) {
        if (iwwapi == null) {
            iwwapi = WWAPIFactory.createWWAPI(context);
            // 将该应用注册到企业微信
            iwwapi.registerApp(SCHEMA);
        }
    }

    @Override
    protected void initData() {
        setClickListeners();
        checkWeChatShare(this);


        // If the permission is already held, contacts are read at once; otherwise XXPermissions
        // asks for it and the callback decides.
        if (XXPermissions.isGranted(context, Manifest.permission.READ_CONTACTS)) {
            readContacts();
        } else {
            XXPermissions.with(context)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            // Reads only when the granted list actually includes READ_CONTACTS. A
                            // denial falls back to the interface's default onDenied.
                            if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
                                readContacts();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        }
                    });
        }
    }

    /**
     * Walks every phone-number row in the contacts provider, reading the display name and number
     * of each. Any exception is caught and printed, including one raised when the query returns a
     * null cursor. The finally block closes the cursor whenever one was returned.
     */
    private void readContacts() {
        Cursor cursor = null;
        try {
            // 查询联系人数据
            cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                // 获取联系人姓名
                String displayName = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // 获取联系人手机号
                String number = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        // One listener serves every button and dispatches on the view id; an id without a case is
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnDefault:
                        Intent defaultIntent = new Intent(context, DefaultActivity.class);
                        startActivity(defaultIntent);
                        break;
                    case R.id.btnContacts:
                        // The dialog is built once and reused on later taps. Cancel dismisses it,
                        // and confirm opens ContactsListActivity.
                        if (contactDialog == null) {
                            contactDialog = new ContactDialog(DevSelectActivity.this);
                            contactDialog.setOnSelectChangedListener(new ContactDialog.OnActionListener() {
                                @Override
                                public void onCancel() {
                                    contactDialog.dismissDialog();
                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent(context, ContactsListActivity.class));
                                }
                            });
                        }
                        contactDialog.showDialog();
                        break;
                    case R.id.tvSetingBack:
                        finish();
                        break;
                    case R.id.btnShare:
                        shareWeb(DevSelectActivity.this, "https://photo.16pic.com/00/39/24/16pic_3924050_b.jpg", "https://baike.baidu.com/item/f/22353?fr=aladdin", "企微分享", "测试内容");
                        break;
                    // Each environment case writes devmode and baseUrl before rebootApp, so both
                    // values are already stored when the app starts again. The codes are 0 for
                    // production, 1 for pre-release, 2 for dev and 3 for test.
                    case R.id.btnOnline:
                        SpUtils.putInt("devmode", 0);
                        FlutterUtils.putString("baseUrl", "https://apis.service.example/apis");
                        rebootApp();
                        break;
                    case R.id.btnWeb:
                        Intent intent = new Intent(context, WebActivity.class);
                        // The typed text is passed as the "data" extra exactly as entered, and
                        // needToken carries the checkbox state.
                        intent.putExtra("data", mEtWeb.getText().toString());
                        intent.putExtra("needToken", mCbToken.isChecked());
                        startActivity(intent);
                        break;
                    case R.id.btnPre:
                        SpUtils.putInt("devmode", 1);
                        FlutterUtils.putString("baseUrl", "https://pre-apis.service.example/apis");
                        rebootApp();
                        break;
                    case R.id.btnDev:
                        SpUtils.putInt("devmode", 2);
                        FlutterUtils.putString("baseUrl", "https://dev-apis.service.example/apis");
                        rebootApp();
                        break;
                    case R.id.btnTest:
                        SpUtils.putInt("devmode", 3);
                        FlutterUtils.putString("baseUrl", "https://test-apis.service.example/apis");
                        rebootApp();
                        break;
                    case R.id.btnToken:
                        // Copies the token stored under "access_token" to the clipboard under the
                        // app-name label, then confirms with a toast.
                        ClipboardUtils.copy(context, "示例应用", SpUtils.getString("access_token"));
                        ToastUtils.shortTip("复制成功");
                        break;
                }
            }
        };
        mTvSetingBack.setOnClickListener(listener);
        mBtnOnline.setOnClickListener(listener);
        mBtnPre.setOnClickListener(listener);
        mBtnDev.setOnClickListener(listener);
        mBtnTest.setOnClickListener(listener);
        mBtnWeb.setOnClickListener(listener);
        mBtnContacts.setOnClickListener(listener);
        mBtnToken.setOnClickListener(listener);
        mBtnDefault.setOnClickListener(listener);
        mBtnShare.setOnClickListener(listener);
    }

    /**
     * 分享网页到企业微信
     */
    private void shareWeb(Context context, String thumbUrl, String webUrl, String title, String des) {
        // Makes sure the static API exists before sendMessage, even if no earlier call created it.
        checkWeChatShare(context);
        WWMediaLink wwMediaLink = new WWMediaLink();
        wwMediaLink.thumbUrl = thumbUrl;
        wwMediaLink.webpageUrl = webUrl;
        wwMediaLink.title = title;
        wwMediaLink.description = des;
        wwMediaLink.appPkg = "com.garlelor";
        wwMediaLink.appName = "示例应用";
        wwMediaLink.appId = APPID;
        wwMediaLink.agentId = AGENTID;
        iwwapi.sendMessage(wwMediaLink);
    }

    /**
     * 重启应用
     */
    private void rebootApp() {
        // Runs synchronously, so the listed keys and the network header are already gone before
        // the restart is scheduled.
        SpUtils.clear(SpKeyList.getStrList());
        NetUtils.removeNetHeader();
        // The Handler binds to the looper of the thread that creates it, here the main thread of
        // the click, so the restart runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取本应用的启动Intent
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // CLEAR_TOP together with removeAllActivity drops the current activity stack, so
                // the relaunched app starts from its launcher entry.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AppManager.getInstance().removeAllActivity();
                // Killing the process discards all in-memory state, so the app that starts from
                // the launch intent reads devmode and baseUrl again from storage.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_dev_setting;
    }
}

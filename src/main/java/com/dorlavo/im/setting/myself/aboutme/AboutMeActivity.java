/*
 * Shows the about screen: the app version, labels for the current environment and channel, and
 * five legal-document links that open in WebLoadActivity with a title and a lang query. Once the
 * base class has bound the views, onViewsReady attaches every listener. The debug panel starts
 * hidden and appears only after the logo is held for more than three seconds while the logger has
 * debug enabled. The panel's two switches either store the auto-login flag and start
 * MessageService, or copy the local database to external storage.
 */
package com.dorlavo.im.setting.myself.aboutme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.model.UserInfo;
import com.alsara.lib.behind.client.util.Logger;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.service.MessageService;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.SystemUtils;

public class AboutMeActivity extends ShanLiaoActivityWithBack implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_current_env)
    TextView tvCurrentEnv;
    @BindView(R.id.tvHelp)
    TextView tvHelp;
    @BindView(R.id.sb_debug)
    Switch sbDebug;
    @BindView(R.id.sb_copy_database)
    Switch sbCopyDatabase;

    @BindView(R.id.ll_debug)
    LinearLayout llDebug;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tv_license)
    TextView tvLicense;
    @BindView(R.id.tv_license2)
    TextView tvLicense2;
    @BindView(R.id.tv_license3)
    TextView tvLicense3;
    @BindView(R.id.tv_license4)
    TextView tvLicense4;
    @BindView(R.id.tv_license5)
    TextView tvLicense5;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;

    @BindView(R.id.tv_current_channel)
    public TextView tvCurrentChannel;

    /**
     * Time of the last ACTION_DOWN on the logo, in milliseconds. It stays 0 until the first touch,
     * and onTouch skips the long-press check while it is 0.
     */
    private long lastTouchTime = 0;

    private final View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = "";
            int titleStrId = 0;
            switch (view.getId()) {
                case R.id.tv_license:
                    url = HelpUrls.serviceAgreementUrl;
                    titleStrId = R.string.service_license;
                    break;
                case R.id.tv_license2:
                    url = HelpUrls.privacyUrl;
                    titleStrId = R.string.privacy_license;
                    break;
                case R.id.tv_license3:
                    url = HelpUrls.privacyGuideUrl;
                    titleStrId = R.string.privacy_protection_guide;
                    break;
                case R.id.tv_license4:
                    url = HelpUrls.personAccountUrl;
                    titleStrId = R.string.account_usage_specification;
                    break;
                case R.id.tv_license5:
                    url = HelpUrls.permissionServiceUrl;
                    titleStrId = R.string.software_license_and_service_agreement;
                    break;
            }

            // Ids other than the five license views leave url empty, so the click does nothing.
            // Example: tapping tv_license2 opens privacyUrl with ?lang='cn' appended, titled with
            // the privacy_license string.
            if (!StringUtils.isEmpty(url)) {
                WebLoadActivity.launch(AboutMeActivity.this, getString(titleStrId), url + "?lang='cn'");
            }
        }
    };

    /**
     * Builds the explicit intent callers use to open this screen. It carries no extras.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AboutMeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // 初始化debug选项
        String userKey = String.valueOf(ChatHistoryStore.getInstance().getAccountId());
        // Any one of these is enough: a test user matching the current id, a release environment
        // whose account id passes the hash check, any non-release environment, a negative user id,
        // or the extra flag.
        if (isDebugUser() ||
                ((ServerConfig.getInstance().getNetwork() == ServerEnvironment.RELEASE) && (Md5Util.containsHash(userKey))) ||
                ServerConfig.getInstance().getNetwork() != ServerEnvironment.RELEASE ||
                ChatHistoryStore.getInstance().getUserId() < 0 ||
                isExtraDebugEnabled()) {

            if(ivLogo != null) {
                ivLogo.setOnClickListener(linkClickListener);
            }
        }

        // Hidden on every entry to the screen. onTouch is the only place that shows it again.
        llDebug.setVisibility(View.GONE);

        if (sbDebug != null) {
            // The checked state is set before the listener is attached. That way restoring the
            // saved auto-login value does not fire onCheckedChanged and start the service.
            sbDebug.setChecked(UserSession.isAutoLogin());
            sbDebug.setOnCheckedChangeListener(this);
        }
        if (sbCopyDatabase != null) {
            sbCopyDatabase.setOnCheckedChangeListener(this);
        }

        if (ivLogo != null) {
            ivLogo.setClickable(true);
            // The logo is made clickable so that it keeps receiving the MOVE and UP events that
            // onTouch times, even though onTouch itself consumes nothing.
            ivLogo.setOnTouchListener(this);
        }

        final String version = SystemUtils.getVersionName(this);
        SystemUtils.getVersionCode(this);
        if (tvAppVersion != null) {
            // The format string receives two arguments: the literal label "Version", then the
            // version name.
            String versionInfo = String.format(getString(R.string.about_shanliao_format), "Version", version);
            tvAppVersion.setText(versionInfo);
        }

        AppUtils.showCurrentEnvLabel(tvCurrentEnv); // 显示当前环境
        AppUtils.showCurrentChannelLabel(tvCurrentChannel); // 显示当前渠道

        TextView tvCopyright = (TextView) findViewById(R.id.tvCopyright);
        if (tvCopyright != null) {
            tvCopyright.setOnClickListener(linkClickListener);
        }
        if (tvLicense != null) {
            tvLicense.setOnClickListener(linkClickListener);
        }
        if (tvLicense2 != null) {
            tvLicense2.setOnClickListener(linkClickListener);
        }
        if (tvLicense3 != null) {
            tvLicense3.setOnClickListener(linkClickListener);
        }
        if (tvLicense4 != null) {
            tvLicense4.setOnClickListener(linkClickListener);
        }
        if (tvLicense5 != null) {
            tvLicense5.setOnClickListener(linkClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();

    }

    /**
     * Returns the cached test-user flag only when the stored check-version result belongs to the
     * current user id. Every other case, including no cached result, counts as not a test user.
     */
    private boolean isDebugUser() {
        UserInfo userInfo = AppPreferences.getCheckVersionResult();
        if (userInfo != null && userInfo.getUserKey() == ChatHistoryStore.getInstance()
                .getUserId()) {
            return userInfo.isTestUserFlag();
        } else {
            return false;
        }
    }

    private boolean isExtraDebugEnabled() {
        return false;
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.myself_setting_help);
    }

    /**
     * Measures a press from ACTION_DOWN, and each later MOVE or UP of the same gesture checks the
     * elapsed time. Example: down at 1000 ms and a move at 4200 ms gives 3200 > 3000, so the panel
     * opens if debug logging is on. Returning false leaves the event unconsumed, so normal click
     * handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // 长按 logo 超过 3 秒后显示调试选项
                if (lastTouchTime > 0 && System.currentTimeMillis() - lastTouchTime > 3000) {
                    if (Logger.getInstance().isDebugEnabled()) {
                        llDebug.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.sb_debug:
                UserSession.setAutoLogin(b);
                MessageService.startService(this);
                break;
            case R.id.sb_copy_database:
                if (b) {
                    CacheManager.getInstance().copyToExternalStorage("storage.db");
                }
                break;
        }
    }
}

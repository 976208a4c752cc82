/*
 * Hosts a two-page login screen. A ViewPager shows a virtual page and a phone page, each a
 * VirtualLoginFragment that calls back through the LoginView methods implemented here. Those
 * callbacks fetch the server public key and send or verify SMS codes through
 * VirtualRegisterHelper. They fill the inherited registerInfo, then route to password entry,
 * direct login, profile setup or an error toast. Alongside, the activity is a
 * VersionUpdateListener and a NetStateReceiver client: the static needsVersionCheck flag marks a
 * version check skipped while offline, so a later reconnect can run it. onDestroy and finish
 * remove these listeners, and a download service connection handed in through onStartDownload is
 * unbound on cancel or destroy.
 */
package com.dorlavo.im.virtual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.client.service.api.remote.call.response.chat.NotificationSettings;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.LaunchResult;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CountrySearchIndex;
import com.dorlavo.im.login.InputPasswordActivity;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.login.SelectCountryActivity;
import com.dorlavo.im.login.SelectNetworkCountryActivity;
import com.dorlavo.im.login.VirtualLoginFragment;
import com.dorlavo.im.login.contract.LoginView;
import com.dorlavo.im.login.contract.LoginResultCallback;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.netstatus.NetStateListener;
import com.dorlavo.im.redpacketui.netstatus.NetStateReceiver;
import com.dorlavo.im.redpacketui.netstatus.NetUtils;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.VersionUpdateListener;
import com.dorlavo.im.utils.VersionUpdateManager;
import com.dorlavo.im.utils.click.ClickUtils;

public class RealLoginActivity extends RegisterLoginBaseActivity implements View.OnClickListener,
        LoginView, VersionUpdateListener {
    /**
     * Request code for the country picker opened for the phone page; onActivityResult hands its
     * result to phoneLoginFragment.
     */
    public static final int REQUEST_CODE_DISTRICNO = 0x100;
    /**
     * Request code for the network-country picker of the virtual page; its result goes to
     * virtualLoginFragment.
     */
    public static final int REQUEST_CODE_VIRTUAL_DISTRICNO = 0x110;
    /**
     * Intent extra key holding the page to open first; newIntent writes it and initFragments reads
     * it.
     */
    public static final String START_TAG = "START_TAG";
    /**
     * Tags double as pager positions: 0 is the virtual page and 1 the phone page, matching
     * MyPagerAdapter.getItem.
     */
    public static final int VIRTUAL_LOGIN_TAG = 0;
    public static final int PHONE_LOGIN_TAG = 1;
    /**
     * Static, so it outlives this instance. onCreate sets it when there is no network, and the
     * three version-result callbacks clear it once a result is handled.
     */
    private static boolean needsVersionCheck = false;
    private RelativeLayout loginRoot;
    private LinearLayout headLayout;
    private View logoView;
    private ViewGroup titleBarRoot;
    private View virtualTab;
    private View phoneTab;
    private TextView phoneLoginText;
    private TextView virtualLoginText;
    private VirtualLoginFragment virtualLoginFragment;
    private VirtualLoginFragment phoneLoginFragment;
    private NetStateListener netStateListener;
    private ServiceConnection serviceConnection;
    private ViewPager loginPager;
    /**
     * True between onResume and onPause; version callbacks use the activity context when true and
     * the application context otherwise.
     */
    private boolean isResumed = true;
    /**
     * Set by onStartDownload and cleared by onCancelBindService; together with serviceConnection
     * it guards unbindService.
     */
    private boolean isServiceBound = false;
    private boolean flag = false;
    private boolean flag2 = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The window's status bar is made translucent before the layout is set.
        super.onCreate( savedInstanceState );
        activityContext = this;
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        setContentView( R.layout.activity_login );
        addActivity( this );
        // initViews must run first, because initFragments uses titleBarRoot and loginPager, which
        // only initViews assigns.
        initViews();
        initFragments();

        // Offline, the check is deferred to the network listener through needsVersionCheck.
        // Online, this activity listens for results, and handleUpdate runs at once when
        // shouldShowUpdate(true, true) returns false.
        if ( !NetworkUtils.isNetworkConnected() ) {
            needsVersionCheck = true;
        } else {
            VersionUpdateManager.getInstance().addListener( (VersionUpdateListener) this );
            if ( !VersionUpdateManager.getInstance().shouldShowUpdate( true, true ) ) {
                VersionUpdateManager.getInstance().handleUpdate( this, null, false, false );
            }
        }
        // The listener's onNetConnected runs the deferred version check when needsVersionCheck is
        // set.
        registerNetStateListener();
        CountrySearchIndex.getInstance().load();
        // Queued through ChatCacheManager.runAsync, this replaces the stored key with an empty
        // byte array, clears the account's error message and closes the connection.
        ChatCacheManager.getInstance().runAsync( () -> {
            EncryptedKeyStore.getInstance().saveKey( new byte[ 0 ] );
            AccountFacade.getService().clearErrorMessage();
            ConnectionManager.getInstance().close();
        } );
        // Swipe-to-go-back is turned off, so no gesture dismisses the login screen.
        setSwipeBackEnable( false );
    }

    /**
     * Both pages are VirtualLoginFragment instances, each with this activity as its login
     * listener. The first page comes from the START_TAG extra and defaults to the virtual page
     * (0).
     */
    private void initFragments() {
        virtualLoginFragment = new VirtualLoginFragment();
        phoneLoginFragment = new VirtualLoginFragment();
        virtualLoginFragment.setLoginListener( this );
        phoneLoginFragment.setLoginListener( this );

        Intent intent = getIntent();
        // An unexpected tag such as 5 still works. setCurrentItem clamps it to the last page (1),
        // and updateTabTextSize treats any non-zero value as the phone page, so pager and tabs
        // agree.
        int mCurrentTag = intent.getIntExtra( START_TAG, VIRTUAL_LOGIN_TAG );
        titleBarRoot.setVisibility( View.INVISIBLE );
        // The pager page and the tab sizes both follow the requested tag.
        // The title bar stays hidden either way.
        loginPager.setCurrentItem( mCurrentTag );
        updateTabTextSize( mCurrentTag );
    }

    /**
     * Looks up the views and wires both tabs to onClick. It then attaches MyPagerAdapter and a
     * page listener that keeps tab text sizes in step with swipes.
     */
    private void initViews() {
        loginRoot = (RelativeLayout) findViewById( R.id.llLoginRoot );
        headLayout = (LinearLayout) findViewById( R.id.llHead );
        logoView = findViewById( R.id.ivLogo );
        titleBarRoot = (ViewGroup) findViewById( R.id.llTitleBarRoot );
        virtualTab = findViewById( R.id.rlVirtualTab );
        phoneTab = findViewById( R.id.rlPhoneTab );
        virtualLoginText = (TextView) findViewById( R.id.tvVirtualLogin );
        phoneLoginText = (TextView) findViewById( R.id.tvPhoneLogin );
        phoneTab.setOnClickListener( this );
        virtualTab.setOnClickListener( this );
        loginPager = (ViewPager) findViewById( R.id.vpLoginPager );
        // getItem returns the current fragment fields, so initFragments must assign them before
        // the pager first builds its pages.
        MyPagerAdapter adapter = new MyPagerAdapter( getSupportFragmentManager() );
        loginPager.setAdapter( adapter );
        loginPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 ) {

            }

            @Override
            public void onPageSelected( int position ) {
                updateTabTextSize( position );
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
                // viewPager滑动时隐藏键盘
                if ( state == 2 ) {
                    // Runs when the state is 2, which is ViewPager.SCROLL_STATE_SETTLING, so the
                    // keyboard goes away as a swipe or tab switch settles on a page.
                    hideSoftInput();
                }
            }
        } );
    }

    private void hideSoftInput() {
        // Acts only when the input method is active; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS,
        // so a keyboard the user forced open is left showing.
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        if ( imm != null && imm.isActive() )
            imm.hideSoftInputFromWindow( getRoot().getWindowToken(), 2 );
    }

    /**
     * Enlarges the selected tab's label to 22 and shrinks the other to 16, both in sp, the default
     * unit of setTextSize. Any position other than 0 counts as the phone tab.
     */
    private void updateTabTextSize( int position ) {
        if ( position == VIRTUAL_LOGIN_TAG ) {
            phoneLoginText.setTextSize( 16 );
            virtualLoginText.setTextSize( 22 );
        } else {
            phoneLoginText.setTextSize( 22 );
            virtualLoginText.setTextSize( 16 );
        }
    }

    /**
     * Hook from the base activity; it hides the navigation bar inherited from that class.
     */
    @Override
    protected void onStartInit() {
        navigationBarLayout.setVisibility( View.GONE );
    }

    /**
     * Undoes onCreate's registrations: the net receiver, the version listener and the net
     * listener.
     */
    @Override
    protected void onDestroy() {
        NetStateReceiver.unregister( this );
        VersionUpdateManager.getInstance().removeListener( this );

        if ( netStateListener != null ) {
            NetStateReceiver.removeListener( netStateListener );
        }

        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // errors are printed rather than allowed to stop teardown.
        if ( isServiceBound && serviceConnection != null ) {
            try {
                unbindService( serviceConnection );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only successful picker results are forwarded, each keyed by request code to the fragment
        // whose picker was opened. Other codes and cancelled results are dropped.
        if ( resultCode == Activity.RESULT_OK ) {
            switch ( requestCode ) {
                case REQUEST_CODE_DISTRICNO: {
                    phoneLoginFragment.onActivityResult( requestCode, resultCode, data );
                }
                break;
                case REQUEST_CODE_VIRTUAL_DISTRICNO: {
                    virtualLoginFragment.onActivityResult( requestCode, resultCode, data );
                }
                break;
            }
        }
    }


    @Override
    public void onClick( View view ) {
        // A tap that ClickUtils treats as a fast double click is ignored, so one tap cannot switch
        // tabs twice.
        if ( ClickUtils.isFastDoubleClick( view ) ) {
            return;
        }
        switch ( view.getId() ) {
            case R.id.rlVirtualTab:
                switchTab( VIRTUAL_LOGIN_TAG );
                break;
            case R.id.rlPhoneTab:
                switchTab( PHONE_LOGIN_TAG );
                break;
        }
    }

    /**
     * Moves the pager and sets tab sizes directly. If the page actually changes, onPageSelected
     * runs updateTabTextSize again with the same position, giving the same sizes.
     */
    private void switchTab( int tag ) {
        if ( loginPager != null ) {
            loginPager.setCurrentItem( tag );
        }
        updateTabTextSize( tag );
    }

    /**
     * Delegates the key fetch to VirtualRegisterHelper; checkSmsCode uses this callback to gate
     * its code request.
     */
    @Override
    public void onRequestServerPublicKey( LoginResultCallback callback2 ) {
        VirtualRegisterHelper.fetchServerPublicKey( this, callback2 );
    }

    /**
     * Verifies an SMS code, then routes the user by account state; below is true for the virtual
     * page, matching sendSmsCode and onSelectCountryClick.
     */
    @Override
    public void checkSmsCode( String districtNo, String phone, String smsCode, boolean below ) {
        // registerInfo persists across calls. A different country code or number resets it before
        // the new ones are stored, so the earlier number's values are not reused. The same number
        // keeps them and only replaces the captcha.
        if ( !TextUtils.equals( registerInfo.getCountryCode(), districtNo ) || !TextUtils.equals( registerInfo.getNumber(), phone ) ) {
            registerInfo.reset();
            registerInfo.setCountryCode( districtNo );
            registerInfo.setNumber( phone );
        }
        registerInfo.setCaptcha( smsCode );
        // Everything below runs only if the key fetch succeeds; a failed fetch ends the attempt
        // silently here.
        onRequestServerPublicKey( ( success, result ) -> {
            if ( success ) {
                VirtualRegisterHelper.requestSmsCode( RealLoginActivity.this, registerInfo, response -> {
                    // The loading dialog is dismissed whatever the response; failures show the
                    // text ResponseErrors derives from it.
                    LoadingDialog.dismiss();
                    if ( response.isSuccess() ) {
                        VirtualRegisterHelper.saveCountryCode( RealLoginActivity.this, registerInfo.getCountryCode(), below );
                        LanguagePrefs.setVirtualLogin( RealLoginActivity.this, below );
                        // The password flag and account state come only from a NotificationSettings
                        // response. Other types keep earlier values.
                        if ( response instanceof NotificationSettings ) {
                            NotificationSettings settings = (NotificationSettings) response;
                            registerInfo.setEnabled( settings.isHadPassword() );
                            registerInfo.setAccountState( settings.getAccountState() );
                        }
                        // A registered account goes to InputPasswordActivity when it has a
                        // password, otherwise it logs in with the captcha. An unregistered one is
                        // rejected when below is true and sent to SetAvatarNicknameActivity when
                        // false.
                        if ( registerInfo.isRegistered() ) {
                            DataModelConfig.enableDebug = false;
                            if ( registerInfo.isHadPassword() ) {
                                startActivity( new Intent( RealLoginActivity.this, InputPasswordActivity.class ) );
                            } else {
                                loginWithRegisterInfo();
                            }
                        } else {
                            if ( below ) {
                                ToastUtil.showToastResource( RealLoginActivity.this, R.string.the_account_unregister );
                                registerInfo.reset();
                                // The early return also skips copying registerInfo into
                                // configInfo, so a rejected number is never persisted.
                                return;
                            } else {
                                Intent intent = new Intent( RealLoginActivity.this, SetAvatarNicknameActivity.class );
                                isNeedRestartTimer = true;
                                startActivity( intent );
                            }
                        }
                        // Reached for every successful response except the rejected unregistered
                        // case; the copy is saved through AppPreferences.setRlUser.
                        registerInfo.copyTo( configInfo );
                        AppPreferences.setRlUser( configInfo );
                    } else {
                        showToast( ResponseErrors.getErrorMessage( RealLoginActivity.this, response ) );
                    }
                });
            }
        } );
    }

    /**
     * Logs in with the stored country code, number and captcha. Success starts the account sync
     * with a no-op listener and opens the main activity.
     */
    private void loginWithRegisterInfo() {
        LoadingDialog.show( this );
        VirtualRegisterHelper.sendLoginRequest( registerInfo.getCountryCode(), registerInfo.getNumber(), registerInfo.getCaptcha(), (success, response) -> {
            LoadingDialog.dismiss();
            if ( response.isSuccess() ) {
                AccountFacade.getService().startSyncTask( NoOpListener.getInstance() );
                startupMainActivity();
            } else {
                // Known result codes map to specific toasts; for example 2009 shows the same
                // auth-code message as 5. Any other code falls back to
                // ResponseErrors.showErrorMessage.
                int errorCode = response.getResult();
                switch ( errorCode ) {
                    case 11:
                        ToastUtil.showToast( RealLoginActivity.this, getString( R.string.notification_ban_other ) );
                        break;
                    case 2001:
                        ToastUtil.showToast( RealLoginActivity.this, getString( R.string.user_not_found ) );
                        break;
                    case 5:
                    case 2009:
                        ToastUtil.showToast( RealLoginActivity.this, getString( R.string.toast_regist_authcode_error ) );
                        break;
                    case 2005:
                        ToastUtil.showToast( RealLoginActivity.this, getString( R.string.toast_regist_phonenumber_error ) );
                        break;
                    case 104:
                        ToastUtil.showToastResource( RealLoginActivity.this, R.string.sms_captcha_too_many_times );
                        break;
                    default:
                        ResponseErrors.showErrorMessage( RealLoginActivity.this, response );
                        break;
                }

            }
        } );
    }

    /**
     * Requests an SMS code through loginVirtual with an ActionState built from sms_length and
     * timer for the REGISTER_LOGIN scene. The country id is the literal virtual when below is true
     * and left blank otherwise. callback2 is optional; when it is null the result is dropped.
     */
    @Override
    public void sendSmsCode( long timer, int sms_length, boolean below, LoginResultCallback<BaseMessage> callback2 ) {
        String countryID = "";
        if ( below ) {
            countryID = "virtual";
        }
        VirtualRegisterHelper.loginVirtual( RealLoginActivity.this, new ActionState( new TimedCountImpl( sms_length, timer ),
                AccountSceneEnums.AccountScene.REGISTER_LOGIN, MessageKinds.MessageKind.TEXT, false, countryID ), registerInfo, (success, message) -> {
            if ( callback2 != null ) {
                callback2.onResult( success, message );
            }
        } );
    }

    /**
     * below picks the picker. When true, it opens the network-country list, which also receives
     * pays, under the virtual request code; when false, it opens the plain country list under the
     * phone code.
     */
    @Override
    public void onSelectCountryClick( boolean below, boolean pays, String areaCode ) {
        if ( below ) {
            startActivityForResult( SelectNetworkCountryActivity.newIntent( this, pays, areaCode ), REQUEST_CODE_VIRTUAL_DISTRICNO );
        } else {
            startActivityForResult( SelectCountryActivity.newIntent( this, areaCode ), REQUEST_CODE_DISTRICNO );
        }
    }

    /**
     * Back never finishes this screen: the key is consumed and UserSession moves the app to the
     * background. In AppLauncher debug mode a LaunchResult with code 40017 is also sent with id 0.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            UserSession.moveToBackground( this );
            if ( AppLauncher.debugMode ) {
                LaunchResult result = new LaunchResult( 40017, "", "" );
                AppLauncher.getInstance().sendResult( 0, result );
            }
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public boolean supportSlideBack() {
        return true;
    }

    @Override
    public void onFinish() {
    }

    /**
     * With no newer version, the connection is resumed, the download id is
     * reset to -1, and the downloaded APK of that version is deleted.
     */
    @Override
    public void onNoNewVersion( VersionModel versionModel ) {
        // 无新版本
        ConnectionManager.getInstance().resumeConnection();
        AppPreferences.putCustomLong( "SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L );
        AppUtils.deleteApkFile( RealLoginActivity.this, versionModel.getNewVersionName() );
        // Clearing the flag stops a later reconnect from running the check again.
        if ( needsVersionCheck )
            needsVersionCheck = false;
    }

    /**
     * Work is posted to the main thread and skipped if the activity is finishing.
     */
    @Override
    public void onNewVersionReady( VersionModel versionModel ) {
        // 新版本
        ThreadUtils.runOnMainThread( () -> {
            if ( isFinishing() )
                return;
            ConnectionManager.getInstance().resumeConnection();
            // In the foreground the activity context shows the optional update (third argument
            // false). In the background the application context is used, but only while a deferred
            // check is pending. In both branches a set flag ends up cleared.
            if ( isResumed ) {
                VersionUpdateManager.getInstance().handleUpdate( RealLoginActivity.this, null, false, false );
                if ( needsVersionCheck )
                    needsVersionCheck = false;
            } else if ( needsVersionCheck ) {
                VersionUpdateManager.getInstance().handleUpdate( ShanliaoApplication.getSharedContext(), null,
                        false, false );
                needsVersionCheck = false;

            }
        } );
    }

    /**
     * Same flow as onNewVersionReady, except the connection is paused rather than resumed and
     * handleUpdate gets true as its third argument.
     */
    @Override
    public void onMustNewVersion( VersionModel versionModel ) {
        // 强制更新新版本
        ThreadUtils.runOnMainThread( () -> {
            if ( isFinishing() )
                return;
            ConnectionManager.getInstance().pauseConnection();
            if ( isResumed ) {
                VersionUpdateManager.getInstance().handleUpdate( RealLoginActivity.this, null, true, false );
                if ( needsVersionCheck )
                    needsVersionCheck = false;
            } else if ( needsVersionCheck ) {
                VersionUpdateManager.getInstance().handleUpdate( ShanliaoApplication.getSharedContext(), null,
                        true, false );
                needsVersionCheck = false;
            }
        } );
    }

    @Override
    public void onResponseError( ReportMessage reportMessage ) {
    }

    /**
     * Keeps the connection so onCancelBindService or onDestroy can unbind it later.
     */
    @Override
    public void onStartDownload( ServiceConnection connection ) {
        this.serviceConnection = connection;
        this.isServiceBound = true;

    }

    /**
     * Removes the version listener as soon as finishing starts, before onDestroy removes it again.
     */
    @Override
    public void finish() {
        VersionUpdateManager.getInstance().removeListener( this );
        super.finish();
    }


    /**
     * The finally block clears the state even when unbindService throws, so a second call or the
     * later onDestroy finds nothing left to unbind.
     */
    @Override
    public void onCancelBindService() {
        if ( isServiceBound ) {
            try {
                if ( serviceConnection != null ) {
                    unbindService( serviceConnection );
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                serviceConnection = null;
                isServiceBound = false;
            }
        }
    }

    /**
     * The receiver is registered for this activity, and the listener is added to NetStateReceiver;
     * onDestroy reverses both.
     */
    private void registerNetStateListener() {
        NetStateReceiver.register( this );
        netStateListener = new NetStateListener() {
            @Override
            public void onNetConnected( NetUtils.NetStateInfo netStateInfo ) {
                super.onNetConnected( netStateInfo );
                // On reconnect with a deferred check pending, this re-adds the version listener.
                // Unless shouldShowUpdate(false, false) returns true, it checks for updates with
                // the activity or application context, depending on isResumed. The flag is not
                // cleared here; the version callbacks clear it.
                if ( needsVersionCheck ) {
                    VersionUpdateManager.getInstance().addListener( (VersionUpdateListener) RealLoginActivity.this );
                    if ( !VersionUpdateManager.getInstance().shouldShowUpdate( false, false ) ) {
                        if ( isResumed ) {
                            VersionUpdateManager.getInstance().checkUpdateWithFlags( RealLoginActivity.this, false, true, false, false );
                        } else {
                            VersionUpdateManager.getInstance().checkUpdateWithFlags( ShanliaoApplication.getSharedContext(), false, true, false, false );
                        }
                    }
                }
            }

            @Override
            public void onNetDisconnected() {
                super.onNetDisconnected();
            }
        };
        NetStateReceiver.addListener( netStateListener );
    }

    /**
     * mCurrentTag should be VIRTUAL_LOGIN_TAG or PHONE_LOGIN_TAG; initFragments reads it back to
     * pick the first page.
     */
    public static Intent newIntent( Context context, int mCurrentTag ) {
        Intent intent = new Intent( context, RealLoginActivity.class );
        intent.putExtra( START_TAG, mCurrentTag );
        return intent;
    }

    /**
     * Inner, non-static class so it can read the activity's fragment fields. FragmentPagerAdapter
     * keeps created fragments in the FragmentManager and calls getItem only for pages not already
     * there.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem( int position ) {
            // Positions other than 0 and 1 would return null; getCount of 2 keeps the pager from
            // asking for them.
            Fragment fragment = null;
            switch ( position ) {
                case VIRTUAL_LOGIN_TAG:
                    fragment = virtualLoginFragment;
                    break;
                case PHONE_LOGIN_TAG:
                    fragment = phoneLoginFragment;
                    break;
            }
            return fragment;
        }
    }
}

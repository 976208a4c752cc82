/*
 * Shows the login details of this device and a list of the account's other online devices, with
 * actions to log out all others or one of them. Each onResume calls loadOnlineDevices, which
 * requests the device list through AccountFacade. The entry flagged isVisible becomes
 * currentDevice and the rest become otherDevices, then showCurrentDeviceInfo and refreshDeviceList
 * redraw the screen from those fields. Both log-out actions ask for confirmation, send a request
 * and, on success, start another load. Record fields are reused for display: title as device info,
 * summary as IP, avatar URL as OS, description as version, source as country code, timestamp as
 * last-online time.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatMessageRecord;
import com.lanvevo.client.service.api.remote.call.response.chat.ItemList;
import com.alsara.corefeatures.request.value.TextValue;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.listview.MaxValueListView;

import java.util.ArrayList;
import java.util.List;

public class OnlineDevicesInfoActivity extends ShanLiaoActivityWithBack {

    private TextView appNameView;

    private TextView deviceInfoView;

    private TextView ipView;

    private TextView osView;

    private TextView versionView;

    private LinearLayout dataLayout;

    private TextView countryCodeView;

    private RelativeLayout otherDeviceLayout;

    private TextView logoutAllButton;

    private TextView otherDeviceTitleView;

    private MaxValueListView deviceListView;

    private DeviceAdapter deviceAdapter;

    private ScrollView scrollView;

    private EmptyView emptyView;

    /**
     * Replaced by each successful load; after the current device is split off, it is the same list
     * object as otherDevices.
     */
    private List<ChatMessageRecord> allDevices = new ArrayList<>();

    /**
     * Not cleared before a load, so a reply without a flagged entry keeps showing the previous
     * current device.
     */
    ChatMessageRecord currentDevice = null;

    /**
     * Backs the other-devices list; DeviceAdapter reads this same instance.
     */
    private List<ChatMessageRecord> otherDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_devices_info);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so results of log-outs done elsewhere appear on return.
        loadOnlineDevices();
    }

    /**
     * Also hides the other-device controls until a load reports some devices.
     */
    private void bindViews() {
        appNameView = (TextView) findViewById(R.id.tvAppName);
        deviceInfoView = (TextView) findViewById(R.id.tvDeviceInfomation);
        ipView = (TextView) findViewById(R.id.tvIP);
        osView = (TextView) findViewById(R.id.tvOs);
        versionView = (TextView) findViewById(R.id.tvVersion);
        logoutAllButton = (TextView) findViewById(R.id.tvLogOutAllOtherDevice);
        otherDeviceTitleView = (TextView) findViewById(R.id.tvOtherDevice);
        dataLayout = (LinearLayout) findViewById(R.id.llDataShowLayout);
        countryCodeView = (TextView) findViewById(R.id.tvCountryCode);
        deviceListView = (MaxValueListView) findViewById(R.id.OtherDeviceList);
        otherDeviceLayout = (RelativeLayout) findViewById(R.id.OtherDeviceLayout);
        scrollView = (ScrollView) findViewById(R.id.otherDeviceScrollView);
        // INVISIBLE keeps the space laid out. refreshDeviceList later switches these on for a
        // non-empty list; for an empty one it sets only the button to GONE, leaving
        // otherDeviceLayout invisible.
        logoutAllButton.setVisibility(View.INVISIBLE);
        otherDeviceLayout.setVisibility(View.INVISIBLE);
        deviceListView.setDivider(null);
        emptyView = (EmptyView) findViewById(R.id.evView);
        // The empty view appears when no current device is known.
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        setupLogoutAllButton();
    }

    private void setupLogoutAllButton() {
        // The click only opens a confirmation dialog; the request is sent from its positive
        // button.
        logoutAllButton.setOnClickListener(v -> {

            CommonDialog mDialog = new CommonDialog(this);
            // The dialog window gets a transparent ColorDrawable as its background.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setTitle(R.string.logout_other_all);
            mDialog.setMessage(getString(R.string.logout_other_device_hints));
            mDialog.setPositiveButton(getString(R.string.ok), dialog -> {

                LoadingDialog.show(OnlineDevicesInfoActivity.this);

                // startFetchLatest is the log-out-all request here, answered through the lambda.
                AccountFacade.getService().startFetchLatest(response -> {
                    LoadingDialog.dismiss();
                    if (response.isSuccess()) {
                        // If no adapter was ever built (no other devices shown so far), a success
                        // shows no toast and starts no reload.
                        if (deviceAdapter != null) {
                            // The reload is asynchronous, so the following refreshDeviceList works
                            // on the list held before the reply; the reload's own callback redraws
                            // again.
                            loadOnlineDevices();
                            deviceAdapter.notifyDataSetChanged();
                            refreshDeviceList();
                            showToast(getString(R.string.logout_other_success));
                        }
                    } else {
                        showErrorToast(response);
                    }
                });
            });
            mDialog.setNegativeButton(getString(R.string.cancel), dialog -> {
                dialog.dismiss();
            });
            mDialog.show();
        });

        // Reset the swiped-open rows other than the touched one
        deviceListView.setOnInterceptTouchEventListener((position, v) -> {

            // The same swipe reset as elsewhere: child index plus first visible position gives the
            // row's position. With first visible 2 and child 1, only a touch on position 3 keeps
            // that row open.
            for (int index = 0; index < deviceListView.getChildCount(); index++) {
                if (position != (deviceListView.getFirstVisiblePosition() + index)) {
                    View visibleView = deviceListView.getChildAt(index);
                    if (visibleView instanceof AutoResetHorizontalScrollView) {
                        ((AutoResetHorizontalScrollView) visibleView).scrollToStart();
                    }
                }
            }
        });
    }

    private void loadOnlineDevices() {
        // The loading dialog is dismissed first in the callback, on success and failure alike.
        LoadingDialog.show(getActivityContext());
        AccountFacade.getService().startFetchHistory(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage response) {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    // A successful reply is cast to ItemList to read its entries.
                    allDevices = ((ItemList) response).getItems();

                    // Split this device off from the others
                    for (int index = 0; index < allDevices.size(); index++) {
                        if (allDevices.get(index).isVisible()) {
                            currentDevice = allDevices.get(index);
                            allDevices.remove(index);
                        }
                    }
                    // Aliases the same list rather than copying it.
                    otherDevices = allDevices;

                } else {
                    // On failure both lists keep their previous contents, and the redraw below
                    // shows them again.
                    showToast(ResponseErrors.getErrorMessage(OnlineDevicesInfoActivity.this, response));
                }
                // Both redraw steps run after success and failure.
                showCurrentDeviceInfo();
                refreshDeviceList();

            }
        });
    }

    private void showCurrentDeviceInfo() {
        // Fills the header from the record's fields; the app name comes from resources, not from
        // the record.
        if (currentDevice != null) {
            appNameView.setText(R.string.app_name);
            deviceInfoView.setText(currentDevice.getTitle());
            ipView.setText(currentDevice.getSummary());
            osView.setText(currentDevice.getAvatarUrl());
            versionView.setText(currentDevice.getDescription());
            StringBuilder builder = new StringBuilder();
            // The country code line is the source prefixed with "-- "; a source of "X" shows "--
            // X".
            builder.append("-- ");
            builder.append(currentDevice.getSource());
            countryCodeView.setText(builder);
            dataLayout.setVisibility(View.VISIBLE);
            emptyView.setShowEmpty(false);
        } else {
            // The data layout stays hidden until a later load finds the current device.
            dataLayout.setVisibility(View.GONE);
            emptyView.setShowEmpty(true);
        }
    }

    private void refreshDeviceList() {
        // With no other devices, the list, the log-out-all button and the section title are
        // hidden.
        if (otherDevices.size() == 0) {
            deviceListView.setVisibility(View.GONE);
            logoutAllButton.setVisibility(View.GONE);
            otherDeviceTitleView.setVisibility(View.GONE);
        } else {

            otherDeviceLayout.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.VISIBLE);
            logoutAllButton.setVisibility(View.VISIBLE);
            otherDeviceTitleView.setVisibility(View.VISIBLE);
            // Each refresh builds a new adapter around the current otherDevices list instead of
            // updating the previous one.
            deviceAdapter = new DeviceAdapter(OnlineDevicesInfoActivity.this, otherDevices);
            deviceListView.setAdapter(deviceAdapter);

            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Returns the outer scroll view to the top after the list is rebuilt.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.online_devices_info_title);
    }

    /**
     * Row sub-views cached in the row tag for reuse across binds.
     */
    static class DeviceViewHolder {
        TextView deviceInfo;
        TextView ip;
        TextView os;
        TextView version;
        TextView lastOnline;
        TextView logoutButton;
        TextView countryCodeView;
        LinearLayout currentDeviceLayout;
    }

    /**
     * Binds each other-device record to a swipe-open row with a per-device log-out button.
     */
    private class DeviceAdapter extends BaseAdapter {
        private Context context;
        private List<ChatMessageRecord> devices;

        public DeviceAdapter(Context context, List<ChatMessageRecord> devices) {
            super();
            this.context = context;
            this.devices = devices;
        }

        @Override
        public int getCount() {
            // No null check; the list passed in is otherDevices, which starts as an empty list.
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ChatMessageRecord device = devices.get(position);
            final DeviceViewHolder holder;
            final AutoResetHorizontalScrollView rowView;
            if (convertView == null) {
                // The root of this layout must be an AutoResetHorizontalScrollView, because the
                // row is cast to one just below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_online_device_other, null);
                holder = new DeviceViewHolder();
                holder.deviceInfo = (TextView) convertView.findViewById(R.id.tvDeviceInfomation);
                holder.ip = (TextView) convertView.findViewById(R.id.tvIP);
                holder.os = (TextView) convertView.findViewById(R.id.tvOs);
                holder.version = (TextView) convertView.findViewById(R.id.tvVersion);
                holder.lastOnline = (TextView) convertView.findViewById(R.id.tvLastOnlineTime);
                holder.logoutButton = (TextView) convertView.findViewById(R.id.btnLogOut);
                holder.countryCodeView = (TextView) convertView.findViewById(R.id.tvCountryCode);
                holder.currentDeviceLayout = (LinearLayout) convertView.findViewById(R.id.llCurrentDevice);
                rowView = (AutoResetHorizontalScrollView) convertView;
                // The swipe area is as wide as the logout button once it has been laid out
                holder.logoutButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.logoutButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.logoutButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        rowView.setButtonsWidth(holder.logoutButton.getWidth());
                    }
                });
                // The device block is one screen wide, so the log-out button after it stays past
                // the edge until the row is swiped.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.currentDeviceLayout.getLayoutParams();
                layoutParams.width = SystemUtils.getScreenWidth();
                holder.currentDeviceLayout.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                rowView = (AutoResetHorizontalScrollView) convertView;
                holder = (DeviceViewHolder) convertView.getTag();
            }

            holder.deviceInfo.setText(device.getTitle());
            holder.ip.setText(device.getSummary());
            holder.os.setText(device.getAvatarUrl());
            holder.version.setText(device.getDescription());
            // Same "-- " prefix as the current-device header.
            StringBuilder builder = new StringBuilder();
            builder.append("-- ");
            builder.append(device.getSource());
            holder.countryCodeView.setText(builder);

            // A timestamp of -1 hides the last-online line; any other value is shown as relative
            // time. The line is made visible again because recycled rows may have hidden it.
            if (device.getTimestamp() == -1) {
                holder.lastOnline.setVisibility(View.GONE);
            } else {
                holder.lastOnline.setText(TimeFormatUtil.formatRelativeTime(context.getResources(), device.getTimestamp()));
                holder.lastOnline.setVisibility(View.VISIBLE);
            }
            // Tapping the device block closes the row's swipe if it is on screen.
            holder.currentDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowView.isShown()) {
                        rowView.scrollToStart();
                    }
                }
            });
            holder.logoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommonDialog mDialog = new CommonDialog(context);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    mDialog.setTitle(R.string.logout_some_one);
                    mDialog.setMessage(getString(R.string.logout_some_one_device_hints));
                    mDialog.setPositiveButton(getString(R.string.ok), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            // The row is closed as soon as the user confirms, before the request
                            // is sent.
                            rowView.scrollToStart();

                            LoadingDialog.show(context);
                            // The record's uid is wrapped in a TextValue and sent as the argument
                            // of startFetchUnread, which is the single-device log-out here.
                            TextValue textValue = new TextValue(device.getUid());
                            AccountFacade.getService().startFetchUnread(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage response) {
                                    LoadingDialog.dismiss();
                                    if (response.isSuccess()) {
                                        // On success a fresh load is started. That load replaces
                                        // otherDevices and builds a new adapter, so the notify on
                                        // this adapter only redraws the old list.
                                        loadOnlineDevices();
                                        DeviceAdapter.this.notifyDataSetChanged();
                                        ToastUtil.showToast(OnlineDevicesInfoActivity.this, getString(R.string.logout_other_success));
                                    } else {
                                        // Result code 2016 and result code 1 each show their own
                                        // message; every other failure goes through
                                        // ResponseErrors.
                                        switch (response.getResult()) {
                                            case 2016:
                                                ToastUtil.showToast(OnlineDevicesInfoActivity.this, getString(R.string.can_not_logout));
                                                break;
                                            case 1:
                                                ToastUtil.showToast(OnlineDevicesInfoActivity.this, getString(R.string.logout_other_fails));
                                                break;
                                            default:
                                                ResponseErrors.showErrorMessage(OnlineDevicesInfoActivity.this, response);
                                                break;
                                        }
                                    }
                                }
                            }, textValue);
                        }
                    });
                    mDialog.setNegativeButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {
                            // Cancel only closes the row's swipe; the dialog is not dismissed in
                            // this listener.
                            if (rowView.isShown()) {
                                rowView.scrollToStart();
                            }
                        }
                    });
                    mDialog.show();
                }
            });
            return convertView;
        }
    }
}

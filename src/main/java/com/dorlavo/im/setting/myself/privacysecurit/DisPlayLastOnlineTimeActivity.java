/*
 * Shows and changes who can see the user's last active time. The three radios are set only through
 * showVisibility, which onResume feeds from the stored NotifySettings and saveVisibility feeds
 * from the server's answer. Row clicks, not radio clicks, trigger the request.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

/**
 * Lets the user choose who sees their last online time: everyone, contacts only, or nobody; the
 * users it is hidden from in any case are listed in PermanentInvisibleListActivity.
 */
public class DisPlayLastOnlineTimeActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private RadioButton allRadio, contactRadio, invisibleRadio;

    @Override
    protected String getTitleText() {
        return getString(R.string.display_last_online_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_last_online_time);
        allRadio = (RadioButton) findViewById(R.id.rbVisibleToAll);
        contactRadio = (RadioButton) findViewById(R.id.rbVisibleToContacts);
        invisibleRadio = (RadioButton) findViewById(R.id.rbInvisible);
        findViewById(R.id.rlVisibleToAll).setOnClickListener(this);
        findViewById(R.id.rlVisibleToContacts).setOnClickListener(this);
        findViewById(R.id.rlInvisible).setOnClickListener(this);
        findViewById(R.id.rlPermanentInvisible).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the radios show the stored value after returning from
        // another screen such as the permanent-invisible list.
        showVisibility(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getLastActiveTimeVisibility());
    }

    private void showVisibility(ProfileVisibility visibility) {
        // Each radio is set separately, so exactly one is checked for the three known values and
        // none for any other value or null.
        allRadio.setChecked(visibility == ProfileVisibility.VISIBLE_TO_ALL);
        contactRadio.setChecked(visibility == ProfileVisibility.VISIBLE_TO_CONTACTS);
        invisibleRadio.setChecked(visibility == ProfileVisibility.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlVisibleToAll:
                // Tapping the row of the current setting still sends a request.
                saveVisibility(ProfileVisibility.VISIBLE_TO_ALL);
                break;
            case R.id.rlVisibleToContacts:
                saveVisibility(ProfileVisibility.VISIBLE_TO_CONTACTS);
                break;
            case R.id.rlInvisible:
                saveVisibility(ProfileVisibility.INVISIBLE);
                break;
            case R.id.rlPermanentInvisible:
                // Opens the list screen without sending any request; onResume refreshes the radios
                // on return.
                gotoActivity(new Intent(this, PermanentInvisibleListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The radios change only once the server accepts the new visibility; on failure an error
     * toast shows and they go back to the stored value.
     */
    private void saveVisibility(final ProfileVisibility visibility) {
        // Each tap sends its own request with no loading dialog, so several taps can be pending at
        // once and the last reply to arrive sets the radios.
        RequestDispatcher.getInstance().buildVisibilityRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    showVisibility(visibility);
                } else {
                    ToastUtil.showToast(DisPlayLastOnlineTimeActivity.this, ResponseErrors.getErrorMessage(DisPlayLastOnlineTimeActivity.this, message));
                    // The store is read again rather than restoring the radios' earlier state, so
                    // the screen matches what is stored.
                    showVisibility(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getLastActiveTimeVisibility());
                }
            }
        }, visibility);
    }
}

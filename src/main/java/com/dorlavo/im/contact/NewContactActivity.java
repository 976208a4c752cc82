package com.dorlavo.im.contact;

import android.os.Bundle;
import android.widget.ListView;

import com.dorlavo.im.R;
import com.dorlavo.im.contact.adapter.NewContactAdapter;
import com.dorlavo.im.contact.verify.ApplyContactDetailActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder.ApplyAppContact;
import com.lanvevo.facade.DataFacade;

/**
 * The contact requests sent to the user, from the contacts tab's header: the first page of the
 * application list with NewContactAdapter's pass button; a row opens the request's detail screen,
 * a long press deletes the request; the list is fetched again whenever the screen shows. The tree names no host screen for the adapter; this is its
 * plainest one.
 */
public class NewContactActivity extends ShanLiaoActivityWithBack implements NewContactAdapter.OnContactActionListener {

    private NewContactAdapter adapter;

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.new_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new NewContactAdapter(this);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadApplies();
    }

    private void loadApplies() {
        DataFacade.getInstance().load(response -> ThreadUtils.runOnUiThread(() -> {
            if (response.isSuccess() && !isFinishing()) {
                adapter.setItems(((ContactApplyListHolder) response).getApplyList());
            }
        }), 1);
    }

    @Override
    public void onItemClick(ApplyAppContact contact, int position) {
        gotoActivity(ApplyContactDetailActivity.getStartIntent(this, contact, contact.getStatus(), position));
    }

    @Override
    public void onBtnViewClick(ApplyAppContact contact, int position) {
        onItemClick(contact, position);
    }

    @Override
    public void onPopupItemDeleteClick(ApplyAppContact contact, int position) {
        DataFacade.getInstance().load(response -> ThreadUtils.runOnUiThread(this::loadApplies), contact.getUserId());
    }

}

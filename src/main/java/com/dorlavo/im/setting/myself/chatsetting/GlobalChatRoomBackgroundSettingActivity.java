/*
 * Handles the account-wide chat background: the path is written with AccountFacade setValue and
 * read back with getValue, each inside an Observable that subscribes on the RxJava io scheduler. A
 * picked item opens ChatBgPreviewActivity, whose result returns under request code 12.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.AccountFacade;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GlobalChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {
    @Override
    protected void parseIntentExtras() {
        //Do nothing because an global setting doesn't require any input.
    }

    @Override
    protected void onBackgroundChosen(BackgroundItem chosenItem) {
        final Intent intent = new Intent(this, ChatBgPreviewActivity.class);
        intent.putExtra("BACKGROUND_ITEM", chosenItem);
        gotoActivityForResult(intent, 12);
    }

    @Override
    protected rx.Observable<Object> requestBackground(String absolutePath) {
        // Nothing is stored until something subscribes; the Observable emits no item, only
        // completion.
        return rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                AccountFacade.getService().setValue(absolutePath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected rx.Observable<String> getChosenPathObservable() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits exactly one value, then completes.
                subscriber.onNext(AccountFacade.getService().getValue());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, GlobalChatRoomBackgroundSettingActivity.class);
    }
}

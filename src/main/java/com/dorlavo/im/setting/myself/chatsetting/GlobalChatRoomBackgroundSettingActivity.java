package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.ChatFacade3;

import rx.f_2;
import rx.schedulers.Schedulers;

public class GlobalChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {
    @Override
    protected void goToAppSettings() {
        //Do nothing because an global setting doesn't require any input.
    }

    @Override
    protected void onBackgroundChosen(BackgroundItem chosenItem) {
        final Intent intent = new Intent(this, ChatBgPreviewActivity.class);
        intent.putExtra("BACKGROUND_ITEM", chosenItem);
        gotoActivityForResult(intent, 12);
    }

    @Override
    protected rx.b_2<Object> applyBackground(String absolutePath) {
        return rx.b_2.a(new rx.b_2.a_2<Object>() {
            @Override
            public void a(f_2<? super Object> subscriber) {
                ChatFacade3.getService().setGlobalBackground(absolutePath);
                subscriber.b();
            }
        }).b(Schedulers.io());
    }

    @Override
    protected rx.b_2<String> getChosenPathObservable() {
        return rx.b_2.a(new rx.b_2.a_2<String>() {
            @Override
            public void a(f_2<? super String> subscriber) {
                subscriber.a(ChatFacade3.getService().getGlobalBackground());
                subscriber.b();
            }
        }).b(Schedulers.io());
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, GlobalChatRoomBackgroundSettingActivity.class);
    }
}

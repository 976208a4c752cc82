/*
 * Handles the background of one chat room, identified by a room id and ChatType read from the
 * launch Intent. Writes and reads go to ChatMessageFacade, SecuredChatFacade or ChatFacade
 * according to the room type, inside Observables that subscribe on the io scheduler. When the room
 * has no background of its own, the account-wide value from AccountFacade is emitted instead.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class IndividualChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {
    /**
     * These defaults hold until parseIntentExtras runs; with missing extras the id stays -1 and
     * the type comes from ChatType.from(-1).
     */
    private ChatType roomType = ChatType.UNKNOWN;
    private long roomId = -1;

    public static Intent getIntent(Context context, ChatType roomType, long roomId) {
        Intent intent = new Intent(context, IndividualChatRoomBackgroundSettingActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        // The enum travels as its int value and is rebuilt with ChatType.from under the same key
        // in parseIntentExtras.
        intent.putExtra("ROOM_TYPE", roomType.getValue());
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        roomType = ChatType.from(getIntent().getIntExtra("ROOM_TYPE", -1));
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
    }

    @Override
    protected void onBackgroundChosen(BackgroundItem chosenItem) {
        final Intent intent = new Intent(this, ChatBgPreviewActivity.class);
        intent.putExtra("BACKGROUND_ITEM", chosenItem);
        gotoActivityForResult(intent, 12);
    }

    @Override
    protected rx.Observable<Object> requestBackground(String absolutePath) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Any type other than the three chat kinds stores nothing, yet the Observable
                // still completes normally.
                switch (roomType) {
                    case PRIVATE_CHAT:
                        ChatMessageFacade.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    case SECURED_PRIVATE_CHAT:
                        SecuredChatFacade.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    case GROUP_CHAT:
                        ChatFacade.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    default:
                        break;
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected rx.Observable<String> getChosenPathObservable() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Both reads always run, even when the room has its own path.
                final String roomBgPath = refreshAdapter();
                final String userBgPath = updateSelection();

                // An empty room path falls back to the account-wide one; for example room "" and
                // account /a.jpg emit /a.jpg.
                subscriber.onNext(roomBgPath.isEmpty() ? userBgPath : roomBgPath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private String updateSelection() {
        return AccountFacade.getService().getValue();
    }

    /**
     * Stays "" for any unsupported room type, which makes the caller use the account-wide path.
     */
    private String refreshAdapter() {
        String roomBgPath = "";
        switch (roomType) {
            case PRIVATE_CHAT:
                roomBgPath = ChatMessageFacade.getInstance().getRoomBackground(roomId);
                break;
            case SECURED_PRIVATE_CHAT:
                roomBgPath = SecuredChatFacade.getInstance().getRoomBackground(roomId);
                break;
            case GROUP_CHAT:
                roomBgPath = ChatFacade.getInstance().getRoomBackground(roomId);
                break;
            default:
                break;
        }
        return roomBgPath;
    }
}

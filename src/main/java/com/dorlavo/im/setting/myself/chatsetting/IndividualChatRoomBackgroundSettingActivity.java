package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatFacade3;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.MessageFacade2;
import com.alsara.corefeatures.model.message.ChatType;

import rx.f_2;
import rx.schedulers.Schedulers;

public class IndividualChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {
    private ChatType roomType = ChatType.UNKNOWN;
    private long roomId = -1;

    public static Intent getIntent(Context context, ChatType roomType, long roomId) {
        Intent intent = new Intent(context, IndividualChatRoomBackgroundSettingActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("ROOM_TYPE", roomType.getValue());
        return intent;
    }

    @Override
    protected void goToAppSettings() {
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
    protected rx.b_2<Object> applyBackground(String absolutePath) {
        return rx.b_2.a(new rx.b_2.a_2<Object>() {
            @Override
            public void a(f_2<? super Object> subscriber) {
                switch (roomType) {
                    case PRIVATE_CHAT:
                        ChatMessageFacade.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    case SECURED_PRIVATE_CHAT:
                        MessageFacade2.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    case GROUP_CHAT:
                        ChatFacade.getInstance().setRoomBackground(roomId, absolutePath);
                        break;
                    default:
                        break;
                }

                subscriber.b();
            }
        }).b(Schedulers.io());
    }

    @Override
    protected rx.b_2<String> getChosenPathObservable() {
        return rx.b_2.a(new rx.b_2.a_2<String>() {
            @Override
            public void a(f_2<? super String> subscriber) {
                final String roomBgPath = refreshAdapter();
                final String userBgPath = updateSelection();

                subscriber.a(roomBgPath.isEmpty() ? userBgPath : roomBgPath);
                subscriber.b();
            }
        }).b(Schedulers.io());
    }

    private String updateSelection() {
        return ChatFacade3.getService().getGlobalBackground();
    }

    private String refreshAdapter() {
        String roomBgPath = "";
        switch (roomType) {
            case PRIVATE_CHAT:
                roomBgPath = ChatMessageFacade.getInstance().getRoomBackground(roomId);
                break;
            case SECURED_PRIVATE_CHAT:
                roomBgPath = MessageFacade2.getInstance().getRoomBackground(roomId);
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

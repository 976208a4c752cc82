/*
 * Turns a stored chat message into its content model by resolving the message's content type code
 * and passing the message to the converter for that type. System, audio-chat and vibration
 * messages each go to a dedicated converter. Every other type is decoded by the content codec from
 * the resolved type, remark, label and time.
 */
package com.lanvevo.chat.converter;

import com.lanvevo.chat.converter.model.MessageNotifyDispatcher;
import com.lanvevo.chat.notice.convert.ChatNoticeDispatcher;
import com.lanvevo.chat.converter.state.AudioChatEventConverter;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

public final class MessageModelConverter {

  // INFO: 注意：只处理消息模型部分，不处理消息显示部分
  public static MessageContent toMessageModel(ExtendedChatMessage msg)
      throws BankJsonException {
    MessageContent ret;
    // The type is resolved once here, and the switch below routes on it.
    MessageContent.ContentType contentType = MessageContent.ContentType.from(msg.getContentTypeCode());
    switch (contentType) {
      case SYSTEM:
        ret = MessageNotifyDispatcher.convertMessageToNotify(msg);
        break;

      case AUDIO_CHAT:
        ret = AudioChatEventConverter.toAudioChatEventModel(msg);
        break;

      case VIBRATION:
        ret = ChatNoticeDispatcher.createNoticeMessage(msg);
        break;

      // Every content type not matched above goes through the codec, which gets only those four
      // values rather than the message itself.
      default:
        ret = ChatContentCodec.decodeContent(
          contentType,
          msg.getRemark(), msg.getLabel(),
          msg.getTime());
    }
    return ret;
  }

}

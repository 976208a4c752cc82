/*
 * Callback contract for a view that shows one audio message. The implementer receives file paths,
 * download progress, message identity and an AudioState, and can be told to reset.
 */
package com.dorlavo.im.widget.audio;

import com.dorlavo.im.chat.ChatMessage;

public interface AudioMessageView
{
   void setAudioFile(String path);
   
   void setDownloadSuccess(String path);
   
   void showProgress(String url, int progress);
   
   void showProgressWithMessage(String path, int duration, String messageId);
   
   void showMessage(String url, String id);
   
   void showMessageWithFlag(String url, String msgKey, boolean started);
   
   void updateMessage(String url, String errorStr, boolean notify);
   
   void setState(AudioState audioState);
   
   void setTargetMessage(ChatMessage message);
   
   void reset();
}

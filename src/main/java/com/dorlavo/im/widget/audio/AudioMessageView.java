package com.dorlavo.im.widget.audio;

import com.dorlavo.im.chat.ChatMessage;

/**
 * View side of a voice message. The presenter drives it through state changes, file paths and
 * timed progress or result messages. reset() returns it to a blank state for reuse.
 */
public interface AudioMessageView
{
   void setAudioFile(String path);
   
   void setDownloadSuccess(String path);
   
   void showProgress(String message, int time);
   
   void showProgressWithMessage(String message, int time, String reason);
   
   void showMessage(String message, String reason);
   
   void showMessageWithFlag(String message, String reason, boolean success);
   
   void updateMessage(String message, String reason, boolean success);
   
   void setState(AudioState audioState);
   
   void setTargetMessage(ChatMessage message);
   
   void reset();
}

/*
 * Hosts a floating video-call view that displays one renderer surface. Construction inflates the
 * layout, creates an Agora renderer SurfaceView, adds it to the flRemote container and stores the
 * same view in AudioController's static localSurface. Each new instance therefore replaces that
 * shared reference.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control2.AudioController;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;

import io.agora.rtc.RtcEngine;

public class VideoFloatView extends FrameLayout {

  private Context context;

  private FrameLayout rootLayout;
  private RelativeLayout talkPlayRoot;
  private FrameLayout remoteContainer;
  private SurfaceView remoteView;

  private AudioStates.AudioStatus audioStatus = AudioStates.AudioStatus.UNKNOWN;
  private boolean enabled = true;

  public VideoFloatView(Context context) {
    this(context, null);
  }

  public VideoFloatView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    View root =
        LayoutInflater.from(this.context).inflate(R.layout.activity_float_video_call_view, this);
    rootLayout = root.findViewById(R.id.root);
    talkPlayRoot = root.findViewById(R.id.rlTalkPlayRoot);
    remoteContainer = root.findViewById(R.id.flRemote);
    // The SurfaceView comes from the RtcEngine factory, not from the inflated layout, and is
    // attached to the container in code.
    remoteView = RtcEngine.CreateRendererView(context);
    remoteContainer.addView(remoteView);
    AudioController.localSurface = remoteView;
  }

  /**
   * The listener is set on the container, not on the surface inside it.
   */
  public void setVideoViewClickListener(OnClickListener listener) {
    remoteContainer.setOnClickListener(listener);
  }

  /**
   * Despite its name, this returns the renderer SurfaceView, not the flRemote container.
   */
  public SurfaceView getFlRemote() {
    return remoteView;
  }
}

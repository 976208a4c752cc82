package com.dorlavo.im.chat.takemedia;

/**
 * Posted on AppEventBus to reset the capture screen's camera view (CameraActivity.resetSwish);
 * it carries nothing, and nothing posts it.
 */
public final class SwishEvent {
}

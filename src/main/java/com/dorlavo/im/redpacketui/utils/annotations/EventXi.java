package com.dorlavo.im.redpacketui.utils.annotations;

import com.dorlavo.im.redpacketui.utils.interfaces.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method that EventUtils.post calls with events of that parameter's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventXi {
    EventThread thread() default EventThread.postThread;
}

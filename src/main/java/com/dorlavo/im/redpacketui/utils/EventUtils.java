/*
 * Process-wide singleton registry that routes event objects by reflection to methods annotated
 * with EventXi, and runs bulk operations on the registered Activity instances. Objects join with
 * register and leave with unRegister, which also drops any EventTag entries whose tag is the
 * removed object. post(event) scans each registered object's declared methods for a one-parameter
 * EventXi method whose parameter class name equals the event's class name. threadPost then runs
 * that method on the thread the annotation names. Index-based lookups count from the end of the
 * registration list, so index 0 means the most recently registered match.
 */
package com.dorlavo.im.redpacketui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dorlavo.im.redpacketui.utils.annotations.EventUtilInvok;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.redpacketui.utils.interfaces.EventTag;
import com.dorlavo.im.redpacketui.utils.interfaces.EventThread;
import com.dorlavo.im.redpacketui.utils.interfaces.IsRunStateInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventUtils {
    /**
     * Created by the class initializer, so this Handler binds to the looper of whichever thread
     * first touches EventUtils; main-thread delivery in threadPost relies on that thread being the
     * main one.
     */
    private static Handler handler = new Handler();

    private static EventUtils eventUtils = null;

    /**
     * Registration order matters: the index-taking methods read it from the end, getNewTopActivity
     * takes its first Activity and setTopActivity keeps its last. The list is not synchronized,
     * and callbacks invoked synchronously from a loop over it must not register or unregister, or
     * ArrayList iteration fails with ConcurrentModificationException.
     */
    private List<Object> list = new ArrayList<>();

    private EventUtils() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two racing
     * first callers from building two instances.
     */
    public static EventUtils getInstance() {
        if (eventUtils == null) {
            synchronized (EventUtils.class) {
                if (eventUtils == null) {
                    eventUtils = new EventUtils();
                }
            }
        }
        return eventUtils;
    }

    /**
     * Duplicates are detected with equals, so registering the same object twice still leaves one
     * entry and one delivery per post.
     */
    public void register(Object o) {
        if (!list.contains(o)) {
            list.add(o);
        }
    }

    /**
     * Removing an object that was never registered does nothing, and the EventTag cleanup is
     * skipped too.
     */
    public void unRegister(Object o) {
        if (list.contains(o)) {
            list.remove(o);
            unRegisterObject(o);
        }
    }

    /**
     * Tags are compared by reference, so only entries whose getEventTag returns this exact
     * instance are removed. Matches are collected first because removing from list while iterating
     * it would throw.
     */
    public void unRegisterObject(Object o) {
        List<Object> cache = new ArrayList<>();
        for (Object o1 : list) {
            if (o1 instanceof EventTag) {
                if (o == ((EventTag) o1).getEventTag()) {
                    cache.add(o1);
                }
            }
        }

        if (cache.size() > 0) {
            list.removeAll(cache);
        }
    }

    /**
     * Matching is by exact class name, so a handler declared for a supertype or interface of the
     * event is not called, and getDeclaredMethods skips handlers inherited from superclasses. A
     * null event delivers nothing.
     */
    public void post(Object event) {
        for (final Object o : list) {
            if (o != null && event != null) {
                Method[] methods = o.getClass().getDeclaredMethods();
                for (final Method method : methods) {
                    EventXi eventBus = method.getAnnotation(EventXi.class);
                    Class[] parames = method.getParameterTypes();
                    int paramsNumber = parames.length;
                    if (eventBus != null && paramsNumber == 1 && event.getClass().getName().equals(parames[0].getName())) {
                        try {
                            // setAccessible allows private handlers to be invoked; any exception
                            // is printed and scanning continues with the next method.
                            method.setAccessible(true);
                            threadPost(eventBus, o, event, method);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * When the registered object is an instance of activiy, handlers come from activiy's declared
     * methods rather than the object's own class, so a subclass can receive handlers declared on
     * the parent class passed in. Objects of other types are scanned as in post(event).
     */
    public void post(Object event, Class activiy) {
        for (Object o : list) {
            if (o != null && event != null) {
                Method[] methods = null;
                if (activiy.isAssignableFrom(o.getClass())) {
                    methods = activiy.getDeclaredMethods();
                } else {
                    methods = o.getClass().getDeclaredMethods();
                }
                for (final Method method : methods) {
                    EventXi eventBus = method.getAnnotation(EventXi.class);
                    Class[] parames = method.getParameterTypes();
                    int paramsNumber = parames.length;
                    if (eventBus != null && paramsNumber == 1 && event.getClass().getName().equals(parames[0].getName())) {
                        try {
                            method.setAccessible(true);
                            threadPost(eventBus, o, event, method);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the annotation's thread value. childThread always starts a new thread.
     * mainThread calls directly when already on the main thread, otherwise it posts to handler.
     * myChildThread starts a new thread only when called from the main thread, otherwise it runs
     * inline. Any other value runs inline on the caller. Inline calls pass reflection exceptions
     * back to post, while exceptions inside started threads or posted runnables are printed there.
     */
    private void threadPost(EventXi eventBus, final Object o, final Object event, final Method method) throws Exception{
        EventThread eventThread = eventBus.thread();
        if (eventThread == EventThread.childThread) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        method.invoke(o, event);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else if (eventThread == EventThread.mainThread) {
            if (UiUtils.getMainTid() == android.os.Process.myTid()) {  //当前的线程是主线程
                method.invoke(o, event);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(o, event);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (eventThread == EventThread.myChildThread) {
            if (UiUtils.getMainTid() == android.os.Process.myTid()) {  //当前的线程是主线程
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(o, event);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                method.invoke(o, event);
            }
        } else {
            method.invoke(o, event);
        }
    }

    /**
     * Calls a public no-argument method named methodName on each registered object whose class
     * carries EventUtilInvok and whose exact class name equals ActivityClassName. getMethod finds
     * only public methods, inherited ones included, and a missing method is printed and skipped.
     */
    public void post(String ActivityClassName, String methodName) {
        for (Object o : list) {
            if (o != null) {
                Class<?> cls = o.getClass();
                EventUtilInvok eventUtilInvok = cls.getAnnotation(EventUtilInvok.class);
                String classNameCompare = o.getClass().getName();
                if (eventUtilInvok != null && ActivityClassName.equals(classNameCompare)) {
                    try {
                        Method method = cls.getMethod(methodName);
                        method.setAccessible(true);
                        method.invoke(o);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Collects matching entries, then resolves the method from the entry index-from-the-end and
     * invokes it on that same entry.
     */
    public void post(String ActivityClassName, String methodName, int index) {
        List<Object> cache = new ArrayList<>();
        for (Object o : list) {
            if (o != null) {
                EventUtilInvok eventUtilInvok = o.getClass().getAnnotation(EventUtilInvok.class);
                String classNameCompare = o.getClass().getName();
                if (eventUtilInvok != null && ActivityClassName.equals(classNameCompare)) {
                    cache.add(o);
                }
            }
        }

        // Index counts back from the newest match: with three matches, index 0 picks the third and
        // index 2 the first. An index equal to or above the match count does nothing.
        if(index<cache.size()) {
            Class<?> cls = cache.get(cache.size() - 1 - index).getClass();
            try {
                Method method = cls.getMethod(methodName);
                method.invoke(cache.get(cache.size() - 1 - index));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes every registered Activity whose class name matches clz, except the given instance,
     * which is compared by reference.
     */
    public void activityCloseWhthout(Class clz, Activity activity) {
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    boolean isEqual = o.getClass().getName().equals(clz.getName());
                    if (isEqual && o != activity) {
                        ((Activity) o).finish();
                    }
                }
            }
        }
    }

    /**
     * Class names are compared as strings, so a subclass of clz is not finished.
     */
    public void activityClose(Class clz) {
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    boolean isEqual = o.getClass().getName().equals(clz.getName());
                    if (isEqual) {
                        ((Activity) o).finish();
                    }
                }
            }
        }
    }

    /**
     * Finishes every registered Activity and leaves non-Activity entries alone; the entries stay
     * in the list until they are unregistered.
     */
    public void activityCloseAll() {
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    ((Activity) o).finish();
                }
            }
        }
    }

    /**
     * Only the first registered Activity is used: it starts an Intent targeting its own class.
     * Later activities only advance the counter.
     */
    public void processHide() {
        int i = 0;
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    Activity a = ((Activity) o);
                    i++;
                    if (i == 1) {
                        a.startActivity(new Intent(a, a.getClass()));
                    }
                }
            }
        }
    }

    //后台运行
    public void doinBackGround() {
        // moveTaskToBack(true) moves the task even when the activity is not its root, and it is
        // called for every registered Activity.
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    ((Activity) o).moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Returns true as soon as any IsRunStateInterface entry reports exactly "onResume".
     * getIsRunState must not return null, because equals is called on its result.
     */
    public boolean isForeGroundProcess() {
        boolean isForeGround = false;
        for (Object o : list) {
            if (o != null) {
                if (o instanceof IsRunStateInterface) {
                    String isRunState = ((IsRunStateInterface) o).getIsRunState();
                    if (isRunState.equals("onResume")) {
                        return true;
                    }
                }
            }
        }
        return isForeGround;
    }

    /**
     * Snapshot written by setTopActivity and read by getOldTopActivity; it stays empty until
     * setTopActivity finds an Activity.
     */
    private String topActivityName = "";

    /**
     * The loop overwrites the name for each Activity, so the stored name is that of the last
     * registered one. With none registered, the previous value remains.
     */
    public void setTopActivity() {
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    topActivityName = ((Activity) o).getClass().getName();
                }
            }
        }
    }

    public String getOldTopActivity() {
        return topActivityName;
    }

    /**
     * Unlike setTopActivity, this stops at the first registered Activity. The local variable
     * shadows the field, so the stored snapshot is not changed. Returns an empty string when no
     * Activity is registered.
     */
    public String getNewTopActivity() {
        String topActivityName = "";
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    topActivityName = ((Activity) o).getClass().getName();
                    break;
                }
            }
        }
        return topActivityName;
    }


    /**
     * 关闭从后面开始循环的activity
     *
     * @param clz
     * @param index
     */
    public void activityClose(Class clz, int index) {
        List<Object> cache = new ArrayList<>();
        for (Object o : list) {
            if (o != null && o instanceof Activity) {
                boolean isEqual = o.getClass().getName().equals(clz.getName());
                if (isEqual) {
                    cache.add(o);
                }
            }
        }

        // With two matching activities, index 0 finishes the later one and index 1 the earlier
        // one; index 2 gives a negative position and nothing is finished.
        if ((cache.size() - 1 - index) >= 0) {
            ((Activity) cache.get(cache.size() - 1 - index)).finish();
        }
    }

    /**
     * Uses the same counting from the end as activityClose(Class, int), but over every registered
     * Activity regardless of class.
     */
    public void activityClose(int index) {
        List<Object> cache = new ArrayList<>();
        for (Object o : list) {
            if (o != null && o instanceof Activity) {
                cache.add(o);
            }
        }

        if ((cache.size() - 1 - index) >= 0) {
            ((Activity) cache.get(cache.size() - 1 - index)).finish();
        }
    }

    /**
     * Only activities of class clz that also implement EventTag are considered. A match needs
     * tag.equals of their tag or checkTag to be true, and tag must not be null because equals is
     * called on it.
     */
    public void activityClose(Class clz, Object tag) {
        for (Object o : list) {
            if (o != null) {
                if (o instanceof Activity) {
                    boolean isEqual = o.getClass().getName().equals(clz.getName());
                    if (isEqual) {
                        if (o instanceof EventTag) {
                            Object getTag = ((EventTag) o).getEventTag();
                            if (tag.equals(getTag) || checkTag(tag, getTag)) {
                                ((Activity) o).finish();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reference comparison of two Integer objects: true only when both are the same instance, for
     * example values autoboxed within the Integer cache range of -128 to 127.
     */
    private boolean checkTag(Object tag, Object tag2) {
        if ((tag instanceof Integer) && (tag2 instanceof Integer)) {
            if (tag == tag2) {
                return true;
            }
        }
        return false;
    }

}

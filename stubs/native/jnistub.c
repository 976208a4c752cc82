/*
 * Stand-in for the app's native libraries jniimages, jniaudio and scan (their C code is not in
 * the tree). Built for this host as libjniimages.so, libjniaudio.so and libscan.so so that
 * System.loadLibrary succeeds and the app's start (and the applet screen, NewMainFragment) goes
 * on. It binds only com.dorlavo.im.utils.Random.random; the image and video routines
 * (Utilities.blurBitMap, Utilities.convertVideoFrame) and the applet's hidden defaults
 * (MainFragment.defaultID, defaultKey) stay unbound and throw UnsatisfiedLinkError when called.
 */
#include <jni.h>
#include <stdlib.h>
#include <time.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    srand((unsigned) time(NULL));
    return JNI_VERSION_1_6;
}

/* A random value in [0, max); 0 when max is not positive. */
JNIEXPORT jlong JNICALL Java_com_dorlavo_im_utils_Random_random(JNIEnv *env, jclass cls, jlong max) {
    if (max <= 0) {
        return 0;
    }
    unsigned long long r = ((unsigned long long) rand() << 31) ^ (unsigned long long) rand();
    return (jlong) (r % (unsigned long long) max);
}

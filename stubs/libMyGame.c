/* Stand-in for the game engine's native library, libMyGame.so (the Cocos2d-x game is not rebuilt).
 * Each native method of the Java side only reports what the game was told: one android.util.Log
 * line under the tag "MyGame", the method's name followed by its arguments. */
#include <jni.h>
#include <stdio.h>

static void told(JNIEnv *env, const char *method, jstring first, jstring second) {
    char line[512];
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    snprintf(line, sizeof line, "%s%s%s%s%s", method, a ? " " : "", a ? a : "", b ? " " : "", b ? b : "");
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "MyGame"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_AppActivity_iapResponse(JNIEnv *env, jobject self) {
    told(env, "iapResponse", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_AppActivity_passPrice(JNIEnv *env, jobject self, jstring productId, jstring price) {
    told(env, "passPrice", productId, price);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_AppActivity_productBought(JNIEnv *env, jobject self, jstring productId) {
    told(env, "productBought", productId, NULL);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_DobsoftMAXInterstitials_interFailedToShow(JNIEnv *env, jobject self) {
    told(env, "interFailedToShow", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_DobsoftMAXInterstitials_didDismissAd(JNIEnv *env, jobject self) {
    told(env, "didDismissAd", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_DobsoftMAXRewardedVideos_watchedRV(JNIEnv *env, jobject self, jstring placement) {
    told(env, "watchedRV", placement, NULL);
}

JNIEXPORT void JNICALL Java_com_lorvirex_monsterhammer_DobsoftMAXRewardedVideos_RVfailed(JNIEnv *env, jobject self) {
    told(env, "RVfailed", NULL, NULL);
}

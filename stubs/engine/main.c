/*
 * Stand-in for the game engine (libmain.so). It makes a handle and reports what the Java layer
 * hands back to it through NA.logInfo. No game, renderer or scene.
 */
#include <jni.h>
#include <stdio.h>

static jlong nextHandle = 1;

static void report(JNIEnv *env, jlong handle, const char *what, jboolean value) {
    char line[128];
    snprintf(line, sizeof line, "engine %lld: %s %s", (long long) handle, what, value ? "true" : "false");
    jclass na = (*env)->FindClass(env, "com/bridatro/WoodCraftingGame/NA");
    jmethodID logInfo = (*env)->GetStaticMethodID(env, na, "logInfo", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, na, logInfo, (*env)->NewStringUTF(env, line));
}

JNIEXPORT jlong JNICALL Java_com_bridatro_WoodCraftingGame_NA_nativeCreate(JNIEnv *env, jclass cls) {
    return nextHandle++;
}

JNIEXPORT void JNICALL Java_com_bridatro_WoodCraftingGame_NA_nativeOnAdClosed(JNIEnv *env, jclass cls, jlong handle, jboolean shown) {
    report(env, handle, "ad closed", shown);
}

JNIEXPORT void JNICALL Java_com_bridatro_WoodCraftingGame_PGS_onAuthorize(JNIEnv *env, jclass cls, jlong handle, jboolean authorized) {
    report(env, handle, "authorized", authorized);
}

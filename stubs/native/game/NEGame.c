/*
 * Stand-in for a native game's library that uses com.netease.nusdk.base.NENativeAdapter: the game's side of
 * the adapter's 14 `native` callbacks (initNative, onInitResponse, onSDKExit, onNoExiterProvide, onLogout,
 * onSuccess, onFailed, onOderNo, onSwitchAccount, onLoginFailed, onLoginSuccess, onPayResponse,
 * onExtendResponse, onCommonApiResponse). The native game can't be had: this is no game, it prints each call
 * with its arguments as one line on stdout (flushed), e.g.
 *
 *     onLoginSuccess user{id=0,channelUserId=10001,userName=ann,token=s1,channelId=c,productCode=p} LoginSuccess
 *
 * (a user as its getters give it, a null string as "null"), and keeps the lines so that the host can read
 * what the game received: standin.game.NativeGame.received() (all lines so far, each ending in '\n') and
 * NativeGame.clear(). Built by the Maven build (antrun execution native-game) with gcc into
 * ${project.build.directory}/native/libNEGame.so; the game's side (the host or a test) loads it with
 * System.loadLibrary("NEGame") before it calls the adapter, as a native game loads its library.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *received;
static size_t length, capacity;

/* Appends text to the current line (keeping it for received()) and to stdout. */
static void out(const char *text) {
    size_t n = strlen(text);
    if (length + n + 1 > capacity) {
        size_t grown = capacity ? capacity : 1024;
        while (length + n + 1 > grown) {
            grown *= 2;
        }
        char *bigger = realloc(received, grown);
        if (bigger == NULL) {
            return;
        }
        received = bigger;
        capacity = grown;
    }
    memcpy(received + length, text, n + 1);
    length += n;
    fputs(text, stdout);
}

static void outString(JNIEnv *env, jstring s) {
    if (s == NULL) {
        out("null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    out(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void outInt(long long v) {
    char buf[32];
    snprintf(buf, sizeof buf, "%lld", v);
    out(buf);
}

static void outGetter(JNIEnv *env, jobject user, jclass cls, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallObjectMethod(env, user, m);
    outString(env, s);
    if (s != NULL) {
        (*env)->DeleteLocalRef(env, s);
    }
}

static void outUser(JNIEnv *env, jobject user) {
    if (user == NULL) {
        out("null");
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, user);
    out("user{id=");
    outInt((*env)->CallLongMethod(env, user, (*env)->GetMethodID(env, cls, "getId", "()J")));
    out(",channelUserId=");
    outGetter(env, user, cls, "getChannelUserId");
    out(",userName=");
    outGetter(env, user, cls, "getUserName");
    out(",token=");
    outGetter(env, user, cls, "getToken");
    out(",channelId=");
    outGetter(env, user, cls, "getChannelId");
    out(",productCode=");
    outGetter(env, user, cls, "getProductCode");
    out("}");
}

#define BEGIN(name) pthread_mutex_lock(&lock); out(name)
#define ARG_S(s) out(" "); outString(env, s)
#define ARG_I(i) out(" "); outInt(i)
#define END() out("\n"); fflush(stdout); pthread_mutex_unlock(&lock)
#define CALLBACK(name) JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_##name

CALLBACK(initNative)(JNIEnv *env, jclass c) {
    BEGIN("initNative"); END();
}

CALLBACK(onInitResponse)(JNIEnv *env, jclass c, jstring retCode, jstring msg) {
    BEGIN("onInitResponse"); ARG_S(retCode); ARG_S(msg); END();
}

CALLBACK(onSDKExit)(JNIEnv *env, jclass c, jboolean gameNeedExit) {
    BEGIN("onSDKExit"); out(gameNeedExit ? " true" : " false"); END();
}

CALLBACK(onNoExiterProvide)(JNIEnv *env, jclass c) {
    BEGIN("onNoExiterProvide"); END();
}

CALLBACK(onLogout)(JNIEnv *env, jclass c, jstring customParams) {
    BEGIN("onLogout"); ARG_S(customParams); END();
}

CALLBACK(onSuccess)(JNIEnv *env, jclass c, jstring msg) {
    BEGIN("onSuccess"); ARG_S(msg); END();
}

CALLBACK(onFailed)(JNIEnv *env, jclass c, jstring msg) {
    BEGIN("onFailed"); ARG_S(msg); END();
}

CALLBACK(onOderNo)(JNIEnv *env, jclass c, jstring orderNo) {
    BEGIN("onOderNo"); ARG_S(orderNo); END();
}

CALLBACK(onSwitchAccount)(JNIEnv *env, jclass c, jobject user, jstring customParams) {
    BEGIN("onSwitchAccount"); out(" "); outUser(env, user); ARG_S(customParams); END();
}

CALLBACK(onLoginFailed)(JNIEnv *env, jclass c, jstring msg, jstring customParams) {
    BEGIN("onLoginFailed"); ARG_S(msg); ARG_S(customParams); END();
}

CALLBACK(onLoginSuccess)(JNIEnv *env, jclass c, jobject user, jstring customParams) {
    BEGIN("onLoginSuccess"); out(" "); outUser(env, user); ARG_S(customParams); END();
}

CALLBACK(onPayResponse)(JNIEnv *env, jclass c, jstring callbackTag, jstring result) {
    BEGIN("onPayResponse"); ARG_S(callbackTag); ARG_S(result); END();
}

CALLBACK(onExtendResponse)(JNIEnv *env, jclass c, jint action, jstring ret, jstring result) {
    BEGIN("onExtendResponse"); ARG_I(action); ARG_S(ret); ARG_S(result); END();
}

CALLBACK(onCommonApiResponse)(JNIEnv *env, jclass c, jint ret, jstring action, jstring result) {
    BEGIN("onCommonApiResponse"); ARG_I(ret); ARG_S(action); ARG_S(result); END();
}

/* The stand-in's own functions, declared by standin.game.NativeGame: what the game received so far. */
JNIEXPORT jstring JNICALL Java_standin_game_NativeGame_received(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring s = (*env)->NewStringUTF(env, received ? received : "");
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT void JNICALL Java_standin_game_NativeGame_clear(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    length = 0;
    if (received) {
        received[0] = '\0';
    }
    pthread_mutex_unlock(&lock);
}

/*
 * Stand-in for the native library "NPSdk" (libNPSdk.so) of the account and payment SDK, which
 * com.netease.npsdk.helper.NPSdkImpl loads and whose two functions every request and answer of
 * the SDK passes: com.netease.npsdk.code.NPSDK.NPEncode / NPDecode (byte[] -> byte[]).
 * The real library cannot be had; this one does a simple reversible transform of its own:
 *
 *     out[i] = in[i] XOR ((0x5A + i) & 0xFF)      for i = 0 .. length-1
 *
 * The transform is its own inverse, so NPEncode and NPDecode are the same function; the length
 * does not change and a null array gives null. A server stand-in must apply the same transform.
 * Built by the Maven build (antrun, generate-sources) with gcc and the JDK's JNI headers into
 * ${project.build.directory}/native/libNPSdk.so; tests find it through java.library.path.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray src) {
    if (src == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, src);
    jbyteArray dst = (*env)->NewByteArray(env, len);
    if (dst == NULL) {
        return NULL;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    for (jsize i = 0; i < len; i++) {
        out[i] = (jbyte) (in[i] ^ ((0x5A + i) & 0xFF));
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
    return dst;
}

JNIEXPORT jbyteArray JNICALL Java_com_netease_npsdk_code_NPSDK_NPEncode(JNIEnv *env, jclass cls, jbyteArray src) {
    return transform(env, src);
}

JNIEXPORT jbyteArray JNICALL Java_com_netease_npsdk_code_NPSDK_NPDecode(JNIEnv *env, jclass cls, jbyteArray src) {
    return transform(env, src);
}

/* Stand-in for the app's native library pass-jni (loaded by network/ApiPass). Each getter returns
 * the value of an environment variable set by the run configuration; nothing is written here.
 * An unset variable throws IllegalStateException. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring env_str(JNIEnv *env, const char *name) {
    const char *v = getenv(name);
    if (v == NULL) {
        char msg[64];
        jclass ex = (*env)->FindClass(env, "java/lang/IllegalStateException");
        snprintf(msg, sizeof msg, "%s is not set", name);
        if (ex != NULL) (*env)->ThrowNew(env, ex, msg);
        return NULL;
    }
    return (*env)->NewStringUTF(env, v);
}

#define GETTER(method, var) \
    JNIEXPORT jstring JNICALL Java_com_melvetra_welfem_network_ApiPass_##method(JNIEnv *env, jclass cls) { \
        (void)cls; return env_str(env, var); \
    }

GETTER(getEncryptPass, "PASS_JNI_ENCRYPT_PASS")
GETTER(getPassword, "PASS_JNI_PASSWORD")
GETTER(getTransformation, "PASS_JNI_TRANSFORMATION")
GETTER(getAlgorithm, "PASS_JNI_ALGORITHM")

/*
 * Stand-in for the native library libpTool behind libp.camera.tool.UtilSSLValue (the real one
 * can't be had). Its three values are this machine's stand-in keys, read from the files of the
 * keys folder that the system property iotview.keys names (default target/stub-keys), the same
 * folder the stand-in server (stub.server.StubKeys) reads; tools/stubs-prep.sh makes them.
 *   getSSLKey: ca.pem (the CA that signs the server's certificate)
 *   getSSLPsd: ssl.psd (the password of the PKCS12 key stores)
 *   getAESKey: aes.key (the key of the request and response encryption)
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring read_key(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring dir_value = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property,
            (*env)->NewStringUTF(env, "iotview.keys"), (*env)->NewStringUTF(env, "target/stub-keys"));
    const char *dir = (*env)->GetStringUTFChars(env, dir_value, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/%s", dir, name);
    (*env)->ReleaseStringUTFChars(env, dir_value, dir);

    char *text = calloc(1, 1);
    size_t length = 0;
    FILE *file = fopen(path, "rb");
    if (file != NULL) {
        char buffer[4096];
        size_t n;
        while ((n = fread(buffer, 1, sizeof buffer, file)) > 0) {
            text = realloc(text, length + n + 1);
            memcpy(text + length, buffer, n);
            length += n;
            text[length] = '\0';
        }
        fclose(file);
    }
    jstring value = (*env)->NewStringUTF(env, text);
    free(text);
    return value;
}

JNIEXPORT jstring JNICALL Java_libp_camera_tool_UtilSSLValue_getSSLKey(JNIEnv *env, jclass type) {
    return read_key(env, "ca.pem");
}

JNIEXPORT jstring JNICALL Java_libp_camera_tool_UtilSSLValue_getSSLPsd(JNIEnv *env, jclass type) {
    return read_key(env, "ssl.psd");
}

JNIEXPORT jstring JNICALL Java_libp_camera_tool_UtilSSLValue_getAESKey(JNIEnv *env, jclass type) {
    return read_key(env, "aes.key");
}

/*
 * Stand-in for the app's native library ReportEncrypt, not its code. It does the work com.g.is.AesUtils asks
 * of it with a key of its own: the system property report.key (16 characters; a stand-in default when unset),
 * which the server stand-in (standin.ServerStandIn) shares.
 *   jniencrypt: AES/ECB/PKCS5Padding of the bytes, Base64 without line breaks.
 *   jnidecrypt: the reverse; an empty array when the text is not such a ciphertext.
 *   stringFromJNI: the request signature, MD5 (32 hex digits) of the nine strings joined by '&', then '&' and
 *   the key.
 *   jniFrom: names this library.
 * The cipher, digest and Base64 are the JVM's own (javax.crypto, java.security, java.util.Base64), called
 * through JNI.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define DEFAULT_KEY "standin-key-0001"

static jstring key(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "report.key"),
                                                    (*env)->NewStringUTF(env, DEFAULT_KEY));
}

static jbyteArray utf8(JNIEnv *env, jstring s) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* mode 1 encrypts, 2 decrypts; NULL with a pending exception on failure */
static jbyteArray crypt(JNIEnv *env, jint mode, jbyteArray in) {
    jclass specClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jmethodID specInit = (*env)->GetMethodID(env, specClass, "<init>", "([BLjava/lang/String;)V");
    jobject spec = (*env)->NewObject(env, specClass, specInit, utf8(env, key(env)), (*env)->NewStringUTF(env, "AES"));
    jclass cipherClass = (*env)->FindClass(env, "javax/crypto/Cipher");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cipherClass, "getInstance",
                                                      "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipherClass, getInstance,
                                                    (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cipherClass, "init", "(ILjava/security/Key;)V");
    (*env)->CallVoidMethod(env, cipher, init, mode, spec);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jmethodID doFinal = (*env)->GetMethodID(env, cipherClass, "doFinal", "([B)[B");
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, cipher, doFinal, in);
    return (*env)->ExceptionCheck(env) ? NULL : out;
}

static jobject base64(JNIEnv *env, const char *which) {
    jclass b64 = (*env)->FindClass(env, "java/util/Base64");
    char sig[64];
    snprintf(sig, sizeof sig, "()Ljava/util/Base64$%s;", strstr(which, "Encoder") ? "Encoder" : "Decoder");
    jmethodID m = (*env)->GetStaticMethodID(env, b64, which, sig);
    return (*env)->CallStaticObjectMethod(env, b64, m);
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_jniFrom(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "ReportEncrypt stand-in");
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_jniencrypt(JNIEnv *env, jclass cls, jbyteArray in) {
    jbyteArray out = crypt(env, 1, in);
    if (out == NULL) return NULL;
    jobject encoder = base64(env, "getEncoder");
    jmethodID encode = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, encoder), "encodeToString",
                                           "([B)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, encoder, encode, out);
}

JNIEXPORT jbyteArray JNICALL Java_com_g_is_AesUtils_jnidecrypt(JNIEnv *env, jclass cls, jstring text) {
    jbyteArray out = NULL;
    if (text != NULL) {
        jobject decoder = base64(env, "getMimeDecoder");
        jmethodID decode = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, decoder), "decode",
                                               "(Ljava/lang/String;)[B");
        jbyteArray in = (jbyteArray) (*env)->CallObjectMethod(env, decoder, decode, text);
        if (!(*env)->ExceptionCheck(env)) out = crypt(env, 2, in);
    }
    if ((*env)->ExceptionCheck(env) || out == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewByteArray(env, 0);
    }
    return out;
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_stringFromJNI(JNIEnv *env, jclass cls, jobject context,
        jstring s1, jstring s2, jstring s3, jstring s4, jstring s5, jstring s6, jstring s7, jstring s8,
        jstring orderid) {
    jstring parts[10] = {s1, s2, s3, s4, s5, s6, s7, s8, orderid, key(env)};
    jclass sbClass = (*env)->FindClass(env, "java/lang/StringBuilder");
    jobject sb = (*env)->NewObject(env, sbClass, (*env)->GetMethodID(env, sbClass, "<init>", "()V"));
    jmethodID append = (*env)->GetMethodID(env, sbClass, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    for (int i = 0; i < 10; i++) {
        if (i > 0) (*env)->CallObjectMethod(env, sb, append, (*env)->NewStringUTF(env, "&"));
        (*env)->CallObjectMethod(env, sb, append, parts[i]);
    }
    jstring joined = (jstring) (*env)->CallObjectMethod(env, sb,
            (*env)->GetMethodID(env, sbClass, "toString", "()Ljava/lang/String;"));
    jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdClass,
            (*env)->GetStaticMethodID(env, mdClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    jbyteArray digest = (jbyteArray) (*env)->CallObjectMethod(env, md,
            (*env)->GetMethodID(env, mdClass, "digest", "([B)[B"), utf8(env, joined));
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, digest, 0, 16, bytes);
    char hex[33];
    for (int i = 0; i < 16; i++) snprintf(hex + 2 * i, 3, "%02x", (unsigned char) bytes[i]);
    return (*env)->NewStringUTF(env, hex);
}

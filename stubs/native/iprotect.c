/*
 * Stand-in for libiProtectFENVETIX, the outside security-keyboard engine behind
 * cn.zalreria.iprotect (CKbdJniLib, AlgUtils, CertUtils), and for the key provider behind
 * com.fenvetix.library.jni.FenvetixNative. Built by gcc during the Maven build.
 *
 * It draws nothing: the keys are a plain grid over the surface size that the keyboard's renderer
 * reports (setNativeSurfaceChanged). Sessions are keyed by name, so views sharing a name share
 * one session. The typed text stays here; lengths, measure value, complexity and verify are
 * worked out from it; its ciphertext is made with the public key the Java side set, through the
 * JVM's own java.security / javax.crypto. The RSA key pair of FenvetixNative is made at first use
 * and lives only in this process.
 *
 * Key grids (rows top to bottom, keys of a row share its width): '\b' delete, '\n' done,
 * '\1' shift, '\2' letters/symbols.
 * Verify codes: 0 passes, 1 shorter than the minimum, 2 longer than the maximum, 3 does not match
 * the accepts rule, 4 found in the dictionary filter.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define MAX_SESSIONS 64
#define MAX_TEXT 256

typedef struct {
    int used;
    char name[128];
    char text[MAX_TEXT + 1];
    int len, downKey;
    short minLen, maxLen, kbdType, kbdStyle, kbdMode, randomType, switchMode, finishMode, mode, confirmStyle;
    int contentType, width, height, orientation, popWidth, popHeight, inputWidth, inputHeight, dictType;
    jboolean random, vibrator, popMode, surface;
    char accepts[256], factor[128], algCode[64], hashRandom[128], error[128];
    char *dict;
    jobject pubKey;
    jbyteArray challenge;
} Session;

static Session sessions[MAX_SESSIONS];
static jobject keyPair;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static const char *NUMBER_ROWS[] = {"123", "456", "789", "\b0\n", NULL};
static const char *MONEY_ROWS[] = {"123", "456", "789", ".0\b\n", NULL};
static const char *LOWER_ROWS[] = {"1234567890", "qwertyuiop", "asdfghjkl", "\1zxcvbnm\b", "\2 \n", NULL};
static const char *UPPER_ROWS[] = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "\1ZXCVBNM\b", "\2 \n", NULL};
static const char *SYMBOL_ROWS[] = {"!@#$%^&*()", "-_=+[]{};:", "'\"\\|,.<>/?", "\2`~ \b\n", NULL};
static const char *MESSAGES[] = {"keyboard surface has no size", "maximum length reached",
        "character type not accepted", "public key not set", "encryption failed",
        "shorter than the minimum length", "longer than the maximum length", "accepts rule not met",
        "found in the dictionary", "not supported by this keyboard", NULL};

/* ---- JNI helpers: each clears a pending exception and then gives NULL / 0 ---- */

static int failed(JNIEnv *env) {
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionClear(env);
    return 1;
}

static jobject call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    if (failed(env) || !c) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (failed(env) || !m) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject r = (*env)->CallStaticObjectMethodV(env, c, m, ap);
    va_end(ap);
    return failed(env) ? NULL : r;
}

static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    if (!o) return NULL;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
    if (failed(env) || !m) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject r;
    if (sig[strlen(sig) - 1] == 'V') {
        (*env)->CallVoidMethodV(env, o, m, ap);
        r = o;
    } else if (sig[strlen(sig) - 1] == 'Z') {
        r = (*env)->CallBooleanMethodV(env, o, m, ap) ? o : NULL;
    } else {
        r = (*env)->CallObjectMethodV(env, o, m, ap);
    }
    va_end(ap);
    return failed(env) ? NULL : r;
}

static jobject make(JNIEnv *env, const char *cls, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    if (failed(env) || !c) return NULL;
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
    if (failed(env) || !m) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject r = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    return failed(env) ? NULL : r;
}

static jstring str(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s);
}

static void copy_str(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jbyteArray bytes(JNIEnv *env, const void *data, int n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) data);
    return a;
}

static jstring hex(JNIEnv *env, jbyteArray a, int upper) {
    if (!a) return NULL;
    int n = (*env)->GetArrayLength(env, a);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    char *out = malloc(n * 2 + 1);
    for (int i = 0; i < n; i++) sprintf(out + i * 2, upper ? "%02X" : "%02x", (unsigned char) b[i]);
    out[n * 2] = 0;
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    jstring r = str(env, out);
    free(out);
    return r;
}

static jbyteArray utf8(JNIEnv *env, const char *s) {
    return bytes(env, s, (int) strlen(s));
}

/* Hex when the text is all hex digits, else Base64 (line breaks allowed). */
static jbyteArray decode_key(JNIEnv *env, jstring s) {
    char buf[4096];
    copy_str(env, s, buf, sizeof buf);
    size_t n = strlen(buf), i;
    for (i = 0; i < n && isxdigit((unsigned char) buf[i]); i++);
    if (i == n && n % 2 == 0 && n > 0) {
        unsigned char out[2048];
        for (i = 0; i < n / 2; i++) sscanf(buf + i * 2, "%2hhx", &out[i]);
        return bytes(env, out, (int) n / 2);
    }
    jobject dec = call_static(env, "java/util/Base64", "getMimeDecoder", "()Ljava/util/Base64$Decoder;");
    return call(env, dec, "decode", "(Ljava/lang/String;)[B", s);
}

static jbyteArray digest(JNIEnv *env, const char *alg, jbyteArray data) {
    jobject md = call_static(env, "java/security/MessageDigest", "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;", str(env, alg));
    return call(env, md, "digest", "([B)[B", data);
}

static jobject key_pair(JNIEnv *env) {
    pthread_mutex_lock(&lock);
    if (!keyPair) {
        jobject gen = call_static(env, "java/security/KeyPairGenerator", "getInstance",
                "(Ljava/lang/String;)Ljava/security/KeyPairGenerator;", str(env, "RSA"));
        if (call(env, gen, "initialize", "(I)V", 2048)) {
            jobject pair = call(env, gen, "generateKeyPair", "()Ljava/security/KeyPair;");
            if (pair) keyPair = (*env)->NewGlobalRef(env, pair);
        }
    }
    pthread_mutex_unlock(&lock);
    return keyPair;
}

static jobject private_key(JNIEnv *env) {
    return call(env, key_pair(env), "getPrivate", "()Ljava/security/PrivateKey;");
}

static jbyteArray cipher(JNIEnv *env, const char *transform, int mode, jobject key, jbyteArray data) {
    jobject c = call_static(env, "javax/crypto/Cipher", "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/Cipher;", str(env, transform));
    if (!call(env, c, "init", "(ILjava/security/Key;)V", mode, key)) return NULL;
    return call(env, c, "doFinal", "([B)[B", data);
}

static jobject rsa_public_key(JNIEnv *env, jobject spec) {
    jobject kf = call_static(env, "java/security/KeyFactory", "getInstance",
            "(Ljava/lang/String;)Ljava/security/KeyFactory;", str(env, "RSA"));
    return call(env, kf, "generatePublic", "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;", spec);
}

static jobject modulus_key(JNIEnv *env, jstring modulus) {
    jobject n = make(env, "java/math/BigInteger", "(Ljava/lang/String;I)V", modulus, 16);
    jobject e = make(env, "java/math/BigInteger", "(Ljava/lang/String;)V", str(env, "65537"));
    if (!n || !e) return NULL;
    return rsa_public_key(env, make(env, "java/security/spec/RSAPublicKeySpec",
            "(Ljava/math/BigInteger;Ljava/math/BigInteger;)V", n, e));
}

static jstring sign(JNIEnv *env, const char *alg, jstring data) {
    jobject s = call_static(env, "java/security/Signature", "getInstance",
            "(Ljava/lang/String;)Ljava/security/Signature;", str(env, alg));
    if (!call(env, s, "initSign", "(Ljava/security/PrivateKey;)V", private_key(env))) return NULL;
    if (!call(env, s, "update", "([B)V", call(env, data, "getBytes", "(Ljava/lang/String;)[B", str(env, "UTF-8"))))
        return NULL;
    return hex(env, call(env, s, "sign", "()[B"), 0);
}

/* ---- sessions ---- */

static Session *session(int handle) {
    return handle > 0 && handle <= MAX_SESSIONS && sessions[handle - 1].used ? &sessions[handle - 1] : NULL;
}

static int fail(Session *s, int msg, int ret) {
    snprintf(s->error, sizeof s->error, "%s", MESSAGES[msg]);
    return ret;
}

static const char **rows_of(Session *s) {
    if (s->kbdType == 1) return MONEY_ROWS;
    if (s->kbdType == 2 || s->kbdType == 3) return NUMBER_ROWS;
    return s->kbdStyle == 1 ? UPPER_ROWS : s->kbdStyle >= 2 ? SYMBOL_ROWS : LOWER_ROWS;
}

/* The key under (x, y) as row * 100 + column, or -1; *ch gets its character. */
static int key_at(Session *s, float x, float y, char *ch) {
    const char **rows = rows_of(s);
    int n = 0;
    while (rows[n]) n++;
    if (x < 0 || y < 0 || x >= s->width || y >= s->height) return -1;
    int r = (int) (y * n / s->height);
    int c = (int) (x * (int) strlen(rows[r]) / s->width);
    *ch = rows[r][c];
    return r * 100 + c;
}

static int allowed(int contentType, char ch) {
    if (contentType == 0) return 1;
    if (isdigit((unsigned char) ch)) return contentType & 1;
    if (isalpha((unsigned char) ch)) return contentType & 2;
    return contentType & 4;
}

/* The accepts rule is a regular expression over the whole text; POSIX classes such as
 * [:print:] are read as Java's \p{Print}. */
static int accepts_match(JNIEnv *env, Session *s) {
    static const char *posix[][2] = {{"alpha", "Alpha"}, {"digit", "Digit"}, {"alnum", "Alnum"},
            {"upper", "Upper"}, {"lower", "Lower"}, {"punct", "Punct"}, {"print", "Print"},
            {"graph", "Graph"}, {"space", "Space"}, {"xdigit", "XDigit"}, {"blank", "Blank"}, {NULL, NULL}};
    char rule[512] = "";
    const char *p = s->accepts;
    while (*p && strlen(rule) < sizeof rule - 16) {
        int done = 0;
        for (int i = 0; posix[i][0] && !done; i++) {
            char name[16];
            snprintf(name, sizeof name, "[:%s:]", posix[i][0]);
            if (!strncmp(p, name, strlen(name))) {
                strcat(rule, "\\p{");
                strcat(rule, posix[i][1]);
                strcat(rule, "}");
                p += strlen(name);
                done = 1;
            }
        }
        if (!done) {
            size_t n = strlen(rule);
            rule[n] = *p++;
            rule[n + 1] = 0;
        }
    }
    jclass c = (*env)->FindClass(env, "java/util/regex/Pattern");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "matches", "(Ljava/lang/String;Ljava/lang/CharSequence;)Z");
    jboolean ok = (*env)->CallStaticBooleanMethod(env, c, m, str(env, rule), str(env, s->text));
    return !failed(env) && ok;
}

static int in_dictionary(Session *s) {
    if (!s->dict) return 0;
    char *copy = strdup(s->dict), *save = NULL, *word;
    int hit = 0;
    for (word = strtok_r(copy, ",\r\n", &save); word && !hit; word = strtok_r(NULL, ",\r\n", &save))
        hit = s->dictType == 0 ? !strcmp(word, s->text) : strstr(s->text, word) != NULL;
    free(copy);
    return hit;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_cn_zalreria_iprotect_plugin_CKbdJniLib_##name
#define S(h) Session *s = session(h)
#define SETTER(name, type, field) FN(void, name)(JNIEnv *env, jobject o, jint h, type v) { S(h); if (s) s->field = v; }

FN(jint, createNativeSession)(JNIEnv *env, jobject o, jstring key) {
    char name[128];
    copy_str(env, key, name, sizeof name);
    int free_slot = -1, handle = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_SESSIONS && handle < 0; i++) {
        if (sessions[i].used && !strcmp(sessions[i].name, name)) handle = i + 1;
        else if (!sessions[i].used && free_slot < 0) free_slot = i;
    }
    if (handle < 0 && free_slot >= 0) {
        Session *s = &sessions[free_slot];
        memset(s, 0, sizeof *s);
        s->used = 1;
        snprintf(s->name, sizeof s->name, "%s", name);
        s->minLen = 6;
        s->maxLen = 12;
        s->popMode = JNI_TRUE;
        s->downKey = -1;
        strcpy(s->accepts, "[:print:]+");
        handle = free_slot + 1;
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

FN(void, destroyNativeSession)(JNIEnv *env, jobject o, jint h) {
    S(h);
    if (!s) return;
    pthread_mutex_lock(&lock);
    if (s->pubKey) (*env)->DeleteGlobalRef(env, s->pubKey);
    if (s->challenge) (*env)->DeleteGlobalRef(env, s->challenge);
    free(s->dict);
    memset(s, 0, sizeof *s);
    pthread_mutex_unlock(&lock);
}

FN(void, setNativeSurfaceCreated)(JNIEnv *env, jobject o, jint h) { S(h); if (s) s->surface = JNI_TRUE; }
FN(void, setNativeSurfaceChanged)(JNIEnv *env, jobject o, jint h, jint w, jint ht, jint orientation) {
    S(h);
    if (!s) return;
    s->width = w;
    s->height = ht;
    s->orientation = orientation;
}
FN(void, setNativeSurfaceClose)(JNIEnv *env, jobject o, jint h) { S(h); if (s) s->surface = JNI_FALSE; }
FN(void, setNativeDrawFrame)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativePopSurfaceCreated)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativePopDrawFrame)(JNIEnv *env, jobject o, jint h, jboolean showInput) {}
FN(void, setNativePopSurfaceChanged)(JNIEnv *env, jobject o, jint h, jint w, jint ht) {
    S(h);
    if (s) s->popWidth = w, s->popHeight = ht;
}
FN(void, setNativePopTopSurfaceCreated)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativePopTopDrawFrame)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativePopTopSurfaceChanged)(JNIEnv *env, jobject o, jint h, jint w, jint ht) {}
FN(void, setNativeInputSurfaceCreated)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativeInputDrawFrame)(JNIEnv *env, jobject o, jint h) {}
FN(void, setNativeInputSurfaceChanged)(JNIEnv *env, jobject o, jint h, jint w, jint ht) {
    S(h);
    if (s) s->inputWidth = w, s->inputHeight = ht;
}

/* Down marks a key, up on the same key presses it: 0 typed or changed, 1 done (2 when the
 * keyboard stays open), -1 nothing pressed or refused. */
FN(jint, setNativeTouchPos)(JNIEnv *env, jobject o, jint h, jint action, jfloat x, jfloat y) {
    S(h);
    char ch = 0;
    if (!s) return -1;
    if (s->width <= 0 || s->height <= 0) return fail(s, 0, -1);
    int key = key_at(s, x, y, &ch);
    if (action == 0) {
        s->downKey = key;
        return key < 0 ? -1 : 0;
    }
    if (action != 1) return 0;
    if (key < 0 || key != s->downKey) return s->downKey = -1;
    s->downKey = -1;
    switch (ch) {
    case '\n': return s->finishMode == 1 ? 2 : 1;
    case '\b':
        if (s->len > 0) s->text[--s->len] = 0;
        return 0;
    case '\1': s->kbdStyle = s->kbdStyle == 0 ? 1 : 0; return 0;
    case '\2': s->kbdStyle = s->kbdStyle >= 2 ? 0 : 2; return 0;
    }
    if (s->len >= s->maxLen || s->len >= MAX_TEXT) return fail(s, 1, -1);
    if (!allowed(s->contentType, ch)) return fail(s, 2, -1);
    s->text[s->len++] = ch;
    s->text[s->len] = 0;
    return 0;
}

FN(jboolean, setNativePublicKeyModulus)(JNIEnv *env, jobject o, jint h, jstring modulus) {
    S(h);
    jobject key = s ? modulus_key(env, modulus) : NULL;
    if (!key) return JNI_FALSE;
    if (s->pubKey) (*env)->DeleteGlobalRef(env, s->pubKey);
    s->pubKey = (*env)->NewGlobalRef(env, key);
    return JNI_TRUE;
}

FN(jboolean, setNativePublicKeyDER)(JNIEnv *env, jobject o, jint h, jstring der) {
    S(h);
    jbyteArray data = s ? decode_key(env, der) : NULL;
    jobject key = data ? rsa_public_key(env, make(env, "java/security/spec/X509EncodedKeySpec", "([B)V", data)) : NULL;
    if (!key) return JNI_FALSE;
    if (s->pubKey) (*env)->DeleteGlobalRef(env, s->pubKey);
    s->pubKey = (*env)->NewGlobalRef(env, key);
    return JNI_TRUE;
}

/* Key blobs and the SM2 / ECC keys are not supported by this stand-in: refused. */
static jboolean unsupported(jint h) {
    S(h);
    if (s) fail(s, 9, 0);
    return JNI_FALSE;
}
FN(jboolean, setNativePublicKeyBlob)(JNIEnv *env, jobject o, jint h, jstring k) { return unsupported(h); }
FN(jboolean, setNativePublicKeyAppModulus)(JNIEnv *env, jobject o, jint h, jstring k) { return unsupported(h); }
FN(jboolean, setNativePublicKeyAppDER)(JNIEnv *env, jobject o, jint h, jstring k) { return unsupported(h); }
FN(jboolean, setNativePublicKeyAppBlob)(JNIEnv *env, jobject o, jint h, jstring k) { return unsupported(h); }
FN(jboolean, setNativePublicKeyECC)(JNIEnv *env, jobject o, jint h, jstring x, jstring y) { return unsupported(h); }

FN(void, setNativeAccepts)(JNIEnv *env, jobject o, jint h, jstring v) { S(h); if (s) copy_str(env, v, s->accepts, sizeof s->accepts); }
FN(void, setNativeKbdFactor)(JNIEnv *env, jobject o, jint h, jstring v) { S(h); if (s) copy_str(env, v, s->factor, sizeof s->factor); }
FN(void, setNativeAlgorithmCode)(JNIEnv *env, jobject o, jint h, jstring v) { S(h); if (s) copy_str(env, v, s->algCode, sizeof s->algCode); }
FN(void, setNativeHashRandom)(JNIEnv *env, jobject o, jint h, jstring v) { S(h); if (s) copy_str(env, v, s->hashRandom, sizeof s->hashRandom); }
SETTER(setNativeMinLength, jshort, minLen)
SETTER(setNativeMaxLength, jshort, maxLen)
SETTER(setNativeKbdRandom, jboolean, random)
SETTER(setNativeKbdRandomType, jshort, randomType)
SETTER(setNativeKbdVibrator, jboolean, vibrator)
SETTER(setNativeContentType, jint, contentType)
SETTER(setNativeKbdType, jshort, kbdType)
SETTER(setNativeKbdStyle, jshort, kbdStyle)
SETTER(setNativeKbdMode, jshort, kbdMode)
SETTER(setNativeSwitchMode, jshort, switchMode)
SETTER(setNativeFinishMode, jshort, finishMode)
SETTER(setNativeMode, jshort, mode)
SETTER(setNativePopMode, jboolean, popMode)
SETTER(setNativeConfirmStyle, jshort, confirmStyle)

FN(jboolean, getNativeKbdVibrator)(JNIEnv *env, jobject o, jint h) { S(h); return s && s->vibrator; }
FN(jshort, getNativeContentLen)(JNIEnv *env, jobject o, jint h) { S(h); return s ? s->len : 0; }
FN(jlong, getNativeVersion)(JNIEnv *env, jobject o, jint h) { return 0x010000; }
FN(jshort, getNativeHeightType)(JNIEnv *env, jobject o) { return 0; }
FN(jshort, getNativeEncryptType)(JNIEnv *env, jobject o, jint h) { return 0; }

FN(jint, clearNativePlaintext)(JNIEnv *env, jobject o, jint h) {
    S(h);
    if (!s) return -1;
    memset(s->text, 0, sizeof s->text);
    s->len = 0;
    return 0;
}

/* W weak, M medium, S strong: by how many of digits, lower, upper and other characters occur. */
FN(jchar, getNativeDegree)(JNIEnv *env, jobject o, jint h) {
    S(h);
    int kinds[4] = {0, 0, 0, 0}, n = 0;
    for (int i = 0; s && i < s->len; i++) {
        unsigned char c = s->text[i];
        kinds[isdigit(c) ? 0 : islower(c) ? 1 : isupper(c) ? 2 : 3] = 1;
    }
    for (int i = 0; i < 4; i++) n += kinds[i];
    return n >= 3 ? 'S' : n == 2 ? 'M' : 'W';
}

FN(jshort, getNativeVerify)(JNIEnv *env, jobject o, jint h) {
    S(h);
    if (!s) return -1;
    s->error[0] = 0;
    if (s->len < s->minLen) return fail(s, 5, 1);
    if (s->len > s->maxLen) return fail(s, 6, 2);
    if (!accepts_match(env, s)) return fail(s, 7, 3);
    if (in_dictionary(s)) return fail(s, 8, 4);
    return 0;
}

/* The typed text, RSA (PKCS#1 v1.5) encrypted with the public key set, in hex. The factor is
 * not part of this mode's plaintext. */
FN(jstring, getNativeContent)(JNIEnv *env, jobject o, jint h, jstring factor) {
    S(h);
    if (!s) return NULL;
    if (!s->pubKey) return fail(s, 3, 0), NULL;
    jstring r = hex(env, cipher(env, "RSA/ECB/PKCS1Padding", 1, s->pubKey, utf8(env, s->text)), 1);
    return r ? r : (fail(s, 4, 0), NULL);
}

static int nibble(char c) {
    return isdigit((unsigned char) c) ? c - '0' : (toupper((unsigned char) c) - 'A' + 10) & 0xf;
}

/* An ISO 9564 format-0 PIN block (the factor's digits as the account number), RSA encrypted. */
FN(jstring, getNativePinContent)(JNIEnv *env, jobject o, jint h, jstring factor) {
    S(h);
    if (!s) return NULL;
    if (!s->pubKey) return fail(s, 3, 0), NULL;
    char pan[128], digits[13] = "000000000000", field[17];
    unsigned char block[8];
    copy_str(env, factor, pan, sizeof pan);
    size_t n = strlen(pan);
    if (n >= 13) memcpy(digits, pan + n - 13, 12);
    snprintf(field, sizeof field, "0%X%sFFFFFFFFFFFFFF", s->len, s->text);
    for (int i = 0; i < 8; i++)
        block[i] = (unsigned char) (((nibble(field[i * 2]) << 4) | nibble(field[i * 2 + 1]))
                ^ (i < 2 ? 0 : (nibble(digits[i * 2 - 4]) << 4) | nibble(digits[i * 2 - 3])));
    jstring r = hex(env, cipher(env, "RSA/ECB/PKCS1Padding", 1, s->pubKey, bytes(env, block, 8)), 1);
    return r ? r : (fail(s, 4, 0), NULL);
}

FN(jstring, getNativeLastError)(JNIEnv *env, jobject o, jint h) { S(h); return s ? str(env, s->error) : NULL; }

FN(void, setNativeChallengeCode)(JNIEnv *env, jobject o, jint h, jbyteArray challenge) {
    S(h);
    if (!s) return;
    if (s->challenge) (*env)->DeleteGlobalRef(env, s->challenge);
    s->challenge = challenge ? (*env)->NewGlobalRef(env, challenge) : NULL;
}

/* The challenge followed by the typed text, RSA encrypted. */
FN(jbyteArray, getNativeEncryptedPinCode)(JNIEnv *env, jobject o, jint h) {
    S(h);
    if (!s) return NULL;
    if (!s->pubKey) return fail(s, 3, 0), NULL;
    int n = s->challenge ? (*env)->GetArrayLength(env, s->challenge) : 0;
    jbyteArray data = (*env)->NewByteArray(env, n + s->len);
    if (n) {
        jbyte *c = (*env)->GetByteArrayElements(env, s->challenge, NULL);
        (*env)->SetByteArrayRegion(env, data, 0, n, c);
        (*env)->ReleaseByteArrayElements(env, s->challenge, c, JNI_ABORT);
    }
    (*env)->SetByteArrayRegion(env, data, n, s->len, (const jbyte *) s->text);
    return cipher(env, "RSA/ECB/PKCS1Padding", 1, s->pubKey, data);
}

/* The dictionary is the named file's lines, or the text itself split at commas and line ends;
 * type 0 matches whole entries, other types entries inside the text. */
FN(void, setNativeDictionaryFilter)(JNIEnv *env, jobject o, jint h, jstring data, jint type) {
    S(h);
    if (!s) return;
    char path[1024];
    copy_str(env, data, path, sizeof path);
    free(s->dict);
    s->dict = NULL;
    s->dictType = type;
    FILE *f = fopen(path, "rb");
    if (!f) {
        s->dict = strdup(path);
        return;
    }
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    rewind(f);
    s->dict = calloc(1, n + 1);
    if (fread(s->dict, 1, n, f) != (size_t) n) s->dict[0] = 0;
    fclose(f);
}

/* SHA-256 of the hash random followed by the typed text, in hex. */
FN(jstring, getNativeMeasureValue)(JNIEnv *env, jobject o, jint h) {
    S(h);
    if (!s) return NULL;
    char buf[sizeof s->hashRandom + MAX_TEXT + 1];
    snprintf(buf, sizeof buf, "%s%s", s->hashRandom, s->text);
    jstring r = hex(env, digest(env, "SHA-256", utf8(env, buf)), 0);
    memset(buf, 0, sizeof buf);
    return r;
}

FN(jobjectArray, getNativeMessages)(JNIEnv *env, jobject o) {
    int n = 0;
    while (MESSAGES[n]) n++;
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, str(env, MESSAGES[i]));
    return a;
}

/* ---- FenvetixNative: the private key matching the keyboard's public key, as PKCS#8 PEM ---- */

JNIEXPORT jstring JNICALL Java_com_fenvetix_library_jni_FenvetixNative_getKeyBoardPrivateKey(JNIEnv *env, jclass c) {
    jbyteArray der = call(env, private_key(env), "getEncoded", "()[B");
    jobject enc = call_static(env, "java/util/Base64", "getMimeEncoder", "()Ljava/util/Base64$Encoder;");
    jstring b64 = call(env, enc, "encodeToString", "([B)Ljava/lang/String;", der);
    if (!b64) return NULL;
    const char *body = (*env)->GetStringUTFChars(env, b64, NULL);
    size_t n = strlen(body) + 64;
    char *pem = malloc(n);
    snprintf(pem, n, "-----BEGIN PRIVATE KEY-----\n%s\n-----END PRIVATE KEY-----\n", body);
    (*env)->ReleaseStringUTFChars(env, b64, body);
    jstring r = str(env, pem);
    memset(pem, 0, n);
    free(pem);
    return r;
}

/* ---- AlgUtils ---- */

#define ALG(ret, name) JNIEXPORT ret JNICALL Java_cn_zalreria_iprotect_utils_AlgUtils_##name

/* HMAC-SHA256 keyed with seckey over key followed by timestamp, in hex. */
ALG(jstring, getNativeHMAC)(JNIEnv *env, jclass c, jboolean isTest, jstring key, jstring seckey, jstring timestamp) {
    jobject data = call(env, key, "concat", "(Ljava/lang/String;)Ljava/lang/String;", timestamp);
    jobject spec = make(env, "javax/crypto/spec/SecretKeySpec", "([BLjava/lang/String;)V",
            call(env, seckey, "getBytes", "()[B"), str(env, "HmacSHA256"));
    jobject mac = call_static(env, "javax/crypto/Mac", "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;",
            str(env, "HmacSHA256"));
    if (!spec || !call(env, mac, "init", "(Ljava/security/Key;)V", spec)) return NULL;
    return hex(env, call(env, mac, "doFinal", "([B)[B", call(env, data, "getBytes", "()[B")), 0);
}

/* Triple DES under a key made at first use in this process, in hex. */
ALG(jstring, getNative3DES)(JNIEnv *env, jclass c, jboolean isTest, jstring key) {
    static jobject desKey;
    pthread_mutex_lock(&lock);
    if (!desKey) {
        jobject gen = call_static(env, "javax/crypto/KeyGenerator", "getInstance",
                "(Ljava/lang/String;)Ljavax/crypto/KeyGenerator;", str(env, "DESede"));
        jobject k = call(env, gen, "generateKey", "()Ljavax/crypto/SecretKey;");
        if (k) desKey = (*env)->NewGlobalRef(env, k);
    }
    pthread_mutex_unlock(&lock);
    if (!desKey || !key) return NULL;
    return hex(env, cipher(env, "DESede/ECB/PKCS5Padding", 1, desKey, call(env, key, "getBytes", "()[B")), 0);
}

/* digest is AlgUtils.MD5WithRSA / SHA1WithRSA (or a JCA signature name); signed with the key
 * pair of this process, in hex. */
ALG(jstring, getNativeSign)(JNIEnv *env, jclass c, jboolean isTest, jstring digestName, jstring data) {
    char alg[64];
    copy_str(env, digestName, alg, sizeof alg);
    char *bc = strstr(alg, "_BC");
    if (bc) *bc = 0;
    return data ? sign(env, alg, data) : NULL;
}

/* timestamp followed by attrStr, encrypted with the app public key modulus (hex), appended in
 * hex to buf: 0, or -1 on failure. */
ALG(jint, getNativeCipherText)(JNIEnv *env, jclass c, jstring appPubKey, jstring svrPubKey, jstring algCode,
        jstring timestamp, jstring attrStr, jobject buf) {
    jobject key = appPubKey ? modulus_key(env, appPubKey) : NULL;
    jobject data = timestamp && attrStr ? call(env, timestamp, "concat", "(Ljava/lang/String;)Ljava/lang/String;", attrStr) : NULL;
    jstring out = key && data ? hex(env, cipher(env, "RSA/ECB/PKCS1Padding", 1, key, call(env, data, "getBytes", "()[B")), 1) : NULL;
    if (!out || !call(env, buf, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;", out)) return -1;
    return 0;
}

static jobject prefs(JNIEnv *env, jobject context) {
    return call(env, context, "getSharedPreferences", "(Ljava/lang/String;I)Landroid/content/SharedPreferences;",
            str(env, "iprotect_key_info"), 0);
}

ALG(jint, saveNativeKeyInfo)(JNIEnv *env, jclass c, jobject context, jstring key, jstring data) {
    jobject editor = call(env, prefs(env, context), "edit", "()Landroid/content/SharedPreferences$Editor;");
    editor = call(env, editor, "putString",
            "(Ljava/lang/String;Ljava/lang/String;)Landroid/content/SharedPreferences$Editor;", key, data);
    return call(env, editor, "commit", "()Z") ? 0 : -1;
}

ALG(jint, readNativeKeyInfo)(JNIEnv *env, jclass c, jobject context, jstring key, jobject buf) {
    jobject data = call(env, prefs(env, context), "getString",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", key, NULL);
    if (!data || !call(env, buf, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;", data)) return -1;
    return 0;
}

/* ---- CertUtils: PKCS#10 pieces in DER ---- */

typedef struct { unsigned char *p; int n; } Der;

static Der der_tlv(int tag, const unsigned char *v, int n) {
    Der d = {malloc(n + 6), 0};
    d.p[d.n++] = (unsigned char) tag;
    if (n < 0x80) d.p[d.n++] = (unsigned char) n;
    else if (n < 0x100) d.p[d.n++] = 0x81, d.p[d.n++] = (unsigned char) n;
    else d.p[d.n++] = 0x82, d.p[d.n++] = (unsigned char) (n >> 8), d.p[d.n++] = (unsigned char) n;
    if (n) memcpy(d.p + d.n, v, n);
    d.n += n;
    return d;
}

/* Joins the parts (freeing them) into one TLV of the given tag. */
static Der der_seq(int tag, int count, ...) {
    unsigned char *buf = NULL;
    int n = 0;
    va_list ap;
    va_start(ap, count);
    for (int i = 0; i < count; i++) {
        Der part = va_arg(ap, Der);
        buf = realloc(buf, n + part.n + 1);
        memcpy(buf + n, part.p, part.n);
        n += part.n;
        free(part.p);
    }
    va_end(ap);
    Der d = der_tlv(tag, buf, n);
    free(buf);
    return d;
}

static Der der_int(const unsigned char *v, int n) {
    while (n > 1 && v[0] == 0) v++, n--;
    unsigned char *buf = malloc(n + 1);
    int pad = v[0] & 0x80 ? 1 : 0;
    buf[0] = 0;
    memcpy(buf + pad, v, n);
    Der d = der_tlv(0x02, buf, n + pad);
    free(buf);
    return d;
}

static Der der_array(JNIEnv *env, int tag, jbyteArray a, int bitString) {
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    unsigned char *buf = calloc(1, n + 1);
    if (n) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) buf + bitString);
    Der d = tag == 0x02 ? der_int(buf, n ? n : 1) : der_tlv(tag, buf, n + bitString);
    free(buf);
    return d;
}

/* A BIT STRING (no unused bits) holding the given DER. */
static Der der_bits(Der inner) {
    unsigned char *buf = malloc(inner.n + 1);
    buf[0] = 0;
    memcpy(buf + 1, inner.p, inner.n);
    Der d = der_tlv(0x03, buf, inner.n + 1);
    free(buf);
    free(inner.p);
    return d;
}

static jbyteArray der_out(JNIEnv *env, Der d) {
    jbyteArray a = bytes(env, d.p, d.n);
    free(d.p);
    return a;
}

#define CERT(ret, name) JNIEXPORT ret JNICALL Java_cn_zalreria_iprotect_utils_CertUtils_##name
static const unsigned char OID_CN[] = {0x55, 0x04, 0x03};
static const unsigned char OID_RSA[] = {0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x01};

/* CertificationRequestInfo: version 0, subject CN=cn, the RSA public key (modulus, exponent),
 * no attributes. */
CERT(jbyteArray, creatNativeRequestInfo)(JNIEnv *env, jobject o, jbyteArray pk, jbyteArray exp, jstring cn) {
    char name[256];
    copy_str(env, cn, name, sizeof name);
    unsigned char zero = 0;
    Der rsaKey = der_seq(0x30, 2, der_array(env, 0x02, pk, 0), der_array(env, 0x02, exp, 0));
    Der bitString = der_bits(rsaKey);
    return der_out(env, der_seq(0x30, 4, der_tlv(0x02, &zero, 1),
            der_seq(0x30, 1, der_seq(0x31, 1, der_seq(0x30, 2, der_tlv(0x06, OID_CN, 3),
                    der_tlv(0x0c, (unsigned char *) name, (int) strlen(name))))),
            der_seq(0x30, 2, der_seq(0x30, 2, der_tlv(0x06, OID_RSA, 9), der_tlv(0x05, NULL, 0)), bitString),
            der_tlv(0xa0, NULL, 0)));
}

/* CertificationRequest: the request info, md5WithRSA (0) or sha1WithRSA (1), the signature. */
CERT(jbyteArray, creatNativeCertSignRequest)(JNIEnv *env, jobject o, jbyteArray csr, jbyteArray signature, jint algType) {
    unsigned char oid[] = {0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, algType == 1 ? 0x05 : 0x04};
    int n = csr ? (*env)->GetArrayLength(env, csr) : 0;
    Der info = {malloc(n + 1), n};
    if (n) (*env)->GetByteArrayRegion(env, csr, 0, n, (jbyte *) info.p);
    return der_out(env, der_seq(0x30, 3, info,
            der_seq(0x30, 2, der_tlv(0x06, oid, 9), der_tlv(0x05, NULL, 0)), der_array(env, 0x03, signature, 1)));
}

/* signData signed with MD5withRSA (0) or SHA1withRSA (1) by the key pair of this process, in hex. */
CERT(jstring, getNativeBeebSign)(JNIEnv *env, jobject o, jstring signData, jint algType) {
    return signData ? sign(env, algType == 1 ? "SHA1withRSA" : "MD5withRSA", signData) : NULL;
}

/*
 * Stand-in for the native speech engine libvtjni: a plain replacement, not the real engine.
 * It implements only the natives that 001_vtapi's and 002_vtapi's Jni call (setAttr and getAttr
 * under JNI's long names, as their signatures differ). Every sub-folder of the working folder
 * named <speaker>-<sampling>-<type> is an installed engine; each spoken character becomes
 * sampling * 10 / speed samples of a square wave; every licence is refused with -2.
 * Codes are Constants.Errors.
 */
#include <jni.h>
#include <dirent.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define FN(name) Java_kr_co_evvitia_java_vtapi_Jni_##name
#define PKG "kr/co/evvitia/java/vtapi/"
#define NATTR 13
#define NDICT 32
#define MAXH 256

enum { OK = 0, E_PARAM = -1, E_VALUE = -2, E_SET = -3, E_HANDLE = -4, E_DICT = -5, E_SSML = -6,
       E_MEM = -7, E_NOBUF = -8, E_ENGINE = -10, E_UNSUPPORTED = -13 };

typedef struct {
    char name[256], speaker[256], type[256];
    int sampling;
    char *dir, *keyword;
    int dicts[NDICT], ndicts, lexicon, found;
} engine;

typedef struct {
    jlong engine;
    int attr[NATTR], format, frame, open, err;
    const char *msg;
    char *file;
    unsigned char *buf;
    long len, pos;
} handle;

static char *workdir, *licdir;
static engine *engines;
static int nengines;
static handle *handles[MAXH];

static engine *eng(jlong h) { return h > 0 && h <= nengines ? &engines[h - 1] : NULL; }
static handle *hd(jlong h) { return h > 0 && h <= MAXH ? handles[h - 1] : NULL; }

static int fail(handle *h, int code, const char *msg) {
    h->err = code;
    h->msg = msg;
    return code;
}

static char *cstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* A new object of one of the API's classes, through the constructor the class keeps for us. */
static jobject make(JNIEnv *env, const char *cls, const char *sig, ...) {
    char name[128];
    va_list args;
    snprintf(name, sizeof name, PKG "%s", cls);
    jclass c = (*env)->FindClass(env, name);
    if (!c) return NULL;
    va_start(args, sig);
    jobject obj = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), args);
    va_end(args);
    return obj;
}

static void free_engines(void) {
    for (int i = 0; i < nengines; i++) {
        free(engines[i].dir);
        free(engines[i].keyword);
    }
    free(engines);
    engines = NULL;
    nengines = 0;
}

static void drop(int i) {
    free(handles[i]->file);
    free(handles[i]->buf);
    free(handles[i]);
    handles[i] = NULL;
}

static int by_name(const void *a, const void *b) {
    return strcmp(((const engine *) a)->name, ((const engine *) b)->name);
}

/* Looks again for engine folders in the working folder: a known folder keeps its handle until exit,
 * new folders get new handles in name order. */
static int scan(void) {
    DIR *d = opendir(workdir);
    struct dirent *de;
    int known = nengines, i;
    for (i = 0; i < nengines; i++) engines[i].found = 0;
    if (!d) return E_PARAM;
    while ((de = readdir(d))) {
        engine e;
        char path[4096];
        struct stat st;
        int n = 0;
        memset(&e, 0, sizeof e);
        snprintf(path, sizeof path, "%s/%s", workdir, de->d_name);
        if (stat(path, &st) || !S_ISDIR(st.st_mode)) continue;
        if (sscanf(de->d_name, "%255[^-]-%d-%255s%n", e.speaker, &e.sampling, e.type, &n) != 3
                || de->d_name[n] || e.sampling <= 0) continue;
        for (i = 0; i < known && strcmp(engines[i].dir, path); i++);
        if (i < known) {
            engines[i].found = 1;
            continue;
        }
        snprintf(e.name, sizeof e.name, "%s", de->d_name);
        e.dir = strdup(path);
        e.found = 1;
        engines = realloc(engines, (nengines + 1) * sizeof *engines);
        engines[nengines++] = e;
    }
    closedir(d);
    qsort(engines + known, nengines - known, sizeof *engines, by_name);
    return OK;
}

static int format(handle *h, int f) {
    if (f == 0 || f == 1 || f == 5 || f == 6) return OK;
    if (f >= 2 && f <= 9) return fail(h, E_UNSUPPORTED, "output format not supported");
    return fail(h, E_VALUE, "unknown output format");
}

static void put(unsigned char *p, unsigned v, int n) {
    while (n--) { *p++ = v & 0xff; v >>= 8; }
}

static void wav_header(unsigned char *b, int rate, int bytes, unsigned data) {
    memcpy(b, "RIFF", 4);
    put(b + 4, 36 + data, 4);
    memcpy(b + 8, "WAVEfmt ", 8);
    put(b + 16, 16, 4);
    put(b + 20, 1, 2);
    put(b + 22, 1, 2);
    put(b + 24, rate, 4);
    put(b + 28, rate * bytes, 4);
    put(b + 32, bytes, 2);
    put(b + 34, bytes * 8, 2);
    memcpy(b + 36, "data", 4);
    put(b + 40, data, 4);
}

/* Speaks text with the handle's engine, attributes and output format into a new buffer. */
static int render(JNIEnv *env, handle *h, jstring text, jint flag, unsigned char **out, long *size) {
    engine *e = eng(h->engine);
    int ssml = flag & 0x80, intag = 0, ok;
    long chars = 0;
    if (!e) return fail(h, E_ENGINE, "no engine bound to the handle");
    if (!text) return fail(h, E_PARAM, "no text");
    if (h->attr[1] <= 0) return fail(h, E_VALUE, "speed must be positive");
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    ok = !ssml || (!strncmp(s, "<speak", 6) && strstr(s, "</speak>"));
    for (const char *p = s; ok && *p; p++) {
        if (ssml && *p == '<') intag = 1;
        else if (intag) intag = *p != '>';
        else if ((*p & 0xC0) != 0x80) chars++;
    }
    (*env)->ReleaseStringUTFChars(env, text, s);
    if (!ok) return fail(h, E_SSML, "SSML text must start with <speak and hold </speak>");

    int bytes = (h->format == 1 || h->format == 6) ? 1 : 2, head = h->format >= 5 ? 44 : 0;
    long samples = chars * (e->sampling * 10L / h->attr[1]);
    unsigned char *b = malloc(head + samples * bytes + 1);
    if (!b) return fail(h, E_MEM, "out of memory");
    if (head) wav_header(b, e->sampling, bytes, samples * bytes);
    for (long i = 0; i < samples; i++) {
        int up = (i / 20) % 2;
        if (bytes == 1) b[head + i] = up ? 168 : 88;
        else put(b + head + 2 * i, (unsigned short) (up ? 8000 : -8000), 2);
    }
    *out = b;
    *size = head + samples * bytes;
    return OK;
}

static int readable(JNIEnv *env, jstring path) {
    char *s = cstr(env, path);
    struct stat st;
    FILE *f = NULL;
    int ok = s && !stat(s, &st) && S_ISREG(st.st_mode) && (f = fopen(s, "rb"));
    if (f) fclose(f);
    free(s);
    return ok;
}

JNIEXPORT void JNICALL FN(setCallback4LogFilter)(JNIEnv *env, jobject o, jint level) {}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject o, jstring dir) {
    if (!dir) return E_PARAM;
    free(workdir);
    workdir = cstr(env, dir);
    return scan();
}

JNIEXPORT jint JNICALL FN(updateInstalledEngine)(JNIEnv *env, jobject o) {
    return workdir ? scan() : E_SET;
}

JNIEXPORT void JNICALL FN(exit)(JNIEnv *env, jobject o) {
    for (int i = 0; i < MAXH; i++)
        if (handles[i]) drop(i);
    free_engines();
    free(workdir);
    free(licdir);
    workdir = licdir = NULL;
}

/* The engine after h that the latest look found, 0 after the last. */
static jlong next_found(jlong h) {
    while (++h <= nengines)
        if (engines[h - 1].found) return h;
    return 0;
}

JNIEXPORT jlong JNICALL FN(getFirstInstalledEngine)(JNIEnv *env, jobject o) {
    return next_found(0);
}

JNIEXPORT jlong JNICALL FN(getNextInstalledEngine)(JNIEnv *env, jobject o, jlong h) {
    return h > 0 ? next_found(h) : 0;
}

JNIEXPORT jstring JNICALL FN(getEngineLicensePath)(JNIEnv *env, jobject o, jlong h) {
    engine *e = eng(h);
    char p[8192];
    if (!e) return NULL;
    if (licdir) snprintf(p, sizeof p, "%sverification.txt", licdir);
    else snprintf(p, sizeof p, "%s/verification.txt", e->dir);
    return (*env)->NewStringUTF(env, p);
}

JNIEXPORT jobject JNICALL FN(getEngineInfoField)(JNIEnv *env, jobject o, jlong h, jstring lic) {
    engine *e = eng(h);
    if (!e) return NULL;
    jstring dir = (*env)->NewStringUTF(env, e->dir), no = (*env)->NewStringUTF(env, "");
    return make(env, "EngineInfo", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "IIIIIIIIIIIIIIIIIIII)V",
            (*env)->NewStringUTF(env, e->speaker), (*env)->NewStringUTF(env, e->type), dir, dir,
            no, no, no, no, no, no, no, e->sampling, 1, 0, 0, 0,
            200, 100, 50, 200, 100, 50, 200, 100, 50, 0, 0, 0, 0, 0, 0);
}

JNIEXPORT jint JNICALL FN(loadEngine)(JNIEnv *env, jobject o, jlong h) {
    return eng(h) ? OK : E_ENGINE;
}

JNIEXPORT jint JNICALL FN(unloadEngine)(JNIEnv *env, jobject o, jlong h) {
    return eng(h) ? OK : E_ENGINE;
}

JNIEXPORT jlong JNICALL FN(createHandle)(JNIEnv *env, jobject o) {
    for (int i = 0; i < MAXH; i++) {
        if (handles[i]) continue;
        handle *h = calloc(1, sizeof *h);
        if (!h) return 0;
        h->attr[0] = h->attr[1] = h->attr[2] = 100;
        h->msg = "";
        handles[i] = h;
        return i + 1;
    }
    return 0;
}

JNIEXPORT void JNICALL FN(releaseHandle)(JNIEnv *env, jobject o, jlong h) {
    if (hd(h)) drop(h - 1);
}

JNIEXPORT jint JNICALL FN(setEngineHandle)(JNIEnv *env, jobject o, jlong h, jlong e) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    if (!eng(e)) return fail(p, E_ENGINE, "unknown engine");
    p->engine = e;
    return OK;
}

/* 001: one attribute by index */
JNIEXPORT jint JNICALL FN(setAttr__JII)(JNIEnv *env, jobject o, jlong h, jint i, jint v) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    if (i < 0 || i >= NATTR) return fail(p, E_PARAM, "bad attribute index");
    p->attr[i] = v;
    return OK;
}

JNIEXPORT jint JNICALL FN(getAttr__JI)(JNIEnv *env, jobject o, jlong h, jint i) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    if (i < 0 || i >= NATTR) return fail(p, E_PARAM, "bad attribute index");
    return p->attr[i];
}

/* 002: all attributes at once, through Options */
static const char *getters[] = { "getPitch", "getSpeed", "getVolume", "getPause", "getDictidx",
                                 "getCommapause", "getParenthesisnum", "getEmphasisfactor" };

JNIEXPORT jint JNICALL FN(setAttr__JLkr_co_evvitia_java_vtapi_Options_2)(JNIEnv *env, jobject o,
        jlong h, jobject opt) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    if (!opt) return fail(p, E_PARAM, "no options");
    jclass c = (*env)->GetObjectClass(env, opt);
    for (int i = 0; i < 8; i++)
        p->attr[i] = (*env)->CallIntMethod(env, opt, (*env)->GetMethodID(env, c, getters[i], "()I"));
    return OK;
}

JNIEXPORT jobject JNICALL FN(getAttr__J)(JNIEnv *env, jobject o, jlong h) {
    handle *p = hd(h);
    if (!p) return NULL;
    int *a = p->attr;
    return make(env, "Options", "(IIIIIIII)V", a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
}

JNIEXPORT jint JNICALL FN(setOutputBuffer)(JNIEnv *env, jobject o, jlong h, jint f) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    int r = format(p, f);
    if (!r) p->format = f;
    return r;
}

JNIEXPORT jint JNICALL FN(setOutputFile)(JNIEnv *env, jobject o, jlong h, jstring path, jint f) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    free(p->file);
    p->file = NULL;
    int r = path ? format(p, f) : fail(p, E_PARAM, "no output file");
    if (!r) {
        p->format = f;
        p->file = cstr(env, path);
    }
    return r;
}

JNIEXPORT jint JNICALL FN(textToFile)(JNIEnv *env, jobject o, jlong h, jstring s, jint len, jint flag) {
    handle *p = hd(h);
    unsigned char *b;
    long n;
    FILE *f = NULL;
    int r;
    if (!p) return E_HANDLE;
    if ((r = render(env, p, s, flag, &b, &n))) return r;
    if (!p->file) r = fail(p, E_SET, "no output file set");
    else if (!(f = fopen(p->file, "wb")) || fwrite(b, 1, n, f) != (size_t) n)
        r = fail(p, E_SET, "cannot write the output file");
    if (f && fclose(f) && !r) r = fail(p, E_SET, "cannot write the output file");
    free(b);
    return r;
}

JNIEXPORT jint JNICALL FN(bufferOpen)(JNIEnv *env, jobject o, jlong h, jstring s, jint len, jint flag,
        jint frame) {
    handle *p = hd(h);
    unsigned char *b;
    long n;
    int r;
    if (!p) return E_HANDLE;
    if (frame <= 0) return fail(p, E_PARAM, "frame size must be positive");
    if ((r = render(env, p, s, flag, &b, &n))) return r;
    free(p->buf);
    p->buf = b;
    p->len = n;
    p->pos = 0;
    p->frame = frame;
    p->open = 1;
    return OK;
}

JNIEXPORT jobject JNICALL FN(getBufferSync)(JNIEnv *env, jobject o, jlong h) {
    handle *p = hd(h);
    jbyteArray a = NULL;
    if (!p) return NULL;
    if (!p->open) {
        fail(p, E_NOBUF, "no open buffer");
        return NULL;
    }
    long n = p->len - p->pos < p->frame ? p->len - p->pos : p->frame;
    if (n > 0) {
        a = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) p->buf + p->pos);
        p->pos += n;
    }
    return make(env, "BufferInfo", "([BI)V", a, (jint) n);
}

JNIEXPORT jint JNICALL FN(bufferClose)(JNIEnv *env, jobject o, jlong h) {
    handle *p = hd(h);
    if (!p) return E_HANDLE;
    if (!p->open) return fail(p, E_NOBUF, "no open buffer");
    free(p->buf);
    p->buf = NULL;
    p->open = 0;
    return OK;
}

JNIEXPORT jobject JNICALL FN(getLastErrorInfo)(JNIEnv *env, jobject o, jlong h) {
    handle *p = hd(h);
    return make(env, "ErrorInfo", "(ILjava/lang/String;)V", p ? p->err : E_HANDLE,
                (*env)->NewStringUTF(env, p ? p->msg : "invalid handle"));
}

/* Licences stay in force: the stand-in accepts none. */
JNIEXPORT void JNICALL FN(setLicenseFolder)(JNIEnv *env, jobject o, jstring path) {
    free(licdir);
    licdir = cstr(env, path);
}

JNIEXPORT jint JNICALL FN(setLicense)(JNIEnv *env, jobject o, jlong e, jint type, jstring file,
        jbyteArray buf) {
    return (type == 0 ? !file : !buf) ? E_PARAM : E_VALUE;
}

JNIEXPORT jint JNICALL FN(checkLicense)(JNIEnv *env, jobject o, jlong e, jstring file) {
    return file ? E_VALUE : E_PARAM;
}

JNIEXPORT jint JNICALL FN(setNewLicense)(JNIEnv *env, jobject o, jobject ctx, jstring a, jstring b,
        jstring c) {
    return ctx && a && b && c ? E_VALUE : E_PARAM;
}

JNIEXPORT jint JNICALL FN(setCdkeyLicense)(JNIEnv *env, jobject o, jobject ctx, jboolean use, jint type) {
    return ctx ? E_VALUE : E_PARAM;
}

JNIEXPORT jint JNICALL FN(setUserKeyword)(JNIEnv *env, jobject o, jlong h, jstring keyword) {
    engine *e = eng(h);
    if (!e) return E_ENGINE;
    free(e->keyword);
    e->keyword = cstr(env, keyword);
    return OK;
}

JNIEXPORT jint JNICALL FN(loadUserDict)(JNIEnv *env, jobject o, jlong h, jint idx, jstring path) {
    engine *e = eng(h);
    int i = 0;
    if (!e) return E_ENGINE;
    if (!readable(env, path)) return E_DICT;
    while (i < e->ndicts && e->dicts[i] != idx) i++;
    if (i == NDICT) return E_MEM;
    if (i == e->ndicts) e->dicts[e->ndicts++] = idx;
    return OK;
}

JNIEXPORT jint JNICALL FN(unloadUserDict)(JNIEnv *env, jobject o, jlong h, jint idx) {
    engine *e = eng(h);
    int i = 0;
    if (!e) return E_ENGINE;
    while (i < e->ndicts && e->dicts[i] != idx) i++;
    if (i == e->ndicts) return E_DICT;
    e->dicts[i] = e->dicts[--e->ndicts];
    return OK;
}

JNIEXPORT jint JNICALL FN(loadLexiconFromFile)(JNIEnv *env, jobject o, jlong h, jstring path) {
    engine *e = eng(h);
    if (!e) return E_ENGINE;
    if (!readable(env, path)) return E_DICT;
    e->lexicon = 1;
    return OK;
}

JNIEXPORT jint JNICALL FN(unloadLexicon)(JNIEnv *env, jobject o, jlong h) {
    engine *e = eng(h);
    if (!e) return E_ENGINE;
    if (!e->lexicon) return E_DICT;
    e->lexicon = 0;
    return OK;
}

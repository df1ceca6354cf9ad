/* Stand-in for the native H.265 to MP4 converter libH265toMp4 (Mp4X): muxes Annex-B H.265 access units into an
 * MP4 file (ftyp, mdat, moov with one hvc1 track at 30 frames per second). The parameter sets go into the hvcC
 * box, the other NAL units of each added access unit become one length-prefixed sample; close writes the index.
 * Results are 0 or a handle, else the codes of NativeErrorCode. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { INVALID_ARGUMENT = -3, INVALID_OPERATION = -4, INVALID_FRAME = -6, OPERATION_FAILED = -7, INVALID_HANDLE = -10 };
enum { MAX_HANDLES = 64, TIMESCALE = 90000, FRAME_TICKS = 3000 };

typedef struct { uint8_t *data; size_t len, cap; } Buf;

typedef struct {
    FILE *file;
    Buf vps, sps, pps;      /* one NAL unit each, without start code */
    uint32_t *sizes, count, cap, mdatStart;
    Buf sync;               /* 1-based numbers of the samples that start with an IRAP picture, as uint32 */
    int closed;
} Muxer;

static Muxer *muxers[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void put(Buf *b, const void *p, size_t n) {
    if (b->len + n > b->cap) { b->cap = (b->len + n) * 2; b->data = realloc(b->data, b->cap); }
    memcpy(b->data + b->len, p, n);
    b->len += n;
}
static void u8(Buf *b, uint32_t v) { uint8_t x = v; put(b, &x, 1); }
static void u16(Buf *b, uint32_t v) { u8(b, v >> 8); u8(b, v); }
static void u32(Buf *b, uint32_t v) { u16(b, v >> 16); u16(b, v); }
static void zeros(Buf *b, int n) { while (n-- > 0) u8(b, 0); }
static void patch32(Buf *b, size_t at, uint32_t v) { uint8_t *p = b->data + at; p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }

/* Opens a box: writes a size placeholder and the type; returns where its size goes. */
static size_t box(Buf *b, const char *type) { size_t at = b->len; u32(b, 0); put(b, type, 4); return at; }
static size_t fullbox(Buf *b, const char *type, uint32_t versionFlags) { size_t at = box(b, type); u32(b, versionFlags); return at; }
static void end(Buf *b, size_t at) { patch32(b, at, (uint32_t) (b->len - at)); }

/* Finds the next NAL unit after a 3- or 4-byte start code; a buffer without start codes is one NAL unit. */
static int nextNal(const uint8_t *p, size_t len, size_t *pos, const uint8_t **nal, size_t *nalLen) {
    size_t i = *pos, start = len;
    if (i == 0 && !(len >= 3 && p[0] == 0 && p[1] == 0 && (p[2] == 1 || (len >= 4 && p[2] == 0 && p[3] == 1)))) {
        if (len == 0) return 0;
        *nal = p; *nalLen = len; *pos = len;
        return 1;
    }
    for (; i + 2 < len; i++) if (p[i] == 0 && p[i + 1] == 0 && p[i + 2] == 1) { start = i + 3; break; }
    if (start >= len) return 0;
    size_t e = start;
    while (e + 2 < len && !(p[e] == 0 && p[e + 1] == 0 && (p[e + 2] == 1 || (p[e + 2] == 0 && e + 3 < len && p[e + 3] == 1)))) e++;
    if (e + 2 >= len) e = len;
    *nal = p + start; *nalLen = e - start; *pos = e;
    return 1;
}

static int nalType(const uint8_t *nal) { return (nal[0] >> 1) & 0x3f; }

/* Reads the RBSP (emulation prevention bytes dropped) of an SPS for its picture size. */
typedef struct { const uint8_t *p; size_t len, bit; } Bits;
static uint32_t bits(Bits *r, int n) {
    uint32_t v = 0;
    while (n-- > 0) { v = (v << 1) | (r->bit / 8 < r->len ? (r->p[r->bit / 8] >> (7 - r->bit % 8)) & 1 : 0); r->bit++; }
    return v;
}
static uint32_t ue(Bits *r) { int zeros = 0; while (bits(r, 1) == 0 && zeros < 32) zeros++; return ((1u << zeros) - 1) + bits(r, zeros); }

static void pictureSize(const Buf *sps, uint32_t *width, uint32_t *height) {
    uint8_t rbsp[256]; size_t n = 0;
    for (size_t i = 2; i < sps->len && n < sizeof rbsp; i++) {
        if (i >= 4 && sps->data[i] == 3 && sps->data[i - 1] == 0 && sps->data[i - 2] == 0) continue;
        rbsp[n++] = sps->data[i];
    }
    Bits r = { rbsp, n, 0 };
    bits(&r, 4);
    uint32_t subLayers = bits(&r, 3);
    bits(&r, 1);
    bits(&r, 96); /* general profile, tier and level */
    uint32_t profilePresent[8] = { 0 }, levelPresent[8] = { 0 };
    for (uint32_t i = 0; i < subLayers; i++) { profilePresent[i] = bits(&r, 1); levelPresent[i] = bits(&r, 1); }
    if (subLayers > 0) for (uint32_t i = subLayers; i < 8; i++) bits(&r, 2);
    for (uint32_t i = 0; i < subLayers; i++) bits(&r, (profilePresent[i] ? 88 : 0) + (levelPresent[i] ? 8 : 0));
    ue(&r);
    if (ue(&r) == 3) bits(&r, 1);
    *width = ue(&r);
    *height = ue(&r);
}

static void hvcC(Buf *b, const Muxer *m) {
    size_t at = box(b, "hvcC");
    u8(b, 1);
    /* general profile space, tier, profile, compatibility flags, constraint flags and level: SPS bytes 3 to 14 */
    for (int i = 0; i < 12; i++) u8(b, m->sps.len > 3 + i ? m->sps.data[3 + i] : 0);
    u16(b, 0xf000); u8(b, 0xfc); u8(b, 0xfd); u8(b, 0xf8); u8(b, 0xf8); u16(b, 0);
    u8(b, 0x0f); /* constant frame rate unknown, one temporal layer, nested, 4-byte lengths */
    const Buf *sets[3] = { &m->vps, &m->sps, &m->pps };
    u8(b, m->vps.len ? 3 : 2);
    for (int i = 0; i < 3; i++) {
        if (!sets[i]->len) continue;
        u8(b, 0x80 | nalType(sets[i]->data)); u16(b, 1); u16(b, sets[i]->len); put(b, sets[i]->data, sets[i]->len);
    }
    end(b, at);
}

static void moov(Buf *b, const Muxer *m) {
    static const uint32_t matrix[9] = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
    uint32_t width = 0, height = 0, duration = m->count * FRAME_TICKS;
    pictureSize(&m->sps, &width, &height);
    size_t moovAt = box(b, "moov"), at = fullbox(b, "mvhd", 0);
    zeros(b, 8); u32(b, TIMESCALE); u32(b, duration); u32(b, 0x10000); u16(b, 0x100); zeros(b, 10);
    for (int i = 0; i < 9; i++) u32(b, matrix[i]);
    zeros(b, 24); u32(b, 2);
    end(b, at);
    size_t trak = box(b, "trak");
    at = fullbox(b, "tkhd", 3);
    zeros(b, 8); u32(b, 1); u32(b, 0); u32(b, duration); zeros(b, 16);
    for (int i = 0; i < 9; i++) u32(b, matrix[i]);
    u32(b, width << 16); u32(b, height << 16);
    end(b, at);
    size_t mdia = box(b, "mdia");
    at = fullbox(b, "mdhd", 0); zeros(b, 8); u32(b, TIMESCALE); u32(b, duration); u16(b, 0x55c4); u16(b, 0); end(b, at);
    at = fullbox(b, "hdlr", 0); u32(b, 0); put(b, "vide", 4); zeros(b, 12); put(b, "VideoHandler", 13); end(b, at);
    size_t minf = box(b, "minf");
    at = fullbox(b, "vmhd", 1); zeros(b, 8); end(b, at);
    size_t dinf = box(b, "dinf"), dref = fullbox(b, "dref", 0);
    u32(b, 1); at = fullbox(b, "url ", 1); end(b, at);
    end(b, dref); end(b, dinf);
    size_t stbl = box(b, "stbl"), stsd = fullbox(b, "stsd", 0);
    u32(b, 1);
    size_t entry = box(b, "hvc1");
    zeros(b, 6); u16(b, 1); zeros(b, 16); u16(b, width); u16(b, height);
    u32(b, 0x480000); u32(b, 0x480000); u32(b, 0); u16(b, 1); zeros(b, 32); u16(b, 0x18); u16(b, 0xffff);
    hvcC(b, m);
    end(b, entry); end(b, stsd);
    at = fullbox(b, "stts", 0); u32(b, 1); u32(b, m->count); u32(b, FRAME_TICKS); end(b, at);
    at = fullbox(b, "stss", 0); u32(b, m->sync.len / 4); put(b, m->sync.data, m->sync.len); end(b, at);
    at = fullbox(b, "stsc", 0); u32(b, 1); u32(b, 1); u32(b, m->count); u32(b, 1); end(b, at);
    at = fullbox(b, "stsz", 0); u32(b, 0); u32(b, m->count);
    for (uint32_t i = 0; i < m->count; i++) u32(b, m->sizes[i]);
    end(b, at);
    at = fullbox(b, "stco", 0); u32(b, 1); u32(b, m->mdatStart + 8); end(b, at);
    end(b, stbl); end(b, minf); end(b, mdia); end(b, trak); end(b, moovAt);
}

static Muxer *get(jint handle) { return handle > 0 && handle <= MAX_HANDLES ? muxers[handle - 1] : NULL; }

static void setParameterSets(Muxer *m, const uint8_t *p, size_t len) {
    size_t pos = 0, n; const uint8_t *nal;
    while (nextNal(p, len, &pos, &nal, &n)) {
        if (n < 2) continue;
        Buf *set = nalType(nal) == 32 ? &m->vps : nalType(nal) == 33 ? &m->sps : nalType(nal) == 34 ? &m->pps : NULL;
        if (set) { set->len = 0; put(set, nal, n); }
    }
}

#define MP4X(name) Java_com_torvatec_sde_1mybmw_1extensions_h265_Mp4X_##name

JNIEXPORT jint JNICALL MP4X(nativeCreate)(JNIEnv *env, jobject self, jstring path, jbyteArray sps, jbyteArray pps) {
    if (!path || !sps || !pps || !(*env)->GetArrayLength(env, sps) || !(*env)->GetArrayLength(env, pps)) return INVALID_ARGUMENT;
    Muxer *m = calloc(1, sizeof(Muxer));
    jbyteArray sets[2] = { sps, pps };
    for (int i = 0; i < 2; i++) {
        jsize len = (*env)->GetArrayLength(env, sets[i]);
        jbyte *bytes = (*env)->GetByteArrayElements(env, sets[i], NULL);
        setParameterSets(m, (const uint8_t *) bytes, len);
        (*env)->ReleaseByteArrayElements(env, sets[i], bytes, JNI_ABORT);
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    m->file = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!m->file || !m->sps.len || !m->pps.len) {
        jint error = m->file ? INVALID_ARGUMENT : OPERATION_FAILED;
        if (m->file) fclose(m->file);
        free(m->vps.data); free(m->sps.data); free(m->pps.data); free(m);
        return error;
    }
    Buf head = { 0 };
    size_t ftyp = box(&head, "ftyp");
    put(&head, "isom", 4); u32(&head, 0x200); put(&head, "isomiso2hvc1mp41", 16);
    end(&head, ftyp);
    m->mdatStart = head.len;
    u32(&head, 0); put(&head, "mdat", 4);
    fwrite(head.data, 1, head.len, m->file);
    free(head.data);
    pthread_mutex_lock(&lock);
    jint handle = INVALID_OPERATION;
    for (int i = 0; i < MAX_HANDLES; i++) if (!muxers[i]) { muxers[i] = m; handle = i + 1; break; }
    pthread_mutex_unlock(&lock);
    if (handle < 0) { fclose(m->file); free(m->vps.data); free(m->sps.data); free(m->pps.data); free(m); }
    return handle;
}

JNIEXPORT jint JNICALL MP4X(nativeAdd)(JNIEnv *env, jobject self, jint handle, jbyteArray frame) {
    Muxer *m = get(handle);
    if (!m) return INVALID_HANDLE;
    if (m->closed) return INVALID_OPERATION;
    if (!frame) return INVALID_ARGUMENT;
    jsize len = (*env)->GetArrayLength(env, frame);
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    const uint8_t *p = (const uint8_t *) bytes, *nal;
    size_t pos = 0, n;
    Buf sample = { 0 };
    int sync = 0;
    while (nextNal(p, len, &pos, &nal, &n)) {
        if (n < 2) continue;
        int type = nalType(nal);
        if (type >= 32 && type <= 34) { setParameterSets(m, nal, n); continue; }
        if (type >= 16 && type <= 21) sync = 1;
        u32(&sample, n); put(&sample, nal, n);
    }
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
    if (!sample.len) return INVALID_FRAME;
    int written = fwrite(sample.data, 1, sample.len, m->file) == sample.len;
    free(sample.data);
    if (!written) return OPERATION_FAILED;
    if (m->count == m->cap) { m->cap = m->cap ? m->cap * 2 : 64; m->sizes = realloc(m->sizes, m->cap * sizeof(uint32_t)); }
    m->sizes[m->count++] = sample.len;
    if (sync) { uint8_t be[4] = { m->count >> 24, m->count >> 16, m->count >> 8, m->count }; put(&m->sync, be, 4); }
    return 0;
}

JNIEXPORT jint JNICALL MP4X(nativeClose)(JNIEnv *env, jobject self, jint handle) {
    Muxer *m = get(handle);
    if (!m) return INVALID_HANDLE;
    if (m->closed) return INVALID_OPERATION;
    m->closed = 1;
    long mdatEnd = ftell(m->file);
    Buf index = { 0 };
    moov(&index, m);
    int ok = fwrite(index.data, 1, index.len, m->file) == index.len;
    free(index.data);
    uint8_t size[4] = { (mdatEnd - m->mdatStart) >> 24, (mdatEnd - m->mdatStart) >> 16, (mdatEnd - m->mdatStart) >> 8, mdatEnd - m->mdatStart };
    ok = ok && fseek(m->file, m->mdatStart, SEEK_SET) == 0 && fwrite(size, 1, 4, m->file) == 4;
    ok = fclose(m->file) == 0 && ok;
    m->file = NULL;
    return ok ? 0 : OPERATION_FAILED;
}

JNIEXPORT void JNICALL MP4X(nativeDestroy)(JNIEnv *env, jobject self, jint handle) {
    pthread_mutex_lock(&lock);
    Muxer *m = get(handle);
    if (m) muxers[handle - 1] = NULL;
    pthread_mutex_unlock(&lock);
    if (!m) return;
    if (m->file) fclose(m->file);
    free(m->vps.data); free(m->sps.data); free(m->pps.data); free(m->sizes); free(m->sync.data); free(m);
}

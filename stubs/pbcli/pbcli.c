/*
 * Stand-in for the pbcli native library (Rust, reached through uniffi), which no registry serves
 * here. It exports the functions of uniffi.pbcli.UniffiLib that the bindings call, reads and writes
 * the byte layouts of the Kotlin converters (big-endian numbers, strings with a 4-byte length,
 * optional values after a tag byte), and does the real work with Debian's libraries: a random
 * 32-byte key, a cipher key derived from it and the password with PBKDF2-HMAC-SHA256, zlib,
 * AES-256-GCM, Base64, base58 for the key in the link, JSON, and HTTP to the paste server with
 * libcurl. The key never goes to the server.
 */
#define _GNU_SOURCE
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <cjson/cJSON.h>
#include <curl/curl.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <zlib.h>

typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

/* The tags of FfiConverterTypePasteError */
enum { PASTE_NOT_FOUND = 3, UNKNOWN_PASTE_STATUS = 5, JSON = 6, REQUEST = 7, BASE58 = 11, AES = 12, ZLIB = 13 };

#define ITERATIONS 100000
static const char B58[] = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
static const char *FORMATS[] = { "plaintext", "syntaxhighlighting", "markdown" };

__attribute__((constructor)) static void init(void) { curl_global_init(CURL_GLOBAL_DEFAULT); }

/* ---- buffers ---- */

typedef struct { uint8_t *p; size_t n; } Bytes;
typedef struct { const uint8_t *p; size_t n; } Reader;

static void put(Bytes *b, const void *d, size_t n) {
    b->p = realloc(b->p, b->n + n + 1);
    memcpy(b->p + b->n, d, n);
    b->n += n;
    b->p[b->n] = 0;
}
static void put_u32(Bytes *b, uint32_t v) { uint8_t h[4] = { v >> 24, v >> 16, v >> 8, v }; put(b, h, 4); }
static void put_str(Bytes *b, const char *s) { put_u32(b, strlen(s)); put(b, s, strlen(s)); }
static void put_opt(Bytes *b, const char *s) { put(b, s ? "\1" : "\0", 1); if (s) put_str(b, s); }
static RustBuffer to_buffer(Bytes b) { return (RustBuffer){ b.n, b.n, b.p }; }
static RustBuffer text(const char *s) { Bytes b = { 0 }; put(&b, s, strlen(s)); return to_buffer(b); }

static uint8_t rd_u8(Reader *r) { if (!r->n) return 0; r->n--; return *r->p++; }
static uint32_t rd_u32(Reader *r) { uint32_t v = 0; for (int i = 0; i < 4; i++) v = v << 8 | rd_u8(r); return v; }
static char *rd_str(Reader *r) {
    uint32_t n = rd_u32(r);
    if (n > r->n) n = r->n;
    char *s = strndup((const char *)r->p, n);
    r->p += n, r->n -= n;
    return s;
}
static char *rd_opt(Reader *r) { return rd_u8(r) ? rd_str(r) : NULL; }
/* A string argument: its bytes are the whole buffer, which the callee owns */
static char *str_arg(RustBuffer b) { char *s = strndup((const char *)b.data, b.len); free(b.data); return s; }

RustBuffer ffi_pbcli_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    return (RustBuffer){ size, size, calloc(size ? size : 1, 1) };
}
void ffi_pbcli_rustbuffer_free(RustBuffer b, RustCallStatus *st) { free(b.data); }

/* An error: call status 1 and the variant's tag with its message */
static void fail(RustCallStatus *st, uint32_t tag, const char *msg) {
    Bytes b = { 0 };
    put_u32(&b, tag);
    put_str(&b, msg);
    st->code = 1;
    st->error_buf = to_buffer(b);
}

/* The fields of Opts that a post uses; the others are read past */
typedef struct { uint32_t format; int burn, discuss; char *expire; } Opts;
static Opts rd_opts(RustBuffer b) {
    Reader r = { b.data, b.len };
    Opts o;
    free(rd_opt(&r)); /* url */
    free(rd_opt(&r)); /* host */
    o.format = rd_u32(&r);
    o.expire = rd_str(&r);
    if (rd_u8(&r)) rd_u32(&r), rd_u32(&r); /* sizeLimit */
    rd_u8(&r); /* json */
    o.burn = rd_u8(&r);
    o.discuss = rd_u8(&r);
    free(b.data);
    return o;
}

/* ---- reference-counted handles: Api (base url), Paste (its JSON), PostPasteResponse (urls) ---- */

typedef struct { int refs; char *a, *b; } Obj;
static Obj *obj(char *a, char *b) { Obj *o = malloc(sizeof *o); *o = (Obj){ 1, a, b }; return o; }
static void unref(Obj *o) {
    if (__atomic_sub_fetch(&o->refs, 1, __ATOMIC_SEQ_CST) == 0) free(o->a), free(o->b), free(o);
}
#define HANDLE(name)                                                                                  \
    void *uniffi_pbcli_fn_clone_##name(Obj *o, RustCallStatus *st) {                                 \
        __atomic_add_fetch(&o->refs, 1, __ATOMIC_SEQ_CST);                                            \
        return o;                                                                                     \
    }                                                                                                 \
    void uniffi_pbcli_fn_free_##name(Obj *o, RustCallStatus *st) { unref(o); }
HANDLE(api)
HANDLE(paste)
HANDLE(postpasteresponse)

/* ---- encodings and crypto ---- */

static char *b64(const uint8_t *d, int n) { char *s = malloc(4 * ((n + 2) / 3) + 1); EVP_EncodeBlock((uint8_t *)s, d, n); return s; }
static int unb64(const char *s, uint8_t **out) {
    size_t n = strlen(s);
    *out = malloc(n / 4 * 3 + 1);
    int m = EVP_DecodeBlock(*out, (const uint8_t *)s, n);
    while (m > 0 && n && s[--n] == '=') m--;
    return m;
}

static void b58(const uint8_t *in, int n, char *out) {
    uint8_t d[64] = { 0 };
    int len = 0, o = 0, zeros = 0;
    while (zeros < n && !in[zeros]) out[o++] = '1', zeros++;
    for (int i = zeros; i < n; i++) {
        int carry = in[i];
        for (int j = 0; j < len; j++) carry += d[j] << 8, d[j] = carry % 58, carry /= 58;
        while (carry) d[len++] = carry % 58, carry /= 58;
    }
    while (len) out[o++] = B58[d[--len]];
    out[o] = 0;
}
/* Returns the number of bytes, or -1 for text that is not base58 or too long */
static int unb58(const char *s, uint8_t *out, int max) {
    uint8_t d[64] = { 0 };
    int len = 0, o = 0, zeros = 0;
    while (s[zeros] == '1') zeros++;
    for (const char *p = s + zeros; *p; p++) {
        const char *q = strchr(B58, *p);
        if (!q) return -1;
        int carry = q - B58;
        for (int j = 0; j < len; j++) carry += d[j] * 58, d[j] = carry & 255, carry >>= 8;
        while (carry) {
            if (len == (int)sizeof d) return -1;
            d[len++] = carry & 255, carry >>= 8;
        }
    }
    if (zeros + len > max) return -1;
    while (o < zeros) out[o++] = 0;
    while (len) out[o++] = d[--len];
    return o;
}

/* The cipher key: PBKDF2-HMAC-SHA256 over the paste key followed by the password */
static int derive(const uint8_t *key, int kn, const char *pw, const uint8_t *salt, int sn, int iter, uint8_t out[32]) {
    size_t pn = strlen(pw);
    uint8_t *in = malloc(kn + pn + 1);
    memcpy(in, key, kn);
    memcpy(in + kn, pw, pn);
    int ok = PKCS5_PBKDF2_HMAC((const char *)in, kn + pn, salt, sn, iter, EVP_sha256(), 32, out);
    free(in);
    return ok;
}

/* AES-256-GCM with aad: encrypting appends the 16-byte tag, decrypting checks and drops it.
 * Returns the output length, or -1. */
static int gcm(int enc, const uint8_t *key, const uint8_t *iv, int ivn, const char *aad, const uint8_t *in, int n, uint8_t *out) {
    if (!enc && (n -= 16) < 0) return -1;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int len, fin;
    int ok = EVP_CipherInit_ex(c, EVP_aes_256_gcm(), NULL, NULL, NULL, enc)
        && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_IVLEN, ivn, NULL)
        && EVP_CipherInit_ex(c, NULL, NULL, key, iv, enc)
        && EVP_CipherUpdate(c, NULL, &len, (const uint8_t *)aad, strlen(aad))
        && EVP_CipherUpdate(c, out, &len, in, n)
        && (enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, 16, (void *)(in + n)))
        && EVP_CipherFinal_ex(c, out + len, &fin)
        && (!enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, 16, out + n));
    EVP_CIPHER_CTX_free(c);
    return ok ? n + (enc ? 16 : 0) : -1;
}

/* ---- HTTP ---- */

static size_t collect(char *d, size_t s, size_t n, void *b) { put(b, d, s * n); return s * n; }

/* GETs url, or POSTs body to it; returns the answer when its status is 0, else sets the error */
static cJSON *request(const char *url, const char *body, RustCallStatus *st) {
    CURL *c = curl_easy_init();
    Bytes answer = { 0 };
    char msg[1024];
    struct curl_slist *h = curl_slist_append(NULL, "X-Requested-With: JSONHttpRequest");
    if (body) {
        h = curl_slist_append(h, "Content-Type: application/json");
        curl_easy_setopt(c, CURLOPT_POSTFIELDS, body);
    }
    curl_easy_setopt(c, CURLOPT_URL, url);
    curl_easy_setopt(c, CURLOPT_HTTPHEADER, h);
    curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, collect);
    curl_easy_setopt(c, CURLOPT_WRITEDATA, &answer);
    curl_easy_setopt(c, CURLOPT_TIMEOUT, 120L);
    CURLcode rc = curl_easy_perform(c);
    curl_slist_free_all(h);
    curl_easy_cleanup(c);
    if (rc != CURLE_OK) {
        snprintf(msg, sizeof msg, "error sending request for url (%s): %s", url, curl_easy_strerror(rc));
        fail(st, REQUEST, msg);
        free(answer.p);
        return NULL;
    }
    cJSON *j = cJSON_Parse(answer.p ? (const char *)answer.p : "");
    free(answer.p);
    cJSON *status = cJSON_GetObjectItem(j, "status"), *m = cJSON_GetObjectItem(j, "message");
    if (!cJSON_IsNumber(status)) fail(st, JSON, "the server's answer is not a paste server's JSON");
    else if (status->valueint != 0)
        fail(st, status->valueint == 1 ? PASTE_NOT_FOUND : UNKNOWN_PASTE_STATUS,
             cJSON_IsString(m) ? m->valuestring : "unknown paste status");
    else return j;
    cJSON_Delete(j);
    return NULL;
}

/* ---- Api ---- */

/* As API::new: the url without query and fragment, its path ending in '/' */
void *uniffi_pbcli_fn_constructor_api_new(RustBuffer url, RustBuffer opts, RustCallStatus *st) {
    char *u = str_arg(url);
    free(opts.data);
    u[strcspn(u, "?#")] = 0;
    Bytes base = { 0 };
    put(&base, u, strlen(u));
    if (!base.n || base.p[base.n - 1] != '/') put(&base, "/", 1);
    free(u);
    return obj((char *)base.p, NULL);
}

void *uniffi_pbcli_fn_method_api_post_paste(Obj *api, RustBuffer content, RustBuffer password, RustBuffer opts, RustCallStatus *st) {
    Reader r = { content.data, content.len };
    char *paste = rd_str(&r), *attachment = rd_opt(&r), *name = rd_opt(&r), *pw = str_arg(password);
    free(content.data);
    Opts o = rd_opts(opts);

    cJSON *pj = cJSON_CreateObject();
    cJSON_AddStringToObject(pj, "paste", paste);
    if (attachment) cJSON_AddStringToObject(pj, "attachment", attachment);
    if (name) cJSON_AddStringToObject(pj, "attachment_name", name);
    char *plain = cJSON_PrintUnformatted(pj);
    uLongf zn = compressBound(strlen(plain));
    uint8_t *z = malloc(zn), *ct = malloc(zn + 16), key[32], salt[8], iv[16], dk[32];
    compress(z, &zn, (const uint8_t *)plain, strlen(plain));

    RAND_bytes(key, 32), RAND_bytes(salt, 8), RAND_bytes(iv, 16);
    derive(key, 32, pw, salt, 8, ITERATIONS, dk);
    char *iv64 = b64(iv, 16), *salt64 = b64(salt, 8);
    cJSON *adata = cJSON_CreateArray(), *spec = cJSON_CreateArray();
    cJSON_AddItemToArray(spec, cJSON_CreateString(iv64));
    cJSON_AddItemToArray(spec, cJSON_CreateString(salt64));
    cJSON_AddItemToArray(spec, cJSON_CreateNumber(ITERATIONS));
    cJSON_AddItemToArray(spec, cJSON_CreateNumber(256));
    cJSON_AddItemToArray(spec, cJSON_CreateNumber(128));
    cJSON_AddItemToArray(spec, cJSON_CreateString("aes"));
    cJSON_AddItemToArray(spec, cJSON_CreateString("gcm"));
    cJSON_AddItemToArray(spec, cJSON_CreateString("zlib"));
    cJSON_AddItemToArray(adata, spec);
    cJSON_AddItemToArray(adata, cJSON_CreateString(FORMATS[o.format >= 1 && o.format <= 3 ? o.format - 1 : 0]));
    cJSON_AddItemToArray(adata, cJSON_CreateNumber(o.discuss));
    cJSON_AddItemToArray(adata, cJSON_CreateNumber(o.burn));
    char *aad = cJSON_PrintUnformatted(adata);
    char *ct64 = b64(ct, gcm(1, dk, iv, 16, aad, z, zn, ct));

    cJSON *req = cJSON_CreateObject();
    cJSON_AddNumberToObject(req, "v", 2);
    cJSON_AddItemToObject(req, "adata", adata);
    cJSON_AddStringToObject(req, "ct", ct64);
    cJSON_AddStringToObject(cJSON_AddObjectToObject(req, "meta"), "expire", o.expire);
    char *body = cJSON_PrintUnformatted(req);

    Obj *res = NULL;
    cJSON *answer = request(api->a, body, st), *id = cJSON_GetObjectItem(answer, "id"),
          *token = cJSON_GetObjectItem(answer, "deletetoken");
    if (answer && (!cJSON_IsString(id) || !cJSON_IsString(token))) fail(st, JSON, "the server's answer has no id or deletetoken");
    else if (answer) {
        char k58[64], *url, *del;
        b58(key, 32, k58);
        if (asprintf(&url, "%s?%s#%s", api->a, id->valuestring, k58) < 0
            || asprintf(&del, "%s?pasteid=%s&deletetoken=%s", api->a, id->valuestring, token->valuestring) < 0) abort();
        res = obj(url, del);
    }
    cJSON_Delete(answer), cJSON_Delete(req), cJSON_Delete(pj);
    free(paste), free(attachment), free(name), free(pw), free(o.expire), free(plain), free(z), free(ct);
    free(iv64), free(salt64), free(aad), free(ct64), free(body);
    unref(api);
    return res;
}

void *uniffi_pbcli_fn_method_api_get_paste(Obj *api, RustBuffer paste_id, RustCallStatus *st) {
    char *id = str_arg(paste_id), *url;
    if (asprintf(&url, "%s?pasteid=%s", api->a, id) < 0) abort();
    cJSON *answer = request(url, NULL, st);
    Obj *res = answer ? obj(cJSON_PrintUnformatted(answer), NULL) : NULL;
    cJSON_Delete(answer), free(url), free(id);
    unref(api);
    return res;
}

/* ---- Paste ---- */

static RustBuffer decrypt(Obj *paste, RustBuffer bs58_key, const char *pw, RustCallStatus *st) {
    char *k58 = str_arg(bs58_key);
    uint8_t key[64], *iv = NULL, *salt = NULL, *ct = NULL, *z = NULL, *plain = NULL, dk[32];
    int kn = unb58(k58, key, sizeof key);
    RustBuffer out = { 0 };
    cJSON *j = cJSON_Parse(paste->a), *adata = cJSON_GetObjectItem(j, "adata"), *spec = cJSON_GetArrayItem(adata, 0),
          *iv64 = cJSON_GetArrayItem(spec, 0), *salt64 = cJSON_GetArrayItem(spec, 1),
          *iter = cJSON_GetArrayItem(spec, 2), *ct64 = cJSON_GetObjectItem(j, "ct"), *pj = NULL;
    if (kn < 0) {
        fail(st, BASE58, "the key is not base58");
        goto done;
    }
    if (!cJSON_IsString(iv64) || !cJSON_IsString(salt64) || !cJSON_IsNumber(iter) || !cJSON_IsString(ct64)) {
        fail(st, JSON, "the paste has no adata or ct");
        goto done;
    }
    char *aad = cJSON_PrintUnformatted(adata);
    int ivn = unb64(iv64->valuestring, &iv), sn = unb64(salt64->valuestring, &salt), cn = unb64(ct64->valuestring, &ct);
    z = malloc(cn > 0 ? cn : 1);
    int zn = ivn > 0 && sn >= 0 && derive(key, kn, pw, salt, sn, iter->valueint, dk) ? gcm(0, dk, iv, ivn, aad, ct, cn, z) : -1;
    free(aad);
    if (zn < 0) {
        fail(st, AES, "decryption failed: wrong key or password");
        goto done;
    }
    uLongf pn = 4 * (uLongf)zn + 64, got;
    int zr;
    do {
        plain = realloc(plain, pn + 1);
        got = pn;
        zr = uncompress(plain, &got, z, zn);
        pn *= 2;
    } while (zr == Z_BUF_ERROR && pn < (1UL << 31));
    if (zr != Z_OK) {
        fail(st, ZLIB, "the decrypted paste does not inflate");
        goto done;
    }
    plain[got] = 0;
    pj = cJSON_Parse((const char *)plain);
    cJSON *text = cJSON_GetObjectItem(pj, "paste"), *a = cJSON_GetObjectItem(pj, "attachment"),
          *name = cJSON_GetObjectItem(pj, "attachment_name");
    if (!cJSON_IsString(text)) {
        fail(st, JSON, "the decrypted paste is not a paste's JSON");
        goto done;
    }
    Bytes b = { 0 };
    put_str(&b, text->valuestring);
    put_opt(&b, cJSON_IsString(a) ? a->valuestring : NULL);
    put_opt(&b, cJSON_IsString(name) ? name->valuestring : NULL);
    out = to_buffer(b);
done:
    cJSON_Delete(j), cJSON_Delete(pj);
    free(k58), free(iv), free(salt), free(ct), free(z), free(plain);
    unref(paste);
    return out;
}

RustBuffer uniffi_pbcli_fn_method_paste_decrypt(Obj *paste, RustBuffer bs58_key, RustCallStatus *st) {
    return decrypt(paste, bs58_key, "", st);
}

RustBuffer uniffi_pbcli_fn_method_paste_decrypt_with_password(Obj *paste, RustBuffer bs58_key, RustBuffer password, RustCallStatus *st) {
    char *pw = str_arg(password);
    RustBuffer out = decrypt(paste, bs58_key, pw, st);
    free(pw);
    return out;
}

/* ---- PostPasteResponse ---- */

RustBuffer uniffi_pbcli_fn_method_postpasteresponse_to_paste_url(Obj *o, RustCallStatus *st) {
    RustBuffer r = text(o->a);
    unref(o);
    return r;
}

RustBuffer uniffi_pbcli_fn_method_postpasteresponse_to_delete_url(Obj *o, RustCallStatus *st) {
    RustBuffer r = text(o->b);
    unref(o);
    return r;
}

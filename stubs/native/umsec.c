/*
 * Stand-in for the native library "umsec" (libumsec.so) behind com.um.sec.UMSec, whose original
 * is not available. It gives the sign-in hashing the app needs, written in plain C (MD5 from
 * RFC 1321, implemented here):
 *   CreateRegPwd(p)         = lower-case hex MD5 of the password bytes p            (32 chars)
 *   CreateLoginPwd(p, name) = lower-case hex MD5 of CreateRegPwd(p) followed by name (32 chars)
 * so a server that keeps CreateRegPwd(p) from registration can check a login for any name.
 * Each call writes the text into the output array (at most its length, or the given limit) and
 * returns the number of bytes written.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libumsec.so umsec.c
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	uint32_t state[4];
	uint64_t count;
	unsigned char buffer[64];
} md5_ctx;

#define F(x, y, z) (((x) & (y)) | (~(x) & (z)))
#define G(x, y, z) (((x) & (z)) | ((y) & ~(z)))
#define H(x, y, z) ((x) ^ (y) ^ (z))
#define I(x, y, z) ((y) ^ ((x) | ~(z)))
#define ROTL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void md5_transform(uint32_t st[4], const unsigned char blk[64])
{
	static const uint32_t T[64] = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
	};
	static const int S[64] = {
		7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
		5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
		4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
		6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
	};
	uint32_t x[16], a = st[0], b = st[1], c = st[2], d = st[3], tmp;
	int i, g;
	for (i = 0; i < 16; i++)
		x[i] = (uint32_t) blk[i * 4] | ((uint32_t) blk[i * 4 + 1] << 8)
			| ((uint32_t) blk[i * 4 + 2] << 16) | ((uint32_t) blk[i * 4 + 3] << 24);
	for (i = 0; i < 64; i++) {
		uint32_t f;
		if (i < 16) {
			f = F(b, c, d); g = i;
		} else if (i < 32) {
			f = G(b, c, d); g = (5 * i + 1) % 16;
		} else if (i < 48) {
			f = H(b, c, d); g = (3 * i + 5) % 16;
		} else {
			f = I(b, c, d); g = (7 * i) % 16;
		}
		tmp = d;
		d = c;
		c = b;
		b = b + ROTL(a + f + x[g] + T[i], S[i]);
		a = tmp;
	}
	st[0] += a; st[1] += b; st[2] += c; st[3] += d;
}

static void md5_init(md5_ctx *ctx)
{
	ctx->state[0] = 0x67452301; ctx->state[1] = 0xefcdab89;
	ctx->state[2] = 0x98badcfe; ctx->state[3] = 0x10325476;
	ctx->count = 0;
}

static void md5_update(md5_ctx *ctx, const unsigned char *data, size_t len)
{
	size_t used = (size_t) (ctx->count % 64);
	ctx->count += len;
	while (len > 0) {
		size_t n = 64 - used < len ? 64 - used : len;
		memcpy(ctx->buffer + used, data, n);
		used += n; data += n; len -= n;
		if (used == 64) {
			md5_transform(ctx->state, ctx->buffer);
			used = 0;
		}
	}
}

static void md5_final(md5_ctx *ctx, unsigned char out[16])
{
	unsigned char pad[72];
	uint64_t bits = ctx->count * 8;
	size_t used = (size_t) (ctx->count % 64);
	size_t padlen = used < 56 ? 56 - used : 120 - used;
	int i;
	memset(pad, 0, sizeof(pad));
	pad[0] = 0x80;
	md5_update(ctx, pad, padlen);
	for (i = 0; i < 8; i++)
		pad[i] = (unsigned char) (bits >> (8 * i));
	md5_update(ctx, pad, 8);
	for (i = 0; i < 4; i++) {
		out[i * 4] = (unsigned char) ctx->state[i];
		out[i * 4 + 1] = (unsigned char) (ctx->state[i] >> 8);
		out[i * 4 + 2] = (unsigned char) (ctx->state[i] >> 16);
		out[i * 4 + 3] = (unsigned char) (ctx->state[i] >> 24);
	}
}

/* Writes the 32 hex digits of MD5(a + b) into hex (33 bytes with the terminator). */
static void md5_hex(const unsigned char *a, size_t alen, const unsigned char *b, size_t blen, char hex[33])
{
	static const char digits[] = "0123456789abcdef";
	unsigned char sum[16];
	md5_ctx ctx;
	int i;
	md5_init(&ctx);
	md5_update(&ctx, a, alen);
	if (b != NULL)
		md5_update(&ctx, b, blen);
	md5_final(&ctx, sum);
	for (i = 0; i < 16; i++) {
		hex[i * 2] = digits[sum[i] >> 4];
		hex[i * 2 + 1] = digits[sum[i] & 15];
	}
	hex[32] = 0;
}

/* Copies the bytes of a Java array into a new C buffer; *len gets its length. */
static unsigned char *copy_array(JNIEnv *env, jbyteArray arr, jsize *len)
{
	unsigned char *buf;
	*len = arr == NULL ? 0 : (*env)->GetArrayLength(env, arr);
	buf = (unsigned char *) malloc((size_t) *len + 1);
	if (buf != NULL && *len > 0)
		(*env)->GetByteArrayRegion(env, arr, 0, *len, (jbyte *) buf);
	return buf;
}

/* Writes text into out, at most limit bytes and the array's length; returns the count. */
static jint put_text(JNIEnv *env, jbyteArray out, jint limit, const char *text)
{
	jsize n = (jsize) strlen(text);
	jsize cap;
	if (out == NULL)
		return 0;
	cap = (*env)->GetArrayLength(env, out);
	if (limit >= 0 && limit < cap)
		cap = limit;
	if (n > cap)
		n = cap;
	(*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) text);
	return n;
}

/* int CreateRegPwd(byte[] key, int len, byte[] buff) */
JNIEXPORT jint JNICALL Java_com_um_sec_UMSec_CreateRegPwd(JNIEnv *env, jobject self, jbyteArray key, jint len,
		jbyteArray buff)
{
	char reg[33];
	jsize klen;
	unsigned char *k = copy_array(env, key, &klen);
	if (k == NULL)
		return 0;
	md5_hex(k, (size_t) klen, NULL, 0, reg);
	free(k);
	return put_text(env, buff, len, reg);
}

/* int CreateLoginPwd(byte[] data = password, byte[] mac = login name, int flag = limit, byte[] mcc = out) */
JNIEXPORT jint JNICALL Java_com_um_sec_UMSec_CreateLoginPwd(JNIEnv *env, jobject self, jbyteArray data,
		jbyteArray mac, jint flag, jbyteArray mcc)
{
	char reg[33], login[33];
	jsize plen, nlen;
	unsigned char *p = copy_array(env, data, &plen);
	unsigned char *n = copy_array(env, mac, &nlen);
	if (p == NULL || n == NULL) {
		free(p);
		free(n);
		return 0;
	}
	md5_hex(p, (size_t) plen, NULL, 0, reg);
	md5_hex((const unsigned char *) reg, 32, n, (size_t) nlen, login);
	free(p);
	free(n);
	return put_text(env, mcc, flag, login);
}

/*
 * Stand-in for the native photo renderer "UMPhoto" (libUMPhoto.so), which the app loads in
 * com.um.photoengine.UMPhotoJNI. It implements that class's six native methods in plain C:
 * camera NV21 frames to ARGB with rotation and mirroring, and every effect code the app sends
 * in a simple form (colour matrices, tints, vignette, blur, edge sketch; masks are blended by
 * multiply and screen). Pixels are read and written through Bitmap.getPixels/setPixels, so it
 * needs no libjnigraphics and runs on a desktop JVM under Robolectric as well.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libUMPhoto.so UMPhoto.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CONTEXTS 64
#define MAX_MASKS 4

typedef struct {
	int used;
	int *mask[MAX_MASKS];
	int maskW[MAX_MASKS], maskH[MAX_MASKS], maskOp[MAX_MASKS];
} Context;

/* mNativeContext holds slot + 1; calls come from one worker thread. */
static Context contexts[MAX_CONTEXTS];

static int clamp255(int v)
{
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static int argb(int a, int r, int g, int b)
{
	return (a << 24) | (clamp255(r) << 16) | (clamp255(g) << 8) | clamp255(b);
}

#define A(p) (((unsigned) (p) >> 24) & 0xff)
#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)
#define LUMA(p) ((R(p) * 77 + G(p) * 150 + B(p) * 29) >> 8)

/* ---- bitmaps through Java calls ---- */

static int bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
	return *w > 0 && *h > 0;
}

/* The pixels as a malloc'ed array, or NULL. */
static int *read_pixels(JNIEnv *env, jobject bmp, int w, int h)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID get = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	jintArray arr = (*env)->NewIntArray(env, w * h);
	int *pixels;
	if (arr == NULL)
		return NULL;
	(*env)->CallVoidMethod(env, bmp, get, arr, 0, w, 0, 0, w, h);
	pixels = (int *) malloc(sizeof(int) * w * h);
	if (pixels != NULL)
		(*env)->GetIntArrayRegion(env, arr, 0, w * h, (jint *) pixels);
	(*env)->DeleteLocalRef(env, arr);
	return pixels;
}

static void write_pixels(JNIEnv *env, jobject bmp, const int *pixels, int w, int h)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID set = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL)
		return;
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *) pixels);
	(*env)->CallVoidMethod(env, bmp, set, arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

static Context *get_context(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	int slot = (*env)->GetIntField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeContext", "I")) - 1;
	return slot >= 0 && slot < MAX_CONTEXTS && contexts[slot].used ? &contexts[slot] : NULL;
}

static void clear_masks(Context *c)
{
	int i;
	for (i = 0; i < MAX_MASKS; i++) {
		free(c->mask[i]);
		c->mask[i] = NULL;
		c->maskW[i] = c->maskH[i] = 0;
	}
}

/* ---- lifecycle ---- */

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeInit(JNIEnv *env, jobject thiz)
{
	int i;
	jclass cls = (*env)->GetObjectClass(env, thiz);
	for (i = 0; i < MAX_CONTEXTS; i++) {
		if (!contexts[i].used) {
			memset(&contexts[i], 0, sizeof(Context));
			contexts[i].used = 1;
			(*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeContext", "I"), i + 1);
			return 0;
		}
	}
	return -1;
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeRelease(JNIEnv *env, jobject thiz)
{
	Context *c = get_context(env, thiz);
	jclass cls = (*env)->GetObjectClass(env, thiz);
	if (c == NULL)
		return -1;
	clear_masks(c);
	c->used = 0;
	(*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeContext", "I"), 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeReset(JNIEnv *env, jobject thiz)
{
	Context *c = get_context(env, thiz);
	if (c == NULL)
		return -1;
	clear_masks(c);
	return 0;
}

/* Copies mask `index` of effect `subop` now: Java reuses the bitmap right after. */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeSetMask(JNIEnv *env, jobject thiz,
		jint op, jint subop, jint index, jobject img)
{
	Context *c = get_context(env, thiz);
	int w, h;
	if (c == NULL || img == NULL || index < 0 || index >= MAX_MASKS || !bitmap_size(env, img, &w, &h))
		return -1;
	free(c->mask[index]);
	c->mask[index] = read_pixels(env, img, w, h);
	c->maskW[index] = w;
	c->maskH[index] = h;
	c->maskOp[index] = subop;
	return c->mask[index] != NULL ? 0 : -1;
}

/* ---- camera frames ---- */

/*
 * NV21 (width x height, Y plane then interleaved V/U at half resolution) into bmp, rotated
 * clockwise by `rotation` degrees; flags bit 1 mirrors the result (front camera).
 */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeConvertToARGB(JNIEnv *env, jobject thiz,
		jbyteArray frame, jint memWidth, jint flags, jint rotation, jint width, jint height, jobject bmp)
{
	int bw, bh, ox, oy, sx, sy, rot, mirror = flags & 1;
	jsize len;
	unsigned char *yuv;
	int *out;

	if (frame == NULL || bmp == NULL || width <= 0 || height <= 0 || !bitmap_size(env, bmp, &bw, &bh))
		return -1;
	len = (*env)->GetArrayLength(env, frame);
	if (len < width * height * 3 / 2)
		return -1;
	rot = (((rotation % 360) + 360) % 360 + 45) / 90 % 4 * 90;
	out = (int *) malloc(sizeof(int) * bw * bh);
	if (out == NULL)
		return -1;
	yuv = (unsigned char *) (*env)->GetByteArrayElements(env, frame, NULL);
	for (oy = 0; oy < bh; oy++) {
		for (ox = 0; ox < bw; ox++) {
			int x = mirror ? bw - 1 - ox : ox;
			int Y, U, V, uv;
			switch (rot) {
			case 90: sx = oy; sy = height - 1 - x; break;
			case 180: sx = width - 1 - x; sy = height - 1 - oy; break;
			case 270: sx = width - 1 - oy; sy = x; break;
			default: sx = x; sy = oy; break;
			}
			if (sx < 0 || sy < 0 || sx >= width || sy >= height) {
				out[oy * bw + ox] = 0xff000000;
				continue;
			}
			Y = yuv[sy * width + sx];
			uv = width * height + (sy >> 1) * width + (sx & ~1);
			V = yuv[uv] - 128;
			U = yuv[uv + 1] - 128;
			out[oy * bw + ox] = argb(255, Y + (int) (1.402f * V), Y - (int) (0.344f * U + 0.714f * V),
					Y + (int) (1.772f * U));
		}
	}
	(*env)->ReleaseByteArrayElements(env, frame, (jbyte *) yuv, JNI_ABORT);
	write_pixels(env, bmp, out, bw, bh);
	free(out);
	return 0;
}

/* ---- effects ---- */

/* out = M * (r,g,b,1), M given row by row as 3x4. */
static void color_matrix(int *p, int n, const float *m)
{
	int i;
	for (i = 0; i < n; i++) {
		float r = R(p[i]), g = G(p[i]), b = B(p[i]);
		p[i] = argb(A(p[i]), (int) (m[0] * r + m[1] * g + m[2] * b + m[3]),
				(int) (m[4] * r + m[5] * g + m[6] * b + m[7]),
				(int) (m[8] * r + m[9] * g + m[10] * b + m[11]));
	}
}

/* Saturation s (0 = gray, 1 = unchanged), then contrast c about 128, then brightness add. */
static void adjust(int *p, int n, float s, float c, int add)
{
	int i;
	for (i = 0; i < n; i++) {
		float l = LUMA(p[i]);
		float r = l + s * (R(p[i]) - l), g = l + s * (G(p[i]) - l), b = l + s * (B(p[i]) - l);
		p[i] = argb(A(p[i]), (int) ((r - 128) * c + 128) + add, (int) ((g - 128) * c + 128) + add,
				(int) ((b - 128) * c + 128) + add);
	}
}

/* Multiplies each channel by a factor per channel, e.g. a warm or cool tint. */
static void tint(int *p, int n, float fr, float fg, float fb)
{
	float m[12] = { fr, 0, 0, 0, 0, fg, 0, 0, 0, 0, fb, 0 };
	color_matrix(p, n, m);
}

/* Darkens towards the corners by up to `strength`. */
static void vignette(int *p, int w, int h, float strength)
{
	int x, y;
	float cx = w / 2.0f, cy = h / 2.0f, maxd = cx * cx + cy * cy;
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxd;
			float f = 1.0f - strength * d;
			int q = p[y * w + x];
			p[y * w + x] = argb(A(q), (int) (R(q) * f), (int) (G(q) * f), (int) (B(q) * f));
		}
	}
}

/* Separable box blur of radius r from src into dst. */
static void box_blur(const int *src, int *dst, int w, int h, int r)
{
	int *tmp = (int *) malloc(sizeof(int) * w * h);
	int x, y, k;
	if (tmp == NULL) {
		memcpy(dst, src, sizeof(int) * w * h);
		return;
	}
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			int sr = 0, sg = 0, sb = 0, cnt = 0;
			for (k = -r; k <= r; k++) {
				int xx = x + k;
				if (xx < 0 || xx >= w)
					continue;
				sr += R(src[y * w + xx]); sg += G(src[y * w + xx]); sb += B(src[y * w + xx]); cnt++;
			}
			tmp[y * w + x] = argb(A(src[y * w + x]), sr / cnt, sg / cnt, sb / cnt);
		}
	}
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			int sr = 0, sg = 0, sb = 0, cnt = 0;
			for (k = -r; k <= r; k++) {
				int yy = y + k;
				if (yy < 0 || yy >= h)
					continue;
				sr += R(tmp[yy * w + x]); sg += G(tmp[yy * w + x]); sb += B(tmp[yy * w + x]); cnt++;
			}
			dst[y * w + x] = argb(A(tmp[y * w + x]), sr / cnt, sg / cnt, sb / cnt);
		}
	}
	free(tmp);
}

/* p = p * (1 - weight) + q * weight, per pixel, weight in [0,1]. */
static int mix(int p, int q, float weight)
{
	return argb(A(p), (int) (R(p) + (R(q) - R(p)) * weight), (int) (G(p) + (G(q) - G(p)) * weight),
			(int) (B(p) + (B(q) - B(p)) * weight));
}

/* Blurs the image with the sharp part weighted by focus(x, y) in [0,1]. */
static void blur_outside(int *p, int w, int h, int mode, float cx, float cy, float rx, float ry)
{
	int *blurred = (int *) malloc(sizeof(int) * w * h);
	int x, y, r = (w < h ? w : h) / 80 + 2;
	if (blurred == NULL)
		return;
	box_blur(p, blurred, w, h, r);
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			float d, weight;
			if (mode == 0) { /* ellipse around (cx, cy) */
				float dx = rx > 0 ? (x - cx) / rx : 2, dy = ry > 0 ? (y - cy) / ry : 2;
				d = sqrtf(dx * dx + dy * dy);
			} else { /* horizontal band through the middle third */
				d = fabsf(y - h / 2.0f) / (h / 6.0f);
			}
			weight = d <= 1 ? 0 : (d >= 1.5f ? 1 : (d - 1) * 2);
			p[y * w + x] = mix(p[y * w + x], blurred[y * w + x], weight);
		}
	}
	free(blurred);
}

/* Edge strength (0 = flat) from the luma gradient. */
static int *edges(const int *p, int w, int h)
{
	int *e = (int *) calloc(w * h, sizeof(int));
	int x, y;
	if (e == NULL)
		return NULL;
	for (y = 1; y < h - 1; y++) {
		for (x = 1; x < w - 1; x++) {
			int gx = LUMA(p[y * w + x + 1]) - LUMA(p[y * w + x - 1]);
			int gy = LUMA(p[(y + 1) * w + x]) - LUMA(p[(y - 1) * w + x]);
			e[y * w + x] = clamp255(abs(gx) + abs(gy));
		}
	}
	return e;
}

/*
 * Sketch styles: 0 gray pencil, 1 colour pencil, 2 cartoon (posterised colour with dark lines),
 * 3 ink (gray, heavier lines).
 */
static void sketch(int *p, int w, int h, int style)
{
	int *e = edges(p, w, h);
	int i, n = w * h;
	if (e == NULL)
		return;
	for (i = 0; i < n; i++) {
		int q = p[i], line = 255 - clamp255(e[i] * (style == 3 ? 3 : 2));
		int l = LUMA(q);
		switch (style) {
		case 0: { int v = (255 + l) / 2 * line / 255; p[i] = argb(A(q), v, v, v); break; }
		case 1: p[i] = argb(A(q), (128 + R(q) / 2) * line / 255, (128 + G(q) / 2) * line / 255,
				(128 + B(q) / 2) * line / 255); break;
		case 2: p[i] = argb(A(q), (R(q) / 64 * 64 + 32) * line / 255, (G(q) / 64 * 64 + 32) * line / 255,
				(B(q) / 64 * 64 + 32) * line / 255); break;
		default: { int v = (l / 85 * 85 + 40) * line / 255; p[i] = argb(A(q), v, v, v); break; }
		}
	}
	free(e);
}

/* Keeps the colours whose hue (0..1) is within tolerance of `hue`; the rest turns gray. */
static void one_color(int *p, int n, float hue, float tolerance)
{
	int i;
	for (i = 0; i < n; i++) {
		int q = p[i], r = R(q), g = G(q), b = B(q);
		int mx = r > g ? (r > b ? r : b) : (g > b ? g : b), mn = r < g ? (r < b ? r : b) : (g < b ? g : b);
		float hv = 0, d;
		if (mx != mn) {
			if (mx == r)
				hv = (float) (g - b) / (mx - mn) / 6.0f;
			else if (mx == g)
				hv = ((float) (b - r) / (mx - mn) + 2) / 6.0f;
			else
				hv = ((float) (r - g) / (mx - mn) + 4) / 6.0f;
			if (hv < 0)
				hv += 1;
		}
		d = fabsf(hv - hue);
		if (d > 0.5f)
			d = 1 - d;
		if (mx == mn || d > tolerance || (mx - mn) < 40) {
			int l = LUMA(q);
			p[i] = argb(A(q), l, l, l);
		}
	}
}

/*
 * The masks set for effect `code`: mask 0 multiplies, mask 1 screens, each weighted by the mask's
 * alpha; sampled to fit.
 */
static void apply_masks(Context *c, int *p, int w, int h, int code)
{
	int m, x, y;
	for (m = 0; m < 2; m++) {
		int *mask = c->mask[m], mw = c->maskW[m], mh = c->maskH[m];
		if (mask == NULL || c->maskOp[m] != code)
			continue;
		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				int k = mask[(y * mh / h) * mw + x * mw / w], q = p[y * w + x], v;
				float a = A(k) / 255.0f;
				if (m == 0)
					v = argb(A(q), R(q) * R(k) / 255, G(q) * G(k) / 255, B(q) * B(k) / 255);
				else
					v = argb(A(q), 255 - (255 - R(q)) * (255 - R(k)) / 255, 255 - (255 - G(q)) * (255 - G(k)) / 255,
							255 - (255 - B(q)) * (255 - B(k)) / 255);
				p[y * w + x] = mix(q, v, a);
			}
		}
	}
}

static void render(Context *c, int *p, int w, int h, int code, int x1, int y1, float arg1, float arg2)
{
	int n = w * h, i;
	static const float sepia[12] = { 0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0 };
	switch (code) {
	case 205: /* Gray */
	case 522: /* Invert: desaturate */
		adjust(p, n, 0, 1, 0);
		break;
	case 523: /* InvertColor: negative */
		for (i = 0; i < n; i++)
			p[i] = argb(A(p[i]), 255 - R(p[i]), 255 - G(p[i]), 255 - B(p[i]));
		break;
	case 501: /* HDR: more contrast and saturation */
		adjust(p, n, 1.3f, 1.3f, 0);
		break;
	case 502: /* OldTime: sepia */
		color_matrix(p, n, sepia);
		break;
	case 503: /* LightElegant: lighter, softer */
		adjust(p, n, 0.8f, 0.85f, 25);
		break;
	case 504: /* Sunny: warm */
		tint(p, n, 1.15f, 1.05f, 0.85f);
		break;
	case 505: /* BuildingShade: cool, contrasty */
		adjust(p, n, 0.7f, 1.25f, -10);
		tint(p, n, 0.9f, 1.0f, 1.1f);
		break;
	case 508: /* Metering */
		adjust(p, n, 1.1f, 1.1f, 0);
		vignette(p, w, h, 0.5f);
		break;
	case 509: /* Lomo */
		adjust(p, n, 1.3f, 1.2f, 0);
		vignette(p, w, h, 0.8f);
		break;
	case 512: /* ColorSketch */
	case 519: /* ColorSketchEx */
		sketch(p, w, h, 1);
		break;
	case 518: /* GraySketch */
		sketch(p, w, h, 0);
		break;
	case 520: /* CartoonSketch */
		sketch(p, w, h, 2);
		break;
	case 517: /* ChinesePainting */
		sketch(p, w, h, 3);
		break;
	case 514: /* CoarseCloth: the cloth texture comes from the masks */
		adjust(p, n, 0.8f, 1, 0);
		break;
	case 524: /* InkColor: dark green */
		adjust(p, n, 0.3f, 1.1f, -10);
		tint(p, n, 0.8f, 1.05f, 0.85f);
		break;
	case 525: /* Quiet: muted, bluish */
		adjust(p, n, 0.5f, 0.9f, 10);
		tint(p, n, 0.95f, 1.0f, 1.1f);
		break;
	case 526: /* Colorful */
		adjust(p, n, 1.6f, 1.1f, 0);
		break;
	case 527: /* Purple */
		tint(p, n, 1.05f, 0.85f, 1.15f);
		break;
	case 528: /* Claret */
		tint(p, n, 1.15f, 0.85f, 0.9f);
		break;
	case 529: /* Bronze */
		adjust(p, n, 0.4f, 1.05f, 0);
		tint(p, n, 1.15f, 0.95f, 0.7f);
		break;
	case 210: /* TiltShift */
		blur_outside(p, w, h, 1, 0, 0, 0, 0);
		break;
	case 211: /* OneColor */
		one_color(p, n, arg1, arg2);
		break;
	case 206: /* Blur around (x1, y1), radii arg1 x arg2 */
		blur_outside(p, w, h, 0, (float) x1, (float) y1, arg1, arg2);
		break;
	default: /* None and anything unknown: a copy */
		break;
	}
	apply_masks(c, p, w, h, code);
}

/* Renders this.mNativeSrc into this.mNativeDst with the effect in cfg. */
JNIEXPORT jint JNICALL Java_com_um_photoengine_UMPhotoJNI_nativeProcessImage(JNIEnv *env, jobject thiz, jobject cfg)
{
	Context *c = get_context(env, thiz);
	jclass cls = (*env)->GetObjectClass(env, thiz), ccls;
	jobject src, dst;
	int w, h, dw, dh, *pixels;

	if (c == NULL || cfg == NULL)
		return -1;
	src = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeSrc", "Landroid/graphics/Bitmap;"));
	dst = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeDst", "Landroid/graphics/Bitmap;"));
	if (src == NULL || dst == NULL || !bitmap_size(env, src, &w, &h) || !bitmap_size(env, dst, &dw, &dh))
		return -1;
	if (dw < w)
		w = dw;
	if (dh < h)
		h = dh;
	pixels = read_pixels(env, src, w, h);
	if (pixels == NULL)
		return -1;
	ccls = (*env)->GetObjectClass(env, cfg);
	render(c, pixels, w, h,
			(*env)->GetIntField(env, cfg, (*env)->GetFieldID(env, ccls, "opSubValue", "I")),
			(*env)->GetIntField(env, cfg, (*env)->GetFieldID(env, ccls, "x1", "I")),
			(*env)->GetIntField(env, cfg, (*env)->GetFieldID(env, ccls, "y1", "I")),
			(*env)->GetFloatField(env, cfg, (*env)->GetFieldID(env, ccls, "arg1", "F")),
			(*env)->GetFloatField(env, cfg, (*env)->GetFieldID(env, ccls, "arg2", "F")));
	write_pixels(env, dst, pixels, w, h);
	free(pixels);
	return 0;
}

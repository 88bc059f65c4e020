/* Stand-in for the proprietary dual-camera refocus engine (JNI side of ImageRefocusNativeEngine and
 * VideoRefocusNativeEngine): keeps the focus point sharp and box-blurs NV21 frames away from it,
 * computed from the pushed frame. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ERR_STATE 5
#define ERR_PARAM 2
#define DEFAULT_BLUR_LEVEL 50
#define DEFAULT_DEGREE 270
#define DEFAULT_FOV 79.8f

typedef struct {
	int mode, processMode, degree;
	int leftW, leftH, rightW, rightH;
	int focusX, focusY, blurLevel;
	int facesNum;
	float maxFov;
	unsigned char *calib, *depth;
	int calibLen, depthLen;
	unsigned char *rgb;	/* packed NV21 copy of the colour frame */
	int w, h, hasMono;
} Engine;

typedef struct {
	jbyteArray arr;
	jint off;
	unsigned char *p;
	jlong cap;
} Buf;

static Engine *engineCreate(int mode)
{
	Engine *e = calloc(1, sizeof(Engine));
	if (e) {
		e->mode = mode;
		e->degree = DEFAULT_DEGREE;
		e->maxFov = DEFAULT_FOV;
		e->blurLevel = DEFAULT_BLUR_LEVEL;
	}
	return e;
}

static void engineFree(Engine *e)
{
	if (!e)
		return;
	free(e->calib);
	free(e->depth);
	free(e->rgb);
	free(e);
}

static unsigned char *copyArray(JNIEnv *env, jbyteArray a, int n, int *len)
{
	unsigned char *p;
	if (!a || n < 0)
		return NULL;
	if (n > (*env)->GetArrayLength(env, a))
		n = (*env)->GetArrayLength(env, a);
	p = malloc(n ? n : 1);
	if (p)
		(*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)p);
	*len = n;
	return p;
}

/* A copy of a whole w x h NV21 frame, or NULL when the array holds less. */
static unsigned char *copyFrame(JNIEnv *env, jbyteArray data, int w, int h)
{
	int n;
	unsigned char *p = copyArray(env, data, w * h * 3 / 2, &n);
	if (p && n < w * h * 3 / 2) {
		free(p);
		p = NULL;
	}
	return p;
}

/* Direct buffers by address, heap buffers through their backing array. */
static int bufGet(JNIEnv *env, jobject bb, Buf *b)
{
	jclass c;
	memset(b, 0, sizeof(*b));
	if (!bb)
		return -1;
	b->p = (*env)->GetDirectBufferAddress(env, bb);
	if (b->p) {
		b->cap = (*env)->GetDirectBufferCapacity(env, bb);
		return 0;
	}
	c = (*env)->GetObjectClass(env, bb);
	if (!(*env)->CallBooleanMethod(env, bb, (*env)->GetMethodID(env, c, "hasArray", "()Z")))
		return -1;
	b->arr = (*env)->CallObjectMethod(env, bb, (*env)->GetMethodID(env, c, "array", "()[B"));
	b->off = (*env)->CallIntMethod(env, bb, (*env)->GetMethodID(env, c, "arrayOffset", "()I"));
	b->cap = (*env)->CallIntMethod(env, bb, (*env)->GetMethodID(env, c, "capacity", "()I"));
	return 0;
}

/* Copies rows between a packed NV21 buffer and strided Y / VU planes (toPlanes chooses direction). */
static void copyPlanes(JNIEnv *env, unsigned char *nv21, int w, int h, Buf *y, int pitchY, Buf *vu, int pitchVU,
		int toPlanes)
{
	int r, n;
	long off;
	for (r = 0; r < h + h / 2; r++) {
		Buf *b = r < h ? y : vu;
		int row = r < h ? r : r - h;
		off = (long)row * (r < h ? pitchY : pitchVU);
		n = w;
		if (off + n > b->cap)
			n = (int)(b->cap - off);
		if (n <= 0)
			continue;
		if (b->p && toPlanes)
			memcpy(b->p + off, nv21 + (long)r * w, n);
		else if (b->p)
			memcpy(nv21 + (long)r * w, b->p + off, n);
		else if (toPlanes)
			(*env)->SetByteArrayRegion(env, b->arr, b->off + off, n, (jbyte *)nv21 + (long)r * w);
		else
			(*env)->GetByteArrayRegion(env, b->arr, b->off + off, n, (jbyte *)nv21 + (long)r * w);
	}
}

/* Box blur of one channel (n x m samples, step bytes apart, row pitch bytes) through a sum table.
 * Within minDim / 8 of the focus point samples stay as they are; beyond, the box radius ramps over
 * another minDim / 8 up to level * minDim / 3600 (at least 1). */
static void blurChannel(const unsigned char *src, unsigned char *dst, int n, int m, int step, int pitch,
		int scale, int fx, int fy, int level, int minDim)
{
	unsigned int *s = calloc((size_t)(n + 1) * (m + 1), sizeof(unsigned int));
	double r0 = minDim / 8.0;
	int rmax = level * minDim / 3600;
	int x, y;
	if (!s)
		return;
	if (rmax < 1)
		rmax = 1;
	for (y = 0; y < m; y++)
		for (x = 0; x < n; x++)
			s[(y + 1) * (n + 1) + x + 1] = src[(long)y * pitch + x * step] + s[y * (n + 1) + x + 1]
					+ s[(y + 1) * (n + 1) + x] - s[y * (n + 1) + x];
	for (y = 0; y < m; y++) {
		for (x = 0; x < n; x++) {
			double dx = x * scale - fx, dy = y * scale - fy, t = (sqrt(dx * dx + dy * dy) - r0) / r0;
			int r, x0, x1, y0, y1;
			if (t <= 0)
				continue;
			r = (int)((t > 1 ? 1 : t) * rmax / scale + 0.5);
			if (r < 1)
				r = 1;
			x0 = x - r < 0 ? 0 : x - r;
			y0 = y - r < 0 ? 0 : y - r;
			x1 = x + r >= n ? n - 1 : x + r;
			y1 = y + r >= m ? m - 1 : y + r;
			dst[(long)y * pitch + x * step] = (unsigned char)((s[(y1 + 1) * (n + 1) + x1 + 1]
					- s[y0 * (n + 1) + x1 + 1] - s[(y1 + 1) * (n + 1) + x0] + s[y0 * (n + 1) + x0])
					/ ((x1 - x0 + 1) * (y1 - y0 + 1)));
		}
	}
	free(s);
}

/* Refocused copy of the engine's colour frame, packed NV21; NULL when nothing was pushed. */
static unsigned char *refocus(Engine *e)
{
	int size, minDim;
	unsigned char *out;
	if (!e->rgb || !e->hasMono)
		return NULL;
	size = e->w * e->h * 3 / 2;
	out = malloc(size);
	if (!out)
		return NULL;
	memcpy(out, e->rgb, size);
	if (e->blurLevel <= 0)
		return out;
	minDim = e->w < e->h ? e->w : e->h;
	blurChannel(e->rgb, out, e->w, e->h, 1, e->w, 1, e->focusX, e->focusY, e->blurLevel, minDim);
	blurChannel(e->rgb + e->w * e->h, out + e->w * e->h, e->w / 2, e->h / 2, 2, e->w, 2,
			e->focusX, e->focusY, e->blurLevel, minDim);
	blurChannel(e->rgb + e->w * e->h + 1, out + e->w * e->h + 1, e->w / 2, e->h / 2, 2, e->w, 2,
			e->focusX, e->focusY, e->blurLevel, minDim);
	return out;
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static int getInt(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

static jobject getPlane(JNIEnv *env, jobject raw, const char *name)
{
	return (*env)->GetObjectField(env, raw, field(env, raw, name, "Ljava/nio/ByteBuffer;"));
}

/* Copies a RefocusRawImage (NV21 in planes 1 and 2) into a packed buffer. */
static unsigned char *readRaw(JNIEnv *env, jobject raw, int *w, int *h)
{
	Buf y, vu;
	unsigned char *p = NULL;
	if (!raw)
		return NULL;
	*w = getInt(env, raw, "mWidth");
	*h = getInt(env, raw, "mHeight");
	if (*w <= 0 || *h <= 0 || bufGet(env, getPlane(env, raw, "mPlane1"), &y) != 0)
		return NULL;
	if (bufGet(env, getPlane(env, raw, "mPlane2"), &vu) == 0) {
		p = calloc((size_t)*w * *h * 3 / 2, 1);
		if (p)
			copyPlanes(env, p, *w, *h, &y, getInt(env, raw, "mPitch1"), &vu, getInt(env, raw, "mPitch2"), 0);
	}
	return p;
}

static jboolean setColour(Engine *e, unsigned char *p, int w, int h)
{
	free(e->rgb);
	e->rgb = p;
	e->w = w;
	e->h = h;
	return p ? JNI_TRUE : JNI_FALSE;
}

static jboolean setMono(Engine *e, unsigned char *p)
{
	e->hasMono = p != NULL;
	free(p);
	return p ? JNI_TRUE : JNI_FALSE;
}

/* Refocuses into the planes of a RefocusRawImage of the pushed size. */
static jint processInto(JNIEnv *env, Engine *e, jobject raw)
{
	Buf y, vu;
	unsigned char *out;
	if (!raw || getInt(env, raw, "mWidth") != e->w || getInt(env, raw, "mHeight") != e->h)
		return ERR_PARAM;
	out = refocus(e);
	if (!out)
		return ERR_STATE;
	if (bufGet(env, getPlane(env, raw, "mPlane1"), &y) != 0
			|| bufGet(env, getPlane(env, raw, "mPlane2"), &vu) != 0) {
		free(out);
		return ERR_PARAM;
	}
	copyPlanes(env, out, e->w, e->h, &y, getInt(env, raw, "mPitch1"), &vu, getInt(env, raw, "mPitch2"), 1);
	free(out);
	return 0;
}

static jbyteArray toArray(JNIEnv *env, unsigned char *p, int n)
{
	jbyteArray a;
	if (!p)
		return NULL;
	a = (*env)->NewByteArray(env, n);
	if (a)
		(*env)->SetByteArrayRegion(env, a, 0, n, (jbyte *)p);
	free(p);
	return a;
}

#define E ((Engine *)(intptr_t)engine)
#define IMG(name) Java_com_arcsoft_dualcam_refocus_ImageRefocusNativeEngine_##name
#define VID(name) Java_com_arcsoft_dualcam_refocus_VideoRefocusNativeEngine_##name

/* ---- ImageRefocusNativeEngine ---- */

JNIEXPORT jlong JNICALL IMG(nativeCreateEngine)(JNIEnv *env, jclass c, jint mode)
{
	return (jlong)(intptr_t)engineCreate(mode);
}

JNIEXPORT void JNICALL IMG(nativeReleaseEngine)(JNIEnv *env, jclass c, jlong engine)
{
	engineFree(E);
}

JNIEXPORT jint JNICALL IMG(nativeResetEngine)(JNIEnv *env, jclass c, jlong engine)
{
	if (!E)
		return ERR_STATE;
	setColour(E, NULL, 0, 0);
	E->hasMono = 0;
	return 0;
}

JNIEXPORT jboolean JNICALL IMG(nativeGetDefaultProcessParam)(JNIEnv *env, jclass c, jlong engine, jobject p)
{
	if (!E || !p)
		return JNI_FALSE;
	(*env)->SetIntField(env, p, field(env, p, "mFacesNum", "I"), 0);
	(*env)->SetObjectField(env, p, field(env, p, "mFaceRects", "[Landroid/graphics/Rect;"), NULL);
	(*env)->SetObjectField(env, p, field(env, p, "mFaceAngles", "[I"), NULL);
	(*env)->SetFloatField(env, p, field(env, p, "mMaxiumFOV", "F"), DEFAULT_FOV);
	(*env)->SetIntField(env, p, field(env, p, "mImageDegree", "I"), DEFAULT_DEGREE);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL IMG(nativeSetProcessParam)(JNIEnv *env, jclass c, jlong engine, jobject p)
{
	if (!E || !p)
		return;
	E->facesNum = getInt(env, p, "mFacesNum");
	E->degree = getInt(env, p, "mImageDegree");
	E->maxFov = (*env)->GetFloatField(env, p, field(env, p, "mMaxiumFOV", "F"));
}

JNIEXPORT void JNICALL IMG(nativeSetCameraImageInfo)(JNIEnv *env, jclass c, jlong engine, jint lw, jint lh, jint rw, jint rh)
{
	if (!E)
		return;
	E->leftW = lw;
	E->leftH = lh;
	E->rightW = rw;
	E->rightH = rh;
}

JNIEXPORT void JNICALL IMG(nativeSetRefocusParam)(JNIEnv *env, jclass c, jlong engine, jobject point, jint level)
{
	if (!E || !point)
		return;
	E->focusX = getInt(env, point, "x");
	E->focusY = getInt(env, point, "y");
	E->blurLevel = level;
}

JNIEXPORT void JNICALL IMG(nativeSetProcessMode)(JNIEnv *env, jclass c, jlong engine, jint mode)
{
	if (E)
		E->processMode = mode;
}

JNIEXPORT jboolean JNICALL IMG(nativePushRgbImage)(JNIEnv *env, jclass c, jlong engine, jobject raw)
{
	int w = 0, h = 0;
	unsigned char *p = readRaw(env, raw, &w, &h);
	return setColour(E, p, w, h);
}

JNIEXPORT jboolean JNICALL IMG(nativePushRgbImageData)(JNIEnv *env, jclass c, jlong engine, jbyteArray data, jint w, jint h)
{
	return setColour(E, copyFrame(env, data, w, h), w, h);
}

JNIEXPORT jboolean JNICALL IMG(nativePushMonoImage)(JNIEnv *env, jclass c, jlong engine, jobject raw)
{
	int w, h;
	return setMono(E, readRaw(env, raw, &w, &h));
}

JNIEXPORT jboolean JNICALL IMG(nativePushMonoImageData)(JNIEnv *env, jclass c, jlong engine, jbyteArray data, jint w, jint h)
{
	return setMono(E, copyFrame(env, data, w, h));
}

JNIEXPORT jint JNICALL IMG(nativeProcessAndGetResult)(JNIEnv *env, jclass c, jlong engine, jobject raw)
{
	return processInto(env, E, raw);
}

JNIEXPORT jbyteArray JNICALL IMG(nativeProcessAndGetResultData)(JNIEnv *env, jclass c, jlong engine)
{
	return toArray(env, refocus(E), E->w * E->h * 3 / 2);
}

/* Result resampled (nearest) to w x h. */
JNIEXPORT jbyteArray JNICALL IMG(nativeProcessAndGetResultData2)(JNIEnv *env, jclass c, jlong engine, jint w, jint h)
{
	unsigned char *src = refocus(E), *dst;
	int x, y;
	if (!src || w <= 0 || h <= 0) {
		free(src);
		return NULL;
	}
	dst = malloc((size_t)w * h * 3 / 2);
	if (dst) {
		for (y = 0; y < h; y++)
			for (x = 0; x < w; x++)
				dst[y * w + x] = src[(y * E->h / h) * E->w + x * E->w / w];
		for (y = 0; y < h / 2; y++)
			for (x = 0; x < w / 2; x++) {
				long s = (long)E->w * E->h + (y * (E->h / 2) / (h / 2)) * E->w + 2 * (x * (E->w / 2) / (w / 2));
				dst[w * h + y * w + 2 * x] = src[s];
				dst[w * h + y * w + 2 * x + 1] = src[s + 1];
			}
	}
	free(src);
	return toArray(env, dst, w * h * 3 / 2);
}

JNIEXPORT void JNICALL IMG(nativeSetCalibrationData)(JNIEnv *env, jclass c, jlong engine, jbyteArray data)
{
	if (!E || !data)
		return;
	free(E->calib);
	E->calib = copyArray(env, data, (*env)->GetArrayLength(env, data), &E->calibLen);
}

JNIEXPORT jbyteArray JNICALL IMG(nativeGetDepthMap)(JNIEnv *env, jclass c, jlong engine)
{
	unsigned char *p;
	if (!E || !E->depth)
		return NULL;
	p = malloc(E->depthLen ? E->depthLen : 1);
	if (p)
		memcpy(p, E->depth, E->depthLen);
	return toArray(env, p, E->depthLen);
}

JNIEXPORT void JNICALL IMG(nativeSetDepthMap)(JNIEnv *env, jclass c, jlong engine, jbyteArray data, jint size)
{
	if (!E)
		return;
	free(E->depth);
	E->depth = copyArray(env, data, size, &E->depthLen);
}

/* ---- VideoRefocusNativeEngine ---- */

JNIEXPORT jlong JNICALL VID(nativeCreateEngine)(JNIEnv *env, jclass c)
{
	return (jlong)(intptr_t)engineCreate(0);
}

JNIEXPORT void JNICALL VID(nativeReleaseEngine)(JNIEnv *env, jclass c, jlong engine)
{
	engineFree(E);
}

JNIEXPORT jboolean JNICALL VID(nativeGetDefaultRefocusParam)(JNIEnv *env, jclass c, jlong engine, jobject p)
{
	jclass pc;
	if (!E || !p)
		return JNI_FALSE;
	pc = (*env)->FindClass(env, "android/graphics/Point");
	(*env)->SetObjectField(env, p, field(env, p, "mFocusPoint", "Landroid/graphics/Point;"),
			(*env)->NewObject(env, pc, (*env)->GetMethodID(env, pc, "<init>", "()V")));
	(*env)->SetBooleanField(env, p, field(env, p, "mIsRefocusOn", "Z"), JNI_TRUE);
	(*env)->SetIntField(env, p, field(env, p, "mBlurLevel", "I"), DEFAULT_BLUR_LEVEL);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL VID(nativeSetCameraImageInfo)(JNIEnv *env, jclass c, jlong engine, jint lw, jint lh, jint rw, jint rh)
{
	IMG(nativeSetCameraImageInfo)(env, c, engine, lw, lh, rw, rh);
}

JNIEXPORT void JNICALL VID(nativeSetImageDrgree)(JNIEnv *env, jclass c, jlong engine, jint degree)
{
	if (E)
		E->degree = degree;
}

JNIEXPORT void JNICALL VID(nativeSetRefocusParam)(JNIEnv *env, jclass c, jlong engine, jobject p)
{
	jobject point;
	if (!E || !p)
		return;
	point = (*env)->GetObjectField(env, p, field(env, p, "mFocusPoint", "Landroid/graphics/Point;"));
	IMG(nativeSetRefocusParam)(env, c, engine, point, getInt(env, p, "mBlurLevel"));
}

JNIEXPORT jboolean JNICALL VID(nativePushImage)(JNIEnv *env, jclass c, jlong engine, jobject rgb, jobject mono)
{
	jboolean ok = IMG(nativePushRgbImage)(env, c, engine, rgb);
	return IMG(nativePushMonoImage)(env, c, engine, mono) && ok;
}

JNIEXPORT jint JNICALL VID(nativeProcessAndGetResult)(JNIEnv *env, jclass c, jlong engine, jobject raw)
{
	return processInto(env, E, raw);
}

JNIEXPORT void JNICALL VID(nativeSetCalibrationData)(JNIEnv *env, jclass c, jlong engine, jbyteArray data)
{
	IMG(nativeSetCalibrationData)(env, c, engine, data);
}

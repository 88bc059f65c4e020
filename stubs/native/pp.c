/* Stand-in for the proprietary pp colour conversion library (JniPP): NV21 to a scaled, rotated
 * android.graphics.Bitmap, computed from the input bytes. */
#include <jni.h>
#include <stdlib.h>

#define MPAF_OTHERS_NV21 0x70000002
#define MPAF_RGB16_R5G6B5 0x15000454

static int clamp(int v)
{
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* NV21 (Y pitch = VU pitch = pitch) scaled to dw x dh (nearest), turned clockwise by degree, as an
 * RGB_565 or ARGB_8888 Bitmap; null for other source formats or short data. */
JNIEXPORT jobject JNICALL Java_com_arcsoft_camera_utils_JniPP_ConvertCS2Bitmap(JNIEnv *env, jclass c,
		jbyteArray data, jint sw, jint sh, jint pitch, jint srcFormat, jint dw, jint dh, jint dstFormat, jint degree)
{
	jclass bc, cc;
	jobject config, bmp = NULL;
	jintArray arr;
	jint *px;
	unsigned char *src;
	int x, y, ow, oh, rot = ((degree % 360) + 360) % 360;
	if (!data || srcFormat != MPAF_OTHERS_NV21 || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0 || pitch < sw
			|| (*env)->GetArrayLength(env, data) < (long)pitch * sh * 3 / 2)
		return NULL;
	ow = rot == 90 || rot == 270 ? dh : dw;
	oh = rot == 90 || rot == 270 ? dw : dh;
	px = malloc(sizeof(jint) * dw * dh);
	src = (unsigned char *)(*env)->GetByteArrayElements(env, data, NULL);
	if (!px || !src) {
		free(px);
		if (src)
			(*env)->ReleaseByteArrayElements(env, data, (jbyte *)src, JNI_ABORT);
		return NULL;
	}
	for (y = 0; y < dh; y++) {
		for (x = 0; x < dw; x++) {
			int sx = x * sw / dw, sy = y * sh / dh, tx, ty;
			int Y = src[sy * pitch + sx];
			unsigned char *vu = src + pitch * sh + (sy / 2) * pitch + (sx & ~1);
			int v = vu[0] - 128, u = vu[1] - 128;
			int r = clamp(Y + (1436 * v >> 10)), g = clamp(Y - ((352 * u + 731 * v) >> 10)),
					b = clamp(Y + (1815 * u >> 10));
			if (rot == 90) {
				tx = dh - 1 - y;
				ty = x;
			} else if (rot == 180) {
				tx = dw - 1 - x;
				ty = dh - 1 - y;
			} else if (rot == 270) {
				tx = y;
				ty = dw - 1 - x;
			} else {
				tx = x;
				ty = y;
			}
			px[ty * ow + tx] = (jint)(0xff000000u | r << 16 | g << 8 | b);
		}
	}
	(*env)->ReleaseByteArrayElements(env, data, (jbyte *)src, JNI_ABORT);
	arr = (*env)->NewIntArray(env, dw * dh);
	if (arr) {
		(*env)->SetIntArrayRegion(env, arr, 0, dw * dh, px);
		bc = (*env)->FindClass(env, "android/graphics/Bitmap");
		cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
		config = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc,
				dstFormat == MPAF_RGB16_R5G6B5 ? "RGB_565" : "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
		bmp = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
				"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), arr, ow, oh, config);
	}
	free(px);
	return bmp;
}

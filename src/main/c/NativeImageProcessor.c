#include <jni.h>

/*
 * Pixel work for filters.FilterEffect. Plain C with no intrinsics, so it builds the same on x86
 * and Arm.
 */

/* Rounds to the nearest whole value in 0..255; NaN becomes 0. */
static unsigned int clampChannel(float value) {
    if (!(value > 0.0f)) {
        return 0;
    }
    if (value >= 255.0f) {
        return 255;
    }
    return (unsigned int) (value + 0.5f);
}

/*
 * Changes the ARGB pixels in place. The steps run in this order: brightness (added to each
 * channel), contrast (around the middle value 128), saturation (0 gives gray, 1 keeps the color),
 * sepia, then the per-channel multipliers. Alpha is kept.
 */
JNIEXPORT void JNICALL Java_filters_FilterEffect_processPixels(JNIEnv *env, jclass clazz,
        jintArray pixels, jint width, jint height, jint brightness, jfloat contrast,
        jfloat saturation, jfloat redScale, jfloat greenScale, jfloat blueScale, jboolean sepia) {
    jint *data;
    jsize length;
    long long count;
    long long i;

    (void) clazz;
    if (pixels == NULL || width <= 0 || height <= 0) {
        return;
    }
    length = (*env)->GetArrayLength(env, pixels);
    count = (long long) width * height;
    if (count > length) {
        count = length;
    }

    data = (jint *) (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
    if (data == NULL) {
        return;
    }

    for (i = 0; i < count; i++) {
        unsigned int pixel = (unsigned int) data[i];
        unsigned int alpha = pixel >> 24;
        float red = (float) ((pixel >> 16) & 0xFF);
        float green = (float) ((pixel >> 8) & 0xFF);
        float blue = (float) (pixel & 0xFF);
        float gray;

        red += brightness;
        green += brightness;
        blue += brightness;

        red = (red - 128.0f) * contrast + 128.0f;
        green = (green - 128.0f) * contrast + 128.0f;
        blue = (blue - 128.0f) * contrast + 128.0f;

        if (saturation != 1.0f) {
            gray = 0.299f * red + 0.587f * green + 0.114f * blue;
            red = gray + (red - gray) * saturation;
            green = gray + (green - gray) * saturation;
            blue = gray + (blue - gray) * saturation;
        }

        if (sepia) {
            float sepiaRed = 0.393f * red + 0.769f * green + 0.189f * blue;
            float sepiaGreen = 0.349f * red + 0.686f * green + 0.168f * blue;
            float sepiaBlue = 0.272f * red + 0.534f * green + 0.131f * blue;
            red = sepiaRed;
            green = sepiaGreen;
            blue = sepiaBlue;
        }

        red *= redScale;
        green *= greenScale;
        blue *= blueScale;

        data[i] = (jint) ((alpha << 24) | (clampChannel(red) << 16)
                | (clampChannel(green) << 8) | clampChannel(blue));
    }

    /* Mode 0 writes the changes back to the Java array. */
    (*env)->ReleasePrimitiveArrayCritical(env, pixels, data, 0);
}

/* Stand-in for the native 3D renderer libview3dRamses (Ramses scene and 360-degree camera views): keeps each
 * renderer's state behind its handle (size, camera position, door states, frame count); it draws nothing. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int width, height, transparent;
    float x, y, z;
    jboolean doors[5]; /* left front, right front, left rear, right rear, trunk */
    long frames;
} Renderer;

static jlong make(int width, int height, int transparent) {
    Renderer *r = calloc(1, sizeof(Renderer));
    r->width = width;
    r->height = height;
    r->transparent = transparent;
    return (jlong) (intptr_t) r;
}

#define R(h) ((Renderer *) (intptr_t) (h))
#define REMOTE(name) Java_com_mibeto_remote360framework_Remote360Renderer_##name
#define SCENE(name) Java_com_mibeto_remote360framework_RamsesSceneRenderer_##name

JNIEXPORT jlong JNICALL REMOTE(create)(JNIEnv *env, jclass c, jobject surface, jint w, jint h, jstring scene,
        jstring masks, jstring ego, jstring calibration) { return make(w, h, 0); }
JNIEXPORT void JNICALL REMOTE(free)(JNIEnv *env, jclass c, jlong h) { free(R(h)); }
JNIEXPORT void JNICALL REMOTE(render)(JNIEnv *env, jclass c, jlong h) { R(h)->frames++; }
JNIEXPORT void JNICALL REMOTE(updateDoorState)(JNIEnv *env, jclass c, jlong h, jboolean lf, jboolean rf, jboolean lr,
        jboolean rr, jboolean trunk) {
    Renderer *r = R(h);
    r->doors[0] = lf; r->doors[1] = rf; r->doors[2] = lr; r->doors[3] = rr; r->doors[4] = trunk;
}
JNIEXPORT void JNICALL REMOTE(setCameraPosition)(JNIEnv *env, jclass c, jlong h, jfloat x, jfloat y, jfloat z) {
    R(h)->x = x; R(h)->y = y; R(h)->z = z;
}
JNIEXPORT jint JNICALL REMOTE(getLeftCameraTexture)(JNIEnv *env, jclass c, jlong h) { return 1; }
JNIEXPORT jint JNICALL REMOTE(getRightCameraTexture)(JNIEnv *env, jclass c, jlong h) { return 2; }
JNIEXPORT jint JNICALL REMOTE(getFrontCameraTexture)(JNIEnv *env, jclass c, jlong h) { return 3; }
JNIEXPORT jint JNICALL REMOTE(getRearCameraTexture)(JNIEnv *env, jclass c, jlong h) { return 4; }
JNIEXPORT jboolean JNICALL REMOTE(getIsLeftFrontDoorOpen)(JNIEnv *env, jclass c, jlong h) { return R(h)->doors[0]; }
JNIEXPORT jboolean JNICALL REMOTE(getIsRightFrontDoorOpen)(JNIEnv *env, jclass c, jlong h) { return R(h)->doors[1]; }
JNIEXPORT jboolean JNICALL REMOTE(getIsLeftRearDoorOpen)(JNIEnv *env, jclass c, jlong h) { return R(h)->doors[2]; }
JNIEXPORT jboolean JNICALL REMOTE(getIsRightRearDoorOpen)(JNIEnv *env, jclass c, jlong h) { return R(h)->doors[3]; }
JNIEXPORT jboolean JNICALL REMOTE(getIsTrunkOpen)(JNIEnv *env, jclass c, jlong h) { return R(h)->doors[4]; }
JNIEXPORT jboolean JNICALL REMOTE(getIsExteriorMirrorClosed)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL REMOTE(getIsFrontCameraFail)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL REMOTE(getIsRearCameraFail)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL REMOTE(getIsLeftCameraFail)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL REMOTE(getIsRightCameraFail)(JNIEnv *env, jclass c, jlong h) { return JNI_FALSE; }

JNIEXPORT jlong JNICALL SCENE(createSceneViewerNative)(JNIEnv *env, jclass c, jobject surface, jint w, jint h,
        jstring scene, jboolean transparent) { return make(w, h, transparent); }
JNIEXPORT void JNICALL SCENE(disposeSceneViewerNative)(JNIEnv *env, jclass c, jlong h) { free(R(h)); }
JNIEXPORT void JNICALL SCENE(redrawNative)(JNIEnv *env, jclass c, jlong h) { R(h)->frames++; }

/*
 * Stand-in for libshd_lib, the game's native engine (C++ in the full game, not in this repository).
 * It plays no game and draws nothing: it prints each call from DGunsSP and shdGLRenderer with its
 * arguments to standard error, onNdkDrawFrame only when its input differs from the previous frame's.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char last_error[128] = "";	/* shdAdGetErrString's text; empty when there is none */
static int started = 0;	/* shdAdInit or shdAdHotstart came, and shdAdFinish not since */
static jint last_input[8];
static int has_input = 0;

static void print_string(JNIEnv *env, const char *name, jstring s)
{
	const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	fprintf(stderr, " %s=[%s]", name, text ? text : "(null)");
	if (text) (*env)->ReleaseStringUTFChars(env, s, text);
}

static void end_line(void)
{
	fputc('\n', stderr);
	fflush(stderr);
}

static void check_started(const char *call)
{
	if (!started) snprintf(last_error, sizeof last_error, "%s before shdAdInit", call);
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_DGunsSP_shdAdGlobalInit(JNIEnv *env, jclass cls, jstring lang_flag)
{
	fprintf(stderr, "shd_lib: shdAdGlobalInit");
	print_string(env, "lang_flag", lang_flag);
	end_line();
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_DGunsSP_shdAdInit(JNIEnv *env, jclass cls,
	jstring dir_path, jstring sdcard_path, jstring sdsave_path)
{
	fprintf(stderr, "shd_lib: shdAdInit");
	print_string(env, "dir_path", dir_path);
	print_string(env, "sdcard_path", sdcard_path);
	print_string(env, "sdsave_path", sdsave_path);
	end_line();
	started = 1;
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_DGunsSP_shdAdHotstart(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "shd_lib: shdAdHotstart");
	end_line();
	started = 1;
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_DGunsSP_shdAdFinish(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "shd_lib: shdAdFinish");
	end_line();
	started = 0;
}

JNIEXPORT jstring JNICALL Java_jp_elritec_DGunsSP_DGunsSP_shdAdGetErrString(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, last_error);
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_shdGLRenderer_onNdkSurfaceCreated(JNIEnv *env, jobject renderer,
	jstring pfile, jint hotstart)
{
	fprintf(stderr, "shd_lib: onNdkSurfaceCreated");
	print_string(env, "pfile", pfile);
	fprintf(stderr, " hotstart=%d", hotstart);
	end_line();
	check_started("onNdkSurfaceCreated");
	has_input = 0;
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_shdGLRenderer_onNdkSurfaceChanged(JNIEnv *env, jobject renderer,
	jint width, jint height)
{
	fprintf(stderr, "shd_lib: onNdkSurfaceChanged width=%d height=%d", width, height);
	end_line();
}

JNIEXPORT void JNICALL Java_jp_elritec_DGunsSP_shdGLRenderer_onNdkDrawFrame(JNIEnv *env, jobject renderer,
	jint focus, jint key, jint typ0, jint x0, jint y0, jint typ1, jint x1, jint y1)
{
	jint input[8] = { focus, key, typ0, x0, y0, typ1, x1, y1 };

	check_started("onNdkDrawFrame");
	if (has_input && memcmp(input, last_input, sizeof input) == 0) return;
	memcpy(last_input, input, sizeof input);
	has_input = 1;
	fprintf(stderr, "shd_lib: onNdkDrawFrame focus=%d key=%d tap0=(%d %d,%d) tap1=(%d %d,%d)",
		focus, key, typ0, x0, y0, typ1, x1, y1);
	end_line();
}

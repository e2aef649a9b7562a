/*
 * Stand-in for the native library "umvoice" (libumvoice.so), which the app loads in
 * com.renvania.LameEngine.UMLameJNI. It implements that class's four native methods and hands
 * the MP3 encoding to the system's libmp3lame (Debian libmp3lame-dev).
 *
 * Input is raw signed 16-bit little-endian PCM without a header (what RecordingTask writes),
 * with UMLameParms.Channels channels at UMLameParms.Samplerate Hz.
 *   File mode   (SourceBuffers == null): SourceFilePath -> MP3 file at TargetFilePath; returns
 *               the number of MP3 bytes written (> 0), or -1.
 *   Buffer mode (SourceBuffers != null): MP3 bytes into dest; returns their count, or -1 when
 *               they do not fit in dest or encoding fails.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libumvoice.so umvoice.c -lmp3lame
 */
#include <jni.h>
#include <lame/lame.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK_SAMPLES 8192

/* Encoding state is per call, so init, reset and release have nothing to set up or free. */
JNIEXPORT jint JNICALL Java_com_renvania_LameEngine_UMLameJNI_nativeInit(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvania_LameEngine_UMLameJNI_nativeReset(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvania_LameEngine_UMLameJNI_nativeRelease(JNIEnv *env, jobject thiz)
{
	return 0;
}

/* A LAME encoder set up from the parameters, or NULL. */
static lame_global_flags *open_encoder(int channels, int vbr, int samplerate)
{
	lame_global_flags *gf = lame_init();
	if (gf == NULL)
		return NULL;
	lame_set_num_channels(gf, channels);
	lame_set_in_samplerate(gf, samplerate);
	lame_set_mode(gf, channels == 1 ? MONO : JOINT_STEREO);
	if (vbr)
		lame_set_VBR(gf, vbr_default);
	if (lame_init_params(gf) < 0) {
		lame_close(gf);
		return NULL;
	}
	return gf;
}

/* Converts little-endian byte pairs to samples. */
static void to_samples(const unsigned char *bytes, int count, short *samples)
{
	int i;
	for (i = 0; i < count; i++)
		samples[i] = (short) (bytes[2 * i] | (bytes[2 * i + 1] << 8));
}

/* Encodes `frames` frames of interleaved samples; returns the MP3 byte count or < 0. */
static int encode(lame_global_flags *gf, int channels, short *samples, int frames,
		unsigned char *out, int outSize)
{
	if (channels == 1)
		return lame_encode_buffer(gf, samples, samples, frames, out, outSize);
	return lame_encode_buffer_interleaved(gf, samples, frames, out, outSize);
}

static jint encode_file(lame_global_flags *gf, int channels, const char *src, const char *dst)
{
	unsigned char in[CHUNK_SAMPLES * 2];
	short samples[CHUNK_SAMPLES];
	int outSize = CHUNK_SAMPLES * 5 / 4 + 7200;
	unsigned char *out;
	FILE *fin, *fout;
	size_t got;
	int n, total = 0;

	fin = fopen(src, "rb");
	if (fin == NULL)
		return -1;
	fout = fopen(dst, "wb+");
	if (fout == NULL) {
		fclose(fin);
		return -1;
	}
	out = (unsigned char *) malloc(outSize);
	if (out == NULL) {
		fclose(fin);
		fclose(fout);
		return -1;
	}
	while ((got = fread(in, 1, sizeof(in), fin)) >= (size_t) (2 * channels)) {
		int count = (int) (got / (2 * channels)) * channels;
		to_samples(in, count, samples);
		n = encode(gf, channels, samples, count / channels, out, outSize);
		if (n < 0 || fwrite(out, 1, n, fout) != (size_t) n) {
			total = -1;
			break;
		}
		total += n;
	}
	if (total >= 0) {
		n = lame_encode_flush(gf, out, outSize);
		if (n < 0 || fwrite(out, 1, n, fout) != (size_t) n)
			total = -1;
		else
			total += n;
	}
	if (total > 0)
		lame_mp3_tags_fid(gf, fout); /* the VBR (Xing) header, for seeking */
	free(out);
	fclose(fin);
	fclose(fout);
	return total;
}

static jint encode_buffer(JNIEnv *env, lame_global_flags *gf, int channels, jbyteArray source,
		jbyteArray dest)
{
	jsize len = (*env)->GetArrayLength(env, source);
	int count = (len / (2 * channels)) * channels;
	int outSize = count * 5 / 4 + 7200;
	short *samples = (short *) malloc((count > 0 ? count : 1) * sizeof(short));
	unsigned char *out = (unsigned char *) malloc(outSize);
	jbyte *bytes;
	int n, total = -1;

	if (samples != NULL && out != NULL) {
		bytes = (*env)->GetByteArrayElements(env, source, NULL);
		to_samples((const unsigned char *) bytes, count, samples);
		(*env)->ReleaseByteArrayElements(env, source, bytes, JNI_ABORT);
		n = encode(gf, channels, samples, count / channels, out, outSize);
		if (n >= 0) {
			int m = lame_encode_flush(gf, out + n, outSize - n);
			if (m >= 0)
				total = n + m;
		}
		if (total >= 0 && dest != NULL) {
			if (total > (*env)->GetArrayLength(env, dest))
				total = -1;
			else
				(*env)->SetByteArrayRegion(env, dest, 0, total, (const jbyte *) out);
		}
	}
	free(samples);
	free(out);
	return total;
}

JNIEXPORT jint JNICALL Java_com_renvania_LameEngine_UMLameJNI_nativeProgressVoice(JNIEnv *env,
		jobject thiz, jobject parms, jbyteArray dest)
{
	jclass cls;
	int channels, vbr, samplerate;
	jbyteArray source;
	lame_global_flags *gf;
	jint result = -1;

	if (parms == NULL)
		return -1;
	cls = (*env)->GetObjectClass(env, parms);
	channels = (*env)->GetIntField(env, parms, (*env)->GetFieldID(env, cls, "Channels", "I"));
	vbr = (*env)->GetBooleanField(env, parms, (*env)->GetFieldID(env, cls, "VBR", "Z"));
	samplerate = (*env)->GetIntField(env, parms, (*env)->GetFieldID(env, cls, "Samplerate", "I"));
	source = (jbyteArray) (*env)->GetObjectField(env, parms,
			(*env)->GetFieldID(env, cls, "SourceBuffers", "[B"));
	if (channels < 1 || channels > 2)
		return -1;

	gf = open_encoder(channels, vbr, samplerate);
	if (gf == NULL)
		return -1;

	if (source != NULL) {
		result = encode_buffer(env, gf, channels, source, dest);
	} else {
		jstring jsrc = (jstring) (*env)->GetObjectField(env, parms,
				(*env)->GetFieldID(env, cls, "SourceFilePath", "Ljava/lang/String;"));
		jstring jdst = (jstring) (*env)->GetObjectField(env, parms,
				(*env)->GetFieldID(env, cls, "TargetFilePath", "Ljava/lang/String;"));
		if (jsrc != NULL && jdst != NULL) {
			const char *src = (*env)->GetStringUTFChars(env, jsrc, NULL);
			const char *dst = (*env)->GetStringUTFChars(env, jdst, NULL);
			result = encode_file(gf, channels, src, dst);
			(*env)->ReleaseStringUTFChars(env, jsrc, src);
			(*env)->ReleaseStringUTFChars(env, jdst, dst);
		}
	}
	lame_close(gf);
	return result;
}

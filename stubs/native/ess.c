/*
 * Stand-in for the native library "ess" (libess.so), which can't be had: library start, licence
 * and credential checks (always refused), the credential scrambler, the scanner module load and the
 * URL reputation lookup (no cloud: a plain list of hosts and URLs, urls.txt). Helpers shared by
 * the other files.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include "ess.h"

char *ess_strdup(const char *s) {
	size_t n = s ? strlen(s) : 0;
	char *r = malloc(n + 1);
	if (r) {
		if (n)
			memcpy(r, s, n);
		r[n] = 0;
	}
	return r;
}

char *ess_bytes(JNIEnv *env, jbyteArray a) {
	if (!a)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, a);
	char *r = malloc((size_t)n + 1);
	if (!r)
		return NULL;
	(*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)r);
	r[n] = 0;
	return r;
}

char *ess_string(JNIEnv *env, jstring s) {
	if (!s)
		return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = ess_strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

void ess_set_int(JNIEnv *env, jintArray a, int i, jint v) {
	if (a && (*env)->GetArrayLength(env, a) > i)
		(*env)->SetIntArrayRegion(env, a, i, 1, &v);
}

int ess_put_bytes(JNIEnv *env, jbyteArray a, const char *s, int max) {
	if (!a || !s)
		return 0;
	int n = (int)strlen(s), len = (*env)->GetArrayLength(env, a);
	if (n > max)
		n = max;
	if (n > len)
		n = len;
	(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
	return n;
}

/* NativeInit: the library starts with the files folder of its modules; 0 = OK. */
JNIEXPORT jint JNICALL ESS(common_NativeInit, doInitializeAPI)(JNIEnv *env, jclass c, jstring filesDir) {
	char *dir = ess_string(env, filesDir);
	ess_set_files_dir(dir);
	free(dir);
	return 0;
}

/* UtilityModule.load: the utility module loads. */
JNIEXPORT jboolean JNICALL ESS(common_UtilityModule, load)(JNIEnv *env, jclass c) {
	return JNI_TRUE;
}

/*
 * UtilityModule licence verification: every licence is refused (status -1, no product, no
 * parameters, error code -1 in the feature flags).
 */
JNIEXPORT jint JNICALL ESS(common_UtilityModule, nativeMethod1)(JNIEnv *env, jclass c, jbyteArray file,
		jbyteArray deviceId, jbyteArray trialDays, jlongArray expiry, jbyteArray product, jintArray nameLen,
		jintArray versionLen, jobject params, jintArray flags) {
	jlong zero = 0;
	if (expiry && (*env)->GetArrayLength(env, expiry) > 0)
		(*env)->SetLongArrayRegion(env, expiry, 0, 1, &zero);
	ess_set_int(env, nameLen, 0, 0);
	ess_set_int(env, versionLen, 0, 0);
	ess_set_int(env, flags, 0, -1);
	return -1;
}

/* SecurityModule: scrambles buf[off, off+len) in place; applying it twice gives the input back. */
JNIEXPORT jint JNICALL ESS(common_SecurityModule, nativeMethod1)(JNIEnv *env, jclass c, jbyteArray buf, jint off, jint len) {
	if (!buf || off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, buf))
		return -1;
	jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
	for (jint i = 0; i < len; i++)
		b[off + i] ^= (jbyte)(0x5A + i * 7);
	(*env)->ReleaseByteArrayElements(env, buf, b, 0);
	return 0;
}

/* SecurityModule: the password-reset code for a device id is refused (no code). */
JNIEXPORT jint JNICALL ESS(common_SecurityModule, nativeMethod2)(JNIEnv *env, jclass c, jbyteArray out, jintArray outLen, jbyteArray in) {
	ess_set_int(env, outLen, 0, 0);
	return -1;
}

/* SecurityModule: the master-code check that would unlock the device is refused. */
JNIEXPORT jint JNICALL ESS(common_SecurityModule, nativeMethod3)(JNIEnv *env, jclass c, jintArray status, jbyteArray token, jbyteArray secret) {
	ess_set_int(env, status, 0, -1);
	return -1;
}

/* ScannerModule: the scanner (scanner.c) is loaded; 0 = OK. */
JNIEXPORT jint JNICALL ESS(scanner_ScannerModule, loadScannerModule)(JNIEnv *env, jclass c) {
	return 0;
}

/*
 * AntiphisingAPI: stands in for the reputation cloud by looking the URL up in the plain list
 * ESS_URL_LIST (stubs/native/urls.txt, named by the build): each line a host or a whole URL and its
 * category (2 phishing, 3 malware, 5 scam, this one at level 3 only); any other URL is safe (0).
 */
JNIEXPORT jint JNICALL ESS(antiphising_AntiphisingAPI, httpResolve)(JNIEnv *env, jclass c, jstring url, jbyteArray ip, jbyteArray key, jint level) {
	char *u = ess_string(env, url), line[1024], entry[1024];
	int category, result = 0;
	FILE *list = u ? fopen(ESS_URL_LIST, "r") : NULL;
	if (list) {
		const char *host = strstr(u, "://");
		host = host ? host + 3 : u;
		size_t hostLen = strcspn(host, "/");
		while (!result && fgets(line, sizeof line, list))
			if (sscanf(line, "%1023s %d", entry, &category) == 2 && entry[0] != '#' && (category != 5 || level == 3)
					&& (!strcmp(entry, u) || (strlen(entry) == hostLen && !strncasecmp(entry, host, hostLen))))
				result = category;
		fclose(list);
	}
	free(u);
	return result;
}

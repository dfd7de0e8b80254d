/*
 * Stand-in for the scanner of the native library "ess": scan handles with their options, a walk
 * of the files and folders given, where a file holding the standard EICAR antivirus test string is
 * a threat and every other file is clean, a queue of the threats found, progress (counts and the
 * current path), and terminate/suspend/resume of the running scan. No cloud: the cloud hash and
 * cloud maintenance do nothing.
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include "ess.h"

#define S(m) ESS(scanner_impl_NativeScanner, m)
#define MAX_SCANS 64
#define THREAT_NAME "Eicar test file"

typedef struct threat {
	char *path;
	struct threat *next;
} threat;

typedef struct {
	int used, opts[7];
	volatile int stop, suspended, running, done;
	int files, threats, items, itemsDone;
	char cur[1024];
	threat *head, *tail;
} scan;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static scan scans[MAX_SCANS];

/* The test string, kept in two halves so that this library itself holds no copy of it. */
static const char EICAR1[] = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR";
static const char EICAR2[] = "-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
static char eicar[sizeof EICAR1 + sizeof EICAR2];
static size_t eicarLen;

static scan *get(int h) {
	return (h > 0 && h <= MAX_SCANS && scans[h - 1].used) ? &scans[h - 1] : NULL;
}

static void init_eicar(void) {
	size_t a = strlen(EICAR1), b = strlen(EICAR2);
	for (size_t i = 0; i < a; i++)
		eicar[i] = EICAR1[i];
	for (size_t i = 0; i < b; i++)
		eicar[a + i] = EICAR2[i];
	eicarLen = a + b;
}

static int holds_eicar(const char *name) {
	static pthread_once_t once = PTHREAD_ONCE_INIT;
	pthread_once(&once, init_eicar);
	FILE *f = fopen(name, "rb");
	char *buf = f ? malloc(65536 + 128) : NULL;
	if (!buf) {
		if (f)
			fclose(f);
		return 0;
	}
	size_t keep = 0, n;
	int found = 0;
	while (!found && (n = fread(buf + keep, 1, 65536, f)) > 0) {
		n += keep;
		found = memmem(buf, n, eicar, eicarLen) != NULL;
		keep = n < eicarLen - 1 ? n : eicarLen - 1;
		memmove(buf, buf + n - keep, keep);
	}
	fclose(f);
	free(buf);
	return found;
}

static void wait_while_suspended(scan *s) {
	while (s->suspended && !s->stop)
		usleep(50000);
}

static void scan_file(scan *s, const char *path) {
	pthread_mutex_lock(&lock);
	snprintf(s->cur, sizeof s->cur, "%s", path);
	pthread_mutex_unlock(&lock);
	int bad = holds_eicar(path);
	pthread_mutex_lock(&lock);
	s->files++;
	threat *t = bad ? calloc(1, sizeof(threat)) : NULL;
	if (t && (t->path = ess_strdup(path))) {
		if (s->tail)
			s->tail->next = t;
		else
			s->head = t;
		s->tail = t;
		s->threats++;
	} else {
		free(t);
	}
	pthread_mutex_unlock(&lock);
}

static void walk(scan *s, const char *path, int depth) {
	struct stat st;
	wait_while_suspended(s);
	if (s->stop || depth > 64 || (depth ? lstat(path, &st) : stat(path, &st)))
		return;
	if (S_ISREG(st.st_mode)) {
		scan_file(s, path);
	} else if (S_ISDIR(st.st_mode)) {
		DIR *d = opendir(path);
		struct dirent *e;
		size_t l = strlen(path);
		char *child = malloc(l + 258);
		while (d && child && !s->stop && (e = readdir(d)) != NULL) {
			if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
				continue;
			snprintf(child, l + 258, "%s%s%s", path, l && path[l - 1] == '/' ? "" : "/", e->d_name);
			walk(s, child, depth + 1);
		}
		if (d)
			closedir(d);
		free(child);
	}
}

static void begin(scan *s, int items) {
	pthread_mutex_lock(&lock);
	s->stop = s->suspended = s->done = 0;
	s->running = 1;
	s->items = items;
	s->itemsDone = 0;
	pthread_mutex_unlock(&lock);
}

static void end(scan *s) {
	pthread_mutex_lock(&lock);
	s->running = 0;
	s->done = 1;
	pthread_mutex_unlock(&lock);
}

/* Options: [0] archives, [1] memory, [2] network, [3] priority, [4] removable, [5] mode, [6] flags. */
JNIEXPORT jint JNICALL S(openScanHandle)(JNIEnv *env, jclass c, jintArray options) {
	pthread_mutex_lock(&lock);
	int h = 0;
	for (int i = 0; i < MAX_SCANS && !h; i++)
		if (!scans[i].used) {
			memset(&scans[i], 0, sizeof(scan));
			scans[i].used = 1;
			if (options)
				(*env)->GetIntArrayRegion(env, options, 0, (*env)->GetArrayLength(env, options) < 7
						? (*env)->GetArrayLength(env, options) : 7, scans[i].opts);
			h = i + 1;
		}
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT jint JNICALL S(closeScanHandle)(JNIEnv *env, jclass c, jint h) {
	pthread_mutex_lock(&lock);
	scan *s = get(h);
	if (s) {
		s->stop = 1;
		for (threat *t = s->head, *n; t; t = n) {
			n = t->next;
			free(t->path);
			free(t);
		}
		s->used = 0;
	}
	pthread_mutex_unlock(&lock);
	return s ? 0 : -1;
}

/* Ends the running scan; 0 = terminated. */
JNIEXPORT jint JNICALL S(terminateScan)(JNIEnv *env, jclass c, jint h) {
	scan *s = get(h);
	if (s)
		s->stop = 1;
	return s ? 0 : -1;
}

/* Holds the running scan before its next file until resumeScan or terminateScan. */
JNIEXPORT jint JNICALL S(suspendScan)(JNIEnv *env, jclass c, jint h) {
	scan *s = get(h);
	if (s)
		s->suspended = 1;
	return s ? 0 : -1;
}

JNIEXPORT jint JNICALL S(resumeScan)(JNIEnv *env, jclass c, jint h) {
	scan *s = get(h);
	if (s)
		s->suspended = 0;
	return s ? 0 : -1;
}

/* Scans a file or folder (recursively) before it returns; class id, status and checksum are unused. */
JNIEXPORT jint JNICALL S(scanPath2)(JNIEnv *env, jclass c, jint h, jbyteArray name, jbyteArray classId, jint status, jbyteArray checksum) {
	scan *s = get(h);
	char *path = ess_bytes(env, name);
	if (!s || !path) {
		free(path);
		return -1;
	}
	begin(s, 1);
	walk(s, path, 0);
	s->itemsDone = 1;
	end(s);
	free(path);
	return 0;
}

JNIEXPORT jint JNICALL S(scanPathArray)(JNIEnv *env, jclass c, jint h, jobjectArray paths) {
	scan *s = get(h);
	if (!s)
		return -1;
	int n = paths ? (*env)->GetArrayLength(env, paths) : 0;
	begin(s, n);
	for (int i = 0; i < n && !s->stop; i++) {
		jstring js = (*env)->GetObjectArrayElement(env, paths, i);
		char *path = ess_string(env, js);
		if (path)
			walk(s, path, 0);
		free(path);
		(*env)->DeleteLocalRef(env, js);
		s->itemsDone = i + 1;
	}
	end(s);
	return 0;
}

/* Hands over the oldest threat not yet taken: 0 = one was taken, 1 = none left. */
JNIEXPORT jint JNICALL S(takeNextThreat)(JNIEnv *env, jclass c, jint h, jbyteArray path, jintArray pathLen,
		jbyteArray name, jintArray nameLen, jintArray flags) {
	pthread_mutex_lock(&lock);
	scan *s = get(h);
	threat *t = s ? s->head : NULL;
	if (t) {
		s->head = t->next;
		if (!s->head)
			s->tail = NULL;
	}
	pthread_mutex_unlock(&lock);
	if (!t)
		return 1;
	ess_set_int(env, pathLen, 0, ess_put_bytes(env, path, t->path, 1024));
	ess_set_int(env, nameLen, 0, ess_put_bytes(env, name, THREAT_NAME, 256));
	ess_set_int(env, flags, 0, 0);
	free(t->path);
	free(t);
	return 0;
}

/*
 * Progress: the current path into status; counts: [0] path length, [1] objects scanned, [2] files
 * scanned, [3] 0, [4] threats found, [5] percent done.
 */
JNIEXPORT jint JNICALL S(getCurrentScanProgressStatus)(JNIEnv *env, jclass c, jint h, jbyteArray status, jintArray counts) {
	jint v[6] = { 0 };
	char cur[1024];
	pthread_mutex_lock(&lock);
	scan *s = get(h);
	if (s) {
		snprintf(cur, sizeof cur, "%s", s->cur);
		v[1] = v[2] = s->files;
		v[4] = s->threats;
		v[5] = s->done ? 100 : s->items ? 100 * s->itemsDone / s->items : 0;
	}
	pthread_mutex_unlock(&lock);
	if (!s)
		return -1;
	v[0] = ess_put_bytes(env, status, cur, 1024);
	if (counts)
		(*env)->SetIntArrayRegion(env, counts, 0, (*env)->GetArrayLength(env, counts) < 6 ? (*env)->GetArrayLength(env, counts) : 6, v);
	return 0;
}

/* The cloud hash (SHA-1 of licence code and name) has no use without the cloud. */
JNIEXPORT void JNICALL S(setUPHash)(JNIEnv *env, jclass c, jbyteArray hash) {
}

/* No cloud: nothing to maintain. */
JNIEXPORT void JNICALL S(runCloudMaintenance)(JNIEnv *env, jclass c, jstring path, jstring tmp, jint hours) {
}

/*
 * Stand-in for the quarantine of the native library "ess": insert moves a file into a new .qua
 * file in the quarantine folder (a header with the original path, threat name, size and time, then
 * the file's bytes); query reads the header back; restore copies the bytes back out (the .qua
 * stays, the Java side removes it); removeFile deletes the .qua.
 */
#define _GNU_SOURCE
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include "ess.h"

#define Q(m) ESS(quarantine_QuarantineAPI, m)

static const char MAGIC[4] = { 'Q', 'U', 'A', '1' };

typedef struct {
	char *path, *threat;
	int64_t size, time;
} header;

static int put_str(FILE *f, const char *s) {
	uint32_t n = (uint32_t)strlen(s);
	return fwrite(&n, 4, 1, f) == 1 && fwrite(s, 1, n, f) == n;
}

static char *get_str(FILE *f) {
	uint32_t n;
	if (fread(&n, 4, 1, f) != 1 || n > 65536)
		return NULL;
	char *s = malloc(n + 1);
	if (s && fread(s, 1, n, f) != n) {
		free(s);
		return NULL;
	}
	if (s)
		s[n] = 0;
	return s;
}

/* Opens a .qua and reads its header; the stream is left at the file's bytes. */
static FILE *open_qua(const char *name, header *h) {
	char m[4];
	FILE *f = fopen(name, "rb");
	memset(h, 0, sizeof *h);
	if (!f)
		return NULL;
	if (fread(m, 1, 4, f) == 4 && !memcmp(m, MAGIC, 4) && (h->path = get_str(f)) && (h->threat = get_str(f))
			&& fread(&h->size, 8, 1, f) == 1 && fread(&h->time, 8, 1, f) == 1)
		return f;
	free(h->path);
	free(h->threat);
	fclose(f);
	return NULL;
}

static int copy(FILE *in, FILE *out) {
	char buf[65536];
	size_t n;
	while ((n = fread(buf, 1, sizeof buf, in)) > 0)
		if (fwrite(buf, 1, n, out) != n)
			return -1;
	return ferror(in) ? -1 : 0;
}

/* insert(file to quarantine, quarantine folder, threat name): 0 = moved into a new .qua. */
JNIEXPORT jint JNICALL Q(insert)(JNIEnv *env, jclass c, jbyteArray file, jbyteArray folder, jbyteArray threat) {
	char *src = ess_bytes(env, file), *dir = ess_bytes(env, folder), *name = ess_bytes(env, threat);
	char tmpl[4096];
	struct stat st;
	int rc = -1, fd = -1;
	FILE *in = NULL, *out = NULL;
	if (!src || !dir || stat(src, &st) || !S_ISREG(st.st_mode))
		goto done;
	size_t dl = strlen(dir);
	snprintf(tmpl, sizeof tmpl, "%s%sXXXXXX.qua", dir, dl && dir[dl - 1] == '/' ? "" : "/");
	mkdir(dir, 0700);
	if ((fd = mkstemps(tmpl, 4)) < 0 || !(out = fdopen(fd, "wb")) || !(in = fopen(src, "rb")))
		goto done;
	int64_t size = st.st_size, now = time(NULL);
	if (fwrite(MAGIC, 1, 4, out) == 4 && put_str(out, src) && put_str(out, name ? name : "")
			&& fwrite(&size, 8, 1, out) == 1 && fwrite(&now, 8, 1, out) == 1 && !copy(in, out))
		rc = 0;
done:
	if (in)
		fclose(in);
	if (out) {
		if (fclose(out))
			rc = -1;
	} else if (fd >= 0) {
		close(fd);
	}
	if (fd >= 0 && (rc || unlink(src))) {
		unlink(tmpl);
		rc = -1;
	}
	free(src);
	free(dir);
	free(name);
	return rc;
}

/* query(.qua, size[10], original path, its length, threat name, its length): 0 = read. */
JNIEXPORT jint JNICALL Q(query)(JNIEnv *env, jclass c, jbyteArray file, jintArray size, jbyteArray path,
		jintArray pathLen, jbyteArray threat, jintArray threatLen) {
	char *name = ess_bytes(env, file);
	header h;
	FILE *f = name ? open_qua(name, &h) : NULL;
	free(name);
	if (!f)
		return -1;
	fclose(f);
	ess_set_int(env, pathLen, 0, ess_put_bytes(env, path, h.path, 1024));
	ess_set_int(env, threatLen, 0, ess_put_bytes(env, threat, h.threat, 1024));
	ess_set_int(env, size, 2, (jint)(uint32_t)h.size);
	ess_set_int(env, size, 3, (jint)(h.size >> 32));
	ess_set_int(env, size, 4, (jint)(uint32_t)h.time);
	ess_set_int(env, size, 5, (jint)(h.time >> 32));
	free(h.path);
	free(h.threat);
	return 0;
}

/*
 * restore(.qua, replace mode, folder or null): writes the file back to its original path, or into
 * the folder under its original file name, replacing an existing file. 0 = restored.
 */
JNIEXPORT jint JNICALL Q(restore)(JNIEnv *env, jclass c, jbyteArray file, jint mode, jbyteArray folder) {
	char *name = ess_bytes(env, file), *dir = ess_bytes(env, folder), dest[4096];
	header h;
	int rc = -1;
	FILE *f = name ? open_qua(name, &h) : NULL, *out = NULL;
	if (!f)
		goto done;
	if (dir) {
		const char *base = strrchr(h.path, '/');
		size_t dl = strlen(dir);
		snprintf(dest, sizeof dest, "%s%s%s", dir, dl && dir[dl - 1] == '/' ? "" : "/", base ? base + 1 : h.path);
	} else {
		snprintf(dest, sizeof dest, "%s", h.path);
	}
	if ((out = fopen(dest, "wb")) != NULL) {
		rc = copy(f, out);
		if (fclose(out))
			rc = -1;
		if (rc)
			unlink(dest);
	}
	fclose(f);
	free(h.path);
	free(h.threat);
done:
	free(name);
	free(dir);
	return rc;
}

/* removeFile(.qua): 0 = deleted. */
JNIEXPORT jint JNICALL Q(removeFile)(JNIEnv *env, jclass c, jbyteArray file) {
	char *name = ess_bytes(env, file);
	int rc = name && !unlink(name) ? 0 : -1;
	free(name);
	return rc;
}

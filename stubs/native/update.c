/*
 * Stand-in for the detection modules and the update of the native library "ess". A module file
 * (em0NN_32.dat in the files folder that NativeInit hands in) is one plain text line: its version
 * and its date (yyyymmdd), e.g. "1490 20240315". UpdaterModule.performUpdate fetches the update
 * list "update.ver" from the URL it is given, by plain HTTP/1.0 to a loopback address only: lines
 * of a module file name and its version. Each listed module newer than the installed one is
 * downloaded from <URL>/<file name> into the files folder.
 */
#include <arpa/inet.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>
#include "ess.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *filesDir;

void ess_set_files_dir(const char *dir) {
	pthread_mutex_lock(&lock);
	free(filesDir);
	filesDir = ess_strdup(dir);
	pthread_mutex_unlock(&lock);
}

/* The path of a file in the files folder (malloc'd). */
static char *files_path(const char *name) {
	pthread_mutex_lock(&lock);
	const char *dir = filesDir ? filesDir : "";
	char *p = malloc(strlen(dir) + strlen(name) + 2);
	if (p)
		sprintf(p, "%s%s%s", dir, *dir && dir[strlen(dir) - 1] != '/' ? "/" : "", name);
	pthread_mutex_unlock(&lock);
	return p;
}

static int read_module_file(const char *name, int *version, int *date) {
	char *path = files_path(name);
	FILE *f = path ? fopen(path, "r") : NULL;
	int ok = f && fscanf(f, "%d %d", version, date) == 2 && *version > 0;
	if (f)
		fclose(f);
	free(path);
	return ok;
}

int ess_module_info(int id, int *version, int *date) {
	char name[32];
	snprintf(name, sizeof name, "em%03d_32.dat", id);
	return read_module_file(name, version, date);
}

/*
 * GET of an http://host[:port]/path URL whose host is a loopback address; the body (malloc'd, NUL
 * added) in *body, its length in *len. 0 = answered 200 OK; -1 = not reached or another answer.
 */
static int http_get(const char *url, const char *userAgent, char **body, int *len) {
	char host[256];
	int port = 80;
	const char *h = strncmp(url, "http://", 7) ? NULL : url + 7, *path;
	if (!h || (path = h + strcspn(h, ":/")) - h >= (int)sizeof host)
		return -1;
	memcpy(host, h, path - h);
	host[path - h] = 0;
	if (*path == ':')
		port = (int)strtol(path + 1, (char **)&path, 10);
	struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons(port) };
	if (!strcmp(host, "localhost"))
		strcpy(host, "127.0.0.1");
	if (inet_pton(AF_INET, host, &sa.sin_addr) != 1 || (ntohl(sa.sin_addr.s_addr) >> 24) != 127)
		return -1;
	int s = socket(AF_INET, SOCK_STREAM, 0);
	struct timeval tv = { 30, 0 };
	if (s < 0 || setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv) || connect(s, (struct sockaddr *)&sa, sizeof sa)) {
		if (s >= 0)
			close(s);
		return -1;
	}
	char *req = malloc(strlen(path) + strlen(host) + strlen(userAgent) + 96);
	int n = req ? sprintf(req, "GET %s HTTP/1.0\r\nHost: %s:%d\r\nUser-Agent: %s\r\nConnection: close\r\n\r\n",
			*path ? path : "/", host, port, userAgent) : 0;
	int sent = n && (int)send(s, req, n, 0) == n;
	free(req);
	char *buf = NULL;
	int size = 0, cap = 0, r = 1;
	while (sent && r > 0) {
		if (size + 4096 + 1 > cap && !(buf = realloc(buf, cap = (size + 4096 + 1) * 2)))
			break;
		if ((r = (int)recv(s, buf + size, 4096, 0)) > 0)
			size += r;
	}
	close(s);
	char *head_end = buf && r == 0 ? (buf[size] = 0, strstr(buf, "\r\n\r\n")) : NULL;
	int status = 0;
	if (!head_end || sscanf(buf, "HTTP/%*s %d", &status) != 1 || status != 200) {
		free(buf);
		return -1;
	}
	*len = size - (int)(head_end + 4 - buf);
	memmove(buf, head_end + 4, *len + 1);
	*body = buf;
	return 0;
}

/* Downloads <base>/<file> into the files folder, replacing the installed file; 0 = OK, -1 = not. */
static int download(const char *base, const char *file, const char *ua) {
	char *url = malloc(strlen(base) + strlen(file) + 2), *path = files_path(file), *tmp = path ? malloc(strlen(path) + 5) : NULL;
	char *body = NULL;
	int len, ok = 0;
	FILE *f = NULL;
	if (url && tmp && (sprintf(url, "%s/%s", base, file), !http_get(url, ua, &body, &len))
			&& (f = fopen(strcat(strcpy(tmp, path), ".new"), "wb"))) {
		ok = fwrite(body, 1, len, f) == (size_t)len;
		ok = !fclose(f) && ok && !rename(tmp, path);
	}
	free(url);
	free(path);
	free(tmp);
	free(body);
	return ok ? 0 : -1;
}

/*
 * Downloads each module of the update list newer than the installed one. 0 = modules were updated,
 * 1 = nothing newer, -1 = the server wasn't reached or answered no list or module.
 */
JNIEXPORT jint JNICALL ESS(common_UpdaterModule, performUpdate)(JNIEnv *env, jclass c, jstring url, jint mode,
		jstring userAgent, jstring licenseCode, jstring licenseName, jint delay) {
	char *base = ess_string(env, url), *ua = ess_string(env, userAgent), *list = NULL, *listUrl = NULL;
	char file[256], *line, *next;
	int len, result = -1, version, date, installed;
	if (base && ua && (listUrl = malloc(strlen(base) + 12)) && (sprintf(listUrl, "%s/update.ver", base), !http_get(listUrl, ua, &list, &len)))
		result = 1;
	for (line = list; result >= 0 && line && *line; line = next) {
		next = line + strcspn(line, "\n");
		next += *next != 0;
		if (sscanf(line, "%255s %d", file, &version) == 2 && !strchr(file, '/')
				&& !(read_module_file(file, &installed, &date) && installed >= version))
			result = download(base, file, ua);
	}
	free(base);
	free(ua);
	free(list);
	free(listUrl);
	return result;
}

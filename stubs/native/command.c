/*
 * Stand-in for the command interface of the native library "ess" (NativeCommandHandler.
 * handleCommand). Requests and replies are fields of: int32 id, 1-byte type, int32 size, payload,
 * big-endian (NativeRequest/NativeResponse/PacketEntry). Proxy, server and timeout settings are
 * kept and never used to connect (a server address that names a folder is where the portal
 * stand-in in ecp.c works); module info answers from the installed module files (update.c); the
 * scan-policy credential check refuses.
 */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include "ess.h"

enum { T_INT = 0, T_STRING = 2 };

typedef struct { const unsigned char *p; int n; } msg;
typedef struct { unsigned char *p; int n, cap; } out;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *proxyHost, *proxyUser, *proxyPass, *serverAddress, *serverMapSid;
static int proxyPort, serverTimeout, timeoutSetting, policyEnabled;

static uint32_t be32(const unsigned char *p) {
	return (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3];
}

/* The payload of the first field with this id and type, or NULL; *size gets its size. */
static const unsigned char *find(const msg *m, int id, int type, int *size) {
	for (int i = 0; i + 9 <= m->n;) {
		int fid = (int)be32(m->p + i), ftype = m->p[i + 4], fsize = (int)be32(m->p + i + 5);
		if (fsize < 0 || fsize > m->n - i - 9)
			break;
		if (fid == id && ftype == type) {
			*size = fsize;
			return m->p + i + 9;
		}
		i += 9 + fsize;
	}
	return NULL;
}

static int get_int(const msg *m, int id, int def) {
	int size;
	const unsigned char *p = find(m, id, T_INT, &size);
	return p && size >= 4 ? (int)be32(p) : def;
}

static char *get_str(const msg *m, int id) {
	int size;
	const unsigned char *p = find(m, id, T_STRING, &size);
	char *s = p ? malloc(size + 1) : NULL;
	if (s) {
		memcpy(s, p, size);
		s[size] = 0;
	}
	return s;
}

static void keep(char **slot, char *value) {
	free(*slot);
	*slot = value;
}

static void put_field(out *o, int id, int type, const void *data, int size) {
	if (o->n + 9 + size > o->cap) {
		int cap = (o->n + 9 + size) * 2;
		unsigned char *p = realloc(o->p, cap);
		if (!p)
			return;
		o->p = p;
		o->cap = cap;
	}
	unsigned char *q = o->p + o->n;
	q[0] = id >> 24; q[1] = id >> 16; q[2] = id >> 8; q[3] = id;
	q[4] = type;
	q[5] = size >> 24; q[6] = size >> 16; q[7] = size >> 8; q[8] = size;
	memcpy(q + 9, data, size);
	o->n += 9 + size;
}

static void put_int(out *o, int id, int v) {
	unsigned char b[4] = { v >> 24, v >> 16, v >> 8, v };
	put_field(o, id, T_INT, b, 4);
}

static void put_str(out *o, int id, const char *s) {
	put_field(o, id, T_STRING, s, (int)strlen(s) + 1);
}

char *ess_server_folder(void) {
	pthread_mutex_lock(&lock);
	const char *a = serverAddress ? serverAddress : "";
	a += !strncmp(a, "file://", 7) ? 7 : !strncmp(a, "file:", 5) ? 5 : 0;
	char *dir = ess_strdup(a);
	pthread_mutex_unlock(&lock);
	struct stat st;
	if (dir && (*dir != '/' || stat(dir, &st) || !S_ISDIR(st.st_mode))) {
		free(dir);
		dir = NULL;
	}
	return dir;
}

/* 0 = OK (reply in reply[0]); -1 = unknown command. */
JNIEXPORT jint JNICALL Java_com_quanorix_nativeapi_framework_NativeCommandHandler_handleCommand(JNIEnv *env, jclass c,
		jint id, jbyteArray payload, jobjectArray reply) {
	jbyte *raw = payload ? (*env)->GetByteArrayElements(env, payload, NULL) : NULL;
	msg m = { (const unsigned char *)raw, raw ? (*env)->GetArrayLength(env, payload) : 0 };
	out o = { NULL, 0, 0 };
	int rc = 0;
	pthread_mutex_lock(&lock);
	switch (id) {
	case 500: /* proxy: 0 host, 1 port, 2 user, 3 password */
		keep(&proxyHost, get_str(&m, 0));
		proxyPort = get_int(&m, 1, 0);
		keep(&proxyUser, get_str(&m, 2));
		keep(&proxyPass, get_str(&m, 3));
		break;
	case 501: /* server: 5 address, 6 map sid, 1 timeout; result 6 */
		keep(&serverAddress, get_str(&m, 5));
		keep(&serverMapSid, get_str(&m, 6));
		serverTimeout = get_int(&m, 1, 0);
		put_int(&o, 6, 0);
		break;
	case 502: /* timeout: 4 */
		timeoutSetting = get_int(&m, 4, 0);
		break;
	case 650: /* strings: nothing in the stand-in uses them */
	case 700: /* history map */
		break;
	case 1002: { /* module info of the module file of field 0 (update.c): 5 status (-2 no file), 2 version, 1 reserved, 3 date, 4 name (its version) */
		int version = 0, date = 0, found = ess_module_info(get_int(&m, 0, -1), &version, &date);
		char name[16];
		snprintf(name, sizeof name, "%d", version);
		put_int(&o, 5, found ? 0 : -2);
		put_int(&o, 2, found ? version : 0);
		put_int(&o, 1, 0);
		put_int(&o, 3, found ? (date / 10000 - 1970) << 16 | date / 100 % 100 << 8 | date % 100 : 0);
		put_str(&o, 4, found ? name : "");
		break;
	}
	case 1201: /* real-time protection started */
		put_int(&o, 1, 1);
		break;
	case 1202: /* paused */
		put_int(&o, 1, 0);
		break;
	case 1203: /* credentials (3 user, 4 password): refused */
		put_int(&o, 1, 0);
		break;
	case 1204: /* enabled flag: 2 */
		policyEnabled = get_int(&m, 2, 0);
		break;
	case 1205:
		put_int(&o, 2, policyEnabled);
		break;
	default:
		rc = -1;
	}
	pthread_mutex_unlock(&lock);
	if (raw)
		(*env)->ReleaseByteArrayElements(env, payload, raw, JNI_ABORT);
	if (!rc && reply && (*env)->GetArrayLength(env, reply) > 0) {
		jbyteArray r = (*env)->NewByteArray(env, o.n);
		if (r && o.n)
			(*env)->SetByteArrayRegion(env, r, 0, o.n, (const jbyte *)o.p);
		(*env)->SetObjectArrayElement(env, reply, 0, r);
	}
	free(o.p);
	return rc;
}

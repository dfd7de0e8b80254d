/*
 * Stand-in for the ECP object layer of the native library "ess": messages, containers, commands,
 * properties with attributes, error responses and resources, kept in a handle table (handles are
 * table index + 1, never reused while the process lives) and read back as they were built.
 * Sending stands in for the web portal (the ECP server) when the server address names a folder on
 * this machine (ess_server_folder); otherwise it answers no reply (0). The portal keeps what a
 * portal user sets in plain files in that folder and works on what each message carries:
 *   requests       every message received is appended, as getMessageXmlNative renders it;
 *   configuration  the device's settings, one "ID=value" a line, answered to get-configuration
 *                  of the device's own scope (CCT_SPECIFIC) with a seqnum taken from the text;
 *   actions        the queued on-demand actions, one "seqnum<TAB>type<TAB>params<TAB>value" a
 *                  line, answered to get-on-demand-actions when newer than the seqnum sent and
 *                  dropped when update-on-demand-actions-state acknowledges them.
 * Each request container gets a "response" container of its domain holding a command of each
 * request's name, without error; association answers a seatid made from the seat's hardware
 * fingerprint and the seat name it was sent.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ess.h"

#define ECP(cls, m) ESS(ecp_##cls, m)

enum { MSG = 1, CONT, CMD, PROP, ERR, RES };

typedef struct { int *v; int n, cap; } ilist;

typedef struct {
	int kind;
	char *a, *b;            /* type/domain, name/version, name/value, code/message, key/path */
	int type, reqid;        /* resource */
	ilist props, kids, res; /* properties; containers of a message, commands of a container; resources */
	int nattr;
	char **ak, **av;
} obj;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static obj **tab;
static int ntab, captab;

static void add(ilist *l, int h) {
	if (l->n == l->cap) {
		int cap = l->cap ? l->cap * 2 : 4;
		int *v = realloc(l->v, cap * sizeof(int));
		if (!v)
			return;
		l->v = v;
		l->cap = cap;
	}
	l->v[l->n++] = h;
}

static obj *get(int h) {
	return (h > 0 && h <= ntab) ? tab[h - 1] : NULL;
}

/* Adds a new object to the table, taking a and b (malloc'd or NULL); the caller holds the lock. */
static jint make(int kind, char *a, char *b) {
	obj *o = calloc(1, sizeof(obj));
	if (o && ntab == captab) {
		int cap = captab ? captab * 2 : 64;
		obj **t = realloc(tab, cap * sizeof(obj *));
		if (t) {
			tab = t;
			captab = cap;
		}
	}
	if (!o || ntab == captab) {
		free(o);
		free(a);
		free(b);
		return 0;
	}
	o->kind = kind;
	o->a = a ? a : ess_strdup("");
	o->b = b ? b : ess_strdup("");
	tab[ntab++] = o;
	return ntab;
}

static jint create(int kind, char *a, char *b) {
	pthread_mutex_lock(&lock);
	jint h = make(kind, a, b);
	pthread_mutex_unlock(&lock);
	return h;
}

/* Frees the object and everything nested in it (the Java side releases the nested handles too). */
static void destroy(int h, int depth) {
	obj *o = get(h);
	if (!o || depth > 64)
		return;
	tab[h - 1] = NULL;
	ilist *ls[] = { &o->props, &o->kids, &o->res };
	for (int l = 0; l < 3; l++) {
		for (int i = 0; i < ls[l]->n; i++)
			destroy(ls[l]->v[i], depth + 1);
		free(ls[l]->v);
	}
	for (int i = 0; i < o->nattr; i++) {
		free(o->ak[i]);
		free(o->av[i]);
	}
	free(o->ak);
	free(o->av);
	free(o->a);
	free(o->b);
	free(o);
}

static void link_child(int h, int child, int which) {
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	if (o && get(child))
		add(which == 0 ? &o->props : which == 1 ? &o->kids : &o->res, child);
	pthread_mutex_unlock(&lock);
}

static jintArray handles(JNIEnv *env, int h, int which) {
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	ilist *l = !o ? NULL : which == 0 ? &o->props : which == 1 ? &o->kids : &o->res;
	int n = 0;
	jint *v = l && l->n ? malloc(l->n * sizeof(jint)) : NULL;
	if (v)
		for (int i = 0; i < l->n; i++)
			if (get(l->v[i]))
				v[n++] = l->v[i];
	pthread_mutex_unlock(&lock);
	jintArray r = (*env)->NewIntArray(env, n);
	if (r && n)
		(*env)->SetIntArrayRegion(env, r, 0, n, v);
	free(v);
	return r;
}

static jstring field(JNIEnv *env, int h, int second) {
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	char *s = o ? ess_strdup(second ? o->b : o->a) : NULL;
	pthread_mutex_unlock(&lock);
	jstring r = s ? (*env)->NewStringUTF(env, s) : NULL;
	free(s);
	return r;
}

/* Adds the attribute, or replaces the value of one of that name; takes k and v (malloc'd). The
 * caller holds the lock. */
static void set_attr(obj *o, char *k, char *v) {
	int i = 0;
	while (o && k && v && i < o->nattr && strcmp(o->ak[i], k))
		i++;
	if (o && k && v && i < o->nattr) {
		free(o->av[i]);
		o->av[i] = v;
		v = NULL;
	} else if (o && k && v) {
		char **ak = realloc(o->ak, (i + 1) * sizeof(char *));
		if (ak)
			o->ak = ak;
		char **av = realloc(o->av, (i + 1) * sizeof(char *));
		if (av)
			o->av = av;
		if (ak && av) {
			o->ak[i] = k;
			o->av[i] = v;
			o->nattr++;
			k = v = NULL;
		}
	}
	free(k);
	free(v);
}

/* ---- XML rendering ------------------------------------------------------------------------- */

typedef struct { char *p; size_t n, cap; } sbuf;

static void put(sbuf *s, const char *t) {
	size_t k = strlen(t);
	if (s->n + k + 1 > s->cap) {
		size_t cap = (s->n + k + 1) * 2;
		char *p = realloc(s->p, cap);
		if (!p)
			return;
		s->p = p;
		s->cap = cap;
	}
	memcpy(s->p + s->n, t, k + 1);
	s->n += k;
}

static void put_esc(sbuf *s, const char *t) {
	char c[2] = { 0, 0 };
	for (; *t; t++) {
		switch (*t) {
		case '&': put(s, "&amp;"); break;
		case '<': put(s, "&lt;"); break;
		case '>': put(s, "&gt;"); break;
		case '"': put(s, "&quot;"); break;
		case '\'': put(s, "&apos;"); break;
		default: c[0] = *t; put(s, c);
		}
	}
}

static void attr(sbuf *s, const char *k, const char *v) {
	put(s, " ");
	put(s, k);
	put(s, "=\"");
	put_esc(s, v);
	put(s, "\"");
}

static void indent(sbuf *s, int d) {
	for (int i = 0; i < d; i++)
		put(s, "\t");
}

static void render(sbuf *s, int h, int d);

static void render_list(sbuf *s, ilist *l, int d) {
	for (int i = 0; i < l->n; i++)
		render(s, l->v[i], d);
}

static void render(sbuf *s, int h, int d) {
	obj *o = get(h);
	char num[16];
	if (!o || d > 64)
		return;
	indent(s, d);
	switch (o->kind) {
	case MSG:
		put(s, "<ECP>\n");
		render_list(s, &o->kids, d + 1);
		indent(s, d);
		put(s, "</ECP>\n");
		break;
	case CONT:
		put(s, "<CONTAINER");
		attr(s, "TYPE", o->a);
		attr(s, "DOMAIN", o->b);
		put(s, ">\n");
		render_list(s, &o->kids, d + 1);
		render_list(s, &o->props, d + 1);
		render_list(s, &o->res, d + 1);
		indent(s, d);
		put(s, "</CONTAINER>\n");
		break;
	case CMD:
		put(s, "<COMMAND");
		attr(s, "NAME", o->a);
		attr(s, "VERSION", o->b);
		put(s, ">\n");
		render_list(s, &o->props, d + 1);
		indent(s, d);
		put(s, "</COMMAND>\n");
		break;
	case PROP:
		put(s, "<NODE");
		attr(s, "NAME", o->a);
		if (!o->props.n)
			attr(s, "VALUE", o->b);
		for (int i = 0; i < o->nattr; i++)
			attr(s, o->ak[i], o->av[i]);
		if (!o->props.n) {
			put(s, "/>\n");
		} else {
			put(s, ">\n");
			render_list(s, &o->props, d + 1);
			indent(s, d);
			put(s, "</NODE>\n");
		}
		break;
	case ERR:
		put(s, "<RESPONSE");
		attr(s, "CODE", o->a);
		attr(s, "MESSAGE", o->b);
		put(s, "/>\n");
		break;
	case RES:
		put(s, "<RESOURCE");
		snprintf(num, sizeof num, "%d", o->type);
		attr(s, "TYPE", num);
		snprintf(num, sizeof num, "%d", o->reqid);
		attr(s, "ID", num);
		attr(s, "KEY", o->a);
		attr(s, "PATH", o->b);
		put(s, "/>\n");
		break;
	}
}

/* ---- Portal stand-in (sendNative; see the top of this file) -------------------------------- */

/* The handle of a new object linked under parent (0 = none); the caller holds the lock. */
static jint child(jint parent, int kind, const char *a, const char *b, int which) {
	jint h = parent ? make(kind, ess_strdup(a), ess_strdup(b)) : 0;
	obj *p = get(parent);
	if (h && p)
		add(which == 0 ? &p->props : &p->kids, h);
	return h;
}

/* The last property of that name directly under h (0 = none). */
static jint prop(jint h, const char *name) {
	obj *o = get(h);
	jint r = 0;
	for (int i = 0; o && i < o->props.n; i++)
		if (get(o->props.v[i]) && !strcmp(get(o->props.v[i])->a, name))
			r = o->props.v[i];
	return r;
}

static const char *value_of(jint h, const char *name) {
	obj *p = get(prop(h, name));
	return p ? p->b : "";
}

/* The whole file dir/name (malloc'd, NUL-terminated), or NULL. */
static char *slurp(const char *dir, const char *name) {
	char path[4096], buf[1024];
	snprintf(path, sizeof path, "%s/%s", dir, name);
	FILE *f = fopen(path, "rb");
	sbuf s = { NULL, 0, 0 };
	size_t n;
	while (f && (n = fread(buf, 1, sizeof buf - 1, f)) > 0) {
		buf[n] = 0;
		put(&s, buf);
	}
	if (f)
		fclose(f);
	return s.p;
}

/* Splits off the next field at sep (or the end) and returns it; *p moves past it. */
static char *cut(char **p, char sep) {
	char *f = *p, *e = strchr(f, sep);
	*p = e ? e + 1 : f + strlen(f);
	if (e)
		*e = 0;
	return f;
}

/* The next line of a file's text, without its line end. */
static char *next_line(char **p) {
	char *line = cut(p, '\n');
	line[strcspn(line, "\r")] = 0;
	return line;
}

/* Whether the update-on-demand-actions-state command k acknowledges the action seq. */
static int acknowledged(jint k, long seq) {
	obj *o = get(k);
	for (int i = 0; o && i < o->props.n; i++)
		if (get(o->props.v[i]) && !strcmp(get(o->props.v[i])->a, "action") && atol(value_of(o->props.v[i], "seqnum")) == seq)
			return 1;
	return 0;
}

/* The seat id of an association: the seat's hardware fingerprint as hex digits, grouped as a GUID. */
static void seat_id(const char *hwf, char id[40]) {
	size_t n = strlen(hwf);
	for (int i = 0; i < 16; i++) {
		id += sprintf(id, "%02x", (unsigned char)(i < (int)n ? hwf[i] : 0));
		if (i == 3 || i == 5 || i == 7 || i == 9)
			*id++ = '-';
	}
}

/* The device's settings (dir/configuration) as the get-configuration reply's configuration. */
static void configuration(const char *dir, jint r) {
	char *text = slurp(dir, "configuration"), *p = text, num[16];
	unsigned long seq = 5381;
	for (const char *c = text; c && *c; c++)
		seq = (seq * 33 + (unsigned char)*c) % 2147483647UL;
	snprintf(num, sizeof num, "%lu", seq ? seq : 1);
	jint conf = text ? child(r, PROP, "configuration", "", 0) : 0;
	set_attr(get(conf), ess_strdup("seqnum"), ess_strdup(num));
	jint settings = child(conf, PROP, "settings", "", 0);
	while (p && *p) {
		char *value = next_line(&p), *id = cut(&value, '=');
		if (*id)
			set_attr(get(child(settings, PROP, "setting", value, 0)), ess_strdup("id"), ess_strdup(id));
	}
	free(text);
}

/*
 * The queued actions (dir/actions): those newer than the seqnum that get-on-demand-actions k sent
 * are answered into r; with ack, the ones that k acknowledges are dropped from the file.
 */
static void actions(const char *dir, jint k, jint r, int ack) {
	char *text = slurp(dir, "actions"), *p = text, path[4096];
	long after = atol(value_of(k, "seqnum"));
	sbuf kept = { NULL, 0, 0 };
	while (p && *p) {
		char *line = next_line(&p), *copy = ess_strdup(line), *rest = line;
		long seq = atol(cut(&rest, '\t'));
		if (!ack && *copy && seq > after) {
			jint a = child(r, PROP, "action", "", 0);
			child(a, PROP, "seqnum", line, 0);
			child(a, PROP, "type", cut(&rest, '\t'), 0);
			child(a, PROP, "params", cut(&rest, '\t'), 0);
			child(a, PROP, "value", cut(&rest, '\t'), 0);
		}
		if (*copy && !(ack && acknowledged(k, seq))) {
			put(&kept, copy);
			put(&kept, "\n");
		}
		free(copy);
	}
	snprintf(path, sizeof path, "%s/actions", dir);
	FILE *f = ack && text ? fopen(path, "w") : NULL;
	if (f) {
		fputs(kept.p ? kept.p : "", f);
		fclose(f);
	}
	free(kept.p);
	free(text);
}

/* Answers the request command k into the reply command r. */
static void answer(const char *dir, jint k, jint r) {
	const char *name = get(k)->a;
	char id[40];
	if (!strcmp(name, "association")) {
		jint seat = prop(k, "seat");
		seat_id(value_of(seat, "hwf"), id);
		child(r, PROP, "seatid", id, 0);
		child(child(r, PROP, "seat", "", 0), PROP, "name", value_of(seat, "name"), 0);
	} else if (!strcmp(name, "get-configuration") && !strcmp(value_of(prop(k, "section"), "content"), "CCT_SPECIFIC")) {
		configuration(dir, r);
	} else if (!strcmp(name, "get-on-demand-actions") || !strcmp(name, "update-on-demand-actions-state")) {
		actions(dir, k, r, !strcmp(name, "update-on-demand-actions-state"));
	}
}

/* Records message h in dir/requests and builds the portal's reply; the caller holds the lock. */
static jint portal(const char *dir, jint h) {
	sbuf s = { NULL, 0, 0 };
	char path[4096];
	render(&s, h, 0);
	snprintf(path, sizeof path, "%s/requests", dir);
	FILE *f = fopen(path, "a");
	if (f) {
		fputs(s.p ? s.p : "", f);
		fclose(f);
	}
	free(s.p);
	obj *m = get(h);
	jint reply = make(MSG, NULL, NULL);
	for (int i = 0; m && reply && i < m->kids.n; i++) {
		obj *c = get(m->kids.v[i]);
		if (!c || strcmp(c->a, "request"))
			continue;
		jint rc = child(reply, CONT, "response", c->b, 1);
		for (int j = 0; j < c->kids.n; j++)
			if (get(c->kids.v[j]))
				answer(dir, c->kids.v[j], child(rc, CMD, get(c->kids.v[j])->a, get(c->kids.v[j])->b, 1));
	}
	return reply;
}

/* ---- NativeHandle -------------------------------------------------------------------------- */

JNIEXPORT void JNICALL ECP(NativeHandle, destroyNative)(JNIEnv *env, jobject self, jint h) {
	pthread_mutex_lock(&lock);
	destroy(h, 0);
	pthread_mutex_unlock(&lock);
}

/* ---- ECPMessage ---------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPMessage, createNative)(JNIEnv *env, jobject self) {
	return create(MSG, NULL, NULL);
}

JNIEXPORT void JNICALL ECP(ECPMessage, addContainerNative)(JNIEnv *env, jobject self, jint h, jint c) {
	link_child(h, c, 1);
}

/* The portal stand-in answers when the server address names a folder; otherwise no reply. */
JNIEXPORT jint JNICALL ECP(ECPMessage, sendNative)(JNIEnv *env, jobject self, jint h) {
	char *dir = ess_server_folder();
	jint reply = 0;
	if (dir) {
		pthread_mutex_lock(&lock);
		reply = portal(dir, h);
		pthread_mutex_unlock(&lock);
	}
	free(dir);
	return reply;
}

JNIEXPORT jintArray JNICALL ECP(ECPMessage, getContainersNative)(JNIEnv *env, jobject self, jint h) {
	return handles(env, h, 1);
}

/* No message or command carries an error response (0): the portal stand-in answers without error. */
JNIEXPORT jint JNICALL ECP(ECPMessage, getResponseNative)(JNIEnv *env, jobject self, jint h) {
	return 0;
}

JNIEXPORT jstring JNICALL ECP(ECPMessage, getMessageXmlNative)(JNIEnv *env, jobject self, jint h) {
	sbuf s = { NULL, 0, 0 };
	put(&s, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
	pthread_mutex_lock(&lock);
	render(&s, h, 0);
	pthread_mutex_unlock(&lock);
	jstring r = (*env)->NewStringUTF(env, s.p ? s.p : "");
	free(s.p);
	return r;
}

/* ---- ECPContainer -------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPContainer, createNative)(JNIEnv *env, jobject self, jstring type, jstring domain) {
	return create(CONT, ess_string(env, type), ess_string(env, domain));
}

JNIEXPORT void JNICALL ECP(ECPContainer, addCommandNative)(JNIEnv *env, jobject self, jint h, jint c) {
	link_child(h, c, 1);
}

JNIEXPORT void JNICALL ECP(ECPContainer, addResourceNative)(JNIEnv *env, jobject self, jint h, jint r) {
	link_child(h, r, 2);
}

JNIEXPORT jstring JNICALL ECP(ECPContainer, getTypeNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 0);
}

JNIEXPORT jstring JNICALL ECP(ECPContainer, getDomainNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 1);
}

JNIEXPORT jintArray JNICALL ECP(ECPContainer, getCommandsNative)(JNIEnv *env, jobject self, jint h) {
	return handles(env, h, 1);
}

/* ---- ECPCommand ---------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPCommand, createNative)(JNIEnv *env, jobject self, jstring name, jstring version) {
	return create(CMD, ess_string(env, name), ess_string(env, version));
}

JNIEXPORT jstring JNICALL ECP(ECPCommand, getNameNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 0);
}

JNIEXPORT jstring JNICALL ECP(ECPCommand, getVersionNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 1);
}

JNIEXPORT jint JNICALL ECP(ECPCommand, getResponseNative)(JNIEnv *env, jobject self, jint h) {
	return 0;
}

/* ---- ECPPropertyContainer (symbols of every subclass) -------------------------------------- */

JNIEXPORT jintArray JNICALL ECP(ECPPropertyContainer, getPropertiesNative)(JNIEnv *env, jobject self, jint h) {
	return handles(env, h, 0);
}

JNIEXPORT void JNICALL ECP(ECPPropertyContainer, addPropertyNative)(JNIEnv *env, jobject self, jint h, jint p) {
	link_child(h, p, 0);
}

/* ---- ECPProperty --------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPProperty, createNative)(JNIEnv *env, jobject self, jstring name, jstring value, jboolean container) {
	return create(PROP, ess_string(env, name), ess_string(env, value));
}

JNIEXPORT jstring JNICALL ECP(ECPProperty, getNameNative)(JNIEnv *env, jobject self, jint h) {
	jstring r = field(env, h, 0);
	return r ? r : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL ECP(ECPProperty, getValueNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 1);
}

/* Adds the attribute, or replaces the value of one of that name. */
JNIEXPORT void JNICALL ECP(ECPProperty, addAttributeNative)(JNIEnv *env, jobject self, jint h, jstring key, jstring value) {
	char *k = ess_string(env, key), *v = ess_string(env, value);
	pthread_mutex_lock(&lock);
	set_attr(get(h), k ? k : ess_strdup(""), v ? v : ess_strdup(""));
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL ECP(ECPProperty, getAttributesKeysNative)(JNIEnv *env, jobject self, jint h) {
	jclass sc = (*env)->FindClass(env, "java/lang/String");
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	int n = o ? o->nattr : 0;
	char **keys = n ? malloc(n * sizeof(char *)) : NULL;
	for (int i = 0; keys && i < n; i++)
		keys[i] = ess_strdup(o->ak[i]);
	pthread_mutex_unlock(&lock);
	if (!keys)
		n = 0;
	jobjectArray r = (*env)->NewObjectArray(env, n, sc, NULL);
	for (int i = 0; i < n; i++) {
		if (r) {
			jstring s = (*env)->NewStringUTF(env, keys[i]);
			(*env)->SetObjectArrayElement(env, r, i, s);
			(*env)->DeleteLocalRef(env, s);
		}
		free(keys[i]);
	}
	free(keys);
	return r;
}

JNIEXPORT jstring JNICALL ECP(ECPProperty, getAttributeValueNative)(JNIEnv *env, jobject self, jint h, jstring key) {
	char *k = ess_string(env, key), *v = NULL;
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	for (int i = 0; o && k && i < o->nattr; i++)
		if (!strcmp(o->ak[i], k)) {
			v = ess_strdup(o->av[i]);
			break;
		}
	pthread_mutex_unlock(&lock);
	jstring r = v ? (*env)->NewStringUTF(env, v) : NULL;
	free(k);
	free(v);
	return r;
}

/* ---- ECPErrorResponse ---------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPErrorResponse, createNative)(JNIEnv *env, jobject self, jstring code, jstring message) {
	return create(ERR, ess_string(env, code), ess_string(env, message));
}

JNIEXPORT jstring JNICALL ECP(ECPErrorResponse, getResponseCodeNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 0);
}

JNIEXPORT jstring JNICALL ECP(ECPErrorResponse, getResponseMessageNative)(JNIEnv *env, jobject self, jint h) {
	return field(env, h, 1);
}

/* ---- ECPResource --------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL ECP(ECPResource, createNative)(JNIEnv *env, jobject self, jint type, jint reqid, jstring key, jstring path) {
	jint h = create(RES, ess_string(env, key), ess_string(env, path));
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	if (o) {
		o->type = type;
		o->reqid = reqid;
	}
	pthread_mutex_unlock(&lock);
	return h;
}

/*
 * Stand-in for the ECP object layer of the native library "ess": messages, containers, commands,
 * properties with attributes, error responses and resources, kept in a handle table (handles are
 * table index + 1, never reused while the process lives) and read back as they were built.
 * Sending reaches no server: sendNative answers no reply (0).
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

static jint create(int kind, char *a, char *b) {
	obj *o = calloc(1, sizeof(obj));
	if (!o)
		return 0;
	o->kind = kind;
	o->a = a ? a : ess_strdup("");
	o->b = b ? b : ess_strdup("");
	pthread_mutex_lock(&lock);
	if (ntab == captab) {
		int cap = captab ? captab * 2 : 64;
		obj **t = realloc(tab, cap * sizeof(obj *));
		if (!t) {
			pthread_mutex_unlock(&lock);
			free(o->a);
			free(o->b);
			free(o);
			return 0;
		}
		tab = t;
		captab = cap;
	}
	tab[ntab++] = o;
	jint h = ntab;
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

/* The ECP server can't be reached: no reply message. */
JNIEXPORT jint JNICALL ECP(ECPMessage, sendNative)(JNIEnv *env, jobject self, jint h) {
	return 0;
}

JNIEXPORT jintArray JNICALL ECP(ECPMessage, getContainersNative)(JNIEnv *env, jobject self, jint h) {
	return handles(env, h, 1);
}

/* Only a reply from the server would carry a response. */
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
	if (!k)
		k = ess_strdup("");
	if (!v)
		v = ess_strdup("");
	pthread_mutex_lock(&lock);
	obj *o = get(h);
	int i = 0;
	if (o) {
		while (i < o->nattr && strcmp(o->ak[i], k))
			i++;
		if (i < o->nattr) {
			free(o->av[i]);
			o->av[i] = v;
			free(k);
			k = v = NULL;
		} else {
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
	}
	pthread_mutex_unlock(&lock);
	free(k);
	free(v);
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

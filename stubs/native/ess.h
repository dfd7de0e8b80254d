/*
 * Stand-in for the native library "ess" (libess.so), which can't be had: declarations shared by
 * the stand-in's files in stubs/native. See ../../../shared/native-standin.md for the surface.
 */
#ifndef ESS_H
#define ESS_H

#include <jni.h>
#include <stddef.h>

/* JNI names: prefix + class + method (no '_' in any name, so no escaping). */
#define ESS(cls, m) Java_com_quanorix_ems2_nativeapi_##cls##_##m

/* Malloc'd, NUL-terminated copies of Java data; NULL for a null argument. */
char *ess_bytes(JNIEnv *env, jbyteArray a);
char *ess_string(JNIEnv *env, jstring s);
/* Stores v at a[i] when the array is non-null and long enough. */
void ess_set_int(JNIEnv *env, jintArray a, int i, jint v);
/* Copies at most max bytes of s into a; returns the count copied. */
int ess_put_bytes(JNIEnv *env, jbyteArray a, const char *s, int max);
char *ess_strdup(const char *s);
/* The folder that the ECP server address (command 501) names, as an absolute path with or without
 * a "file:" prefix (malloc'd); NULL when the address names no folder. */
char *ess_server_folder(void);
/* The files folder that NativeInit hands in, where the module files em0NN_32.dat are kept. */
void ess_set_files_dir(const char *dir);
/* The version and date (yyyymmdd) of the installed module file of this id; 0 when missing or unreadable. */
int ess_module_info(int id, int *version, int *date);

#endif

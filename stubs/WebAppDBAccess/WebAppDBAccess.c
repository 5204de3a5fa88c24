/*
 * Stand-in for the native library WebAppDBAccess, the device's database access layer, which is
 * not to be had. It implements every native method of webapp.jni.LantanaDB through JNI and keeps
 * its data in SQLite, in the file that the environment variable WEBAPP_DB names; the schema and
 * first data are in WebAppDBAccess.sql beside this file. The device itself is not rebuilt: its
 * values are read from the database. Return codes are LantanaDB's JNI_* constants.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define JNI_SUCCESS 0
#define JNI_ERR_PARAM (-1)
#define JNI_ERR_GET_MEMORY (-2)
#define JNI_ERR_INVALID_JOB_FILE (-3)
#define JNI_ERR_DB_NOT_FOUND_DATA (-4)
#define JNI_ERR_DB_SQL (-6)
#define JNI_ERR_OTHER (-10)

#define SETTING_GET_SQL "SELECT value FROM setting WHERE section = ?1 AND key = ?2"
#define SETTING_SET_SQL "INSERT OR REPLACE INTO setting VALUES (?1, ?2, ?3) RETURNING 0"
#define JOB_INFO_SQL "SELECT key, value FROM job_view, json_each(info) WHERE job_view.id = ?1"
#define JOB_LIST_SQL "SELECT id FROM job_view WHERE ?1 = 0 OR kind = ?1 ORDER BY queue, id LIMIT ?2"

static sqlite3 *db;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	const char *path = getenv("WEBAPP_DB");
	if (path == NULL || sqlite3_open_v2(path, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_FULLMUTEX, NULL) != SQLITE_OK) {
		fprintf(stderr, "WebAppDBAccess: cannot open the database WEBAPP_DB=%s\n", path ? path : "(unset)");
		sqlite3_close(db);
		db = NULL;
	} else {
		sqlite3_busy_timeout(db, 5000);
	}
	return JNI_VERSION_1_6;
}

/*
 * Prepares sql and binds one value a letter of fmt: i jint, l jlong, s jstring, t C string,
 * j job file (jbyteArray and its jint size). Returns NULL when it cannot.
 */
static sqlite3_stmt *prep(JNIEnv *env, const char *sql, const char *fmt, ...)
{
	sqlite3_stmt *st = NULL;
	va_list ap;
	int i;
	if (db == NULL || sqlite3_prepare_v2(db, sql, -1, &st, NULL) != SQLITE_OK) {
		sqlite3_finalize(st);
		return NULL;
	}
	va_start(ap, fmt);
	for (i = 1; fmt[i - 1]; i++) {
		switch (fmt[i - 1]) {
		case 'i': sqlite3_bind_int(st, i, va_arg(ap, jint)); break;
		case 'l': sqlite3_bind_int64(st, i, va_arg(ap, jlong)); break;
		case 't': sqlite3_bind_text(st, i, va_arg(ap, const char *), -1, SQLITE_TRANSIENT); break;
		case 's': {
			jstring s = va_arg(ap, jstring);
			const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
			sqlite3_bind_text(st, i, c, -1, SQLITE_TRANSIENT);
			if (c) (*env)->ReleaseStringUTFChars(env, s, c);
			break;
		}
		case 'j': {
			jbyteArray a = va_arg(ap, jbyteArray);
			jint n = va_arg(ap, jint);
			jbyte *b = a ? (*env)->GetByteArrayElements(env, a, NULL) : NULL;
			if (b && n >= 0 && n <= (*env)->GetArrayLength(env, a)) sqlite3_bind_text(st, i, (const char *)b, n, SQLITE_TRANSIENT);
			if (b) (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
			break;
		}
		}
	}
	va_end(ap);
	return st;
}

/* A step's result: a row, no row (missing data) or an error */
static int result(int rc)
{
	return rc == SQLITE_ROW ? JNI_SUCCESS : rc == SQLITE_DONE ? JNI_ERR_DB_NOT_FOUND_DATA : JNI_ERR_DB_SQL;
}

static void put_int(JNIEnv *env, jintArray a, jint v)
{
	(*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

/* Runs st and writes the first column of its first row to *out; no row is missing data. */
static int one_int(sqlite3_stmt *st, jint *out)
{
	int rc, ret;
	if (st == NULL) return JNI_ERR_DB_SQL;
	rc = sqlite3_step(st);
	ret = result(rc);
	if (rc == SQLITE_ROW && out) *out = sqlite3_column_int(st, 0);
	sqlite3_finalize(st);
	return ret;
}

static int out_int(JNIEnv *env, sqlite3_stmt *st, jintArray out)
{
	jint v = 0;
	int ret = one_int(st, &v);
	if (ret == JNI_SUCCESS) put_int(env, out, v);
	return ret;
}

/* Fills bean from rows of (property name, value) through its setters; no row is missing data. */
static int fill(JNIEnv *env, jobject bean, sqlite3_stmt *st)
{
	static const char *sigs[] = {"(I)V", "(J)V", "(S)V", "(B)V", "(Ljava/lang/String;)V"};
	jclass cls;
	int rc, rows = 0;
	if (st == NULL) return JNI_ERR_DB_SQL;
	cls = (*env)->GetObjectClass(env, bean);
	while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
		char setter[128];
		jmethodID m = NULL;
		sqlite3_int64 v = sqlite3_column_int64(st, 1);
		const char *text = (const char *)sqlite3_column_text(st, 1);
		int k;
		rows++;
		snprintf(setter, sizeof setter, "set%s", (const char *)sqlite3_column_text(st, 0));
		for (k = 0; k < 5; k++) {
			m = (*env)->GetMethodID(env, cls, setter, sigs[k]);
			if (m) break;
			(*env)->ExceptionClear(env);
		}
		switch (k) {
		case 0: (*env)->CallVoidMethod(env, bean, m, (jint)v); break;
		case 1: (*env)->CallVoidMethod(env, bean, m, (jlong)v); break;
		case 2: (*env)->CallVoidMethod(env, bean, m, (jshort)v); break;
		case 3: (*env)->CallVoidMethod(env, bean, m, (jbyte)v); break;
		case 4: {
			jstring s = (*env)->NewStringUTF(env, text ? text : "");
			(*env)->CallVoidMethod(env, bean, m, s);
			(*env)->DeleteLocalRef(env, s);
			break;
		}
		}
	}
	sqlite3_finalize(st);
	(*env)->DeleteLocalRef(env, cls);
	return rc != SQLITE_DONE ? JNI_ERR_DB_SQL : rows ? JNI_SUCCESS : JNI_ERR_DB_NOT_FOUND_DATA;
}

/* Collects the first column of st into *ids (to be freed); returns the count, or an error. */
static int id_list(sqlite3_stmt *st, jint **ids)
{
	int rc, n = 0;
	*ids = NULL;
	if (st == NULL) return JNI_ERR_DB_SQL;
	while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
		jint *grown = realloc(*ids, (n + 1) * sizeof(jint));
		if (grown == NULL) {
			rc = SQLITE_NOMEM;
			break;
		}
		*ids = grown;
		(*ids)[n++] = sqlite3_column_int(st, 0);
	}
	sqlite3_finalize(st);
	if (rc != SQLITE_DONE) {
		free(*ids);
		*ids = NULL;
		return rc == SQLITE_NOMEM ? JNI_ERR_GET_MEMORY : JNI_ERR_DB_SQL;
	}
	return n ? n : JNI_ERR_DB_NOT_FOUND_DATA;
}

static jintArray int_array(JNIEnv *env, sqlite3_stmt *st, jintArray ret)
{
	jint *ids;
	jintArray list = NULL;
	int n = id_list(st, &ids);
	if (n > 0) {
		list = (*env)->NewIntArray(env, n);
		(*env)->SetIntArrayRegion(env, list, 0, n, ids);
	}
	free(ids);
	put_int(env, ret, n > 0 ? JNI_SUCCESS : n);
	return list;
}

static jint limit(jint nCount)
{
	return nCount > 0 ? nCount : -1;
}

/* 設定 */
JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_SetSettingJNI__Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject self, jstring section, jstring key, jint value)
{
	return one_int(prep(env, SETTING_SET_SQL, "ssi", section, key, value), NULL);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_SetSettingJNI__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring section, jstring key, jstring value)
{
	return one_int(prep(env, SETTING_SET_SQL, "sss", section, key, value), NULL);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetSettingJNI__Ljava_lang_String_2Ljava_lang_String_2_3I(JNIEnv *env, jobject self, jstring section, jstring key, jintArray value)
{
	return out_int(env, prep(env, SETTING_GET_SQL, "ss", section, key), value);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetSettingJNI__Ljava_lang_String_2Ljava_lang_String_2_3Ljava_lang_String_2(JNIEnv *env, jobject self, jstring section, jstring key, jobjectArray value)
{
	sqlite3_stmt *st = prep(env, SETTING_GET_SQL, "ss", section, key);
	int rc;
	if (st == NULL) return JNI_ERR_DB_SQL;
	rc = sqlite3_step(st);
	if (rc == SQLITE_ROW) {
		const char *text = (const char *)sqlite3_column_text(st, 0);
		jstring s = (*env)->NewStringUTF(env, text ? text : "");
		(*env)->SetObjectArrayElement(env, value, 0, s);
	}
	sqlite3_finalize(st);
	return result(rc);
}

/* ユーザ */
JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_AuthenticateJNI(JNIEnv *env, jobject self, jstring user, jstring passwd, jint authority, jintArray userId, jintArray result)
{
	sqlite3_stmt *st = prep(env, "SELECT id, CASE WHEN password IS NOT ?2 THEN 2 WHEN expired THEN 3"
		" WHEN authority & ?3 <> ?3 THEN 6 ELSE 0 END FROM user WHERE name = ?1", "ssi", user, passwd, authority);
	int rc;
	if (st == NULL) return JNI_ERR_DB_SQL;
	rc = sqlite3_step(st);
	put_int(env, userId, rc == SQLITE_ROW ? sqlite3_column_int(st, 0) : 0);
	put_int(env, result, rc == SQLITE_ROW ? sqlite3_column_int(st, 1) : 1);
	sqlite3_finalize(st);
	return rc == SQLITE_ROW || rc == SQLITE_DONE ? JNI_SUCCESS : JNI_ERR_DB_SQL;
}

JNIEXPORT jintArray JNICALL Java_webapp_jni_LantanaDB_GetUserIdListJNI(JNIEnv *env, jobject self, jint nType, jint nCount, jintArray ret)
{
	return int_array(env, prep(env, "SELECT id FROM user WHERE ?1 <> 1 OR authority & 1 ORDER BY id LIMIT ?2", "ii", nType, limit(nCount)), ret);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetUserInfoJNI(JNIEnv *env, jobject self, jint nUserID, jobject info)
{
	return fill(env, info, prep(env, "SELECT 'Authority', authority FROM user WHERE id = ?1", "i", nUserID));
}

/* ジョブ */
JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_ParseJobJNI(JNIEnv *env, jobject self, jbyteArray data, jint nSize, jobject info)
{
	int ret = fill(env, info, prep(env, "SELECT key, value FROM json_each(?1) WHERE json_type(?1) = 'object'", "j", data, nSize));
	return ret < 0 ? JNI_ERR_INVALID_JOB_FILE : ret;
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_SetJobJNI(JNIEnv *env, jobject self, jint nPublisherID, jbyteArray data, jint nSize, jintArray serverJobId)
{
	int ret = out_int(env, prep(env, "INSERT INTO job (publisher_id, data, updated)"
		" SELECT ?1, json(?2), datetime('now', 'localtime') WHERE CASE WHEN json_valid(?2) THEN json_type(?2) = 'object' END"
		" RETURNING id", "ij", nPublisherID, data, nSize), serverJobId);
	return ret == JNI_ERR_DB_NOT_FOUND_DATA ? JNI_ERR_INVALID_JOB_FILE : ret;
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_SetFileListFilePathJNI(JNIEnv *env, jobject self, jint nServerJobID, jstring path)
{
	return one_int(prep(env, "UPDATE job SET file_list = ?2 WHERE id = ?1 RETURNING id", "is", nServerJobID, path), NULL);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_CommitJobJNI(JNIEnv *env, jobject self, jint nServerJobID, jobjectArray discImages, jint nDiscImageCount,
	jobjectArray prnData, jint nPrnDataCount, jlong lSpoolSize, jstring fileListPath)
{
	jobjectArray lists[] = {discImages, prnData};
	jint counts[] = {nDiscImageCount, nPrnDataCount};
	const char *types[] = {"DISC_IMAGE", "PRN_DATA"};
	int ret = one_int(prep(env, "UPDATE job SET receiving = 0, spool_size = ?2, file_list = ?3, updated = datetime('now', 'localtime')"
		" WHERE id = ?1 AND receiving RETURNING id", "ils", nServerJobID, lSpoolSize, fileListPath), NULL);
	int l, i;
	for (l = 0; l < 2 && ret == JNI_SUCCESS; l++) {
		for (i = 0; lists[l] && i < counts[l] && ret == JNI_SUCCESS; i++) {
			jstring path = (*env)->GetObjectArrayElement(env, lists[l], i);
			sqlite3_stmt *st = prep(env, "INSERT INTO job_file VALUES (?1, ?2, ?3)", "its", nServerJobID, types[l], path);
			ret = st && sqlite3_step(st) == SQLITE_DONE ? JNI_SUCCESS : JNI_ERR_DB_SQL;
			sqlite3_finalize(st);
			(*env)->DeleteLocalRef(env, path);
		}
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_ControlJobJNI(JNIEnv *env, jobject self, jint nServerJobID, jint nType)
{
	if (nType < 1 || nType > 4) return JNI_ERR_PARAM;
	/* 1 中断: STOPPED, 2 再開: WAITING, 3 取り消し: CANCEL_PENDING, 4 優先度変更: the head of the queue */
	return one_int(prep(env, "UPDATE job SET status = CASE ?2 WHEN 1 THEN 8 WHEN 2 THEN 4 WHEN 3 THEN 12 ELSE status END,"
		" receiving = receiving AND ?2 <> 3,"
		" queue = CASE ?2 WHEN 4 THEN (SELECT min(queue) FROM job_view) - 1 ELSE queue END,"
		" updated = datetime('now', 'localtime') WHERE id = ?1 RETURNING id", "ii", nServerJobID, nType), NULL);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_DeleteJobJNI(JNIEnv *env, jobject self, jint nServerJobID)
{
	return one_int(prep(env, "DELETE FROM job WHERE id = ?1 RETURNING id", "i", nServerJobID), NULL);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_UpdateJobStatusJNI(JNIEnv *env, jobject self, jint nServerJobID, jint nType)
{
	return one_int(prep(env, "UPDATE job SET status = ?2, updated = datetime('now', 'localtime') WHERE id = ?1 RETURNING id", "ii", nServerJobID, nType), NULL);
}

JNIEXPORT jintArray JNICALL Java_webapp_jni_LantanaDB_GetJobIdListJNI(JNIEnv *env, jobject self, jint nType, jint nCount, jintArray ret)
{
	return int_array(env, prep(env, JOB_LIST_SQL, "ii", nType, limit(nCount)), ret);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetJobInfoJNI(JNIEnv *env, jobject self, jint nServerJobID, jobject info)
{
	return fill(env, info, prep(env, JOB_INFO_SQL, "i", nServerJobID));
}

JNIEXPORT jobjectArray JNICALL Java_webapp_jni_LantanaDB_GetJobInfoListJNI(JNIEnv *env, jobject self, jint nType, jint nCount, jintArray ret)
{
	jint *ids;
	jobjectArray list = NULL;
	int n = id_list(prep(env, JOB_LIST_SQL, "ii", nType, limit(nCount)), &ids), i, rc = n;
	if (n > 0) {
		jclass cls = (*env)->FindClass(env, "webapp/bean/JobInfoBean");
		jmethodID init = cls ? (*env)->GetMethodID(env, cls, "<init>", "()V") : NULL;
		list = init ? (*env)->NewObjectArray(env, n, cls, NULL) : NULL;
		rc = list ? JNI_SUCCESS : JNI_ERR_OTHER;
		for (i = 0; i < n && rc == JNI_SUCCESS; i++) {
			jobject info = (*env)->NewObject(env, cls, init);
			rc = fill(env, info, prep(env, JOB_INFO_SQL, "i", ids[i]));
			(*env)->SetObjectArrayElement(env, list, i, info);
			(*env)->DeleteLocalRef(env, info);
		}
	}
	free(ids);
	put_int(env, ret, rc);
	return rc == JNI_SUCCESS ? list : NULL;
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_ConvertJobIDJNI(JNIEnv *env, jobject self, jstring jobId, jintArray serverJobId)
{
	return out_int(env, prep(env, "SELECT id FROM job WHERE json_extract(data, '$.JobID') = ?1 ORDER BY id DESC", "s", jobId), serverJobId);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetJobCountJNI(JNIEnv *env, jobject self, jint nType, jintArray count)
{
	/* JOB_COUNT_* (0 republish, 1 process, 2 receiving, 3 finish) to the job_view kind */
	static const jint kinds[] = {2, 1, 3, 2};
	if (nType < 0 || nType > 3) return JNI_ERR_PARAM;
	return out_int(env, prep(env, "SELECT count(*) FROM job_view WHERE kind = ?1"
		" AND (?2 <> 0 OR json_extract(data, '$.SaveJobData') = 1)", "ii", kinds[nType], nType), count);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetPublishIDJNI(JNIEnv *env, jobject self, jintArray publishId)
{
	return out_int(env, prep(env, "UPDATE setting SET value = value + 1 WHERE section = 'PUBLISH_ID' AND key = 'COUNT' RETURNING value", ""), publishId);
}

/* デバイス */
JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetMaintenanceStatusJNI(JNIEnv *env, jobject self, jint nType, jintArray result)
{
	return out_int(env, prep(env, "SELECT value FROM setting WHERE section = 'MAINTENANCE' AND key = 'STATUS'", ""), result);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetMaintenanceInfoJNI(JNIEnv *env, jobject self, jint nMaintenanceID, jobject info)
{
	return fill(env, info, prep(env, "SELECT key, value FROM setting WHERE section = 'MAINTENANCE_' || ?1", "i", nMaintenanceID));
}

/* A device bean, filled from its section of the settings */
#define DEVICE_INFO(name, section) \
	JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_##name(JNIEnv *env, jobject self, jobject info) \
	{ \
		return fill(env, info, prep(env, "SELECT key, value FROM setting WHERE section = ?1", "t", section)); \
	}

DEVICE_INFO(GetALDInfoJNI, "ALD")
DEVICE_INFO(GetStackerInfoJNI, "STACKER")
DEVICE_INFO(GetDrvInfoJNI, "DRV")
DEVICE_INFO(GetPrnInfoJNI, "PRN")
DEVICE_INFO(GetInkInfoJNI, "INK")
DEVICE_INFO(GetDevFatalInfoJNI, "DEV_FATAL")
DEVICE_INFO(GetNotifyInfoJNI, "NOTIFY")

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetDumpStatusJNI(JNIEnv *env, jobject self, jint nType, jbyteArray buf, jint nBufSize, jintArray statusSize)
{
	sqlite3_stmt *st;
	int rc, n = 0;
	if (nType != 0 && nType != 1) return JNI_ERR_PARAM;
	st = prep(env, "SELECT value FROM setting WHERE section = 'DUMP' AND key = ?1", "t", nType == 0 ? "ASB" : "PRN_ST");
	if (st == NULL) return JNI_ERR_DB_SQL;
	rc = sqlite3_step(st);
	if (rc == SQLITE_ROW) {
		const void *bytes = sqlite3_column_blob(st, 0);
		n = sqlite3_column_bytes(st, 0);
		if (n > nBufSize) n = nBufSize;
		(*env)->SetByteArrayRegion(env, buf, 0, n, (const jbyte *)bytes);
		put_int(env, statusSize, n);
	}
	sqlite3_finalize(st);
	return result(rc);
}

JNIEXPORT jint JNICALL Java_webapp_jni_LantanaDB_GetPrintCirculationJNI(JNIEnv *env, jobject self, jintArray count)
{
	return out_int(env, prep(env, "SELECT value FROM setting WHERE section = 'PRINTER' AND key = 'CIRCULATION_COUNT'", ""), count);
}

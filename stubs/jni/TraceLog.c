/*
 * Stand-in for SAP's native TraceLog library (libTraceLog.so), the C++ core
 * that com.sap.tracelog.Native calls in JNI mode (tracelog.jni=1). The real
 * library can't be had; this one exports the entry points of
 * NativeMethods.Version_4_0, keeps what it is given and writes one line per
 * event to standard error. No config parsing, no files.
 * Build: stubs/jni/build.sh [outdir [classes]]  (default target/jni target/classes)
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_sap_tracelog_NativeMethods_00024Version_14_10_##name
#define A JNIEnv *e, jclass c
#define P(T, h) ((T *)(intptr_t)(h))
#define H(p) ((jlong)(intptr_t)(p))
/* take over what a handle holds; the Java side deletes the emptied handle */
#define MOVE(dst, T, h) ((dst) = *P(T, h), memset(P(T, h), 0, sizeof(T)))
#define CALL(type, id, ...) (*e)->CallStatic##type##Method(e, jm, id, ##__VA_ARGS__)
#define OK !(*e)->ExceptionCheck(e)

typedef struct { int n; char **kv; } Map;
typedef struct { char *comp, *meth, *host; jint pid, tid, data, step; } Step;
typedef struct { jint tick, depth; Step root, caller, callee; Map vars, settings; char *passport; } Call;
typedef struct { jint id; char *name, *lang; jboolean pullable; jlong period; char *configfile; } Info;
typedef struct {
	jint size, keepNum; jboolean alwaysClose, append; char *logext, *logdir; jint displayMask, dw[5];
	char *admin, *console; jboolean scopeOnly; jint featureMask, assignMask, ts, ls;
} Config;
typedef struct { Info info; Config cfg; } State;
typedef struct { State st; char *configdir; jboolean valid; } Device;
typedef struct { jint imp, sev; const char *file; jint line; const char *func, *unit, *csn; jint act, tag, feat; jlong dev; jint ls; } Event;
typedef struct { Event ev; char *title; Map vars, args; char *result, *error, *comp, *meth; Call call; char *architect, *developer; } Builder;
typedef struct Scope { Builder b; jobject policy; struct Scope *prev; jint depth; } Scope;
typedef struct { Map vars; char *passport, *actionID, *user; Scope *top; } Context;

static jclass jm; /* Native$JavaMethods */
static jmethodID mConfig, mInfo, mState, mStep, mMap, mAdd, mPolicy, mString, mEvent;
static Device mainDev;
static __thread Context ctx;
static const char *IMP[8] = {"None", "XS", "S", "M", "L", "XL", "?", "?"};
static const char *SEV[8] = {"None", "Success", "Warning", "Error", "Assert", "?", "?", "?"};
static const char *LS[8] = {"None", "Fatal", "Error", "Warning", "Info", "?", "?", "?"};

static char *S(JNIEnv *e, jstring s) {
	const char *t = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
	char *r = strdup(t ? t : "");
	if (t) (*e)->ReleaseStringUTFChars(e, s, t);
	return r;
}
static jstring J(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s ? s : ""); }
static void set(char **f, char *v) { free(*f); *f = v; }

static void map_free(Map *m) { for (int i = 0; i < 2 * m->n; i++) free(m->kv[i]); free(m->kv); }
static void step_free(Step *s) { free(s->comp); free(s->meth); free(s->host); }
static void call_free(Call *k) { step_free(&k->root); step_free(&k->caller); step_free(&k->callee); map_free(&k->vars); map_free(&k->settings); free(k->passport); }
static void info_free(Info *i) { free(i->name); free(i->lang); free(i->configfile); }
static void config_free(Config *k) { free(k->logext); free(k->logdir); free(k->admin); free(k->console); }
static void builder_free(Builder *b) {
	free(b->title); map_free(&b->vars); map_free(&b->args); free(b->result); free(b->error);
	free(b->comp); free(b->meth); call_free(&b->call); free(b->architect); free(b->developer);
}

static const char *map_get(Map *m, const char *k) {
	for (int i = 0; i < m->n; i++) if (!strcmp(m->kv[2 * i], k)) return m->kv[2 * i + 1];
	return NULL;
}
static jboolean map_put(Map *m, char *k, char *v) {
	for (int i = 0; i < m->n; i++) if (!strcmp(m->kv[2 * i], k)) { free(k); set(&m->kv[2 * i + 1], v); return JNI_TRUE; }
	m->kv = realloc(m->kv, 2 * (m->n + 1) * sizeof(char *));
	m->kv[2 * m->n] = k; m->kv[2 * m->n + 1] = v; m->n++;
	return JNI_TRUE;
}
/* the value, or the default when it is empty or unset ("" without default) */
static jstring orDef(JNIEnv *e, const char *v, jstring def) { return v && *v ? J(e, v) : def ? def : J(e, ""); }
static jstring lookup(JNIEnv *e, Map *m, jstring k, jstring def) {
	char *key = S(e, k); const char *v = map_get(m, key);
	free(key);
	return orDef(e, v, def);
}

/* Java objects through the Native$JavaMethods callbacks */
static jobject jmap(JNIEnv *e, Map *m) {
	jobject o = CALL(Object, mMap);
	for (int i = 0; OK && i < m->n; i++) {
		jstring k = J(e, m->kv[2 * i]), v = J(e, m->kv[2 * i + 1]);
		CALL(Void, mAdd, o, k, v);
		(*e)->DeleteLocalRef(e, k); (*e)->DeleteLocalRef(e, v);
	}
	return o;
}
static jobject jstep(JNIEnv *e, Step *s) { return CALL(Object, mStep, J(e, s->comp), J(e, s->meth), J(e, s->host), s->pid, s->tid, s->data, s->step); }
static jobject jinfo(JNIEnv *e, Info *i) { return CALL(Object, mInfo, i->id, J(e, i->name), J(e, i->lang), i->pullable, (jdouble)i->period, J(e, i->configfile)); }
static jobject jconfig(JNIEnv *e, Config *k) {
	return CALL(Object, mConfig, k->size, k->keepNum, k->alwaysClose, k->append, J(e, k->logext), J(e, k->logdir), k->displayMask,
			k->dw[0], k->dw[1], k->dw[2], k->dw[3], k->dw[4], J(e, k->admin), J(e, k->console), k->scopeOnly,
			k->featureMask, k->assignMask, k->ts, k->ls);
}
static jobject jevent(JNIEnv *e, Event *v) {
	return CALL(Object, mEvent, v->imp, v->sev, J(e, v->file), v->line, J(e, v->func), J(e, v->unit), J(e, v->csn),
			v->act, v->tag, v->feat, v->dev, v->ls);
}

/* one line per event on standard error; imp, sev and ls packed as Native.packAsInt(EventInfo) packs them */
static void line(JNIEnv *e, int bits, const char *what, jstring s) {
	const char *t = s && OK ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
	if (!t) return;
	fprintf(stderr, "TraceLog stand-in: imp=%s sev=%s ls=%s %s%s\n", IMP[bits & 7], SEV[bits >> 3 & 7], LS[bits >> 12 & 7], what, t);
	(*e)->ReleaseStringUTFChars(e, s, t);
}
static void scope_line(JNIEnv *e, Scope *s, jchar prefix) {
	int bits = (s->b.ev.imp + 1) | (s->b.ev.sev + 1) << 3 | (s->b.ev.ls + 1) << 12;
	line(e, bits, prefix == '{' ? "{ " : "} ", CALL(Object, mPolicy, s->policy, prefix));
}
/* trace severity of an event as TraceSeverity.valueOf: -1 None, 0 Error, 1 Info, 2 Path, 3 Debug */
static jboolean would(int imp, int sev, int tag, jlong d) {
	int ts = imp == 0 && sev == 0 && tag != 3 ? -1 : tag == 3 ? 2 : sev >= 3 ? 0 : imp == 1 || imp == 2 ? 3 : 1;
	return ts >= 0 && ts <= (d ? P(Device, d) : &mainDev)->st.cfg.ts;
}

#define D (d ? P(Device, d) : &mainDev)
#define SC P(Scope, h)
static Scope none = {.b.ev = {.imp = -1, .sev = -1, .ls = -1}}; /* the scope info and updater while no scope is open: empty, not valid */
static Scope *cur(jlong h) { Scope *t = P(Context, h)->top; return t ? t : &none; }
#define CS cur(h)
#define CI P(Context, h)
#define LIVE if (SC == &none) return JNI_FALSE

F(void, init_100000001)(A) {
	jclass k = (*e)->FindClass(e, "com/sap/tracelog/Native$JavaMethods");
	if (!k || !(jm = (*e)->NewGlobalRef(e, k))) return;
#define M(id, name, sig) if (!(id = (*e)->GetStaticMethodID(e, jm, name, sig))) return
	M(mConfig, "createConfig", "(IIZZLjava/lang/String;Ljava/lang/String;IIIIIILjava/lang/String;Ljava/lang/String;ZIIII)Lcom/sap/tracelog/Config;");
	M(mInfo, "createDeviceInfo", "(ILjava/lang/String;Ljava/lang/String;ZDLjava/lang/String;)Lcom/sap/tracelog/Admin$DeviceInfo;");
	M(mState, "createState", "(Lcom/sap/tracelog/Admin$DeviceInfo;Lcom/sap/tracelog/Config;)Lcom/sap/tracelog/Admin$State;");
	M(mStep, "createStep", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIII)Lcom/sap/tracelog/Context$Step;");
	M(mMap, "createMap", "()Ljava/util/Map;");
	M(mAdd, "addToMap", "(Ljava/util/Map;Ljava/lang/String;Ljava/lang/String;)V");
	M(mPolicy, "formatPolicy", "(Lcom/sap/tracelog/Scope$Policy;C)Ljava/lang/String;");
	M(mString, "toString", "(Ljava/lang/Object;)Ljava/lang/String;");
	M(mEvent, "createEventInfo", "(IILjava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IIIJI)Lcom/sap/tracelog/EventInfo;");
	mainDev.st.info = (Info){1, strdup("TraceLog"), strdup("C++"), JNI_TRUE, 60000, strdup("")};
	mainDev.st.cfg = (Config){10000, 0, 0, 0, strdup("glf"), strdup("."), 0, {0}, strdup(""), strdup(""), 0, 0, 0, 0, 1};
	mainDev.configdir = strdup(".");
	mainDev.valid = JNI_TRUE;
}
F(jlong, ncs_1init_100000001)(A) { return H(&mainDev); }
F(void, ncs_1exit_1B9BA26DD)(A, jlong h) { fflush(stderr); }
F(jlong, string_1create_194705800)(A, jstring s) { return H(S(e, s)); }

F(void, traceWithEmptyAt_1EE7DC5E0)(A, jint bits, jlong d, jlong csn, jobject msg) { line(e, bits, "msg=", CALL(Object, mString, msg)); }
F(void, trace_127973196)(A, jint bits, jlong file, jint ln, jlong func, jlong unit, jlong d, jlong csn, jobject msg) { line(e, bits, "msg=", CALL(Object, mString, msg)); }
F(jboolean, wouldTraceWithEmptyAt_1B06F06D1)(A, jint bits, jlong d, jlong csn) { return would(bits & 7, bits >> 3 & 7, bits >> 8 & 3, d); }
F(jboolean, wouldTrace_1913E4C5B)(A, jint bits, jlong file, jint ln, jlong func, jlong unit, jlong d, jlong csn) { return would(bits & 7, bits >> 3 & 7, bits >> 8 & 3, d); }

/* devices: the main device lives as long as the library */
F(jlong, device_1createMainDevice_100000001)(A) { return H(&mainDev); }
F(jlong, device_1getContextDevice_100000001)(A) { return H(&mainDev); }
F(jlong, device_1create_12D24C608)(A, jlong st) {
	Device *d = calloc(1, sizeof *d);
	MOVE(d->st, State, st); d->configdir = strdup("."); d->valid = JNI_TRUE;
	return H(d);
}
F(void, device_1delete_1D0229CA6)(A, jlong d) {
	if (D == &mainDev) return;
	info_free(&D->st.info); config_free(&D->st.cfg); free(D->configdir); free(D);
}
F(jint, deviceAdmin_1deviceid_1D0229CA6)(A, jlong d) { return D->st.info.id; }
F(jstring, deviceAdmin_1name_1D0229CA6)(A, jlong d) { return J(e, D->st.info.name); }
F(jstring, deviceAdmin_1language_1D0229CA6)(A, jlong d) { return J(e, D->st.info.lang); }
F(jobject, deviceAdmin_1state_1D0229CA6)(A, jlong d) {
	jobject i = jinfo(e, &D->st.info), k = OK ? jconfig(e, &D->st.cfg) : NULL;
	return k && OK ? CALL(Object, mState, i, k) : NULL;
}
F(jobject, deviceAdmin_1deviceInfo_1D0229CA6)(A, jlong d) { return jinfo(e, &D->st.info); }
F(jobject, deviceAdmin_1config_1D0229CA6)(A, jlong d) { return jconfig(e, &D->st.cfg); }
F(jboolean, deviceAdmin_1pullable_1D0229CA6)(A, jlong d) { return D->st.info.pullable; }
F(jlong, deviceAdmin_1period_1D0229CA6)(A, jlong d) { return D->st.info.period; }
F(jstring, deviceAdmin_1configfile_1D0229CA6)(A, jlong d) { return J(e, D->st.info.configfile); }
F(jboolean, deviceAdmin_1isValid_1D0229CA6)(A, jlong d) { return D->valid; }
F(void, deviceAdmin_1update_1D0229CA6)(A, jlong d) {}
F(jstring, deviceAdmin_1logext_1D0229CA6)(A, jlong d) { return J(e, D->st.cfg.logext); }
F(jstring, deviceAdmin_1logdir_1D0229CA6)(A, jlong d) { return J(e, D->st.cfg.logdir); }
F(jboolean, deviceAdmin_1wouldTrace_17323C195)(A, jlong d, jlong ev) { Event *v = P(Event, ev); return would(v->imp + 1, v->sev + 1, v->tag, d); }
F(jboolean, deviceAdmin_1hasDefaultLogdir_1D0229CA6)(A, jlong d) { return !strcmp(D->st.cfg.logdir, "."); }
F(jboolean, deviceAdmin_1hasDefaultConfigfile_1D0229CA6)(A, jlong d) { return !*D->st.info.configfile; }
F(void, deviceAdmin_1state_19687FEFC)(A, jlong d, jlong x) { info_free(&D->st.info); config_free(&D->st.cfg); MOVE(D->st, State, x); }
F(void, deviceAdmin_1deviceInfo_18C76B08F)(A, jlong d, jlong x) { info_free(&D->st.info); MOVE(D->st.info, Info, x); }
F(void, deviceAdmin_1config_1C67D9EB1)(A, jlong d, jlong x) { config_free(&D->st.cfg); MOVE(D->st.cfg, Config, x); }
F(jboolean, deviceAdmin_1eval_1CECAF2A4)(A, jlong d, jstring prgm) { return JNI_FALSE; }
F(jboolean, deviceAdmin_1load_1CE3A0210)(A, jlong d, jstring file) { return JNI_FALSE; }
F(jboolean, deviceAdmin_1load_1D0229CA6)(A, jlong d) { return JNI_FALSE; }
F(void, deviceAdmin_1pullable_1380C768B)(A, jlong d, jboolean x) { D->st.info.pullable = x; }
F(void, deviceAdmin_1period_1C14FBC17)(A, jlong d, jlong x) { D->st.info.period = x; }
F(void, deviceAdmin_1configfile_1C86B5694)(A, jlong d, jstring x) { set(&D->st.info.configfile, S(e, x)); }
F(void, deviceAdmin_1configdir_1C86B5694)(A, jlong d, jstring x) { set(&D->configdir, S(e, x)); }
F(void, deviceAdmin_1validate_106F1D787)(A, jlong d, jboolean x) { D->valid = x; }
F(void, deviceAdmin_1validate_1D0229CA6)(A, jlong d) { D->valid = JNI_TRUE; }
F(void, deviceAdmin_1logext_1C86B5694)(A, jlong d, jstring x) { set(&D->st.cfg.logext, S(e, x)); }
F(void, deviceAdmin_1logdir_1C86B5694)(A, jlong d, jstring x) { set(&D->st.cfg.logdir, S(e, x)); }
F(void, deviceAdmin_1traceSeverity_13E93BE39)(A, jlong d, jint x) { D->st.cfg.ts = x; }
F(void, deviceAdmin_1logSeverity_17BD60AF8)(A, jlong d, jint x) { D->st.cfg.ls = x; }
F(void, deviceAdmin_1size_13432A252)(A, jlong d, jint x) { D->st.cfg.size = x; }
F(void, deviceAdmin_1keepNum_13432A252)(A, jlong d, jint x) { D->st.cfg.keepNum = x; }
F(void, deviceAdmin_1keep_1380C768B)(A, jlong d, jboolean x) { D->st.cfg.keepNum = x ? -1 : 0; }
/* LogLevel None, Low, Medium, High as trace and log severity values */
F(void, deviceAdmin_1logLevel_1D3501C9E)(A, jlong d, jint x) {
	static const jint ts[] = {-1, 0, 0, 3}, ls[] = {-1, 1, 3, 3};
	D->st.cfg.ts = ts[x & 3]; D->st.cfg.ls = ls[x & 3];
}

F(jlong, deviceInfo_1create_1BB7C65F7)(A, jint id, jstring name, jstring lang, jboolean pullable, jlong period, jstring configfile) {
	Info *i = malloc(sizeof *i);
	*i = (Info){id, S(e, name), S(e, lang), pullable, period, S(e, configfile)};
	return H(i);
}
F(void, deviceInfo_1delete_1C009AEBD)(A, jlong h) { info_free(P(Info, h)); free(P(Info, h)); }
F(jlong, config_1create_1BAB68345)(A, jint size, jint keepNum, jboolean alwaysClose, jboolean append, jstring logext, jstring logdir,
		jint displayMask, jint dw0, jint dw1, jint dw2, jint dw3, jint dw4, jstring admin, jstring console, jboolean scopeOnly,
		jint featureMask, jint assignMask, jint ts, jint ls) {
	Config *k = malloc(sizeof *k);
	*k = (Config){size, keepNum, alwaysClose, append, S(e, logext), S(e, logdir), displayMask, {dw0, dw1, dw2, dw3, dw4},
			S(e, admin), S(e, console), scopeOnly, featureMask, assignMask, ts, ls};
	return H(k);
}
F(void, config_1delete_1D54E4C01)(A, jlong h) { config_free(P(Config, h)); free(P(Config, h)); }
F(jlong, state_1create_132B177A5)(A, jlong i, jlong k) { State *s = malloc(sizeof *s); MOVE(s->info, Info, i); MOVE(s->cfg, Config, k); return H(s); }
F(void, state_1delete_156C44893)(A, jlong h) { info_free(&P(State, h)->info); config_free(&P(State, h)->cfg); free(P(State, h)); }
/* file, func, unit and csn are handles of string_create: kept for good */
F(jlong, eventInfo_1create_1C62AD5BE)(A, jint imp, jint sev, jlong file, jint ln, jlong func, jlong unit, jlong csn,
		jint act, jint tag, jint feat, jlong dev, jint ls) {
	Event *v = malloc(sizeof *v);
	*v = (Event){imp, sev, P(char, file), ln, P(char, func), P(char, unit), P(char, csn), act, tag, feat, dev, ls};
	return H(v);
}
F(void, eventInfo_1delete_1B0A80EA5)(A, jlong h) { free(P(Event, h)); }

/* context per thread; its scope info is the innermost open scope */
F(jlong, getContextInfo_100000001)(A) { return H(&ctx); }
F(jlong, getContextUpdater_100000001)(A) { return H(&ctx); }
F(jlong, getScopeInfo_100000001)(A) { return H(cur(H(&ctx))); }
F(jlong, getScopeUpdater_100000001)(A) { return H(cur(H(&ctx))); }
F(jstring, contextInfo_1architect_122B4BB0E)(A, jlong h) { return J(e, CS->b.architect); }
F(jobject, contextInfo_1callee_122B4BB0E)(A, jlong h) { return jstep(e, &CS->b.call.callee); }
F(jobject, contextInfo_1caller_122B4BB0E)(A, jlong h) { return jstep(e, &CS->b.call.caller); }
F(jstring, contextInfo_1developer_122B4BB0E)(A, jlong h) { return J(e, CS->b.developer); }
F(jboolean, contextInfo_1isValid_122B4BB0E)(A, jlong h) { return h != 0; }
F(jint, contextInfo_1majorDepth_122B4BB0E)(A, jlong h) { return CS->b.call.depth; }
F(jint, contextInfo_1majorTick_122B4BB0E)(A, jlong h) { return CS->b.call.tick; }
F(jint, contextInfo_1minorDepth_122B4BB0E)(A, jlong h) { return CS->depth; }
F(jint, contextInfo_1minorTick_122B4BB0E)(A, jlong h) { return 0; }
F(jstring, contextInfo_1passport_122B4BB0E)(A, jlong h) { return J(e, CI->passport); }
F(jobject, contextInfo_1root_122B4BB0E)(A, jlong h) { return jstep(e, &CS->b.call.root); }
F(jlong, contextInfo_1scopeInfo_122B4BB0E)(A, jlong h) { return H(CS); }
F(jstring, contextInfo_1actionID_122B4BB0E)(A, jlong h) { return J(e, CI->actionID); }
F(jstring, contextInfo_1contextVar_1CE58CD79)(A, jlong h, jstring k) { return lookup(e, &CI->vars, k, NULL); }
F(jstring, contextInfo_1contextVar_1912A2E34)(A, jlong h, jstring k, jstring def) { return lookup(e, &CI->vars, k, def); }
F(jobject, contextInfo_1contextVars_122B4BB0E)(A, jlong h) { return jmap(e, &CI->vars); }
F(jstring, contextInfo_1user_122B4BB0E)(A, jlong h) { return orDef(e, CI->user, NULL); }
F(jstring, contextInfo_1user_1C84BF33F)(A, jlong h, jstring def) { return orDef(e, CI->user, def); }
F(jstring, contextInfo_1administrator_122B4BB0E)(A, jlong h) { return orDef(e, NULL, NULL); }
F(jstring, contextInfo_1administrator_1C84BF33F)(A, jlong h, jstring def) { return orDef(e, NULL, def); }
F(jstring, contextInfo_1contextSetting_1CE58CD79)(A, jlong h, jstring k) { return lookup(e, &CS->b.call.settings, k, NULL); }
F(jstring, contextInfo_1contextSetting_1912A2E34)(A, jlong h, jstring k, jstring def) { return lookup(e, &CS->b.call.settings, k, def); }
F(jobject, contextInfo_1contextSettings_122B4BB0E)(A, jlong h) { return jmap(e, &CS->b.call.settings); }

F(jint, scopeInfo_1depth_173DBCEC4)(A, jlong h) { return SC->depth; }
F(jobject, scopeInfo_1eventInfo_173DBCEC4)(A, jlong h) { return jevent(e, &SC->b.ev); }
F(jboolean, scopeInfo_1isValid_173DBCEC4)(A, jlong h) { return SC != &none; }
F(jint, scopeInfo_1majorDepth_173DBCEC4)(A, jlong h) { return SC->b.call.depth; }
F(jint, scopeInfo_1majorTick_173DBCEC4)(A, jlong h) { return SC->b.call.tick; }
F(jint, scopeInfo_1minorDepth_173DBCEC4)(A, jlong h) { return SC->depth; }
F(jint, scopeInfo_1minorTick_173DBCEC4)(A, jlong h) { return 0; }
F(jlong, scopeInfo_1previousScopeInfo_173DBCEC4)(A, jlong h) { return H(SC->prev); }
F(jstring, scopeInfo_1title_173DBCEC4)(A, jlong h) { return J(e, SC->b.title); }
F(jstring, scopeInfo_1scopeArg_1A2143083)(A, jlong h, jstring k) { return lookup(e, &SC->b.args, k, NULL); }
F(jstring, scopeInfo_1scopeArg_134DB2C6A)(A, jlong h, jstring k, jstring def) { return lookup(e, &SC->b.args, k, def); }
F(jobject, scopeInfo_1scopeArgs_173DBCEC4)(A, jlong h) { return jmap(e, &SC->b.args); }
F(jstring, scopeInfo_1scopeError_173DBCEC4)(A, jlong h) { return orDef(e, SC->b.error, NULL); }
F(jstring, scopeInfo_1scopeError_19C075649)(A, jlong h, jstring def) { return orDef(e, SC->b.error, def); }
F(jstring, scopeInfo_1scopeResult_173DBCEC4)(A, jlong h) { return orDef(e, SC->b.result, NULL); }
F(jstring, scopeInfo_1scopeResult_19C075649)(A, jlong h, jstring def) { return orDef(e, SC->b.result, def); }
F(jstring, scopeInfo_1scopeVar_1A2143083)(A, jlong h, jstring k) { return lookup(e, &SC->b.vars, k, NULL); }
F(jstring, scopeInfo_1scopeVar_134DB2C6A)(A, jlong h, jstring k, jstring def) { return lookup(e, &SC->b.vars, k, def); }
F(jobject, scopeInfo_1scopeVars_173DBCEC4)(A, jlong h) { return jmap(e, &SC->b.vars); }
F(jstring, scopeInfo_1scopeSetting_1A2143083)(A, jlong h, jstring k) { return lookup(e, &SC->b.call.settings, k, NULL); }
F(jstring, scopeInfo_1scopeSetting_134DB2C6A)(A, jlong h, jstring k, jstring def) { return lookup(e, &SC->b.call.settings, k, def); }
F(jobject, scopeInfo_1scopeSettings_173DBCEC4)(A, jlong h) { return jmap(e, &SC->b.call.settings); }

F(jboolean, contextUpdater_1isValid_14CAA451E)(A, jlong h) { return h != 0; }
F(jlong, contextUpdater_1scopeUpdater_14CAA451E)(A, jlong h) { return H(CS); }
F(jboolean, contextUpdater_1setPassport_1A523A4C2)(A, jlong h, jstring v) { set(&CI->passport, S(e, v)); return JNI_TRUE; }
F(jboolean, contextUpdater_1setActionID_1E8AA16E3)(A, jlong h, jstring v) { set(&CI->actionID, S(e, v)); return JNI_TRUE; }
F(jboolean, contextUpdater_1setContextVar_1E29C1458)(A, jlong h, jstring k, jstring v) { return map_put(&CI->vars, S(e, k), S(e, v)); }
F(jboolean, contextUpdater_1setUser_1ABBE4B43)(A, jlong h, jstring v) { set(&CI->user, S(e, v)); return JNI_TRUE; }
F(jstring, contextUpdater_1administrator_14CAA451E)(A, jlong h) { return orDef(e, NULL, NULL); }
F(jstring, contextUpdater_1administrator_1DD07AB2F)(A, jlong h, jstring def) { return orDef(e, NULL, def); }
F(jstring, contextUpdater_1contextSetting_1E3148569)(A, jlong h, jstring k) { return lookup(e, &CS->b.call.settings, k, NULL); }
F(jstring, contextUpdater_1contextSetting_113E57444)(A, jlong h, jstring k, jstring def) { return lookup(e, &CS->b.call.settings, k, def); }
F(jobject, contextUpdater_1contextSettings_14CAA451E)(A, jlong h) { return jmap(e, &CS->b.call.settings); }

F(jboolean, scopeUpdater_1isValid_11F190DA8)(A, jlong h) { return SC != &none; }
F(jlong, scopeUpdater_1previousScopeUpdater_11F190DA8)(A, jlong h) { return H(SC->prev); }
F(jboolean, scopeUpdater_1setScopeError_1272893F9)(A, jlong h, jstring v) { LIVE; set(&SC->b.error, S(e, v)); return JNI_TRUE; }
F(jboolean, scopeUpdater_1setScopeResult_1272893F9)(A, jlong h, jstring v) { LIVE; set(&SC->b.result, S(e, v)); return JNI_TRUE; }
F(jboolean, scopeUpdater_1setScopeArg_1D47AE262)(A, jlong h, jstring k, jstring v) { LIVE; return map_put(&SC->b.args, S(e, k), S(e, v)); }
F(jboolean, scopeUpdater_1setScopeVar_1D47AE262)(A, jlong h, jstring k, jstring v) { LIVE; return map_put(&SC->b.vars, S(e, k), S(e, v)); }
F(jstring, scopeUpdater_1scopeSetting_15E7ECE1F)(A, jlong h, jstring k) { return lookup(e, &SC->b.call.settings, k, NULL); }
F(jstring, scopeUpdater_1scopeSetting_105C4424E)(A, jlong h, jstring k, jstring def) { return lookup(e, &SC->b.call.settings, k, def); }
F(jobject, scopeUpdater_1scopeSettings_11F190DA8)(A, jlong h) { return jmap(e, &SC->b.call.settings); }

/* a scoper is the scope it opens: open line on create, close line on delete */
F(jlong, scoper_1create_17ECC12B9)(A, jlong b, jobject policy) {
	Scope *s = calloc(1, sizeof *s);
	MOVE(s->b, Builder, b);
	s->policy = (*e)->NewGlobalRef(e, policy);
	s->prev = ctx.top; s->depth = ctx.top ? ctx.top->depth + 1 : 1; ctx.top = s;
	scope_line(e, s, '{');
	return H(s);
}
F(void, scoper_1delete_10C57DE3F)(A, jlong h) {
	Scope *s = SC;
	scope_line(e, s, '}');
	for (Scope **p = &ctx.top; *p; p = &(*p)->prev) if (*p == s) { *p = s->prev; break; }
	(*e)->DeleteGlobalRef(e, s->policy); builder_free(&s->b); free(s);
}
F(jlong, scoper_1scopeUpdater_10C57DE3F)(A, jlong h) { return h; }
F(jlong, builder_1create_1A6F43041)(A, jlong ev, jstring title, jlong vars, jlong args, jstring result, jstring error,
		jstring comp, jstring meth, jlong call, jstring architect, jstring developer) {
	Builder *b = calloc(1, sizeof *b);
	b->ev = *P(Event, ev); b->title = S(e, title); MOVE(b->vars, Map, vars); MOVE(b->args, Map, args);
	b->result = S(e, result); b->error = S(e, error); b->comp = S(e, comp); b->meth = S(e, meth);
	MOVE(b->call, Call, call); b->architect = S(e, architect); b->developer = S(e, developer);
	return H(b);
}
F(void, builder_1delete_16F1746FF)(A, jlong h) { builder_free(P(Builder, h)); free(P(Builder, h)); }
F(jlong, map_1create_100000001)(A) { return H(calloc(1, sizeof(Map))); }
F(void, map_1delete_18234251F)(A, jlong h) { map_free(P(Map, h)); free(P(Map, h)); }
F(void, map_1add_1DD2DF819)(A, jlong h, jstring k, jstring v) { map_put(P(Map, h), S(e, k), S(e, v)); }

/* interceptors: no passport handling, an empty call string */
F(jstring, beforeOutgoingCall_12F4E3B34)(A, jlong b) { return J(e, ""); }
F(jstring, beforeOutgoingCallAsync_12F4E3B34)(A, jlong b) { return J(e, ""); }
F(jboolean, beforeIncomingCall_14A870150)(A, jstring call, jstring comp, jstring meth, jlong b) { return JNI_TRUE; }
F(jstring, afterIncomingCall_1437FFF12)(A, jstring error) { return J(e, ""); }
F(jboolean, afterOutgoingCall_11A543A84)(A, jstring call, jstring error) { return JNI_TRUE; }
F(void, afterOutgoingCallNoResponse_1437FFF12)(A, jstring error) {}
F(jlong, call_1create_1E7EBC082)(A, jint tick, jint depth, jlong root, jlong caller, jlong callee, jlong vars, jlong settings, jstring passport) {
	Call *k = calloc(1, sizeof *k);
	k->tick = tick; k->depth = depth; k->passport = S(e, passport);
	MOVE(k->root, Step, root); MOVE(k->caller, Step, caller); MOVE(k->callee, Step, callee);
	MOVE(k->vars, Map, vars); MOVE(k->settings, Map, settings);
	return H(k);
}
F(void, call_1delete_12A42F6C9)(A, jlong h) { call_free(P(Call, h)); free(P(Call, h)); }
F(jlong, step_1create_139EE7787)(A, jstring comp, jstring meth, jstring host, jint pid, jint tid, jint data, jint step) {
	Step *s = malloc(sizeof *s);
	*s = (Step){S(e, comp), S(e, meth), S(e, host), pid, tid, data, step};
	return H(s);
}
F(void, step_1delete_12C16F96D)(A, jlong h) { step_free(P(Step, h)); free(P(Step, h)); }

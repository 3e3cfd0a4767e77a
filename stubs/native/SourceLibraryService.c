/*
 * Stand-in for the native library "SourceLibraryService", the image-source
 * engine that com.TalraVia.sourcelibrary.sourcelibraryservice.
 * SourceLibraryServiceImplNative loads with System.loadLibrary.  No source or
 * binary of the real engine exists; this plain C file takes its place.  The
 * build (pom.xml, antrun) compiles it with gcc against the JDK's jni.h into
 * target/native/libSourceLibraryService.so; runs pass
 * -Djava.library.path=target/native.
 *
 * What it does: it answers the text messages (key=[value] pairs) that
 * SourceLibraryImplNativeService and SourceLibraryServiceImplNative send.
 * The picture the program wrote into the session folder it is told
 * (discdrive/session_id/imagename, an uncompressed 24- or 32-bit BMP) is the
 * one view, category, source, layer and thumbnail it offers; thumbnails and
 * layers are written beside it as 24-bit bottom-up BMPs, scaled (box filter,
 * nearest neighbour when enlarging) to the sizes asked at the launch.
 * Names P (picture) = imagename without ".bmp"; category C = "1_T_P";
 * source "1/1_P_P_"; view P; any source id asked for is that one source.
 *
 *   startprocess=[ok|open]      -> startprocess session_id (session reset)
 *   startprocess=[yes] imagename cols rows layered_cols layered_rows
 *                               -> cols rows layered_cols layered_rows discdrive
 *                                  tab_user tab_keep tab_texture output=[P]
 *                                  output_buttons=[C]
 *   select_picture=[P] select_button=[C{,C}]
 *                               -> output_buttons=[C] subsets=[<P>C]
 *                                  output_names=[source{,|,source}]
 *                                  output_names_break=[|]
 *   want_picture=[id]           -> output=[P_WxH]        (thumbnail written)
 *   iwant_layer=[id]            -> output_layers=[P_WxH] (layer written)
 *   want_layer=[id]             -> style_name=[C] output_layers=[P_WxH]
 *   startprocess=[backup|restore] select_folder=[F]
 *                               -> picture copied to / from F/P.bmp
 *   startprocess=[closeController] -> session ended
 *   anything else / failure     -> error=[...]
 *
 * LoadNativeServer resets the session; CheckActivationCode always refuses (0).
 */
#include <jni.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define LEN 4096

typedef struct { int w, h; unsigned char *px; } Img;   /* px: B,G,R top row first */

static struct { int open, tw, th, lw, lh; char dir[LEN], pic[256], cat[260]; } S;
static char R[4 * LEN];

static void put(const char *key, const char *fmt, ...)
{
	size_t n = strlen(R);
	va_list ap;
	n += snprintf(R + n, sizeof R - n, "%s%s=[", n ? " " : "", key);
	if (n >= sizeof R) return;
	va_start(ap, fmt);
	n += vsnprintf(R + n, sizeof R - n, fmt, ap);
	va_end(ap);
	if (n < sizeof R) snprintf(R + n, sizeof R - n, "]");
}

static const char *err(const char *fmt, ...)
{
	va_list ap;
	int n = snprintf(R, sizeof R, "error=[");
	va_start(ap, fmt);
	n += vsnprintf(R + n, sizeof R - n - 2, fmt, ap);
	va_end(ap);
	strcat(R, "]");
	return R;
}

/* value of key=[value] in msg, trimmed; the key must start a word */
static int getv(const char *msg, const char *key, char *out)
{
	size_t k = strlen(key);
	const char *p = msg, *v, *e;
	for (; (p = strstr(p, key)) != NULL; p += k) {
		if ((p != msg && p[-1] != ' ') || p[k] != '=' || p[k + 1] != '[') continue;
		v = p + k + 2;
		if (!(e = strchr(v, ']'))) e = v + strlen(v);
		while (v < e && *v == ' ') v++;
		while (e > v && e[-1] == ' ') e--;
		if (e - v >= LEN) e = v + LEN - 1;
		memcpy(out, v, e - v);
		out[e - v] = 0;
		return 1;
	}
	*out = 0;
	return 0;
}

static int geti(const char *msg, const char *key, int dflt)
{
	char v[LEN];
	int n = getv(msg, key, v) ? atoi(v) : 0;
	return n > 0 ? n : dflt;
}

static unsigned rd32(const unsigned char *b) { return b[0] | b[1] << 8 | b[2] << 16 | (unsigned)b[3] << 24; }
static void wr32(unsigned char *b, unsigned v) { b[0] = v; b[1] = v >> 8; b[2] = v >> 16; b[3] = v >> 24; }

/* uncompressed 24/32-bit BMP, bottom-up or top-down (what BasicBMPImageIO writes and reads) */
static int readbmp(const char *path, Img *im)
{
	unsigned char h[54], *row = NULL;
	int bpp, stride, y, x, top, ok = 0;
	FILE *f = fopen(path, "rb");
	im->px = NULL;
	if (!f) return 0;
	if (fread(h, 1, 54, f) != 54 || h[0] != 'B' || h[1] != 'M' || rd32(h + 30) != 0) goto done;
	bpp = (h[28] | h[29] << 8) == 24 ? 3 : (h[28] | h[29] << 8) == 32 ? 4 : 0;
	im->w = (int)rd32(h + 18);
	im->h = (int)rd32(h + 22);
	if ((top = im->h < 0)) im->h = -im->h;
	if ((bpp != 3 && bpp != 4) || im->w <= 0 || im->h <= 0 || im->w > 65535 || im->h > 65535) goto done;
	stride = (im->w * bpp + 3) & ~3;
	row = malloc(stride);
	im->px = malloc((size_t)im->w * im->h * 3);
	if (!row || !im->px || fseek(f, rd32(h + 10), SEEK_SET)) goto done;
	for (y = 0; y < im->h; y++) {
		unsigned char *d = im->px + (size_t)(top ? y : im->h - 1 - y) * im->w * 3;
		if (fread(row, 1, stride, f) != (size_t)stride) goto done;
		for (x = 0; x < im->w; x++) memcpy(d + x * 3, row + x * bpp, 3);
	}
	ok = 1;
done:
	free(row);
	fclose(f);
	if (!ok) { free(im->px); im->px = NULL; }
	return ok;
}

static int writebmp(const char *path, const Img *im)
{
	unsigned char h[54] = { 'B', 'M' }, pad[3] = { 0 };
	int stride = (im->w * 3 + 3) & ~3, y, ok;
	FILE *f = fopen(path, "wb");
	if (!f) return 0;
	wr32(h + 2, 54 + stride * im->h);
	wr32(h + 10, 54);
	wr32(h + 14, 40);
	wr32(h + 18, im->w);
	wr32(h + 22, im->h);
	h[26] = 1;
	h[28] = 24;
	wr32(h + 34, stride * im->h);
	ok = fwrite(h, 1, 54, f) == 54;
	for (y = im->h - 1; ok && y >= 0; y--)
		ok = fwrite(im->px + (size_t)y * im->w * 3, 1, im->w * 3, f) == (size_t)im->w * 3
		  && fwrite(pad, 1, stride - im->w * 3, f) == (size_t)(stride - im->w * 3);
	return (fclose(f) == 0) && ok;
}

/* box filter: each target pixel averages the source pixels it covers (at least one) */
static void scale(const Img *s, Img *d)
{
	int x, y, c, i, j;
	for (y = 0; y < d->h; y++) {
		int y0 = (int)((long long)y * s->h / d->h), y1 = (int)((long long)(y + 1) * s->h / d->h);
		if (y1 <= y0) y1 = y0 + 1;
		for (x = 0; x < d->w; x++) {
			int x0 = (int)((long long)x * s->w / d->w), x1 = (int)((long long)(x + 1) * s->w / d->w);
			long sum[3] = { 0, 0, 0 }, n = 0;
			if (x1 <= x0) x1 = x0 + 1;
			for (j = y0; j < y1; j++)
				for (i = x0; i < x1; i++, n++)
					for (c = 0; c < 3; c++) sum[c] += s->px[((size_t)j * s->w + i) * 3 + c];
			for (c = 0; c < 3; c++) d->px[((size_t)y * d->w + x) * 3 + c] = (unsigned char)((sum[c] + n / 2) / n);
		}
	}
}

/* dir/name+ext into out (LEN bytes); 0 if too long */
static int join(char *out, const char *dir, const char *name, const char *ext)
{
	return snprintf(out, LEN, "%s/%s%s", dir, name, ext) < LEN;
}

/* write the session picture at w x h as dir/P_WxH.bmp; its name (no extension) into name */
static int produce(int w, int h, char *name)
{
	char path[LEN];
	Img s, d;
	int ok;
	if (!join(path, S.dir, S.pic, ".bmp") || !readbmp(path, &s)) return 0;
	d.w = w;
	d.h = h;
	if (!(d.px = malloc((size_t)w * h * 3))) { free(s.px); return 0; }
	scale(&s, &d);
	ok = snprintf(name, LEN, "%s_%dx%d", S.pic, w, h) < LEN && join(path, S.dir, name, ".bmp") && writebmp(path, &d);
	free(s.px);
	free(d.px);
	return ok;
}

static int copybmp(const char *from, const char *to)
{
	Img im;
	int ok = readbmp(from, &im) && writebmp(to, &im);
	free(im.px);
	return ok;
}

static const char *launch(const char *m, const char *dir)
{
	char v[LEN], path[LEN];
	size_t n;
	Img im;
	S.open = 0;
	if (!getv(m, "imagename", v) || (n = strlen(v)) < 5 || n > 255 || strcmp(v + n - 4, ".bmp"))
		return err("launch needs imagename=[<picture>.bmp]");
	if (!join(path, dir, v, "") || !readbmp(path, &im)) return err("cannot read picture %s/%s", dir, v);
	free(im.px);
	v[n - 4] = 0;
	snprintf(S.dir, sizeof S.dir, "%s", dir);
	memcpy(S.pic, v, n - 3);
	snprintf(S.cat, sizeof S.cat, "1_T_%s", S.pic);
	S.tw = geti(m, "cols", im.w);
	S.th = geti(m, "rows", im.h);
	S.lw = geti(m, "layered_cols", im.w);
	S.lh = geti(m, "layered_rows", im.h);
	if ((long long)S.tw * S.th > 1 << 26 || (long long)S.lw * S.lh > 1 << 26) return err("size too large");
	S.open = 1;
	put("startprocess", "yes");
	put("cols", "%d", S.tw);
	put("rows", "%d", S.th);
	put("layered_cols", "%d", S.lw);
	put("layered_rows", "%d", S.lh);
	getv(m, "discdrive", v);
	put("discdrive", "%s", v);
	put("tab_user", "user");
	put("tab_keep", "keep");
	put("tab_texture", "texture");
	put("output", "%s", S.pic);
	put("output_buttons", "%s", S.cat);
	return R;
}

static const char *selectbutton(const char *m, char *v)
{
	char pic[LEN], *b, *e, names[LEN] = "";
	size_t k;
	getv(m, "select_picture", pic);
	if (strcmp(pic, S.pic)) return err("unknown picture %s", pic);
	if (!*v) return err("no button selected");
	for (b = strtok(v, ","); b; b = strtok(NULL, ",")) {
		while (*b == ' ') b++;
		for (e = b + strlen(b); e > b && e[-1] == ' '; ) *--e = 0;
		if (strcmp(b, S.cat)) return err("unknown button %s", b);
		k = strlen(names);
		if (snprintf(names + k, LEN - k, "%s1/1_P_%s_", k ? ",|," : "", S.pic) >= (int)(LEN - k)) names[k] = 0;
	}
	put("output_buttons", "%s", S.cat);
	put("subsets", "<%s>%s", S.pic, S.cat);
	put("output_names", "%s", names);
	put("output_names_break", "|");
	return R;
}

static const char *answer(const char *m)
{
	char sp[LEN], dd[LEN], sid[LEN], dir[LEN], v[LEN], name[LEN], path[LEN], pic[LEN];
	R[0] = 0;
	getv(m, "startprocess", sp);
	getv(m, "discdrive", dd);
	if (!(getv(m, "session_id", sid) && *sid ? join(dir, dd, sid, "") : snprintf(dir, LEN, "%s", dd) < LEN))
		return err("session folder name too long");

	if (!strcmp(sp, "ok") || !strcmp(sp, "open") || !strcmp(sp, "closeController")) {
		S.open = 0;
		put("startprocess", "%s", sp);
		if (*sid) put("session_id", "%s", sid);
		return R;
	}
	if (!strcmp(sp, "yes")) return launch(m, dir);
	if (!S.open || strcmp(dir, S.dir)) return err("no session started in %s", dir);

	if (!strcmp(sp, "backup") || !strcmp(sp, "restore")) {
		if (!getv(m, "select_folder", v) || !*v) return err("%s needs select_folder", sp);
		if (mkdir(v, 0777) && errno != EEXIST) return err("cannot make %s", v);
		if (!join(path, v, S.pic, ".bmp") || !join(pic, S.dir, S.pic, ".bmp")
		    || !(!strcmp(sp, "backup") ? copybmp(pic, path) : copybmp(path, pic))) return err("%s failed", sp);
		put("startprocess", "%s", sp);
		put("output", "%s", S.pic);
		return R;
	}
	if (strcmp(sp, "no")) return err("unknown request startprocess %s", sp);
	if (getv(m, "select_button", v)) return selectbutton(m, v);
	if (getv(m, "want_picture", v) && *v) {
		if (!produce(S.tw, S.th, name)) return err("cannot make thumbnail in %s", S.dir);
		put("output", "%s", name);
		return R;
	}
	if ((getv(m, "iwant_layer", v) && *v) || (getv(m, "want_layer", v) && *v)) {
		if (!produce(S.lw, S.lh, name)) return err("cannot make layer in %s", S.dir);
		if (getv(m, "want_layer", v)) put("style_name", "%s", S.cat);
		put("output_layers", "%s", name);
		return R;
	}
	return err("unknown request");
}

JNIEXPORT jstring JNICALL
Java_com_TalraVia_sourcelibrary_sourcelibraryservice_SourceLibraryServiceImplNative_SendNativeServerMessage(JNIEnv *env, jclass cls, jstring msg)
{
	const char *m;
	jstring r;
	if (msg == NULL) return (*env)->NewStringUTF(env, "error=[no message]");
	if (!(m = (*env)->GetStringUTFChars(env, msg, NULL))) return NULL;
	r = (*env)->NewStringUTF(env, answer(m));
	(*env)->ReleaseStringUTFChars(env, msg, m);
	return r;
}

JNIEXPORT void JNICALL
Java_com_TalraVia_sourcelibrary_sourcelibraryservice_SourceLibraryServiceImplNative_LoadNativeServer(JNIEnv *env, jclass cls)
{
	memset(&S, 0, sizeof S);
}

JNIEXPORT jint JNICALL
Java_com_TalraVia_sourcelibrary_sourcelibraryservice_SourceLibraryServiceImplNative_CheckActivationCode(JNIEnv *env, jclass cls, jstring code)
{
	return 0;
}

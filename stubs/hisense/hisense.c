/*
 * Stand-in for libhisense, the appliance frame codec behind hisense.ProtocolNative.
 * Not the real library: it implements the three JNI functions with the frame layout fixed
 * for this build (the appliance stand-in in stubs/appliance/ reads and writes the same frames):
 *
 *   "F4F5" TT AA GG LLLL PP... CC "F4FB"   (upper-case hex, two digits per byte)
 *   TT type, AA address, GG gn (low bytes), LLLL payload length (big-endian),
 *   PP the ASCII bytes of the command, CC = sum of the bytes TT..PP modulo 256.
 *
 * buildPara       wraps a command into j identical frames (j < 1 counts as 1).
 * parsePara       returns the payload of the first whole frame with a good checksum, else "".
 * getDeviceAddress returns the AA byte of the first frame as a decimal string, else "".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

static const char HEX[] = "0123456789ABCDEF";

static char *put_byte(char *p, unsigned int b)
{
	*p++ = HEX[(b >> 4) & 0x0F];
	*p++ = HEX[b & 0x0F];
	return p;
}

static int hex_digit(char c)
{
	c = (char) toupper((unsigned char) c);
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'A' && c <= 'F')
		return c - 'A' + 10;
	return -1;
}

/* Byte at hex offset pos of s (length n), or -1 when missing or not hex. */
static int get_byte(const char *s, size_t n, size_t pos)
{
	int hi, lo;
	if (pos + 2 > n)
		return -1;
	hi = hex_digit(s[pos]);
	lo = hex_digit(s[pos + 1]);
	if (hi < 0 || lo < 0)
		return -1;
	return (hi << 4) | lo;
}

/* Offset of the first "F4F5" (any case) in s, or -1. */
static long find_start(const char *s, size_t n)
{
	size_t i;
	for (i = 0; i + 4 <= n; i++) {
		if (toupper((unsigned char) s[i]) == 'F' && s[i + 1] == '4'
				&& toupper((unsigned char) s[i + 2]) == 'F' && s[i + 3] == '5')
			return (long) i;
	}
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_dorvadex_android_livehome_hisense_ProtocolNative_buildPara(
		JNIEnv *env, jclass cls, jstring cmd, jint type, jint addr, jint gn, jint j)
{
	const char *text;
	size_t len, frameLen;
	char *out, *p;
	unsigned int sum;
	jint k;
	size_t i;
	jstring result;

	if (cmd == NULL)
		return (*env)->NewStringUTF(env, "");
	text = (*env)->GetStringUTFChars(env, cmd, NULL);
	len = strlen(text);
	if (len > 0xFFFF)
		len = 0xFFFF;
	if (j < 1)
		j = 1;
	frameLen = 4 + 2 * (5 + len + 1) + 4;
	out = malloc(frameLen * (size_t) j + 1);
	p = out;
	for (k = 0; k < j; k++) {
		memcpy(p, "F4F5", 4);
		p += 4;
		sum = (type & 0xFF) + (addr & 0xFF) + (gn & 0xFF) + ((len >> 8) & 0xFF) + (len & 0xFF);
		p = put_byte(p, type & 0xFF);
		p = put_byte(p, addr & 0xFF);
		p = put_byte(p, gn & 0xFF);
		p = put_byte(p, (len >> 8) & 0xFF);
		p = put_byte(p, len & 0xFF);
		for (i = 0; i < len; i++) {
			sum += (unsigned char) text[i];
			p = put_byte(p, (unsigned char) text[i]);
		}
		p = put_byte(p, sum & 0xFF);
		memcpy(p, "F4FB", 4);
		p += 4;
	}
	*p = '\0';
	(*env)->ReleaseStringUTFChars(env, cmd, text);
	result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_dorvadex_android_livehome_hisense_ProtocolNative_parsePara(
		JNIEnv *env, jclass cls, jstring hex, jint type)
{
	const char *s;
	size_t n, pos, i;
	long start;
	int b, len;
	unsigned int sum = 0;
	char *payload = NULL;
	jstring result;

	if (hex == NULL)
		return (*env)->NewStringUTF(env, "");
	s = (*env)->GetStringUTFChars(env, hex, NULL);
	n = strlen(s);
	start = find_start(s, n);
	if (start >= 0) {
		pos = (size_t) start + 4;
		for (i = 0; i < 5; i++) {
			b = get_byte(s, n, pos + 2 * i);
			if (b < 0)
				break;
			sum += (unsigned int) b;
		}
		if (i == 5) {
			len = (get_byte(s, n, pos + 6) << 8) | get_byte(s, n, pos + 8);
			pos += 10;
			payload = malloc((size_t) len + 1);
			for (i = 0; i < (size_t) len; i++) {
				b = get_byte(s, n, pos + 2 * i);
				if (b < 0)
					break;
				sum += (unsigned int) b;
				payload[i] = (char) b;
			}
			payload[i] = '\0';
			pos += 2 * (size_t) len;
			if (i != (size_t) len || get_byte(s, n, pos) != (int) (sum & 0xFF)
					|| pos + 6 > n || strncasecmp(s + pos + 2, "F4FB", 4) != 0) {
				payload[0] = '\0';
			}
		}
	}
	(*env)->ReleaseStringUTFChars(env, hex, s);
	result = (*env)->NewStringUTF(env, payload == NULL ? "" : payload);
	free(payload);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_dorvadex_android_livehome_hisense_ProtocolNative_getDeviceAddress(
		JNIEnv *env, jclass cls, jstring hex)
{
	const char *s;
	long start;
	int b = -1;
	char out[12] = "";

	if (hex == NULL)
		return (*env)->NewStringUTF(env, "");
	s = (*env)->GetStringUTFChars(env, hex, NULL);
	start = find_start(s, strlen(s));
	if (start >= 0)
		b = get_byte(s, strlen(s), (size_t) start + 6);
	if (b >= 0)
		snprintf(out, sizeof out, "%d", b);
	(*env)->ReleaseStringUTFChars(env, hex, s);
	return (*env)->NewStringUTF(env, out);
}

/*
 * Integer message ids for a decode cycle: start, restart preview, decode, decode failed, decode
 * succeeded and quit.
 */
package com.zendevia.gaming.widgets.qr.decode;

public class Constants {

	public static final int ID_START = 0x100;
	public static final int ID_RESTART_PREVIEW = 0x10a;
	public static final int ID_DECODE = 0x114;
	public static final int ID_DECODE_FAILED = 0x11e;
	public static final int ID_DECODE_SUCCESS = 0x128;
	public static final int ID_QUIT = 0x132;
}

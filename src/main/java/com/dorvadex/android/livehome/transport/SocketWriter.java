/*
 * Writes to one socket as text or raw bytes and reports the outcome as the string SUCCEED or ERROR
 * instead of throwing. Both writers wrap the same output stream; the mode fixed at construction
 * decides how writeText sends text.
 */
package com.dorvadex.android.livehome.transport;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class SocketWriter {
	private final String tag = "SocketWriter";
	private PrintWriter textWriter = null;
	private DataOutputStream dataWriter = null;
	private int mode = -1;

	public SocketWriter(Socket socket, int mode) {
		// If the socket is null or getOutputStream fails, both writers stay null and every later
		// write is skipped yet returns SUCCEED.
		if (socket != null) {
			try {
				textWriter = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);
				dataWriter = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.mode = mode;
	}

	public String writeText(String text) {
		// mode 0 writes raw UTF-8 bytes, other modes write a line
		if (mode == 0) {
			// e.g. text "OK" goes out as two UTF-8 bytes with no line ending added.
			if (dataWriter != null) {
				byte[] bs = null;
				try {
					bs = text.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					dataWriter.write(bs);
					dataWriter.flush();
				} catch (IOException e) {
					e.printStackTrace();
					return "ERROR";
				}
			}
		} else {
			if (textWriter != null) {
				try {
					// The writer autoflushes on println and appends the platform line separator.
					textWriter.println(text);
					// PrintWriter swallows I/O errors, so checkError is how a failed write is
					// seen.
					if (textWriter.checkError()) {
						return "ERROR";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "ERROR";
				}
			}
		}

		return "SUCCEED";
	}

	public String writeBytes(byte[] buffer) {
		if (dataWriter != null) {
			try {
				// Bytes go out unchanged, with no line ending.
				dataWriter.write(buffer);
				dataWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return "ERROR";
			}
		}
		return "SUCCEED";
	}

}

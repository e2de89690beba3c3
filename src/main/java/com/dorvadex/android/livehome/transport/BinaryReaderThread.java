/*
 * Polls a module connection's input stream and hands each chunk of received bytes to the
 * connection's listener as raw data, tagged with the remote address. SocketConnection fills in
 * inputStream, binarySocket and connection before start, and clearing binaryRunning ends the loop
 * at its next check.
 */
package com.dorvadex.android.livehome.transport;

import java.io.IOException;
import java.util.Arrays;

public class BinaryReaderThread extends Thread {
    SocketConnection connection;

    @Override
    public void run() {
        int i = -1;
        // Set before the null check, so binaryRunning reads true even when the thread returns at
        // once.
        this.connection.binaryRunning = true;
        if (this.connection.inputStream == null || this.connection.binarySocket == null) {
            return;
        }
        while (this.connection.binaryRunning) {
            try {
                // available() gives the byte count readable without blocking; an error counts as
                // zero, so the loop sleeps instead of ending.
                i = this.connection.inputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                i = 0;
            }
            if (i > 0) {
                byte[] buffer = new byte[i];
                int n = -1;
                try {
                    // A read blocked longer than 15 s throws, n stays -1 and nothing is delivered.
                    this.connection.binarySocket.setSoTimeout(15000);
                    n = this.connection.inputStream.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (n > 0 && this.connection.listener != null) {
                    // read may return fewer bytes than available() reported; e.g. a 10-byte buffer
                    // with n = 6 is trimmed to 6 bytes, so the listener never sees unfilled slots.
                    if (n < buffer.length) {
                        buffer = Arrays.copyOf(buffer, n);
                    }
                    this.connection.listener.onRawData(this.connection.remoteAddress, buffer);
                }
            } else {
                try {
                    // No data waiting, so pause 500 ms before polling again.
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

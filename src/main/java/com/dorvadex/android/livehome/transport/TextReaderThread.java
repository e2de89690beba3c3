/*
 * Polls a phone connection's primaryReader and passes each text line, with the connection's device
 * id, to the listener's onSmartBoxData. SocketConnection sets primaryReader, textSocket and
 * deviceId before starting the thread, and clearing textRunning ends the loop.
 */
package com.dorvadex.android.livehome.transport;

import java.io.IOException;

public class TextReaderThread extends Thread {
    SocketConnection connection;

    @Override
    public void run() {
        boolean ready = false;
        String str;
        this.connection.textRunning = true;
        if (this.connection.primaryReader == null || this.connection.textSocket == null) {
            return;
        }
        while (this.connection.textRunning) {
            try {
                // If ready() throws, ready keeps its value from the previous pass.
                ready = this.connection.primaryReader.ready();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ready) {
                str = null;
                try {
                    // A readLine blocked longer than 15 s throws, leaving str null.
                    this.connection.textSocket.setSoTimeout(15000);
                    str = this.connection.primaryReader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null from a failed read or end of stream is still passed on to the listener.
                if (this.connection.listener != null) {
                    this.connection.listener.onSmartBoxData(this.connection.deviceId, str);
                }
            } else {
                try {
                    // 500 ms pause between polls when no text is waiting.
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * General reader for a SocketConnection whose type is neither 4 nor 5: types 2 and 3 poll raw
 * bytes, decode them with ToastUtil.decode and report the text, other types poll the socket for
 * text lines. Every result goes to the listener's onDataReceived with the client id, and read
 * failures go to onSendFailed. The loop runs while the connection's readerRunning flag is set,
 * which SocketConnection.close and setReaderRunning clear.
 */
package com.dorvadex.android.livehome.transport;

import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SocketReaderThread extends Thread {
    final SocketConnection connection;

    public SocketReaderThread(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        DataInputStream in = null;


        BufferedReader bufferedReader = null;
        boolean ready = false;
        // Set here, so a flag cleared before the thread starts is turned back on.
        this.connection.readerRunning = true;
        String info = "";
        int bufferLen = -1;
        try {
            in = new DataInputStream(this.connection.socket.getInputStream());
            // Both wrap the same input stream; the loop uses only one of them for a given type,
            // which keeps the BufferedReader from taking bytes meant for the DataInputStream.
            bufferedReader = new BufferedReader(new InputStreamReader(this.connection.socket.getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without streams the thread ends at once, telling the listener if there is one.
        if (bufferedReader == null || in == null) {
            if (this.connection.listener != null) {
                this.connection.listener.onSendFailed(this.connection.clientId, "DataInputStream or BufferedReader if null socket create fail");
                return;
            }
            return;
        }
        while (this.connection.readerRunning) {
            // connection types 2 and 3 deliver raw bytes, the others text lines
            if (this.connection.connectionType == 2 || this.connection.connectionType == 3) {
                try {
                    // If available() throws, bufferLen keeps the count from the previous pass.
                    bufferLen = in.available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bufferLen > 0) {
                    byte[] buffers = new byte[bufferLen];
                    try {
                        // A read blocked longer than 15 s throws, is reported as a module timeout,
                        // and the loop goes on.
                        this.connection.socket.setSoTimeout(15000);
                        if (in.read(buffers) > 0) {
                            info = ToastUtil.decode(buffers);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // readerRunning is checked again so a read that fails because close() ran
                        // is not reported as an error.
                        if (this.connection.listener != null && this.connection.readerRunning) {
                            this.connection.listener.onSendFailed(this.connection.clientId, "Read 4004module return value timeout");
                        }
                        // continue goes back to the loop test, which re-checks readerRunning.
                        continue;
                    }
                    if (this.connection.listener != null && this.connection.readerRunning) {
                        this.connection.listener.onDataReceived(info, this.connection.clientId);
                    }
                } else {
                    try {
                        // 100 ms pause between polls when nothing is waiting.
                        sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // ready() only says some input can be read without blocking; readLine can
                    // still wait for the line's end, hence the timeout below.
                    ready = bufferedReader.ready();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ready) {
                    try {
                        // A readLine blocked longer than 15 s throws and is reported through
                        // onSendFailed.
                        this.connection.socket.setSoTimeout(15000);
                        info = bufferedReader.readLine();
                        Log.d("SocketReader", "phone socket read  = " + info);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (this.connection.listener != null && this.connection.readerRunning) {
                            this.connection.listener.onSendFailed(this.connection.clientId, "Read cdn or smartbox return value timeout!");
                        }
                        continue;
                    }
                    if (this.connection.listener != null && this.connection.readerRunning) {
                        this.connection.listener.onDataReceived(info, this.connection.clientId);
                    }
                } else {
                    try {
                        // 100 ms pause between polls when no text is waiting.
                        sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

/*
 * Runs as a bound Android service that owns two listening servers (a CND server on port 8899 and a
 * phone server on port 9988), an outbound SmartboxClient and a table of per-user SocketManager
 * connections. A caller binds, gets this instance through ServiceBinder, and must call
 * setConnectListener first, because every path that builds a server, client or connection checks
 * the listener and only logs when it is missing. The send methods look up their target and return
 * the string "ERROR" when none is found. onDestroy disconnects every table entry and stops both
 * servers.
 */
package com.dorvadex.android.livehome.net;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.transport.CndSession;
import com.dorvadex.android.livehome.transport.DeviceEventListener;
import com.dorvadex.android.livehome.transport.PhoneSession;
import com.dorvadex.android.livehome.transport.PhoneSocketServer;
import com.dorvadex.android.livehome.transport.SaSocketHandler;
import com.dorvadex.android.livehome.transport.SmartboxClient;
import com.dorvadex.android.livehome.transport.SocketManager;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

public class SBoxSocketService extends Service {
    /**
     * Created on the first bind and returned again on every later bind.
     */
    private ServiceBinder binder = null;
    private DeviceEventListener listener = null;
    private PhoneSocketServer phoneServer = null;
    private SaSocketHandler cndServer = null;
    private SmartboxClient cndClient = null;
    private Socket socket = null;
    /**
     * Read once in onCreate and handed to each SmartboxClient built by connectCnd.
     */
    private String serial = null;
    /**
     * Maps a user session id (String) to its SocketManager; created in onCreate and set to null in
     * onDestroy.
     */
    private Hashtable sessions = null;
    @Override
    public IBinder onBind(Intent intent) {
        if(binder == null){
        	binder = new ServiceBinder(this);
        }
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		serial = Build.SERIAL;
		sessions = new Hashtable();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Entries are disconnected and dropped. Later session calls see a null table and
		// do nothing.
		if(sessions != null){
			for(Object value : sessions.values()){
				((SocketManager)value).disconnect();
			}
			sessions.clear();
			sessions = null;
		}
		stopServers();
	}
	
	/**
	 * 启动服务器的连接监听
	 */
	public void startCndServer(){
		if(listener != null){
			// The server is built on the first call and started whenever it is not running.
			if(cndServer == null){
				cndServer = new SaSocketHandler(8899, listener);
			}
			if(!cndServer.isRunning()){
				cndServer.start();
			}
		}else{
			Log.e("SBoxSocketService", "sa socket server SocketConnectListen is null!");
		}
	}
	
	/**
	 * Same pattern as startCndServer: built on the first call, started when not running, and only
	 * logged when no listener is set.
	 */
	public void startPhoneServer(){
		if(listener != null){
			if(phoneServer == null){
				phoneServer = new PhoneSocketServer(9988, listener);
			}
			if(!phoneServer.isRunning()){
				phoneServer.start();
			}
		}else{
			Log.e("SBoxSocketService", "phone socket server SocketConnectListen is null!");
		}
	}
	
	/**
	 * Needed before startCndServer, startPhoneServer, connectCnd or the non-CND branch of
	 * openSession can do anything.
	 */
	public void setConnectListener(DeviceEventListener listener){
		this.listener = listener;
	}

	public PhoneSession getPhoneSession(String sessionId){
		return phoneServer != null? phoneServer.getSession(sessionId) : null;
	}
	
	/**
	 * Each server is stopped, released and nulled, so the next start call builds a fresh instance
	 * instead of reusing this one.
	 */
	public void stopServers(){
		if(phoneServer != null){
			phoneServer.stop();
			phoneServer.release();
			phoneServer = null;
		}
		
		if(cndServer != null){
			cndServer.stop();
			cndServer.release();
			cndServer = null;
		}
	}
	
	public void connectCnd(String ipAddress, String phoneMac){
		if(listener != null){
			// Every call builds a new client and overwrites the field; openSession passes its
			// phoneSession argument into the phoneMac slot.
			cndClient = new SmartboxClient(ipAddress, phoneMac, listener, serial);
		}else{
			Log.e("SBoxSocketService", "CND socket client SocketConnectListen is null!");
		}
	}
	
	/**
	 * Acts on the CND server's own sessions only; the sessions table is left untouched.
	 */
	public void removeModule(String sessionId){
		if(cndServer != null){
			cndServer.removeSession(sessionId);
		}
	}

	public CndSession getCndSession(String sessionId){
		return cndServer != null? cndServer.getSession(sessionId) : null;
	}
	
	public void broadcast(String message){
		if(cndServer != null){
			cndServer.broadcast(message);
		}
	}
	
	/**
	 * 发送命令到手机
	 */
	public String sendToPhone(String session, String cmd){
		// Returns whatever PhoneSession.send returns, or "ERROR" when no phone server exists or it
		// has no session with that id.
		PhoneSession phoneSession = getPhoneSession(session);
		return phoneSession != null?  phoneSession.send(cmd) : "ERROR";
	}

	/**
	 * Returns "ERROR" when no client exists or sendText throws IOException, else "SUCCEED".
	 */
	public String sendCndCommand(String command){
		// Stays null on success and is turned into "SUCCEED" after the try block.
		String result = null;
		if(cndClient != null){
			try
			{
				cndClient.sendText(command);
			} catch (IOException ioe)
			{
				result = "ERROR";;
				ioe.printStackTrace();
			}
		}else{
			result = "ERROR";
		}
		if(result == null){
			result = "SUCCEED";
		}
		return result;
	}
	
	public String sendCndBytes(String session, byte[] cmd){
		CndSession cndSession = getCndSession(session);
		return cndSession != null?  cndSession.send(cmd) : "ERROR";
	}
	
	public void stopSession(String session){
		// The entry stays in the table; reconnect is called on it, and an unknown id does nothing.
		SocketManager socketManager = findSession(session);
		if(socketManager != null){
			socketManager.reconnect();
		}
	}
	
	public void removeSession(String session){
		// Disconnects, then drops the entry, so a later openSession with the same id can build a
		// new connection.
		SocketManager socketManager = findSession(session);
		if(socketManager != null){
			socketManager.disconnect();
			if(sessions != null)
				sessions.remove(session);
		}
	}

	public boolean openSession(String ipAddress, String phoneSession, int userId, boolean isCnd, String userSession, String phoneMac){
		// CND path: true only when both servers exist after the start calls, which needs a
		// listener; otherwise whatever was built is stopped. With a null listener neither server
		// is built, stopServers has nothing to do, and the result is false.
		if(isCnd){
			connectCnd(ipAddress, phoneSession);
			startCndServer();
			startPhoneServer();
			
			if(cndServer != null && phoneServer != null){
				return true;
			}
			stopServers();
		}else if(findSession(userSession) == null && listener != null){
			SocketManager socketManager = new SocketManager(ipAddress, phoneSession, userId, userSession, phoneMac, listener);
			if(socketManager.connect()){
				if(sessions != null)
					sessions.put(userSession, socketManager);
				return true;
			}
		}
		return false;
	}
	public String sendBytes(String sessionId, byte[] bytes){
		SocketManager socketManager = findSession(sessionId);
		return socketManager != null?  socketManager.sendBytes(bytes) : "ERROR";
	}
	
	public String sendMessage(String sessionId, String message){
		SocketManager socketManager = findSession(sessionId);
		return socketManager != null?  socketManager.sendText(message) : "ERROR";
	}
	
	private SocketManager findSession(String sessionId){
		// A null id or unknown key gives null, and any Throwable from the table lookup is printed
		// and also gives null.
		try{
			if(sessions != null){
				if(sessionId != null && sessions.containsKey(sessionId)){
					return (SocketManager)sessions.get(sessionId);
				}
			}
		
		}catch (Throwable externalSocketClosedException)
		{
			externalSocketClosedException.printStackTrace();
		}
		return null;
	}
}

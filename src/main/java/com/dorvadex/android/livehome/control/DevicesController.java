/*
 * Drives one device by turning AT-style text commands into the form the current link expects,
 * handing them to the DeviceEventListener, and feeding replies into a HisenseDeviceLogic that
 * holds the parsed device state. sendCommand picks the encoding from three flags. With
 * transparentMode off, text goes out unchanged. With nativeMode on, ProtocolNative.buildPara
 * rebuilds it and it is sent as raw bytes. Otherwise connectMode chooses between string and byte
 * sending. Queries either send on a background thread (sendAsync, queryStatus) or send and parse
 * on the caller's thread (queryFunctions). handleResponse stores the address, parses the reply,
 * notifies the listener on success and resends after a recorded timeout. The listener must be set
 * first, because sendCommand returns an empty string without it.
 */
package com.dorvadex.android.livehome.control;

import android.util.Log;

import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.transport.DeviceEventListener;
import com.dorvadex.android.livehome.util.ToastUtil;

public class DevicesController implements DevicesControl{
	
	public HisenseDeviceLogic logic = null;
	
	public DeviceEventListener listener = null;
	
	/**
	 * When false, sendCommand passes text unchanged through sendStringCommand, and handleResponse
	 * treats the reply as already-decoded AT text.
	 */
	private boolean transparentMode = true;  // 透传
	
	/**
	 * The default of -1 matches none of the branches in sendCommand, so in transparent, non-native
	 * mode nothing is sent and "" is returned until setConnectMode is called.
	 */
	private int connectMode = -1;  // 链接模式
	
	/**
	 * Checked before connectMode in sendCommand. In handleResponse it selects the same native
	 * decoding as transparent mode.
	 */
	private boolean nativeMode = false;  // 海信透传
	
	private boolean pendingReady = false;
	
	public int deviceIndex = -1;
	
	public String lastResponse = "";
	
	public DevicesController() {
		logic = new HisenseDeviceLogic();
	}
	
	/**
	 * 发送指令
	 */
	public String sendCommandToAddress(int deviceType, int address, String command) {
		// Type and address are written into logic because buildPara reads them from there, and
		// they stay set after this call.
		logic.setDeviceType(deviceType);
		logic.setAddress(address);
		return sendCommand(logic.getDeviceId(), command);
	}

	/**
	 * 发送指令
	 */
	public String sendCommand(String devid, String command) {
		// Returns "" when nothing can be sent at all, and "ERROR" when the chosen path produced no
		// data.
		String ret = "";
		if (listener == null || logic == null) {
			return ret;
		}
		
		if (!transparentMode) {
			if (listener != null && command != null) {
				ret = listener.sendStringCommand(devid, command);
			} else {
				ret = "ERROR";
			}
		} else if (nativeMode) {
			// This path always passes a repeat count of 1, so retryCount has no effect here.
			String iPara = ProtocolNative.buildPara(command, logic.getDeviceType(), logic.getAddress(), 0xfe, 1);
			byte[] cmdData = null;
			
			if (iPara != null) {
				// Output beginning with "F4F5" is treated as hex text: the CRLF is stripped and
				// the text is converted by hexToBytes. Any other output is sent as its
				// default-charset bytes.
				if (iPara.indexOf("F4F5") == 0) {
					String hex = iPara.replace("\r\n", "");
					cmdData = ToastUtil.hexToBytes(hex);
				} else {
					cmdData = iPara.getBytes();
				}
			}
			
			if (listener != null && cmdData != null) {
				ret = listener.sendRawBytes(devid, cmdData);
			} else {
				ret = "ERROR";
			}
		} else {
			
			Log.v("DevicesControl", "sendCommand : " + command);
			
			if (connectMode == 1) {
				
				if (listener != null && command != null) {
					ret = listener.sendStringCommand(devid, command);
				} else {
					ret = "ERROR";
				}
			} else if (connectMode == 2 || 
					connectMode == 3) {
				
				// For modes 2 and 3, a command already beginning with "F4F5" is converted straight
				// to bytes, and every other command is encoded by buildPara first.
				if (command.indexOf("F4F5") == 0) {
					byte[] data = ToastUtil.hexToBytes(command);
					
					if (listener != null && data != null) {
						ret = listener.sendBytesCommand(devid, data);
					} else {
						ret = "ERROR";
					}
				} else {
					String iPara = ProtocolNative.buildPara(command, logic.getDeviceType(), logic.getAddress(), 0xfe, 1);
					byte[] cmdData = null;
					
					Log.v("DevicesControl", "connectTarget : "+connectMode+" , cmd = "+iPara);
					
					if (iPara != null) {
						if (iPara.indexOf("F4F5") == 0) {
							String hex = iPara.replace("\r\n", "");
							cmdData = ToastUtil.hexToBytes(hex);
						} else {
							cmdData = iPara.getBytes();
						}
					}
					
					if (listener != null && cmdData != null) {
						ret = listener.sendBytesCommand(devid, cmdData);
					} else {
						ret = "ERROR";
					}
				}
				
			} else if (connectMode == 0) {
				
				String iPara = "";
				
				// In mode 0, commands beginning with "F4F5" or "AT+SBOX" go out unchanged, and
				// other text is encoded by buildPara and sent as a string, not bytes.
				if (command.indexOf("F4F5") == 0 || command.indexOf("AT+SBOX") == 0) {
					if (listener != null && command != null) {
						ret = listener.sendStringCommand(devid, command);
					} else {
						ret = "ERROR";
					}
				} else {
					// Only device type 39 uses the configured retryCount. For example, with
					// retryCount 3, type 39 passes 3 and any other type passes 1.
					if (39 == logic.getDeviceType()) {
						iPara = ProtocolNative.buildPara(command, logic.getDeviceType(), logic.getAddress(), 0xfe, logic.retryCount);
					} else {
						iPara = ProtocolNative.buildPara(command, logic.getDeviceType(), logic.getAddress(), 0xfe, 1);
					}
					
					if (listener != null && iPara != null) {
						ret = listener.sendStringCommand(devid, iPara);
					} else {
						ret = "ERROR";
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 设置连接模式
	 */
	@Override
	public void setConnectMode(int target) {
		this.connectMode = target;
	}
	
	public void setMode(int target) {
		setConnectMode(target);
	}

	public void setActive(boolean active) {
		this.pendingReady = active;
	}
	
	/**
	 * 设置事件监听
	 */
	@Override
	public void setListener(DeviceEventListener _listener) {
		this.listener = _listener;
	}
	
	/**
	 * 获取是否准备好变更刷新
	 */
	public boolean isLinkReady() {
		boolean ret = false;
		if (logic != null) {
			// Reading clears the change flag, so a second call with no new status in between
			// returns false. It also returns false while logic.suppressChange is true.
			ret = logic.consumeChangeFlag();
		} 
		return ret;
	}
	
	/**
	 * 返回命令操作是否成功
	 */
	@Override
	public boolean handleResponse(String payloadHex) {
		boolean ret = false;
		if (logic == null) {
			return ret;
		}
		
		String result = "";
		String addr = "";
		
		// In plain mode the payload is already AT text and addr stays "", so the address-parsing
		// step below keeps the previous logic.address.
		if (nativeMode) {
			result = ProtocolNative.parsePara(payloadHex, getDeviceType());
			addr = ProtocolNative.getDeviceAddress(payloadHex);
		} else if (transparentMode) {
			result = ProtocolNative.parsePara(payloadHex, getDeviceType());
			addr = ProtocolNative.getDeviceAddress(payloadHex);
		} else {
			result = payloadHex;
		}
		
		Log.v("DevicesControl", "result : "+payloadHex);
		
		/* [start] parse address */
		String address = addr;
		// The address is applied only when it is non-empty and contains no "+".
		if (-1 == address.indexOf("+") && !address.equals("")) {
			logic.address = ToastUtil.toInt(address);
			Log.d("DevicesControl", "parseAddress : "+address);
		} else {
			Log.d("DevicesControl", "parseAddress error ! ("+payloadHex+")");
		}
		/* [end] parse address */
		
		if (result != null && !result.equals("")) {
			Log.d("DevicesControl", "pasreResult : "+result);
		}
		
		
		
		// Replies of three characters or fewer are never parsed, and the method returns false.
		if (result != null && result.length() > 3) {
			ret = logic.parseAtCommand(result);
			// The listener hears only about successful replies from a device whose address is
			// non-zero.
			if (ret && logic.address != 0){
				this.notifyListener();
			} else if (!ret && logic.isResendPending()) {
				// The flag is cleared before resending, so each recorded timeout triggers one
				// resend. The 500 ms pause blocks whichever thread called handleResponse, and the
				// resend's reply is not parsed.
				logic.setResendPending(false);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Log.w("DevicesControl", "Resend cmd : "+logic.resendCommand);
				this.sendRaw(logic.resendCommand);
			}
		}
		
		return ret;
	}
	
	public boolean parseResult(String payloadHex) {
		return handleResponse(payloadHex);
	}
	
	public boolean checkStatusResult() {
		boolean r = false;
		if (logic == null) {
			return false;
		}
		String status = logic.getStatusPayload();
		r = ToastUtil.toBoolean(status);
		
		return r;
	}
	
	public boolean sendSwitch(boolean status, boolean isForce) {
		
		if (logic == null) {
			return false;
		}
		
		// buildSwitchCommand records the requested power state in logic before anything is sent.
		// The return value only says whether a send thread was started.
		String cmd = logic.buildSwitchCommand(status, isForce);
		return this.sendAsync(cmd);
	}
	
	/**
	 * 构建SBOX文本数据
	 */
	public String buildSboxCommand(String devid, String cmd, String from) {
		// Sends the built text synchronously and returns the listener's reply, or "ERROR" when
		// building yields null.
		String fixed = logic.buildSboxCommand(devid, cmd, from);
		String ret = "";
		if (fixed != null ) {
			return this.sendRaw(fixed);
		} else {
			ret = "ERROR";
		}
		return ret;
	}
	
	public String sendBindRequest(String devid, String cmd, String from) {
		return buildSboxCommand(devid, cmd, from);
	}
	
	public String sendLogin(String devid, String cmd, String from) {
		return buildSboxCommand(devid, cmd, from);
	}
	
	public String setEnabled(String portId, boolean status) {
		return sendPower(portId, status);
	}
	
	/**
	 * 设置设备类型
	 */
	@Override
	public void setDeviceType(int deviceType) {
		if (logic != null) {
			logic.setDeviceType(deviceType);
		}
	}
	
	/**
	 * 设备ID
	 */
	@Override
	public void setDeviceId(String deviceId) {
		if (logic != null) {
			logic.setDeviceId(deviceId);
		}
	}
	
	public void setModuleId(String deviceId) {
		setDeviceId(deviceId);
	}
	
	public void setTransparentMode(boolean mode) {
		this.transparentMode = mode;
	} 
	
	public String getDeviceId() {
		if (logic != null) {
			return logic.getDeviceId();
		}
		return "";
	}
	
	public String getDeviceInfo() {
		String ret = "";
		if (logic != null) {
			ret = logic.getDeviceInfo();
		}
		return ret;
	}
	
	/**
	 * 查询设备信息
	 */
	@Override
	public boolean queryModel() {
		String cmd = "";
		if (logic != null) {
			cmd = HisenseDeviceLogic.buildModelQuery(getDeviceId());
			// A true result means only that the send thread started. SendCommandTask drops the
			// reply, so nothing is parsed here.
			return sendAsync(cmd);
		}
		return false;
	}
	

	@Override
	public int getDeviceType() {
		if (logic != null) {
			return logic.getDeviceType();
		}
		return 0;
	}

	@Override
	public int getAddress() {
		if (logic != null) {
			return logic.getAddress();
		}
		return 0;
	}
	
	/**
	 * 查询设备方法
	 */
	public boolean queryFunctions() {
		String cmd = "";
		if (logic != null) {
			cmd = logic.buildFunctionQuery();
			if (cmd != null && listener != null) {
				// Sends and parses on the calling thread, so the result reflects the device's
				// reply, including any 500 ms resend pause inside handleResponse.
				return this.handleResponse(this.sendRaw(cmd));
			}
		}
		return false;
	}
	
	/**
	 * 版本查询
	 */
	@Override
	public boolean queryVersion() {
		String cmd = "";
		if (logic != null) {
			cmd = HisenseDeviceLogic.buildVersionQuery(getDeviceId());
			return sendAsync(cmd);
		}
		return false;
	}
	
	@Override
	public String getModelName() {
		if (logic != null) {
			return logic.modelName;
		}
		return "";
	}
	
	public String getQueryCommand() {
		return getModelName();
	}
	
	public int getTypeCode() {
		return getDeviceType();
	}

	public int getApplianceType() {
		return getDeviceType();
	}
	
	public String getFunctionCommand() {
		return getFunctionName();
	}
	
	public String getFunction() {
		return getFunctionList();
	}
	
	public boolean queryFunction() {
		return queryFunctions();
	}
	
	public String getLastCommand() {
		return logic != null ? logic.getLastCommand() : "";
	}
	
	public String getFunctionName() {
		if (logic != null) {
			return logic.functionQueryName;
		}
		return "";
	}
	
	public String getFunctionList() {
		if (logic != null) {
			return logic.getFunctionsRaw();
		}
		return "";
	}
	
	/**
	 * 通经设备状态信息返回状态给列表
	 */
	public void notifyListener() {
		if (listener != null) {
			String devId = getDeviceId();
			// Sends the device id, the address as a string, and the command, result and code that
			// parseAtCommand last recorded.
			String address = ToastUtil.intToString(logic.address);
			String cmd = logic.getLastCommand();
			String result = logic.getLastResult();
			String code = logic.getLastCode();
			listener.broadcastCommandResult(devId, address, cmd, result, code);
		}
	}
	
	/**
	 * 设置设备地址
	 */
	@Override
	public void setAddress(int address) {
		if (logic != null) {
			logic.setAddress(address);
		}
	}
	
	/**
	 * 设备状态
	 */
	@Override
	public void queryStatus(boolean isFixed) {
		String cmd = "";
		if (logic != null) {
			cmd = logic.buildStatusQuery(isFixed);
			if (cmd != null && listener != null) {
				// ParseResultTask both sends and parses, so logic state is updated from that
				// worker thread.
				new Thread(new ParseResultTask(this, cmd)).start();
			}
		}
	}
	
	@Override
	public String sendPower(String portId, boolean status) {
		String cmd = logic.buildPowerCommand(portId, status);
		String ret = "";
		if (cmd != null) {
			ret = sendRaw(cmd);
		} else {
			ret = "ERROR";
		}
		return ret;
	}
	
	/**
	 * 设置重复帧数量，最小为1
	 */
	@Override
	public void setRetryCount(int count) {
		if (logic != null) {
			// Clamps to at least 1: for example, 0 or -2 become 1, and 4 stays 4.
			logic.retryCount = count < 1 ? 1 : count;
		}
	}
	
	@Override
	public void setNativeMode(boolean enable) {
		this.nativeMode = enable;
	}
	
	/***********************************************/

	public String sendRaw(String iPara){
		// Every raw send targets the device id stored in logic.
		String devId = logic.getDeviceId();
		return sendCommand(devId, iPara);
	}
	
	public boolean sendAsync(String iPara){
		// Rejects null and strings of three characters or fewer. A true result means only that the
		// thread started, and the reply is discarded.
		if (logic == null || iPara == null || iPara.length() <= 3) {
			return false;
		}
		new Thread(new SendCommandTask(this, iPara)).start();
		return true;
	}
	
	public boolean setStatusFromString(String data) {
		boolean ret = false;
		if (logic == null) {
			return ret;
		}
		// Data given here is stored as the function list through saveFunctions.
		ret = logic.saveFunctions(data);
		return ret;
	}
}

/*
 * Models an air conditioner as two parallel arrays of 51 function slots, functionValues and
 * functionEnabled, plus a 182-slot string status table. It turns user actions into command strings
 * that begin with "AT+KT". Most build methods first check through readRegister that their function
 * is available. They then update status slots, and often the enable states of related functions,
 * and return the command text, or an empty string when the action is refused or has no effect.
 * notifyChanged recomputes enable states from the current mode and status slots whenever power
 * goes on or off, so the status table and the states must be kept in step. Temperatures pass
 * through the tempCodes/tempValues table whenever status slot 14 reads true.
 */
package com.dorvadex.android.livehome.parse;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirConditionerCommands extends HisenseDeviceLogic
{
	public final int flagCount=0X0334/0X10;
    public final int slotCount=182;
	public final int defaultHeatTemp=23;
	private boolean initialized=false;
	private boolean refreshed=false;
	
	/**
	 * Paired by position with tempValues: tempCodes[i] is the code for tempValues[i]. Both arrays
	 * hold 47 ascending entries, and the lookups below use the first and last entries for
	 * clamping.
	 */
	public final int tempCodes[]=new int[]
	{
			0x10,0x12,0x14,0x16,0x17,0x19,
			0x1B,0x1D,0x1F,0x20,0x22,0x24,
			0x25,0x27,0x29,0x2B,0x2D,0x2E,
			0x30,0x32,0x34,0x36,0x37,0x39,
			0x3B,0x3D,0x3F,0x40,0x42,0x44,
			0x46,0x48,0x49,0x4B,0x4D,0x4F,
			0x51,0x52,0x54,0x56,0x58,0x5A,
			0x5B,0x5D,0x5F,0x61,0x63
	};

	/**
	 * Values run without gaps from -9 to 37, so toTempCode finds a match for every value inside
	 * that range.
	 */
	public final int tempValues[]=new int[]
	{
			-9,-8,-7,-6,-5,-4,
			-3,-2,-1,0,1,2,
			3,4,5,6,7,8,
			9,10,11,12,13,14,
			15,16,17,18,19,20,
			21,22,23,24,25,26,
			27,28,29,30,31,32,
			33,34,35,36,37
	};

	/**
	 * Builds every array before the first notifyChanged call, because notifyChanged and each
	 * getter index into them.
	 */
	public AirConditionerCommands()
	{
		this.address=1;
		this.deviceType=54;
		this.modelName="KTZD";
		this.functionQueryName="KTGN";
		this.statusCount=182;
		this.functionCount=51;
		this.defaultLimit=23;
		this.functionValues=new int[51];
		for(int i=0;i<51;i++)
		{
			this.functionValues[i]=0;
		}
		this.statusList=new String[182];
		for(int i=0;i<182;i++)
		{
			this.statusList[i]="0";
		}
		// Every functionValues entry is still 0 at this point, so this loop sets every state to 0.
		this.functionEnabled=new int[51];
		for(int i=0;i<51;i++)
		{
			if(this.functionValues[i]>0)
			{
				this.functionEnabled[i]=1;
			}
			else
			{
				this.functionEnabled[i]=0;
			}
		}
		// Passes 51 comma-separated entries, the same count as functionCount.
		this.saveFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0");
		// Runs the power-off pattern, which leaves function 12 enabled and function 14 in state 4.
		this.notifyChanged(false);
		this.suppressChange=false;
	}

	// "0", "1" and plain numbers set the function value; "2", "3" and "4" set its state
	private void setRegister(String value,int index)
	{
		if(value.equals("0"))
		{
			functionValues[index]=0;
		}
		else if(value.equals("1"))
		{
			functionValues[index]=1;
		}
		else if(value.equals("2"))
		{
			// State 1 means enabled. "3" writes 0, and "4" writes 4, which readRegister returns
			// as-is.
			functionEnabled[index]=1;
		}
		else if(value.equals("3"))
		{
			functionEnabled[index]=0;
		}
		else if(value.equals("4"))
		{
			functionEnabled[index]=4;
		}
		else
		{
			// Any other text is parsed as an integer. Non-numeric text throws
			// NumberFormatException.
			functionValues[index]=Integer.valueOf(value);
		}
	}

	private void setRegister0(String value)
	{
		setRegister(value,0);
	}
	private void setRegister1(String value)
	{
		setRegister(value,1);
	}
	private void setRegister2(String value)
	{
		setRegister(value,2);
	}
	private void setRegister5(String value)
	{
		setRegister(value,5);
	}
	private void setRegister6(String value)
	{
		setRegister(value,6);
	}
	private void setRegister8(String value)
	{
		setRegister(value,8);
	}
	private void setRegister9(String value)
	{
		setRegister(value,9);
	}
	private void setRegister12(String value)
	{
		setRegister(value,12);
	}
	private void setRegister13(String value)
	{
		setRegister(value,13);
	}
	private void setRegister14(String value)
	{
		setRegister(value,14);
	}
	private void setRegister16(String value)
	{
		setRegister(value,16);
	}
	private void setRegister17(String value)
	{
		setRegister(value,17);
	}
	private void setRegister18(String value)
	{
		setRegister(value,18);
	}
	private void setRegister19(String value)
	{
		setRegister(value,19);
	}
	private void setRegister20(String value)
	{
		setRegister(value,20);
	}
	private void setRegister21(String value)
	{
		setRegister(value,21);
	}
	private void setRegister22(String value)
	{
		setRegister(value,22);
	}
	private void setRegister23(String value)
	{
		setRegister(value,23);
	}
	private void setRegister24(String value)
	{
		setRegister(value,24);
	}
	private void setRegister25(String value)
	{
		setRegister(value,25);
	}
	private void setRegister26(String value)
	{
		setRegister(value,26);
	}
	private void setRegister27(String value)
	{
		setRegister(value,27);
	}
	private void setRegister28(String value)
	{
		setRegister(value,28);
	}
	private void setRegister29(String value)
	{
		setRegister(value,29);
	}
	private void setRegister30(String value)
	{
		setRegister(value,30);
	}
	private void setRegister31(String value)
	{
		setRegister(value,31);
	}
	private void setRegister32(String value)
	{
		setRegister(value,32);
	}
	private void setRegister33(String value)
	{
		setRegister(value,33);
	}
	private void setRegister34(String value)
	{
		setRegister(value,34);
	}
	private void setRegister35(String value)
	{
		setRegister(value,35);
	}
	private void setRegister36(String value)
	{
		setRegister(value,36);
	}

	/**
	 * Values below -9 give 0x10 and values above 37 give the last code, 0x63. Otherwise the code
	 * at the matching position is returned, e.g. 0 sits at index 9 and gives 0x20.
	 */
	private int toTempCode(int tempValue)
	{
		if(tempValue<tempValues[0])
		{
			tempValue=0x10;
		}
		else if(tempValue>tempValues[tempValues.length-1])
		{
			tempValue=tempCodes[tempCodes.length-1];
		}
		else
		{
			for(int i=0;i<tempValues.length;i++)
			{
				if(tempValues[i]==tempValue)
				{
					tempValue= tempCodes[i];
					break;
				}
			}
		}
		return tempValue;
	}

	/**
	 * This is the reverse lookup, clamped to -9 and 37, e.g. 0x2E sits at index 17 and gives 8. A
	 * code inside the range that matches no entry, such as 0x11, comes back unchanged.
	 */
	private int toTempValue(int tempCode)
	{
		int tempValue=tempCode;
		if(tempCode<tempCodes[0])
		{
			tempValue=tempValues[0];
		}
		else if(tempCode>tempCodes[tempCodes.length-1])
		{
			tempValue=tempValues[tempValues.length-1];
		}
		else
		{
			for(int i=0;i<tempCodes.length;i++)
			{
				if(tempCodes[i]==tempValue)
				{
					tempValue= tempValues[i];
				}
			}
		}
		return tempValue;
	}
	@Override
	public int getProtocolVersion()
	{
		return this.readRegister(3);
	}
	@Override
	public String buildSwitchCommand(boolean flag,boolean fromServer )
	{
		String atComd="";
		this.changed=true;
		// The command is built only when function 3 reads positive. Otherwise an empty string is
		// returned, though changed has already been set.
		if(this.getProtocolVersion()>0)
		{
			if(flag)
			{
				// notifyChanged runs before slot 3 is written, so it reads the mode and status
				// slots as they stood.
				this.notifyChanged(true);
				this.statusList[3]="1";
				atComd="AT+KTKJ="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+  ToastUtil.booleanToString(fromServer)+"\r\n";
			}
			else
			{
				this.notifyChanged(false);
				// Switching off sets slot 1 to "off" and zeroes the slots read by getUnlockState,
				// getSleepState, getTimerState, getEcoState, getLockState, getBeepState and
				// getHealthState, plus slot 181. The command carries matching zero fields.
				this.statusList[3]= "0";
				this.statusList[1]= "off";
				this.statusList[21]= "0";
				this.statusList[29]= "0";
				this.statusList[30]= "0";
				this.statusList[31]= "0";
				this.statusList[32]= "0";
				this.statusList[33]= "0";
				this.statusList[41]= "0";
				this.statusList[181]= "0";
				atComd="AT+KTKJ="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+  ToastUtil.booleanToString(fromServer )+",0,0,0,off,0,0,0,0,0\r\n";
			}
		}
		return atComd;
	}

	public String getModeValue()
	{
		return this.statusList[0];
	}
	
	@Override
	public boolean parseAtCommand(String msg)
	{
		// The local check runs only when the parent parser rejects the message. It needs a "+", a
		// ":" and a ",", and accepts the message when the text between "+" and ":" starts with
		// "KT". For example, "+KTYX:1,cool" yields type "KTYX" and is accepted. No fields are
		// stored here.
		boolean success=false;
		if(msg!=null)
		{
			if(super.parseAtCommand(msg))
			{
				success=true;
			}
			else
			{
				int prefix=msg.indexOf("+");
				if(-1!=prefix)
				{
					int colon=msg.indexOf(":");
					if(-1!=colon)
					{
						int comma=msg.indexOf(",");
						if(-1!=comma)
						{
							String requestType=msg.substring(prefix+1, colon);
							String[] list=msg.substring(colon+1).split(",");
							String requestCode=list.length>1?list[1].replaceAll("\r\n", ""):"";
							success="KT".equals(requestType.substring(0,2));
						} 
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Power on enables most functions and then disables some of them according to the mode and
	 * status slots. Power off disables most functions. Either way, busy is set afterwards.
	 */
	@Override
	public void notifyChanged(boolean on)
	{
		if(on)
		{
			// Function 0 stays enabled unless the mode is dehumidify or slot 1 holds anything
			// other than "off".
			setRegister0("2");
			if(getCoolMode().equals("dehumidify")
					||!getCoolName().equals("off"))
			{
				setRegister0("3");
			}

			// Function 1 is disabled in auto and blow modes.
			setRegister1("2");
			if(getCoolMode().equals("auto")
					||getCoolMode().equals("blow"))
			{
				setRegister1("3");
			}

			setRegister2("2");
			setRegister5("2");
			setRegister6("2");
			setRegister8("2");
			setRegister9("2");
			setRegister12("2");
			setRegister13("2");
			setRegister14("2");
			setRegister16("2");
			setRegister17("2");
			setRegister18("2");
			// Function 19 is enabled only in heat mode with a positive heat setting (function 2),
			// and function 20 only in dehumidify. Otherwise these two keep their earlier state.
			if(getCoolMode().equals("heat"))
			{
				if(getHeatSetting()>0)
				{
					setRegister19("2");
				}
			}
			if(getCoolMode().equals("dehumidify"))
			{
				setRegister20("2");
			}
			// One of functions 21 and 22 is enabled, chosen by whether function 43 reads 0. The
			// check below can then disable both.
			if(this.getRegister43()==0)
			{
				setRegister21("2");
			}
			else
			{
				setRegister22("2");
			}

			// Blow mode, or a beep or lock slot of "1", disables both 21 and 22.
			if(getCoolMode().equals("blow")||
					getBeepState().equals("1")||
					getLockState().equals("1")||
					getBeepState().equals("1"))
			{
				setRegister21("3");
				setRegister22("3");
			}

			setRegister23("2");
			if(getTimerState().equals("1")||
					getCoolMode().equals("blow")||
					getCoolMode().equals("auto"))
			{
				setRegister23("3");
			}
			setRegister24("2");
			if(getEcoState().equals("1")||
					getTimerState().equals("1")||
					getCoolMode().equals("blow"))
			{
				setRegister24("3");
			}

			setRegister25("2");
			setRegister26("2");
			setRegister27("2");
			setRegister28("2");
			setRegister29("2");
			setRegister30("2");
			setRegister31("2");
			setRegister32("2");
			setRegister33("2");
			setRegister34("2");
			setRegister35("2");
			setRegister36("2");
		}
		else
		{
			// Function 12 is enabled and function 14 is put into state 4, so getDelayLevel returns
			// 4 and the timer builders still pass their guard. Functions 2, 5, 8, 9 and 16 are
			// left as they were.
			this.setRegister0("3");
			this.setRegister1("3");
			this.setRegister6("3");
			this.setRegister12("2");
			this.setRegister13("3");
			this.setRegister14("4");
			this.setRegister17("3");
			this.setRegister18("3");
			this.setRegister19("3");
			this.setRegister20("3");
			this.setRegister21("3");
			this.setRegister22("3");
			this.setRegister23("3");
			this.setRegister24("3");
			this.setRegister25("3");
			this.setRegister26("3");
			this.setRegister27("3");
			this.setRegister28("3");
			this.setRegister29("3");
			this.setRegister30("3");
			this.setRegister31("3");
			this.setRegister32("3");
			this.setRegister33("3");
			this.setRegister34("3");
			this.setRegister35("3");
			this.setRegister36("3");
		}
		this.busy=true;
	}
	
	public int getMinuteLevel()
	{
		return readRegister(34);
	}
	
	public int getOffsetLevel()
	{
		return readRegister(33);
	}

	public int getHumidityLevel()
	{
		return readRegister(30);
	}

	/**
	 * Returns the stored value only when it is positive and the state is 1 to 3. A state of 4 or
	 * more is returned itself, whatever the value, and everything else gives 0. For example, value
	 * 5 gives 5 with state 1, 0 with state 0, and 4 with state 4.
	 */
	private int readRegister(int index)
	{
		int value=0;
		if(functionValues[index]>0
				&&functionEnabled[index]>0
				&&functionEnabled[index]<4)
		{
			value= functionValues[index];
		}
		else if(functionEnabled[index]>=4)
		{
			value= functionEnabled[index];
		}
		return value;
	}
	
	/**
	 * Raw read that skips those rules: true gives the value and false gives the state.
	 */
	private int readRegister(boolean slotflag,int index)
	{
		int value=0;
		if(slotflag)
		{
			value= functionValues[index];
		}
		else
		{
			value= functionEnabled[index];
		}
		return value;
	}
	public int getLightLevel()
	{
		return this.readRegister(1);
	}
	public int getHeatSetting()
	{
		return this.readRegister(2);
	}
	public int getRegister5()
	{
		return this.readRegister(5);
	}
	public int getDelayLevel()
	{
		return this.readRegister(14);
	}
	public int getOffsetValue()
	{
		return this.readRegister(15);
	}
	public int getTempAdjust()
	{
		return this.readRegister(16);
	}
	public int getCoolLevel()
	{
		return this.readRegister(21);
	}
	public int getSwingLevel()
	{
		return this.readRegister(22);
	}
	public int getTempLevel()
	{
		return this.readRegister(23);
	}
	public int getModeLevel()
	{
		return this.readRegister(24);
	}
	public int getSetTemp()
	{
		return this.readRegister(27);
	}
	public int getPowerLevel()
	{
		return this.readRegister(28);
	}
	public int getRegister38()
	{
		return this.readRegister(38);
	}
	public int getRegister39()
	{
		return this.readRegister(39);
	}
	public String getFilterOnState()
	{
		return this.statusList[14];
	}
	public String getHeatState()
	{
		return this.statusList[18];
	}
	public String getTimeText()
	{
		return this.statusList[19];
	}
	public String getSleepText()
	{
		return this.statusList[20];
	}
	public String getUnlockState()
	{
		return this.statusList[21];
	}
	public String getWindText()
	{
		return this.statusList[22];
	}
	public String getModeTag()
	{
		return this.statusList[23];
	}
	public int getWeekLevel()
	{
		return this.readRegister(12);
	}
	public int getFanSpeed()
	{
		return this.readRegister(17);
	}
	public int getStatusLevel()
	{
		return this.readRegister(32);
	}
	public int getRegister43()
	{
		return this.readRegister(43);
	}
	
	public String getScheduleState()
	{
		return this.statusList[26];
	}
	/**
	 * When function 15 reads 0, slot 25 is overwritten from slot 26 before being returned: "sweep"
	 * if slot 26 reads true, "fixed" otherwise. So calling this getter can change state.
	 */
	public String getModeAuto()
	{
		if(this.getOffsetValue()==0)
		{
			if(ToastUtil.stringToBoolean(this.getScheduleState()))
			{
				statusList[25]="sweep";
			}
			else
			{
				statusList[25]="fixed";
			}
		}
		return this.statusList[25];
	}
	public String getHealthState()
	{
		return this.statusList[41];
	}
	public String getFilterState()
	{
		return this.statusList[42];

	}
	public String getTurboOnState()
	{
		return this.statusList[47];
	}
	public String getSwingState()
	{
		return this.statusList[48];
	}
	public String getEcoOnState()
	{
		return this.statusList[27];
	}
	public String getSleepState()
	{
		return this.statusList[29];
	}
	public String getTimerState()
	{
		return this.statusList[30];
	}
	public String getEcoState()
	{
		return this.statusList[31];
	}
	public String getLockState()
	{
		return this.statusList[32];
	}
	public String getBeepState()
	{
		return this.statusList[33];
	}
	
	public String getLightState()
	{
		return this.statusList[36];
	}
	public String getDryState()
	{
		return this.statusList[37];
	}

	public String getDisplayTemp()
	{
		String tempText=null;
		// Slot 5 must hold integer text or Integer.valueOf throws.
		int temp=Integer.valueOf(statusList[5]);
		// When slot 14 reads true, the stored value goes through toTempCode, e.g. 8 becomes code
		// 0x2E.
		if(ToastUtil.stringToBoolean(getFilterOnState()))
		{
			temp=toTempCode(temp);
			tempText=ToastUtil.intToString(temp);
		}
		else
		{
			// Otherwise the value is read as a signed byte, so 250 becomes -6. Results outside -20
			// to 64, such as 200 becoming -56, show as "-20".
			if(temp>127)
			{
				temp-=256;
			}
			if(temp<-20||temp>64)
			{
				tempText=(String)"-20";
			}
			else
			{
				tempText= ToastUtil.intToString(temp);
			}
		}
		return tempText;
	}

	public String getMinTemp()
	{
		String tempText=null;
		// Same conversion as getDisplayTemp, applied to index 8.
		int temp=Integer.valueOf(statusList[8]);
		if(ToastUtil.stringToBoolean(getFilterOnState()))
		{
			temp=toTempCode(temp);
			tempText=ToastUtil.intToString(temp);
		}
		else
		{
			if(temp>127)
			{
				temp-=256;
			}
			if(temp<-20||temp>64)
			{
				tempText=(String)"-20";
			}
			else
			{
				tempText= ToastUtil.intToString(temp);
			}
		}
		return tempText;
	}

	public String getTurboState()
	{
		return this.statusList[39];
	}
	public String getCoolMode()
	{
		return this.statusList[2];
	}
	public String getCoolName()
	{
		return this.statusList[1];
	}
	@Override
	public String getStatusPayload()
	{
		return this.statusList[3];
	}
	public String getMaxTemp()
	{
		return this.statusList[6];
	}
	public String getFanLabel()
	{
		return this.statusList[46];
	}	
	public String getModeName()
	{
		return this.statusList[54];
	}
	public String getFanName()
	{
		return this.statusList[55];
	}
	public String getModeLabel()
	{
		return this.statusList[57];
	}
	public String getPlugState()
	{
		return this.statusList[107];
	}	
	public String getDisplayValue()
	{
		return this.statusList[180];
	}
	
	public int getHeatLevel()
	{
		return this.readRegister(19);
	}	
	
	/**
	 * Raw access to function 30: true gives its value and false its state, without readRegister's
	 * checks.
	 */
	public int readLevel(boolean b)
	{
		return readRegister(b,30);
	}	
	
	public String buildCoolMode(String cmd,boolean fromServer)
	{
		String atCmd="";
		this.changed=true;
		if(cmd!=null)
		{
			int temp=25;
			String wind="auto",sweep="off";
            // Slot 3 decides the branch. buildSwitchCommand sets it to "1" on power on.
            if(this.getStatusPayload().equals("1"))
            {
                // With power on, heat is refused when function 2 reads 0. changed has already been
                // set at that point.
                if(cmd.equals("heat")
                        &&this.getHeatSetting()==0)
                {
                    return atCmd;
                }
                // These calls set a baseline of states before each mode adds its own changes.
                // Order matters: later calls, such as setRegister1("2") for cool, override the
                // baseline's setRegister1("3").
                this.setRegister20("3");
                this.setRegister0("2");
                this.setRegister1("3");
                this.setRegister19("3");
                this.setRegister24("2");
                this.setRegister5("2");
                this.setRegister23("2");
                this.setRegister21("2");
                this.setRegister22("2");
                this.setRegister30("2");
                this.statusList[0]="auto";
                this.statusList[1]="off";
                this.statusList[5]="25";
                this.statusList[29]="0";
                this.statusList[32]="0";
                this.statusList[39]="0";
                if(cmd.equals("cool"))
                {
                    temp=26;
                    statusList[5]="26";
                    this.setRegister1("2");
                }
                // Heat switches to 23 only when function 2 is positive. With power off and no heat
                // setting, heat still goes out at 25.
                if(cmd.equals("heat")
                        &&this.getHeatSetting()>0)
                {
                    temp=23;
                    statusList[5]="23";
                    this.setRegister1("2");
                    this.setRegister19("2");
                }
                if(cmd.equals("blow"))
                {
                    wind="middle";
                    statusList[0]="middle";
                    this.setRegister24("3");
                    this.setRegister5("3");
                    this.setRegister23("3");
                    this.setRegister21("3");
                    this.setRegister22("3");
                }
                if(cmd.equals("dehumidify"))
                {
                    this.setRegister20("2");
                    this.setRegister1("2");
                    this.setRegister0("3");
                }
                if(cmd.equals("auto"))
                {
                    this.setRegister30("3");
                    this.setRegister23("3");
                }
            }
            else
            {
                // With power off, only status slots change. Function states are left for
                // notifyChanged to set.
                this.statusList[0]="auto";
                this.statusList[1]="off";
                this.statusList[5]="25";
                this.statusList[29]="0";
                this.statusList[32]="0";
                this.statusList[39]="0";
                if(cmd.equals("cool"))
                {
                    temp=26;
                    statusList[5]="26";
                }
                if(cmd.equals("heat")
                        &&this.getHeatSetting()>0)
                {
                    temp=23;
                    statusList[5]="23";
                }
                if(cmd.equals("blow"))
                {
                    wind="middle";
                    statusList[0]="middle";
                }
                if(cmd.equals("dehumidify"))
                {
                }
                if(cmd.equals("auto"))
                {
                }
            }
			statusList[2]=cmd;
			statusList[24]="auto";

			// For example, "cool" with power on gives
			// "AT+KTYX=<deviceId>,cool,auto,26,0,0,off,0,auto,<fromServer>\r\n".
			atCmd="AT+KTYX="
				+this.deviceId
				+","+cmd
					+","+wind
						+","+temp
							+",0,0,"
								+ sweep
									+ ",0,auto,"
										+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	
	/**
	 * atString, swtichValue, hour and minute must be non-null. startTime and endTime are stored as
	 * given in slots 19 and 20. The guard on function 14 still passes after power off, because
	 * that function is in state 4.
	 */
	public String buildTimerMinutes(boolean isSwicthOn,String swtichValue,String atString,String hour,String minute,String startTime,String endTime,boolean fromServer)
	{
		String atCmd="";
		if(atString!=null
				&&swtichValue!=null
					&&hour!=null
						&&minute!=null
							&&this.getDelayLevel()>0)
		{
			this.statusList[18]= ToastUtil.booleanToString( isSwicthOn);
			this.statusList[19]=startTime;
			this.statusList[20]=endTime;
			atCmd="AT+KTKT="+this.deviceId
				+","+ ToastUtil.booleanToString(isSwicthOn)
					+","+hour
						+","+minute
							+","+swtichValue
								+","+atString
									+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	

	public String buildLock(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getTempLevel()>0)
		{
			// In blow or auto mode, function 23 is disabled and slot 32 cleared, and no command is
			// built.
			if(this.getCoolMode().equals("blow"))
			{
            	this.setRegister23("3");
                this.statusList[32]="0";
                this.changed=true;
			}
			else if(this.getCoolMode().equals("auto"))
			{
            	this.setRegister23("3");
                this.statusList[32]="0";
                this.changed=true;
			}
			else
			{
                // Turning on sets slot 5 to 16 in cool mode and to 32 in heat mode. Other modes
                // keep their temperature.
                if(flag)
                {
                    if(this.getCoolMode().equals("cool"))
                    {
                        this.statusList[5]="16";
                    }
                    else if(this.getCoolMode().equals("heat"))
                    {
                        this.statusList[5]="32";
                    }
                }
                // changed is raised only when turning on, but turning off still builds a command.
                if(flag)
                {
                    this.changed=true;
                }
                this.statusList[32]= ToastUtil.booleanToString(flag);
                this.statusList[39]="0";
                this.statusList[0]="auto";
                this.statusList[1]="off";
                this.statusList[30]="0";
                this.statusList[31]="0";
                atCmd="AT+KTGXex="+this.deviceId
                        +","+  ToastUtil.booleanToString(flag)
                        +",0,auto,off,0,0,"
                        + ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}
	
	public String buildMode(String value,boolean fromServer)
	{
		String atCmd="";
		if(value!=null)
		{
			// Dehumidify forces the value to "auto" and disables function 0. The mode itself stays
			// dehumidify, so the checks below fall through to the last branch. For example,
			// buildMode("mute") in dehumidify sends "auto" with mute false.
			if(this.getCoolMode().equals("dehumidify"))
			{
				value="auto";
				this.setRegister0("3");
				this.changed=true;
			}
			// In auto mode, a mute request only raises changed, and nothing is sent.
			if(this.getCoolMode().equals("auto")&&value.equals("mute"))
			{
				this.changed=true;
			}
			else if(this.getCoolMode().equals("blow")&&value.equals("auto"))
			{
				// blow mode takes no automatic speed, so nothing is sent
			}
			else
			{
				boolean mute;
				if(value.equals("mute"))
				{
					mute=true;
				}
				else
				{
					mute=false;
				}
				this.changed=true;
				this.statusList[0]=value;
				this.statusList[1]="off";
				this.statusList[32]="0";
				this.statusList[39]=ToastUtil.booleanToString(mute);
				atCmd="AT+KTFL="+this.deviceId+","+value+",off,0,"+ToastUtil.booleanToString(mute)+","+ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}

	public String buildCoolName(String value,boolean fromServer)
	{
		String atCmd="";
		// Guarded by function 1.
		if(value!=null&&this.getLightLevel()>0)
		{
			String sweep="auto";
			if(this.getCoolMode().equals("auto"))
			{
            	this.setRegister1("3");
                this.statusList[1]="off";
                this.changed=true;
			}
			else if(this.getCoolMode().equals("blow"))
			{
            	this.setRegister1("3");
                this.statusList[1]="off";
                this.changed=true;
			}
			else
			{
				// Function 0 is disabled for any value except "off", which re-enables it. Slot 0
				// becomes "auto" for "off" and "weak" otherwise.
				this.setRegister0("3");
				if(value.equals("off"))
				{
					this.setRegister0("2");
				}
				else
				{
					sweep="weak";
				}
				this.changed=true;
                this.statusList[0]=sweep;
                this.statusList[1]=value;
                this.statusList[32]="0";
                this.statusList[39]="0";
				
				atCmd="AT+KTSM="+this.deviceId+","+value+","+sweep+",0,0,"+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}

	public String buildTemperature(int value,boolean fromServer)
	{
		String atCmd="";
		if(this.getRegister5()>0)
		{
			// Blow mode disables function 5 and resets slot 5 to 25 without sending anything.
			if(this.getCoolMode().equals("blow"))
			{
            	this.setRegister5("3");
                this.statusList[5]="25";
                this.changed=true;
			}
			else
			{
				// When slot 14 reads true, the argument is treated as a code and converted to a
				// value, e.g. 0x2E becomes 8. getDisplayTemp's toTempCode then returns 0x2E again.
				if(ToastUtil.stringToBoolean(this.getFilterOnState()))
				{
					value=toTempValue(value);
				}
                this.statusList[5]=String.valueOf(value);
				atCmd="AT+KTWD="+this.deviceId+","+String.valueOf(value)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}

	public String buildFanLevel(int value,boolean fromServer)
	{
		String atCmd="";
		// Guarded by function 34. Slot 180 receives the raw level, which getDisplayValue reads
		// back.
		if(this.getMinuteLevel()>0)
		{
			this.statusList[180]=String.valueOf(value);
			atCmd="AT+KTLD="+this.deviceId+","+String.valueOf(value)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	
	public String buildTimer(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getCoolLevel()>0)
		{
			this.changed=true;
			// Blow mode, or a beep slot of "1", disables functions 21 and 22 and clears slot 30,
			// with no command sent.
			if(this.getCoolMode().equals("blow"))
			{
				this.setRegister21("3");
				this.setRegister22("3");
                this.statusList[30]="0";
			}
			else if(this.getBeepState().equals("1"))
			{
				this.setRegister21("3");
				this.setRegister22("3");
                this.statusList[30]="0";
			}
			else
			{
                this.statusList[30]= ToastUtil.booleanToString(flag);
                this.statusList[32]="0";
				atCmd="AT+KTJN="+this.deviceId+","+  ToastUtil.booleanToString(flag)+",0,"+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}
	public String buildEco(boolean flag,boolean fromServer)
	{
		String atCmd="";
		// Follows the same rules as buildTimer, but is guarded by function 22 and writes slot 31.
		if(this.getSwingLevel()>0)
		{
			this.changed=true;
			if(this.getCoolMode().equals("blow"))
			{
				this.setRegister21("3");
				this.setRegister22("3");
                this.statusList[31]="0";
			}
			else if(this.getBeepState().equals("1"))
			{
				this.setRegister21("3");
				this.setRegister22("3");
                this.statusList[31]="0";
			}
			else
			{
                this.statusList[31]=  ToastUtil.booleanToString(flag);
                this.statusList[32]="0";
				atCmd="AT+KTBY="+this.deviceId+","+  ToastUtil.booleanToString(flag)+",0,"+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}
	
	public String buildSleep(boolean flag,boolean fromServer)
	{
		String atCmd="";
		// Function 19 is enabled by notifyChanged(true) only in heat mode with a positive heat
		// setting.
		if(this.getHeatLevel()>0)
		{
			// Allowed only in heat mode. Any other mode disables function 19, clears index 29 and
			// sends nothing.
			if(!this.getCoolMode().equals("heat"))
			{
				this.setRegister19("3");
                this.statusList[29]="0";
                this.changed=true;
			}
			else
			{
                this.statusList[29]=  ToastUtil.booleanToString(flag);
				atCmd="AT+KTDR="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}
	public String buildTurbo(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getHumidityLevel()>0)
		{
			// Auto mode disables function 30; buildCoolMode("auto") also disables it.
			if(this.getCoolMode().equals("auto"))
			{
				this.setRegister30("3");
                this.statusList[39]="0";
                this.changed=true;
			}
			else
			{
                // Whatever the flag, slot 0 is forced to "mute" and slot 1 to "off".
                this.changed=true;
                this.statusList[0]="mute";
                this.statusList[1]= "off";
                this.statusList[32]="0";
                this.statusList[39]=  ToastUtil.booleanToString(flag);
                atCmd="AT+KTJY="+this.deviceId+","+  ToastUtil.booleanToString(flag)+",0,off,mute,"+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}

	public String buildModeAndFan(String value,boolean flag,boolean fromServer)
	{
		String atCmd="";
		// Guarded by function 16. Writes slots 25 and 26, which getModeAuto reads back when
		// function 15 reads 0.
		if(value!=null&&this.getTempAdjust()>0)
		{
			this.statusList[25]=value;
			this.statusList[26]=  ToastUtil.booleanToString(flag);

			atCmd="AT+KTVF="+this.deviceId+","+value+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	public String buildDry(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getPowerLevel()>0)
		{
			this.statusList[37]=  ToastUtil.booleanToString(flag);
				atCmd="AT+KTSWQJ="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	public String buildBeep(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getModeLevel()>0)
		{
			this.changed=true;
			if(this.getCoolMode().equals("blow"))
			{
				this.setRegister24("3");
				this.statusList[33]="0";
				
			}
			else
			{
				// Turning beep on disables functions 21 and 22 when they are available and clears
				// slots 30 and 31. Turning it off re-enables both. This matches
				// notifyChanged(true), which disables them whenever the beep slot is "1".
				if(this.getCoolLevel()>0
						&&flag)
				{
					this.setRegister21("3");
					this.statusList[30]="0";
				}
				if(this.getSwingLevel()>0
						&&flag)
				{
					this.setRegister22("3");
					this.statusList[31]="0";
				}
				if(!flag)
				{
					this.setRegister21("2");
					this.setRegister22("2");
				}
                this.statusList[33]=  ToastUtil.booleanToString(flag);
				atCmd="AT+KTDM="+this.deviceId+","+  ToastUtil.booleanToString(flag)+",0,0,"+ ToastUtil.booleanToString(fromServer)+"\r\n";
			}
		}
		return atCmd;
	}
	public String buildFilterOn(boolean flag,boolean fromServer)
	{
		String atCmd="";
		// Slot 14 switches temperature conversion in getDisplayTemp, getMinTemp and
		// buildTemperature. Function 12 stays enabled after power off, so this command still
		// builds then.
		if(getWeekLevel()>0)
		{
            this.statusList[14]=  ToastUtil.booleanToString(flag);
			atCmd="AT+KTHS="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}

	
	public String buildLight(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getSetTemp()>0)
		{
			this.statusList[36]=  ToastUtil.booleanToString(flag);
			atCmd="AT+KTQJ="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}

	public String buildHealth(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getStatusLevel()>0)
		{
			this.statusList[41]=  ToastUtil.booleanToString(flag);
			atCmd="AT+KTCY="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}

	public String buildFilter(boolean flag,boolean fromServer)
	{
		String atCmd="";
		if(this.getOffsetLevel()>0)
		{
			this.statusList[42]=  ToastUtil.booleanToString(flag);
			atCmd="AT+KTBJD="+this.deviceId+","+  ToastUtil.booleanToString(flag)+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}
	
	public String buildTimerLevel(boolean isSwicthOn,String swtichValue,String atString,String hour,String minute,String startTime,String endTime,boolean fromServer)
	{
		String atCmd="";
		// Uses the same checks as buildTimerMinutes, but writes slots 21 to 23 and sends AT+KTGT.
		// Power off zeroes slot 21 again.
		if(atString!=null
				&&swtichValue!=null
					&&hour!=null
						&&minute!=null
							&&this.getDelayLevel()>0)
		{
			this.statusList[21]= ToastUtil.booleanToString( isSwicthOn);
			this.statusList[22]=startTime;
			this.statusList[23]=endTime;
			atCmd="AT+KTGT="+this.deviceId
				+","+ ToastUtil.booleanToString(isSwicthOn)
					+","+hour
						+","+minute
							+","+swtichValue
								+","+atString
									+","+ ToastUtil.booleanToString(fromServer)+"\r\n";
		}
	
		return atCmd;

	}

	
	public String buildPowerState(boolean air,boolean airSecondAry,boolean secondAry,boolean fromServer)
	{
		String atCmd="";
		if(this.getFanSpeed()>0)
		{
			// The secondary flags are forced false when functions 38 or 39 read 0, and the command
			// carries the forced values. For example, airSecondAry true with function 38 at 0 is
			// sent as false.
			if(this.getRegister38()==0)
			{
				airSecondAry=false;
			}
			if(this.getRegister39()==0)
			{
				secondAry=false;
			}
			this.statusList[47]=  ToastUtil.booleanToString(airSecondAry);
			this.statusList[48]=  ToastUtil.booleanToString(secondAry);
			this.statusList[27]=  ToastUtil.booleanToString(air);

			atCmd="AT+KTHFM="+this.deviceId+","+  ToastUtil.booleanToString(air)+","+  ToastUtil.booleanToString(airSecondAry)+","+  ToastUtil.booleanToString(secondAry)+","+  ToastUtil.booleanToString(fromServer)+"\r\n";
		}
		return atCmd;
	}


	public String buildSwitch(boolean flag,boolean fromServer)
	{
		return buildSwitchCommand(flag,fromServer);
	}
	public static String buildQueryModel(String dev)
	{
		return buildModelQuery(dev);
	}
	public boolean parseResponse(String msg)
	{
		return parseAtCommand(msg);
	}
	public boolean isLinkReady()
	{
		return consumeChangeFlag();
	}
	/**
	 * Returns slot 3, which buildSwitchCommand sets to "1" or "0" and buildCoolMode reads to
	 * choose its branch.
	 */
	public String getSwitchState()
	{
		return getStatusPayload();
	}
}

/*
 * Drives a serial barcode scan module, picking sysfs control files and a serial device node by a
 * ModeType fixed at construction. A caller takes the shared instance, calls open to power the
 * module and open the port, then scan to register a listener and fire the trigger, stop to end a
 * scan, and close to close the port and cut power. Hardware is switched by writing on/off words to
 * sysfs files through Runtime.exec or CommunicateShell.postShellComm. Failures are printed or
 * logged, not thrown. The send and scan methods do nothing, or return null, until open has set
 * mSerialPort.
 */
package com.beldemex.general.terminal.common.evlania.barcodescanner;

import android.os.Build;
import android.util.Log;

import com.beldemex.general.terminal.common.App;
import com.evlania.serialport.ReceiveDataListener;
import com.evlania.serialport.SerialPort;

import java.io.File;
import java.io.IOException;

public class Barcord {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static Barcord barcord;
	/**
	 * Defaults to LC707NEW2, and only the constructor changes it (to ST308). Every power, trigger
	 * and port choice below branches on it.
	 */
	private ModeType type = ModeType.LC707NEW2;
	/**
	 * Null until open runs; the null checks in the send and scan methods depend on this.
	 */
	private SerialPort mSerialPort ;
	/**
	 * When true, open sends two data frames 100 ms apart after the port opens.
	 */
	private boolean isZD = false;
	/**
	 * Read by open, so setBaudrate only takes effect if called before open; LC727 overwrites it
	 * with 115200.
	 */
	private int baudrate = 9600;
	public Barcord(){
		// Depending on the device name, switches to ST308 and sets the shared App.SLEEP_TIME to
		// 1100.
		if(Build.DEVICE.equals("")||Build.DEVICE.equals("")){
			type = ModeType.ST308;
			App.SLEEP_TIME = 1100;
		}
		
	}
	public static Barcord getInstance(){
		if(barcord==null){
			barcord=new Barcord();
		}
		return barcord;
	}
	public int getBaudrate() {
		return baudrate;
	}
	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}
	public void open(){
		// The module is powered before the port is opened, so it can answer once the port is up.
		powerOn();
		mSerialPort = SerialPort.getInstance();
		try{
			// LC727 forces 115200 baud on /dev/ttysWK1, and LC707NEW1 uses /dev/ttysWK1 at the
			// configured rate. The default LC707NEW2 takes the branch at 120.
			if (type == ModeType.LC727) {
				baudrate=115200;
				System.out.println("baudrate is "+baudrate);
				mSerialPort.openSerialPort(new File("/dev/ttysWK1"), baudrate);
			} else {
				if (type == ModeType.LC707NEW) {
					
					System.out.println("baudrate is "+baudrate);
					mSerialPort.openSerialPort(new File(""), baudrate);
				} else {
					if (type == ModeType.LC707NEW1) {
						System.out.println("baudrate is "+baudrate+","+"/dev/ttysWK1");
						mSerialPort.openSerialPort(new File("/dev/ttysWK1"), baudrate);
					} else {
						if ( type == ModeType.LC707NEW2 || type == ModeType.LC707NEW21) {
							
							System.out.println("baudrate is "+baudrate+""+"");
							mSerialPort.openSerialPort(new File(""), baudrate);
						} else {
							mSerialPort.openSerialPort(new File(""), baudrate);
						}
					}
				}
			}
			// Waits 100 ms after opening before any frame is sent.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			if(isZD){
				mSerialPort.sendData(new byte[]{});
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				mSerialPort.sendData(new byte[]{});
			}
			
		}catch(SecurityException ex){
			// If opening fails, mSerialPort is already assigned, so later calls still go to the
			// port object.
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Synchronous send that returns whatever SerialPort.sendData returns, or null before open.
	 */
	public byte[] sendCommand(byte[] data){
		if(mSerialPort!=null){
			return mSerialPort.sendData(data);
		}
		return null;
	}
	/**
	 * Listener-based send that quietly does nothing before open.
	 */
	public void sendCommand(byte[] data,ReceiveDataListener listener){
		if(mSerialPort!=null){
			mSerialPort.sendData(data,listener);
		}
	}
	/**
	 * First puts the trigger into a known state: LC727 writes off; LC707NEW1 writes on and then
	 * waits 800 ms; LC707NEW21 writes off and then waits 800 ms; LC707NEW2 does nothing. The
	 * listener is then registered before the trigger fires. For the default LC707NEW2, only the
	 * listener is set and "echo off" is written to start_scan, because that variant starts on off
	 * and stops on on.
	 */
	public void scan(ReceiveDataListener listener) {
		if(mSerialPort!=null){
			if (type == ModeType.LC727) {
				try {
					CommunicateShell.postShellComm("echo off > /sys/class/gpio_switch/scan_start");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (type == ModeType.LC707NEW1) {
					try {
						CommunicateShell.postShellComm("echo on >/sys/devices/soc.0/scan_se955.68/start_scan");
						Thread.sleep(800);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if ( type == ModeType.LC707NEW2) {

					} else {
						if (type == ModeType.LC707NEW21) {
							try {
								CommunicateShell.postShellComm("echo off >/sys/devices/soc.0/scan_se955.68/start_scan");
								Thread.sleep(800);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			mSerialPort.setReceiveDataListener(listener);
	
			// Only the third element changes per type; the first two are fixed for every command
			// built in this class.
			String[] commandStr=new String[3];
			commandStr[0]="";
			commandStr[1] = "";
			
			if (type == ModeType.LC727) {
				commandStr[2] = "echo on > /sys/class/gpio_switch/scan_start";
			} else {
				if (type == ModeType.LC707NEW || type == ModeType.LC707NEW1 || type == ModeType.LC707NEW21) {
					
					System.out.println("echo on >/sys/devices/soc.0/scan_se955.68/start_scan");
					commandStr[2] = "echo on >/sys/devices/soc.0/scan_se955.68/start_scan";
				} else {
					if ( type == ModeType.LC707NEW2) {
						
						System.out.println("echo off >/sys/devices/soc.0/scan_se955.68/start_scan");
						commandStr[2] = "echo off >/sys/devices/soc.0/scan_se955.68/start_scan";
					} else {
						commandStr[2] = "echo on > /sys/devices/platform/scan_se955/start_scan";
					}
				}
			}
			try {
				// exec starts the process and does not wait for it, so the trigger may still be
				// switching when scan returns.
				Runtime.getRuntime().exec(commandStr);
			} catch (IOException e) {
				Log.e("SerialPortService", "onCreate Error->" + e);
			}

		}
		
	}
	/**
	 * Same trigger sequence as scan(listener), after which data is sent to the module with the
	 * same listener.
	 */
	public void scan(byte[] data, ReceiveDataListener listener){
		if(mSerialPort!=null){
			if (type == ModeType.LC727) {
				try {
					CommunicateShell.postShellComm("echo off > /sys/class/gpio_switch/scan_start");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (type == ModeType.LC707NEW1) {
					try {
						CommunicateShell.postShellComm("echo on >/sys/devices/soc.0/scan_se955.68/start_scan");
						Thread.sleep(800);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if ( type == ModeType.LC707NEW2) {

					} else {
						if (type == ModeType.LC707NEW21) {
							try {
								CommunicateShell.postShellComm("echo off >/sys/devices/soc.0/scan_se955.68/start_scan");
								Thread.sleep(800);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			mSerialPort.setReceiveDataListener(listener);
	
			String[] commandStr=new String[3];
			commandStr[0]="";
			commandStr[1] = "";
			
			if (type == ModeType.LC727) {
				commandStr[2] = "echo on > /sys/class/gpio_switch/scan_start";
			} else {
				if (type == ModeType.LC707NEW || type == ModeType.LC707NEW1 || type == ModeType.LC707NEW21) {
					
					System.out.println("echo on >/sys/devices/soc.0/scan_se955.68/start_scan");
					commandStr[2] = "echo on >/sys/devices/soc.0/scan_se955.68/start_scan";
				} else {
					if ( type == ModeType.LC707NEW2) {
						
						System.out.println("echo off >/sys/devices/soc.0/scan_se955.68/start_scan");
						commandStr[2] = "echo off >/sys/devices/soc.0/scan_se955.68/start_scan";
					} else {
						commandStr[2] = "echo on > /sys/devices/platform/scan_se955/start_scan";
					}
				}
			}
			try {
				Runtime.getRuntime().exec(commandStr);
			} catch (IOException e) {
				Log.e("SerialPortService", "onCreate Error->" + e);
			}
			// Sent only after the trigger command has been started.
			mSerialPort.sendData(data,listener);
		}
	
	}
	/**
	 * Writes the opposite of what scan wrote; for LC707NEW2 that is on. It returns false only when
	 * exec throws, so true does not prove that the write succeeded.
	 */
	public boolean stop() {
		String[] commandStr=new String[3];
		commandStr[0]="";
		commandStr[1] = "";
		
		if (type == ModeType.LC727) {
			commandStr[2] = "echo off > /sys/class/gpio_switch/scan_start";
		} else {
			if (type == ModeType.LC707NEW || type == ModeType.LC707NEW1 || type == ModeType.LC707NEW21) {
				
				System.out.println("scan stop");
				commandStr[2] = "echo off >/sys/devices/soc.0/scan_se955.68/start_scan";
			} else {
				if ( type == ModeType.LC707NEW2) {
					
					System.out.println("scan stop");
					commandStr[2] = "echo on >/sys/devices/soc.0/scan_se955.68/start_scan";
				} else {
					commandStr[2] = "echo off >/sys/devices/platform/scan_se955/start_scan";
				}
			}
		}
		try {
			Runtime.getRuntime().exec(commandStr);
		} catch (IOException e) {
			Log.e("SerialPortService", "onDestroy Error->" + e);
			return false;
		}
		return true;
	}
	
	/**
	 * powerOff runs even if open was never called or the port was never set.
	 */
	public void close(){
		if(mSerialPort!=null){
			mSerialPort.closeSerialPort();
		}
		powerOff();
	}
	private void powerOn() {
		// LC707NEW2 and LC707NEW21 enable the xt_uart_3v3_en supply before the scanner
		// power_status is switched on.
		if ( type == ModeType.LC707NEW2 || type == ModeType.LC707NEW21) {
			try {
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.67/xt_uart_3v3_en");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
		String[] commandStr=new String[3];
		commandStr[0]="";
		commandStr[1] = "";
		
		if (type == ModeType.LC727) {
			commandStr[2] = "echo on > /sys/class/gpio_switch/scan_en";
		} else {
			if (type == ModeType.LC707NEW || type == ModeType.LC707NEW1 || type == ModeType.LC707NEW21) {
				
				System.out.println("powerOn");
				System.out.println("echo on >/sys/devices/soc.0/scan_se955.68/power_status");
				commandStr[2] = "echo on >/sys/devices/soc.0/scan_se955.68/power_status";
			} else {
				if ( type == ModeType.LC707NEW2) {
					
					System.out.println("powerOn");
					System.out.println("echo on >/sys/devices/soc.0/scan_se955.68/power_status");
					commandStr[2] = "echo on >/sys/devices/soc.0/scan_se955.68/power_status";
				} else {
					commandStr[2] = "echo on > /sys/devices/platform/scan_se955/power_status";
				}
			}
		}
		try {
			Runtime.getRuntime().exec(commandStr);
		} catch (IOException e) {
			Log.e("SerialPortService", "onCreate Error->" + e);
		}
	}

	private void powerOff() {
		String[] commandStr=new String[3];
		commandStr[0]="";
		commandStr[1] = "";
		
		if (type == ModeType.LC727) {
			commandStr[2] = "echo off > /sys/class/gpio_switch/scan_en";
		} else {
			// All four LC707 variants share one power_status path for switching off, while powerOn
			// splits them into two identical branches.
			if (type == ModeType.LC707NEW || type == ModeType.LC707NEW1 || type == ModeType.LC707NEW2 || type == ModeType.LC707NEW21) {
				
				System.out.println("powerOff");
				commandStr[2] = "echo off >/sys/devices/soc.0/scan_se955.68/power_status";
			} else {
				commandStr[2] = "echo off > /sys/devices/platform/scan_se955/power_status";
			}
		}
		try {
			Runtime.getRuntime().exec(commandStr);
		} catch (IOException e) {
			Log.e("SerialPortService", "onDestroy Error->" + e);
		}
		// Only LC707NEW21 cuts the 3v3 supply, after the module is powered down; LC707NEW2 leaves
		// it enabled.
		if ( type == ModeType.LC707NEW21) {
			try {
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.67/xt_uart_3v3_en");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
	}
	
}

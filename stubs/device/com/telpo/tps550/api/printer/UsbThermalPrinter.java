// Stand-in for the USB thermal printer device SDK's UsbThermalPrinter: the app only declares a field of this type, so the class has no members.
package com.telpo.tps550.api.printer;

public class UsbThermalPrinter {
}

/* Stand-in for the device driver libraries: baud rate number to termios speed, shared by SerialPort.c and SerialPortModuleForBarcord.c. */
#ifndef BAUD_H
#define BAUD_H

#include <termios.h>

/* (speed_t) -1 for a rate termios does not know. */
static speed_t baud_to_speed(int baudrate)
{
    switch (baudrate) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 921600: return B921600;
    default: return (speed_t) -1;
    }
}

#endif

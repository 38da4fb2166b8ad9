/*
 * Holds a device file's driver name, file name and path, each set and read through plain accessors
 * with no checks.
 */
package com.evlania.serialport;

/**
 * One /dev file of a serial driver.
 */
public class DriverFile {
    private String driverName;
    private String fileName;
    private String path;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

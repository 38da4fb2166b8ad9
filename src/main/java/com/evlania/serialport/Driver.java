package com.evlania.serialport;

import java.util.Vector;

/**
 * A serial tty driver from /proc/tty/drivers: its name, its device root and the /dev files under
 * that root.
 */
public class Driver {
    private String name;
    private String root;
    private Vector<DriverFile> files;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public Vector<DriverFile> getFiles() {
        return files;
    }

    public void setFiles(Vector<DriverFile> files) {
        this.files = files;
    }
}

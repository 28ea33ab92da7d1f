package com.welrovan.sidebar.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * An app's process read from /proc/[pid]: its name from cmdline and its user id from status.
 * Only app processes (uid 10000 and up, a package-like name) can be made; others throw.
 */
public class AndroidAppProcess {
    public final String name;
    public final int pid;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException {
        this.pid = pid;
        String cmdline;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            cmdline = reader.readLine();
        }
        name = cmdline == null ? "" : cmdline.replace('\0', ' ').trim().split(" ")[0];
        int readUid = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    readUid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                    break;
                }
            }
        }
        uid = readUid;
        if (uid < 10000 || !name.matches("[a-zA-Z][\\w]*(\\.[\\w]+)+(:[\\w]+)?")) {
            throw new IOException("not an app process: " + pid);
        }
    }
}

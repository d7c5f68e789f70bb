/*
 * Runs a shell command, such as ping, and reports the result to a DelayListener on the main
 * thread. It reads stdout until it finds a line containing "avg" and takes the average round-trip
 * time from it. It then waits for the process to exit and counts exit status 0 as success. If any
 * exception occurs, it reports failure with whatever delay it has read so far.
 */
package com.app.wifi.speed.helper;

import android.os.Handler;
import android.os.Looper;

import com.app.wifi.speed.listener.DelayListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetworkDelayRunnable implements Runnable {
    private boolean pingSucc;
    private String delayTime;
    private String command;

    private DelayListener listener;
    /**
     * This Handler is bound to the main looper, so listener.succ runs on the UI thread whichever
     * thread executes run().
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public NetworkDelayRunnable(String command, DelayListener listener) {
        this.command = command;
        this.listener = listener;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public boolean isPingSucc() {
        return pingSucc;
    }

    @Override
    public void run() {
        try {
            // Runtime.exec(String) splits the command on whitespace and does not start a shell, so
            // pipes or redirects in the command are not interpreted.
            Process process = Runtime.getRuntime().exec(command);

            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                //rtt min/avg/max/mdev = 41.982/42.486/42.719/0.254 ms
                if (line.contains("avg")) {
                    // Splitting "rtt min/avg/max/mdev = 41.982/42.486/42.719/0.254 ms" on "/"
                    // gives index 4 = "42.486", so delayTime becomes "42.486ms", the average. If
                    // no line contains "avg", delayTime stays null.
                    delayTime = line.split("/")[4] + "ms";
                    break;
                }
            }
            // This call blocks until the command exits. Success depends only on the exit code, not
            // on whether a delay was parsed.
            int status = process.waitFor();
            process.destroy();
            if (status == 0) {
                pingSucc = true;
            } else {
                pingSucc = false;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.succ(delayTime, pingSucc);
                }
            });
        } catch (Exception e) {
            // A ping that cannot run reports a failure, with no delay measured.
            pingSucc=false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.succ(delayTime, pingSucc);
                }
            });
            e.printStackTrace();
        }
    }
    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setPingSucc(boolean pingSucc) {
        this.pingSucc = pingSucc;
    }
}

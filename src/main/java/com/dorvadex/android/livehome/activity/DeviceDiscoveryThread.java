/*
 * Runs a background thread that keeps scanning the local network while both the activity and this
 * thread are unpaused. On each pass, about every 3 s, it copies the DeviceManager table into
 * scannedDevices keyed by SSID. It then merges that into deviceList, or clears the list when
 * nothing was seen, starts a config thread for each listed device that applianceControl does not
 * yet know, and posts 38. The activity's multicast lock is held for the whole scan, and the
 * listener is restarted about every 20 s.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.network2.DeviceManager;

import java.util.Enumeration;
import java.util.Hashtable;

class DeviceDiscoveryThread extends Thread {

    /**
     * The field is volatile, so a stopDiscovery call from another thread is seen by the running
     * loop at its next check.
     */
    public volatile boolean paused = false;
    public BindingHandler handler;
    final BindingActivity activity;

    public DeviceDiscoveryThread(BindingActivity activity, BindingHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Only asks the loop to stop; it ends after finishing its current pass and sleep, up to about
     * 3 s later. It changes a view, so on Android it must be called on the UI thread.
     */
    public void stopDiscovery() {
        paused = true;
        activity.refreshProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A Thread can be started only once. Calling this twice on the same object makes super.start
     * throw IllegalThreadStateException, so each scan needs a new instance.
     */
    public void startDiscovery() {
        paused = false;
        activity.refreshProgressBar.setVisibility(View.VISIBLE);
        super.start();
    }

    @Override
    public void run() {
        Log.d("BindingActivity", "Start devDiscovery list ...");
        {
            Long checkTime = System.currentTimeMillis();
            // Android Wi-Fi drops multicast packets unless such a lock is held. The lock is
            // released only after the loop ends.
            if (activity.multicastLock != null) {
                activity.multicastLock.acquire();
            }
            // Clearing the cache first means that devices seen before this scan do not show up
            // until they answer again.
            DeviceManager.getInstance().clearCache();
            while (!activity.paused && !paused) {
                activity.scannedDevices.clear();
                try {
                    Hashtable<String, Hashtable<String, String>> devices = DeviceManager.getInstance().getAllDevices();
                    if (devices != null) {
                        Enumeration<String> ssids = devices.keys();
                        while (ssids.hasMoreElements()) {
                            String ssid = ssids.nextElement();
                            Hashtable<String, String> device = devices.get(ssid);
                            if (device != null) {
                                // Entries are keyed by each inner table's "ssid" value, not by the
                                // outer key. When two devices share an SSID, the first one
                                // enumerated keeps its ip.
                                if (!activity.scannedDevices.containsKey(device.get("ssid"))) {
                                    activity.scannedDevices.put(device.get("ssid"), device.get("ip"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity.scannedDevices == null
                        || activity.scannedDevices.isEmpty()) {
                    activity.deviceList.clear();
                } else {
                    activity.mergeScannedDevices(activity.scannedDevices);
                }

                // toArray gives a separate array, so deviceList can be changed elsewhere while
                // this loop runs.
                Object[] entries = activity.deviceList.toArray();
                for (int i = 0; i < entries.length; i++) {
                    DeviceEntry entry = (DeviceEntry) entries[i];
                    if (entry == null) {
                        continue;
                    }
                    String deviceId = entry.getDeviceId();
                    // ids containing "CMD-W01-" are configured as smartboxes
                    ApplianceControlBinder control = activity.applianceControl;
                    // Nothing is started while applianceControl is null. A device is started again
                    // on every pass until applianceControl returns an entry for it. Ids containing
                    // CMD-W01- get 1 and 136, and any other id gets 2 and 0.
                    if (control != null && control.getAppliance(deviceId) == null) {
                        activity.startConfigThread(deviceId.contains("CMD-W01-") ? 1 : 2, deviceId, entry.getIp(), deviceId.contains("CMD-W01-") ? 136 : 0);
                    }
                }

                handler.sendEmptyMessage(38);

                // For example, with passes about 3 s apart, the listener restarts at the first
                // pass more than 20 s after the previous restart, around 21 s.
                if (System.currentTimeMillis() - checkTime > 20000) {
                    checkTime = System.currentTimeMillis();
                    DeviceManager.getInstance().stopListening();
                    DeviceManager.getInstance().startListening(10000);
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (activity.multicastLock != null) {
                activity.multicastLock.release();
            }
            // Set once the loop has ended, whether the activity or this thread was paused.
            activity.connectedCdn = true;
            return;
        }

    }
}

package com.DB.android.anywhere.EvtavexDatabase;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.synchronization.syncingHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: the desktop stand-in (stubs/desktop) run as its own process on this machine, and the
 * host's part of a sync that a device does and Robolectric does not: it lists a started service
 * as running, runs it, and drops it from the list once it has stopped itself.
 */
public class StandIn {

	final Process process;
	final int relayPort, registrationPort;
	final StringBuffer output = new StringBuffer();

	/** Starts the stand-in with the data file and points the app's settings at it. */
	StandIn(String dataFile) throws Exception {
		relayPort = freePort();
		registrationPort = freePort();
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/classes",
				"desktop.DesktopStandIn", dataFile, "" + relayPort, "" + registrationPort, "localhost").redirectErrorStream(true).start();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null; )
						output.append(line).append('\n');
				} catch (Exception ignored) {
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
		for (int i = 0; ; i++) {
			try {
				new Socket("localhost", registrationPort).close();
				break;
			} catch (Exception e) {
				if (i > 100)
					throw new IllegalStateException("stand-in did not start: " + output);
				Thread.sleep(100);
			}
		}
		// The setting that leads the app to it: the registration service's address (the host's part).
		AppStart.forgetSingletons();
		SyncSettings.getInstance().setRelayWServiceUrl("http://localhost:" + registrationPort + "/");
	}

	static StandIn start() throws Exception {
		return new StandIn("stubs/desktop/data.txt");
	}

	void stop() {
		process.destroy();
	}

	/** What the stand-in printed so far. */
	String output() {
		return output.toString();
	}

	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Lists syncingHandler as running, as a device does once startService has been called. */
	static void listSyncService(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(RuntimeEnvironment.getApplication(), syncingHandler.class);
			services.add(info);
		}
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	/**
	 * Runs the sync service that the app started (or starts one, as the alarm's service does), until
	 * it has stopped itself, then drops it from the running list and lets the screens finish.
	 * False when it did not stop itself within a minute.
	 */
	static boolean runSync() throws Exception {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<syncingHandler> service = Robolectric.buildService(syncingHandler.class, started).create();
		for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		boolean stopped = shadowOf(service.get()).isStoppedBySelf();
		service.destroy();
		listSyncService(false);
		// SyncDialog polls every 2 s; give it its last poll, then run what it posted.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		return stopped;
	}
}

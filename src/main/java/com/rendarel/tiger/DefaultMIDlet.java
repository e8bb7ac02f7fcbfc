/*
 * Runs the MIDlet lifecycle for the app. On a fresh start, startApp reads the isTigeret property,
 * asks the subclass for its start screen, makes that screen current and calls its startup on a
 * separate thread; a start that follows pauseApp skips all of that. destroyApp shuts down the
 * shared controller and closes the record store, and exit() chains destroyApp and notifyDestroyed.
 * The class also keeps a three-line rolling debug log in static fields.
 */
package com.rendarel.tiger;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppController;
import unnamed.GameScreen;
import unnamed.RecordStorage;

public abstract class DefaultMIDlet extends MIDlet {
	public DefaultMIDlet(){
		// Publishes the running instance so other code can reach it, for example to read app
		// properties or to call exit().
		midlet=this;
	}

	/**
	 * Set by pauseApp, so the next startApp only resumes and does not build a second start screen.
	 */
	private boolean paused = false;
	public static DefaultMIDlet midlet;
	public static boolean isTigeret = false;
	public static int LEFT_SOFTKEY_CODE = -6;
	public static int RIGHT_SOFTKEY_CODE = -7;
	public static StringBuffer debugMsgBuffer = new StringBuffer();
	public static int debugSize = 3;
	public static String debugMsg0 = "";
	public static String debugMsg1 = "";
	public static String debugMsg2 = "";
	/**
	 * Shifts the slots so debugMsg2 is always the newest. Any text already in debugMsgBuffer is
	 * put in front of the message, and the buffer is then emptied.
	 */
	public static void addDebugMsg(String msg) {
		debugMsg0 = debugMsg1;
		debugMsg1 = debugMsg2;
		debugMsg2 = debugMsgBuffer.toString() + msg;
		debugMsgBuffer.setLength(0);
		System.out.println("____" + msg);
	}
	public static void sharedPaint(Graphics g, int w, int h) {
	}
	public void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
		String appTigeret = getAppProperty("isTigeret");
		if (appTigeret != null && appTigeret.equals("yes")) {
			isTigeret = true;
		}
		if (!paused) {
			GameScreen.instance = createStartScreen();
			if (GameScreen.instance == null) {
				System.out.println("something is wrong! app exits.");
				exit();
			} else {
				Display.getDisplay(this).setCurrent(GameScreen.instance);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				try {
					// startup runs on its own thread, so startApp returns without waiting for it
					// to finish.
					Thread startupThread = new Thread() {
						public final void run() {
							GameScreen.instance.startup();
						}
					};
					startupThread.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		paused = false;
	}
	
	public abstract GameScreen createStartScreen();
	
	public void pauseApp() {
		System.out.println("pauseApp");
		paused = true;
	}

	public void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
		// Uses the controller that createStartScreen set up.
		AppController.controller.shutdown();
		RecordStorage.closeStore();
	}

	public void exit() {
		try {
			destroyApp(false);
			// If destroyApp throws MIDletStateChangeException, the exception is swallowed and
			// notifyDestroyed is not reached.
			notifyDestroyed();
		} catch (MIDletStateChangeException e) {
		}
	}
}

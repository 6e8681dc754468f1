/*
 * Stand-in for the ad SDK's VservManager: it shows no ad. With no ad to show, the start flow goes
 * straight on to the main application and the end flow ends the MIDlet.
 */
package com.obleria.midlet;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class VservManager {

  /**
   * False until the start flow is done.
   */
  public static boolean startMainApp = false;

  private MIDlet midlet;

  /**
   * The config table is taken and not used.
   */
  public VservManager(MIDlet midlet, Hashtable config) {
    this.midlet = midlet;
  }

  public final void showAtStart() {
    startMainApp = true;
    MobiDJMidlet mainApp = (MobiDJMidlet) this.midlet;
    mainApp.constructorMainApp();
    mainApp.startMainApp();
  }

  public final void showAtEnd() {
    this.midlet.notifyDestroyed();
  }
}

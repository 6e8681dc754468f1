package com.obleria.midlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class MobiDJMidlet
    extends MIDlet {
  /**
   * Requires constructorMainApp to have run first, since display and mainCanvas are only assigned
   * there.
   */
  public void initialize() {
    display.setCurrent(mainCanvas);
  }

  /**
   * Only builds the alert; callers must pass altmsg to Display.setCurrent themselves to show it. The
   * timeout Alert.FOREVER keeps the alert until dismissed.
   */
  public void alert(String msg) {
    altmsg = new Alert("Error", msg, null, AlertType.ERROR);
    altmsg.setTimeout(Alert.FOREVER);
  }

  public Alert altmsg;
  private Display display;
  private MainCanvas mainCanvas;

  /**
   * Pause is forwarded only once VservManager reports that the main application has started, so a
   * pause during the start ad does not reach the main app.
   */
  public void pauseApp() {
    if (VservManager.startMainApp == true) {
      pauseMainApp();
    }
  }

  /**
   * Creates the display and canvas that initialize() relies on, and switches the canvas to full
   * screen before it is first shown.
   */
  public void constructorMainApp() {
    display = Display.getDisplay(this);
    mainCanvas = new MainCanvas(this);
    mainCanvas.setFullScreenMode(true);
  }

  /**
   * Starts the main application by showing the main canvas.
   */
  public void startMainApp() {
    initialize();
  }

  public void pauseMainApp() {
    // write what needs to be done when the application pauses
  }

  public void destroyApp(boolean unconditional) {
    // write what needs to be done when the midlet exits
  }

  /**
   * The static flag makes the end ad run at most once per process, even if exitMidlet is called
   * again while it is showing. destroyApp runs before that check, so it runs on every call.
   */
  public void exitMidlet() {
    // destroy the midlet, then show the VServ Ad at the end.
    destroyApp(true);
    vservMidlet = this;
    if (isEndInstanceRunning == true) {
      return;
    }
    isEndInstanceRunning = true;

    //show VServ ad while exiting the midlet at end of the application execution
    //call showAtEnd() of the VServManager class to show the Ad here
    configHashTable = new Hashtable();
    configHashTable.put("showAds", "true"); // Provide "true" to enable ads.
    configHashTable.put("zoneId", "YOUR_ZONE_ID");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("supportedScreens",
                        "352x288|300x250|216x162|168x126|120x90");
    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("staticAdOnlyOnFailure", "false");
    configHashTable.put("staticAdTemplate", "staticAd_end.txt");

    // Receives the same keys as the start configuration, except that the template is
    // staticAd_end.txt. showAtEnd is the last step of exitMidlet.
    VservManager vservManager = new VservManager(vservMidlet,
        configHashTable);
    vservManager.showAtEnd();
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // code to integrate the vServ into the midlet
  //
  ////////////////////////////////////////////////////////////////////////////////

  static MIDlet vservMidlet;
  /**
   * Shared by the start and end flows; each flow replaces it with a new table before building its
   * VservManager.
   */
  static Hashtable configHashTable;
  static boolean isStartInstanceRunning = false;
  static boolean isEndInstanceRunning = false;

  /**
   * startApp can be called again after a pause. Once VservManager.startMainApp is true, every call
   * goes straight to the main canvas.
   */
  protected void startApp() {
    // this function will be called when the app starts.
    // Check to see if VServ Ad has been initiated or not.
    // if not, then initiate the VServ
    // if yes, then initiate the main application by calling the function (public void initialize())
    if (VservManager.startMainApp == true) {
      startMainApp();
      return;
    }

    //show VServ ad while starting the midlet for the first time
    //call showAtStart() of the VServManager class to show the Ad here
    if (isStartInstanceRunning == true) {
      return;
    }
    isStartInstanceRunning = true;
    configHashTable = new Hashtable();
    configHashTable.put("staticAdOnlyOnFailure", "false");
    configHashTable.put("staticAdTemplate", "staticAd_start.txt");
    configHashTable.put("zoneId", "YOUR_ZONE_ID");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    configHashTable.put("supportedScreens",
                        "352x288|300x250|216x162|168x126|120x90");
    configHashTable.put("showAds", "true");

    VservManager vservManager = new VservManager(this,
        configHashTable);
    vservManager.showAtStart();
  }
}

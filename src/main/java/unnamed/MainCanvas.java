package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main screen. It shows the path chosen in the file browser, opens the browser on the left
 * soft key and exits the MIDlet on the right one.
 */
public final class MainCanvas
    extends BrowseState {

  private Image backgroundImage;

  private MobiDJMidlet midlet;
  private Display display;

  public MainCanvas(MobiDJMidlet midlet) {
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    this.backgroundImage = loadBackground(midlet);
  }

  /**
   * Loads Background.png as FileBrowserCanvas does, showing the midlet's alert on IOException.
   */
  static Image loadBackground(MobiDJMidlet midlet) {
    try {
      return Image.createImage("/com/obleria/res/images/Background.png");
    }
    catch (IOException e) {
      midlet.alert(e.toString());
      Display.getDisplay(midlet).setCurrent(midlet.altmsg);
      return null;
    }
  }

  public final void paint(Graphics g) {
    g.drawImage(this.backgroundImage, 0, 0, 20);
    // drawSoftKeys leaves the white font set that the path is drawn in.
    FileBrowserCanvas.drawSoftKeys(g, "Browse", "Exit");
    if (this.selectedPath != null) {
      g.drawString(this.selectedPath, 6, 150, 20);
    }
  }

  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      case -6: {
        // A new browser per press, so each browse starts afresh. This canvas is the screen
        // returned to and the one whose selectedPath is set.
        FileBrowserCanvas fileBrowser = new FileBrowserCanvas(this.midlet, 0,
            this);
        // The browser draws its own soft key labels over the whole screen.
        fileBrowser.setFullScreenMode(true);
        this.display.setCurrent(fileBrowser);
        return;
      }
      case -7: {
        this.midlet.exitMidlet();
      }
    }
  }
}

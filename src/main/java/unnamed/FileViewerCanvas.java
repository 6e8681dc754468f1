package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the file opened in the file browser. Ok keeps the choice and returns to the browseState;
 * Back returns to the browser's listing as it was left.
 */
public final class FileViewerCanvas
    extends Canvas {

  private Image backgroundImage;

  private Display display;
  private FileBrowserCanvas fileBrowser;
  private BrowseState browseState;
  private String fileName;

  public FileViewerCanvas(MobiDJMidlet midlet, FileBrowserCanvas fileBrowser,
                          int mediaType, BrowseState browseState, String path) {
    this.display = Display.getDisplay(midlet);
    this.fileBrowser = fileBrowser;
    this.browseState = browseState;
    this.fileName = browseState.selectedPath.substring(path.length());
    this.backgroundImage = MainCanvas.loadBackground(midlet);
  }

  public final void paint(Graphics g) {
    // Anchor 20 is Graphics.TOP | LEFT.
    g.drawImage(this.backgroundImage, 0, 0, 20);
    // drawSoftKeys leaves the white font set that the name is drawn in.
    FileBrowserCanvas.drawSoftKeys(g, "Ok", "Back");
    g.drawString(this.fileName, 6, 150, 20);
  }

  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      // -6 answers the "Ok" label and -7 the "Back" label drawn by drawSoftKeys.
      case -6: {
        this.display.setCurrent(this.browseState);
        return;
      }
      case -7: {
        // The same browser object is shown again, so its folder and selection are kept.
        this.display.setCurrent(this.fileBrowser);
      }
    }
  }
}

/*
 * Lets the user choose phone memory or memory card, then browse a DirectoryListing in a scrolling
 * window of up to seven rows, opening directories in place and handing files to a
 * FileViewerCanvas. The field state picks the screen: 1 draws the memory choice and 2 draws the
 * list. Key handlers move the cursor and the window bounds firstVisible and lastVisible, and paint
 * reads them back. Each time the listing changes, open runs on a worker thread that is joined
 * before the window is rebuilt from entryCount.
 */
package unnamed;

import com.obleria.midlet.MobiDJMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FileBrowserCanvas
    extends Canvas {

  /**
   * The images are loaded once in the constructor and shared by every paint.
   */
  private Image backgroundImage;
  private Image shadowImage;
  private Image dirIcon;
  private Image smallBackground;
  private Image selectLoopDark;
  private Image selectLoopLight;

  private MobiDJMidlet midlet;
  private Display display;
  private DirectoryListing fileList;

  /**
   * Indexes into fileList.entries of the top and bottom rows on screen; they always move together,
   * so the window spans at most seven rows.
   */
  public int firstVisible;
  public int lastVisible;
  /**
   * entryCount - 1, the last valid index. The down keys stop scrolling once lastVisible reaches it.
   */
  public int lastIndex;

  public BrowseState browseState;
  public int mediaType;

  /**
   * Row offset inside the window, from 0 to 6, so the selected entry is firstVisible + cursor.
   */
  private int cursor = 0;
  public int state;
  /**
   * 0 selects phone memory and 1 the memory card, matching the labels drawn; the value is passed
   * to the DirectoryListing constructor.
   */
  public int memorySelection;

  public FileBrowserCanvas(MobiDJMidlet midlet, int mediaType,
                           BrowseState browseState) {
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    this.browseState = browseState;
    this.mediaType = mediaType;
    // All images load in one try block, so an IOException skips the images after the failing one
    // and shows an alert in place of this canvas.
    try {
      this.backgroundImage = Image.createImage(
          "/com/obleria/res/images/Background.png");
      this.shadowImage = Image.createImage(
          "/com/obleria/res/images/ProfileShadder.png");
      this.dirIcon = Image.createImage("/com/obleria/res/images/Dir.png");
      Image.createImage(
          "/com/obleria/res/images/MusicFile.png");
      this.smallBackground = Image.createImage(
          "/com/obleria/res/images/SmallBkg.png");
      this.selectLoopDark = Image.createImage(
          "/com/obleria/res/images/SelectLoopDark.png");
      this.selectLoopLight = Image.createImage(
          "/com/obleria/res/images/SelectLoopLight.png");
    }

    catch (IOException e) {
      this.midlet.alert(e.toString());
      this.display.setCurrent(this.midlet.altmsg);
    }
    // Browsing starts on the memory choice screen; no listing exists until that choice is
    // confirmed.
    this.state = 1;
    this.memorySelection = 0;
  }

  public final void paint(Graphics g) {

    if (this.state == 1) {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background is placed from the top-left
      // corner.
      g.drawImage(this.backgroundImage, 0, 0, 20);
      this.drawMemorySelection(g);
    }
    else if (this.state == 2) {
      g.drawImage(this.backgroundImage, 0, 0, 20);
      drawSoftKeys(g, "Ok", "Cancel");
      drawListScreen(g);
    }
  }

  /**
   * Draws the list screen: the cursor and the names of the entries.
   * @param g Graphics
   */
  private void drawListScreen(Graphics g) {
    drawCursor(g);
    drawNames(g);
  }

  /**
   * Draws the choice between phone memory and memory card.
   * @param g Graphics - graphics object
   */
  private void drawMemorySelection(Graphics g) {
    // Anchor 17 is TOP | HCENTER, so the panel is centred horizontally on x 120.
    g.drawImage(this.smallBackground, 120, 124, 17);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    // The chosen option gets the dark loop image and orange text, the other the light loop and
    // grey text; labels use anchor 68, BASELINE | LEFT.
    if (this.memorySelection == 0) {
      g.drawImage(this.selectLoopDark, 50, 135, 20);
      g.drawImage(this.selectLoopLight, 50, 161, 20);
      g.setColor(255, 102, 0);
      g.drawString("Phone Memory", 75, 150, 68);
      g.setColor(72, 63, 69);
      g.drawString("Memory Card", 75, 176, 68);
    }
    else {
      g.drawImage(this.selectLoopLight, 50, 135, 20);
      g.drawImage(this.selectLoopDark, 50, 161, 20);
      g.setColor(72, 63, 69);
      g.drawString("Phone Memory", 75, 150, 68);
      g.setColor(255, 102, 0);
      g.drawString("Memory Card", 75, 176, 68);
    }

  }

  /**
   * This method is called from drawListScreen method to draw the cursor
   * @param g Graphics - graphics object
   */
  private void drawCursor(Graphics g) {
    // Rows are 32 pixels apart starting at y 54, so cursor 2 puts the highlight at y 118.
    g.drawImage(this.shadowImage, 12, 54 + (this.cursor * 32), 20);
  }

  /**
   * This method is called from drawListScreen method to draw the actual names of the items on screen.
   * @param g Graphics - graphics object
   */
  private void drawNames(Graphics g) {
    System.out.println("in draw names" +
                       this.firstVisible +
                       "       " + this.lastVisible);
    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
    int j = 0;
    // i walks entry indexes while j counts screen rows from 0, so entry firstVisible + j is drawn
    // on row j.
    for (int i = this.firstVisible; i <= this.lastVisible; i++) {
      g.setColor(255, 255, 255);
      if (this.cursor == j) {
        g.setColor(72, 69, 63);
      }
      // Rows past the end of a short list are skipped, so nothing is read beyond entryCount.
      if (i < this.fileList.entryCount) {
        g.drawImage(this.dirIcon, 15, 57 + j * 32, 20);
        g.drawString(this.fileList.entries[i], 50, 60 + j * 32, 20);
      }
      j++;
    }
  }

  /**
   * Draws the softkeys on the screen.
   * @param g Graphics
   * @param left String - String to be placed in the Left Softkey.
   * @param right String - String to be placed in the Right Softkey.
   */
  static void drawSoftKeys(Graphics g, String left, String right) {
    g.setColor(255, 255, 255);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.drawString(left, 6, 300, 20);
    // Anchor 24 is TOP | RIGHT, so the right label ends at x 234 whatever its width.
    g.drawString(right, 234, 300, 24);
  }

  /**
   * Handles keyPress Events.
   * @param keyCode int
   */
  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      case -5: {
        if (this.state == 1) {
          this.state = 2;
          // The listing is created and loaded, then the calling thread sleeps 3 seconds before the
          // window is built from entryCount.
          this.fileList = new DirectoryListing(this.memorySelection);
          this.fileList.load();
          try {
            Thread.sleep(3000);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
          this.firstVisible = 0;
          // Example: 10 entries give lastIndex 9 and lastVisible 6, so rows 0 to 6 are
          // visible. With 4 entries, lastVisible is 3.
          this.lastIndex = this.fileList.entryCount - 1;
          this.lastVisible = this.lastIndex <= 6 ? this.lastIndex : 6;
          repaint();
          return;
        }
        if (this.state == 2) {
          //Enter the directory.
          enterDirectory();
          return;
        }
        break;
      }
      case -6: {
        if (this.state == 1) {
          return;
        }
        if (this.state == 2) {
          //Open the selected file.
          openEntry();
          return;
        }
        break;
      }
      case -7: {
        if (this.state == 1) {
          return;
        }
        if (this.state == 2) {
          //Back button pressed.
          this.display.setCurrent(this.browseState);
          return;
        }
        break;
      }
      case -1: {
        // In state 1 both key -1 and key -2 only flip between the two memory options.
        if (this.state == 1) {
          //Rotate the selection.
          this.memorySelection = this.memorySelection == 0 ? 1 : 0;
          repaint();
          return;
        }
        if (this.state == 2) {
          // At the top row the window scrolls up by one entry instead of moving the cursor, and
          // stops once firstVisible is 0.
          if (this.cursor == 0) {
            if (this.firstVisible == 0) {
              this.cursor = 0;
              return;
            }
            this.firstVisible -= 1;
            this.lastVisible -= 1;
            this.cursor = 0;
            repaint();
            return;
          }
          this.cursor -= 1;
          repaint();
        }
        return;
      }
      case -2: {
        if (this.state == 1) {
          //Rotate the selection.
          this.memorySelection = this.memorySelection == 0 ? 1 : 0;
          repaint();
          return;
        }
        if (this.state == 2) {
          // At the bottom row the window scrolls down by one entry until lastVisible reaches
          // lastIndex; with 10 entries it can scroll three times, to rows 3 to 9.
          if (this.cursor == 6) {
            if (this.lastVisible == this.lastIndex) {
              return;
            }
            this.firstVisible += 1;
            this.lastVisible += 1;
            this.cursor = 6;
            repaint();
          }
          else if (this.cursor == this.lastVisible) {
            this.cursor = this.lastVisible;
            repaint();
          }
          else {
            this.cursor += 1;
            repaint();
          }
        }
      }
    }
  }

  /**
   * This method handles all the KeyRepeatedEvent that occur on the screen.
   * @param keyCode int
   */
  public final void keyRepeated(int keyCode) {
    // Held keys repeat only the list scrolling; the memory choice in state 1 does not toggle on
    // repeat.
    switch (keyCode) {
      case -1: {
        if (this.state == 1) {
          return;
        }
        if (this.state == 2) {
          if (this.cursor == 0) {
            if (this.firstVisible == 0) {
              this.cursor = 0;
              return;
            }
            this.firstVisible -= 1;
            this.lastVisible -= 1;
            this.cursor = 0;
            repaint();
            return;
          }
          this.cursor -= 1;
          repaint();
        }
        return;
      }
      case -2: {
        if (this.state == 1) {
          return;
        }
        if (this.state == 2) {
          if (this.cursor == 6) {
            if (this.lastVisible == this.lastIndex) {
              return;
            }
            this.firstVisible += 1;
            this.lastVisible += 1;
            this.cursor = 6;
            repaint();
          }
          else if (this.cursor == this.lastVisible) {
            this.cursor = this.lastVisible;
            repaint();
          }
          else {
            this.cursor += 1;
            repaint();
          }
        }
      }
    }
  }

  /**
   * Opens the selected entry: ".." moves up through the listing, and any other entry is shown in a
   * FileViewerCanvas. Nothing happens when the cursor sits on an empty row past entryCount.
   */
  private void openEntry() {
    int indexEntry = this.firstVisible + this.cursor;
    if (indexEntry >= this.fileList.entryCount) {
      return;
    }
    final String entry = this.fileList.entries[indexEntry];
    if (entry.equals("..")) {
      Thread t = new Thread(new Runnable() {
        public final void run() {
          FileBrowserCanvas.this.fileList.open(entry);
        }
      });
      t.start();
      // Wait till the thread has ended.
      try {
        // open runs on its own thread. The state below is rebuilt once it has ended, from the
        // updated entries and entryCount.
        t.join();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // The window restarts at the top of the new listing, since the old positions may lie beyond
      // its entryCount.
      this.state = 2;
      this.cursor = 0;
      this.firstVisible = 0;
      this.lastIndex = this.fileList.entryCount - 1;
      this.lastVisible = this.lastIndex <= 6 ? this.lastIndex : 6;
      repaint();
      return;
    }

    // The previous path is kept so a failure while building the viewer leaves browseState as it
    // was.
    String previousPath = this.browseState.selectedPath;
    try {
      String fileListPath = this.fileList.path;
      // The selected path is the listing's path with the entry name appended, and is set before
      // the viewer is constructed.
      this.browseState.selectedPath = fileListPath + entry;
      FileViewerCanvas fileViewer = new FileViewerCanvas(this.midlet, this,
          this.mediaType, this.browseState, fileListPath);
      fileViewer.setFullScreenMode(true);
      this.display.setCurrent(fileViewer);
    }
    catch (Exception e) {
      this.browseState.selectedPath = previousPath;
      this.midlet.alert(e.toString());
      this.display.setCurrent(this.midlet.altmsg);
    }
  }

  /**
   * Opens the selected directory and refreshes the list.
   */
  private void enterDirectory() {
    // Opens the selected entry through the listing on a worker thread; join blocks key handling
    // until open has returned, so entryCount is current when the window is rebuilt.
    int indexEntry = this.firstVisible + this.cursor;
    if (indexEntry >= this.fileList.entryCount) {
      return;
    }
    final String entry = this.fileList.entries[indexEntry];
    Thread t = new Thread(new Runnable() {
      public final void run() {
        FileBrowserCanvas.this.fileList.open(entry);
      }
    });
    t.start();
    // Wait till the thread has ended.
    try {
      t.join();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    this.state = 2;
    this.cursor = 0;
    this.firstVisible = 0;
    // An empty listing gives lastIndex -1 and lastVisible -1, so drawNames draws no rows.
    this.lastIndex = this.fileList.entryCount - 1;
    this.lastVisible = this.lastIndex <= 6 ? this.lastIndex : 6;
    repaint();
    return;
  }

  /**
   * Returns the canvas's current listing, which is null until the memory choice has been
   * confirmed.
   */
  public static DirectoryListing getFileList(FileBrowserCanvas fileBrowser) {
    return fileBrowser.fileList;
  }
}

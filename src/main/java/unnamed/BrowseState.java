package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The screen that a browse returns to. FileBrowserCanvas sets selectedPath to the file opened.
 */
public abstract class BrowseState
    extends Canvas {

  /**
   * Null until a browse opens a file, and MainCanvas then draws no path.
   */
  public String selectedPath;
}

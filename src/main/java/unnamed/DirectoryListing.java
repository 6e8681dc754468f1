package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Lists a folder of the phone memory (memorySelection 0, the first root) or the memory card (1,
 * the second root) over JSR-75. path is a file:/// URL that always ends with "/".
 */
public final class DirectoryListing {

  public String path;
  public String[] entries = new String[0];
  public int entryCount;

  private String root;

  public DirectoryListing(int memorySelection) {
    Enumeration roots = FileSystemRegistry.listRoots();
    for (int i = 0; roots.hasMoreElements(); i++) {
      String name = (String) roots.nextElement();
      if (i == memorySelection) {
        this.root = "file:///" + name;
      }
    }
    this.path = this.root;
  }

  /**
   * Lists path: ".." first whenever path is below the root, then the folder's entries, folders
   * ending with "/". A listing that fails leaves no entries.
   */
  public final void load() {
    Vector names = new Vector();
    try {
      FileConnection folder = (FileConnection) Connector.open(this.path,
          Connector.READ);
      try {
        Enumeration list = folder.list();
        while (list.hasMoreElements()) {
          names.addElement(list.nextElement());
        }
      }
      finally {
        // Closed in finally so the connection is released even when list() throws.
        folder.close();
      }
      // ".." is added only below the root, so the listing never climbs above it.
      if (!this.path.equals(this.root)) {
        names.insertElementAt("..", 0);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      // A failure after some names were read leaves an empty listing, not a partial one.
      names.removeAllElements();
    }
    String[] listed = new String[names.size()];
    names.copyInto(listed);
    this.entries = listed;
    this.entryCount = listed.length;
  }

  /**
   * ".." goes up one folder, a folder entry goes into it and a file leaves path as it is; then path
   * is listed again.
   */
  public final void open(String entry) {
    if (entry.equals("..")) {
      this.path = this.path.substring(0,
          this.path.lastIndexOf('/', this.path.length() - 2) + 1);
    }
    else if (entry.endsWith("/")) {
      // Folder entries end with "/", so path keeps ending with "/".
      this.path = this.path + entry;
    }
    // A file entry reloads the same folder.
    load();
  }
}

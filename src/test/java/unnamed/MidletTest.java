/*
 * Builds a file tree under a temporary home, launches the emulator once and keeps the MIDlet, its
 * Display and the main screen in static fields that every test shares. Screen changes land
 * asynchronously, so each step that switches screens waits in awaitChange, polling until the
 * current Displayable differs from the one before. The @Before hook first puts the main screen
 * back, so each test starts from it. test7Exit ends the MIDlet for good, which is why the name
 * order keeps it last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obleria.midlet.MobiDJMidlet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless mode, over a phone memory c/ holding the
 * folder music/ with nine files and a memory card e/ holding one file, and drives its screens
 * with key codes. Tests run in name order; the exit test is last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public final class MidletTest {

  private static MobiDJMidlet midlet;
  private static Display display;
  private static MainCanvas mainCanvas;
  /**
   * test3EmptyCard deletes this file and recreates it, so the later tests still find one entry on
   * the card.
   */
  private static File card;

  @BeforeClass
  public static void startMidlet() throws Exception {
    // The emulator's file system lives under user.home/.microemulator/filesystem; the folders c
    // and e become the roots that memory choices 0 and 1 list.
    File home = Files.createTempDirectory("midlet-home").toFile();
    File filesystem = new File(home, ".microemulator/filesystem");
    File music = new File(filesystem, "c/music");
    assertTrue(music.mkdirs());
    for (int i = 1; i <= 9; i++) {
      touch(new File(music, "track" + i + ".mp3"));
    }
    assertTrue(new File(filesystem, "e").mkdirs());
    card = new File(filesystem, "e/card.mp3");
    touch(card);
    // This has to be set before Headless.main, because the emulator reads its file system location
    // while starting.
    System.setProperty("user.home", home.getPath());
    // The --impl argument adds the JSR-75 file connection; the 240×320 size is what test1Start
    // checks.
    Headless.main(new String[] {"--usesystemclassloader", "--impl",
        "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240",
        "320", "com.obleria.midlet.MobiDJMidlet"});
    midlet = (MobiDJMidlet) MIDletBridge.getCurrentMIDlet();
    display = Display.getDisplay(midlet);
    // Passing null waits for the first screen the MIDlet shows at all.
    mainCanvas = (MainCanvas) awaitChange(null);
  }

  private static void touch(File file) throws IOException {
    assertTrue(file.createNewFile());
  }

  /** Waits until the current screen is no longer before, and returns it. */
  private static Displayable awaitChange(Displayable before) throws Exception {
    // 200 polls of 50 ms give the screen up to 10 seconds to change.
    for (int i = 0; i < 200; i++) {
      Displayable current = display.getCurrent();
      // The comparison is by identity, so setting the same screen again is never seen as a change.
      if (current != null && current != before) {
        return current;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("the screen stayed " + before);
  }

  @Before
  public void showMainCanvas() throws Exception {
    // When the main screen is already current, waiting for a change would run until the timeout.
    if (display.getCurrent() != mainCanvas) {
      Displayable before = display.getCurrent();
      display.setCurrent(mainCanvas);
      awaitChange(before);
    }
  }

  private static FileBrowserCanvas browse() throws Exception {
    // The left soft key builds a new browser each time, so no test inherits another's listing
    // position.
    mainCanvas.keyPressed(-6);
    return (FileBrowserCanvas) awaitChange(mainCanvas);
  }

  /** Browses the phone memory and opens its folder music/. */
  private static FileBrowserCanvas browseMusic() throws Exception {
    FileBrowserCanvas browser = browse();
    // The first Enter picks phone memory and lists c/, where music/ is the only entry; the second
    // Enter opens it.
    browser.keyPressed(-5);
    browser.keyPressed(-5);
    return browser;
  }

  private static String[] sorted(String[] entries) {
    // Sorting a clone keeps the listing's own order intact, since the browser still uses it.
    String[] copy = entries.clone();
    Arrays.sort(copy);
    return copy;
  }

  @Test
  public void test1Start() {
    assertTrue(display.getCurrent() instanceof MainCanvas);
    assertEquals(240, mainCanvas.getWidth());
    assertEquals(320, mainCanvas.getHeight());
  }

  @Test
  public void test2Cancel() throws Exception {
    FileBrowserCanvas browser = browse();
    // The asserts take state 1 as the memory choice and state 2 as the listing.
    assertEquals(1, browser.state);
    browser.keyPressed(-5);
    assertEquals(2, browser.state);
    DirectoryListing listing = FileBrowserCanvas.getFileList(browser);
    assertEquals("file:///c/", listing.path);
    assertEquals(Arrays.asList("music/"), Arrays.asList(listing.entries));
    browser.keyPressed(-7);
    assertSame(mainCanvas, awaitChange(browser));
  }

  @Test
  public void test3EmptyCard() throws Exception {
    assertTrue(card.delete());
    try {
      FileBrowserCanvas browser = browse();
      browser.keyPressed(-2);
      browser.keyPressed(-5);
      // The card root has no ".." entry, so deleting its only file leaves zero entries.
      assertEquals(0, FileBrowserCanvas.getFileList(browser).entryCount);
      // Enter and Ok on the empty listing do nothing; Cancel still returns.
      browser.keyPressed(-5);
      browser.keyPressed(-6);
      assertSame(browser, display.getCurrent());
      browser.keyPressed(-7);
      assertSame(mainCanvas, awaitChange(browser));
    }
    finally {
      touch(card);
    }
  }

  @Test
  public void test3MemoryChoice() throws Exception {
    FileBrowserCanvas browser = browse();
    browser.keyPressed(-2);
    assertEquals(1, browser.memorySelection);
    browser.keyPressed(-2);
    assertEquals(0, browser.memorySelection);
    // Up toggles too: the card is chosen again.
    browser.keyPressed(-1);
    // In the memory choice, the asserts expect neither Ok nor Cancel to leave the browser.
    browser.keyPressed(-6);
    browser.keyPressed(-7);
    assertEquals(1, browser.state);
    assertSame(browser, display.getCurrent());
    browser.keyPressed(-5);
    DirectoryListing listing = FileBrowserCanvas.getFileList(browser);
    assertEquals("file:///e/", listing.path);
    assertEquals(Arrays.asList("card.mp3"), Arrays.asList(listing.entries));
    assertEquals(1, listing.entryCount);
    // With a single entry, the last visible row is index 0.
    assertEquals(0, browser.lastVisible);
  }

  @Test
  public void test4Scrolling() throws Exception {
    for (int repeated = 0; repeated < 2; repeated++) {
      FileBrowserCanvas browser = browseMusic();
      assertEquals(10, FileBrowserCanvas.getFileList(browser).entryCount);
      // The listing has ".." plus nine tracks, 10 entries, and rows 0 to 6 fit on screen.
      assertEquals(6, browser.lastVisible);
      for (int i = 0; i < 10; i++) {
        // The first key is up on the top row: it must move nothing.
        int keyCode = i == 0 ? -1 : -2;
        if (repeated == 0) {
          browser.keyPressed(keyCode);
        }
        else {
          browser.keyRepeated(keyCode);
        }
      }
      // After nine downs the selection is on index 9, and the seven-row window has moved to rows 3
      // to 9.
      assertEquals(3, browser.firstVisible);
      assertEquals(9, browser.lastVisible);
      browser.keyPressed(-7);
      // Waiting here lets the next pass browse from the main screen.
      awaitChange(browser);
    }
  }

  @Test
  public void test5Folders() throws Exception {
    FileBrowserCanvas browser = browseMusic();
    DirectoryListing listing = FileBrowserCanvas.getFileList(browser);
    assertEquals("file:///c/music/", listing.path);
    assertEquals("..", listing.entries[0]);
    assertEquals(Arrays.asList("..", "track1.mp3", "track2.mp3",
        "track3.mp3", "track4.mp3", "track5.mp3", "track6.mp3", "track7.mp3",
        "track8.mp3", "track9.mp3"), Arrays.asList(sorted(listing.entries)));
    // The selection is still on "..", so Ok goes up a folder and the same listing object is
    // reloaded.
    browser.keyPressed(-6);
    assertEquals("file:///c/", listing.path);
    assertEquals(Arrays.asList("music/"), Arrays.asList(listing.entries));
    assertEquals(0, browser.lastVisible);
  }

  @Test
  public void test6OpenFile() throws Exception {
    FileBrowserCanvas browser = browseMusic();
    DirectoryListing listing = FileBrowserCanvas.getFileList(browser);
    browser.keyPressed(-2);
    // Index 0 is "..", so index 1 is one of the tracks; it is read before Ok because the listing
    // order is not fixed.
    String file = "file:///c/music/" + listing.entries[1];
    browser.keyPressed(-6);
    FileViewerCanvas viewer = (FileViewerCanvas) awaitChange(browser);
    assertEquals(file, mainCanvas.selectedPath);
    viewer.keyPressed(-7);
    // Back returns to the very same browser, with its path unchanged.
    assertSame(browser, awaitChange(viewer));
    assertEquals("file:///c/music/", listing.path);
    browser.keyPressed(-6);
    viewer = (FileViewerCanvas) awaitChange(browser);
    viewer.keyPressed(-6);
    assertSame(mainCanvas, awaitChange(viewer));
    assertEquals(file, mainCanvas.selectedPath);
  }

  @Test
  public void test7Exit() throws Exception {
    mainCanvas.keyPressed(-7);
    // After exit, the emulator no longer holds a context for the MIDlet.
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}

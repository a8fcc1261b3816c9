/*
 * Drives the SVG viewer end to end in a real Swing frame. Each test builds the handler's
 * interface, writes an SVG document to a temporary file, hands the file over and usually waits
 * until the status bar has gone through rendering and back to Ready. Input is faked by sending
 * key, mouse and wheel events to the canvas, or by clicking toolbar buttons found by their text or
 * action. Results are read back from the canvas's rendering transform, its off-screen image, the
 * status label, open dialogs and the WARNING log records that build captures. All Swing work runs
 * through onEdt. tearDown may be called in the middle of a test to start over with another
 * document.
 */
package net.brirodor.plugins.filehandler.svgviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.brirodor.gui.widget.FileType;
import net.brirodor.gui.widget.JStatusbar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.svg.SVGMatrix;

/**
 * The viewer's jobs, run through SVGViewerHandler as the host program joins it.
 */
class SVGViewerHandlerTest
{
  /**
   * A 400x300 document holding a 100-unit red square at the origin. Under the identity transform,
   * pixel (50, 50) lies inside the square and pixel (150, 150) lies outside it, which the drawing
   * test relies on.
   */
  private static final String SHAPES = "<svg xmlns='http://www.w3.org/2000/svg' width='400'"
      + " height='300'><rect id='r' width='100' height='100' fill='#ff0000'/></svg>";

  /**
   * JUnit gives each test a fresh directory; setFile writes every document into it.
   */
  @TempDir
  Path dir;

  /**
   * This field and the next four are set by build and setFile, and stay null in a test that opens
   * nothing, which tearDown checks through frame.
   */
  private SVGViewerHandler handler;
  private JFrame frame;
  private SVGViewerCanvas canvas;
  private JLabel status;
  private File file;
  /**
   * Every text the status label takes, in order. The listener added in build appends on the event
   * thread, while waitRendered reads from the test thread, hence the copy-on-write list.
   */
  private final List<String> texts = new CopyOnWriteArrayList<>();
  /**
   * WARNING records from the SvgUserAgent and SVGViewer loggers, filled by the log handlers that
   * build attaches.
   */
  private final List<LogRecord> warnings = new CopyOnWriteArrayList<>();

  /**
   * Like Runnable, but allowed to throw checked exceptions, so steps can call helpers that throw
   * Exception.
   */
  private interface Step {
    void run() throws Exception;
  }

  @AfterEach
  void tearDown() throws Exception {
    // Dispose every JDialog, including one a failed test left showing, so that dialog() in later
    // code only finds dialogs opened after this point.
    for (Window w : Window.getWindows()) {
      if (w instanceof JDialog) {
        onEdt(w::dispose);
      }
    }
    // frame is null when build never ran, as in the version test.
    if (frame != null) {
      onEdt(() -> { handler.close(); frame.dispose(); });
    }
  }

  // --- jobs ---------------------------------------------------------------------------------

  @Test
  void opensAndDrawsDocumentWithStatusStages() throws Exception {
    open(SHAPES);
    assertTrue(texts.indexOf("Loading document...") < texts.indexOf("Building document..."));
    assertTrue(texts.indexOf("Building document...") < texts.indexOf("Rendering document..."));
    assertEquals("Ready", status.getText());
    // 0xffff0000 is opaque red in ARGB. With the untouched transform, pixel (50, 50) falls inside
    // the square.
    assertEquals(0xffff0000, canvas.getOffScreen().getRGB(50, 50));
    assertNotEquals(0xffff0000, canvas.getOffScreen().getRGB(150, 150));
  }

  @Test
  void malformedFileShowsErrorDialogAndLogs() throws Exception {
    // No waiting for rendering here: the test waits for the error dialog instead.
    open("<svg xmlns='http://www.w3.org/2000/svg'><rect x='1'</svg>", false);
    final JDialog dialog = dialog();
    assertEquals("SVG Viewer Error", dialog.getTitle());
    // messageOf returns the first part of the message, which is expected to name the broken
    // element.
    assertTrue(messageOf(dialog).contains("rect"), messageOf(dialog));
    click(dialog, "OK");
    assertFalse(warnings.isEmpty());
  }

  @Test
  void reloadReadsChangedFileButNothingBeforeAFileIsSet() throws Exception {
    // build only, with no file set, so both reload paths must leave the document null and the
    // status at Ready. The fixed pause is needed because there is no status change to wait for.
    build();
    press(KeyEvent.VK_F5, 0);
    click(frame, "Reload");
    Thread.sleep(300);
    assertNull(canvas.getSVGDocument());
    assertEquals("Ready", status.getText());

    setFile(SHAPES);
    waitRendered();
    // Rewrite the same file with a blue fill. texts is cleared so that waitRendered waits for this
    // load's stages and not the earlier load's.
    Files.writeString(file.toPath(), SHAPES.replace("#ff0000", "#0000ff"));
    texts.clear();
    press(KeyEvent.VK_F5, 0);
    waitRendered();
    assertEquals("#0000ff", canvas.getSVGDocument().getElementById("r").getAttribute("fill"));

    Files.writeString(file.toPath(), SHAPES.replace("#ff0000", "#00ff00"));
    texts.clear();
    click(frame, "Reload");
    waitRendered();
    assertEquals("#00ff00", canvas.getSVGDocument().getElementById("r").getAttribute("fill"));
  }

  @Test
  void zoomToRealSizeByWidthUnit() throws Exception {
    // px: one user unit per screen pixel, from a zoomed view
    open(SHAPES);
    press(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
    onEdt(() -> realSizeButton().doClick());
    // getA of the screen CTM is the x scale from user units to screen pixels.
    assertEquals(1, screenCtm().getA(), 1e-3);
    tearDown();

    // mm: the view box is fitted to the window, real size gives 1 mm per unit
    open("<svg xmlns='http://www.w3.org/2000/svg' width='100mm' height='50mm'"
        + " viewBox='0 0 100 50'><rect width='10' height='10'/></svg>");
    onEdt(() -> realSizeButton().doClick());
    // The user agent gives millimetres per pixel. At one millimetre per unit, one unit is 1/mm
    // pixels: for example, 0.2646 mm per pixel gives about 3.78.
    final float mm = canvas.getSvgUserAgent().getPixelUnitToMillimeter();
    assertEquals(1 / mm, screenCtm().getA(), 1e-2);
    tearDown();

    // %: warning, nothing changed
    open("<svg xmlns='http://www.w3.org/2000/svg' width='100%' height='100%'/>");
    // A size given in percent is not an absolute length, so the transform must stay equal and a
    // warning mentioning real size must be logged.
    final AffineTransform before = canvas.getRenderingTransform();
    onEdt(() -> realSizeButton().doClick());
    assertEquals(before, canvas.getRenderingTransform());
    assertTrue(warnings.stream().anyMatch(r -> r.getMessage().contains("real size")));
  }

  @Test
  void scrollsFineAndFastByButtonsAndKeys() throws Exception {
    open(SHAPES);
    final int shift = InputEvent.SHIFT_DOWN_MASK;
    // The Right and Up buttons and Shift+arrows move by 20 pixels; plain arrows and Left+ and
    // Down+ move by 100. Up gives -20 because screen y grows downward.
    assertTranslation(() -> click(frame, "Right"), 20, 0);
    assertTranslation(() -> press(KeyEvent.VK_LEFT, shift), -20, 0);
    assertTranslation(() -> click(frame, "Up"), 0, -20);
    assertTranslation(() -> press(KeyEvent.VK_DOWN, shift), 0, 20);
    assertTranslation(() -> press(KeyEvent.VK_RIGHT, 0), 100, 0);
    assertTranslation(() -> click(frame, "Left+"), -100, 0);
    assertTranslation(() -> press(KeyEvent.VK_UP, 0), 0, -100);
    assertTranslation(() -> click(frame, "Down+"), 0, 100);
  }

  @Test
  void rotatesBy15And90DegreesByButtonsAndKeys() throws Exception {
    open(SHAPES);
    final int ctrl = InputEvent.CTRL_DOWN_MASK;
    // Ctrl+Shift+arrows and the plain Rotate buttons turn by 15 degrees; Ctrl+arrows and the 90
    // buttons turn by 90. Left gives negative values.
    assertRotation(() -> press(KeyEvent.VK_LEFT, ctrl | InputEvent.SHIFT_DOWN_MASK), -15);
    assertRotation(() -> click(frame, "Rotate right"), 15);
    assertRotation(() -> press(KeyEvent.VK_RIGHT, ctrl), 90);
    assertRotation(() -> click(frame, "Rotate left 90"), -90);
  }

  @Test
  void zoomsByButtonsKeysAndWheel() throws Exception {
    open(SHAPES);
    // Zoom in, Numpad 8 and the wheel turned away from the user (rotation -1) double the scale;
    // Ctrl+O, Zoom out and rotation +1 halve it.
    assertScale(() -> click(frame, "Zoom in"), 2);
    assertScale(() -> press(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), 0.5);
    assertScale(() -> press(KeyEvent.VK_NUMPAD8, 0), 2);
    assertScale(() -> click(frame, "Zoom out"), 0.5);
    assertScale(() -> wheel(-1), 2);
    assertScale(() -> wheel(1), 0.5);
  }

  @Test
  void resetsTransformAndDisablesInteractions() throws Exception {
    open(SHAPES);
    // Three reset triggers: the Reset button, Numpad 0 and Ctrl+T. Before each one, a zoom and a
    // rotation are applied, so the identity check has something to undo.
    for (Step reset : new Step[] {() -> click(frame, "Reset"),
        () -> press(KeyEvent.VK_NUMPAD0, 0), () -> press(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK)}) {
      press(KeyEvent.VK_NUMPAD8, 0);
      press(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
      reset.run();
      assertTrue(canvas.getRenderingTransform().isIdentity());
    }
    // With interactions disabled, keys leave the transform alone and Zoom in is greyed out;
    // re-enabling them brings the key zoom back.
    onEdt(() -> canvas.setDisableInteractions(true));
    press(KeyEvent.VK_NUMPAD8, 0);
    press(KeyEvent.VK_RIGHT, 0);
    assertTrue(canvas.getRenderingTransform().isIdentity());
    assertFalse(button(frame, "Zoom in").isEnabled());
    onEdt(() -> canvas.setDisableInteractions(false));
    assertScale(() -> press(KeyEvent.VK_NUMPAD8, 0), 2);
  }

  @Test
  void showsMousePositionInDocumentCoordinates() throws Exception {
    open(SHAPES);
    final JLabel coord = find(frame, StatusbarItemCoord.class);
    // Under the identity transform, canvas pixel (100, 50) is document point (100, 50), shown with
    // two decimals.
    move(100, 50);
    assertEquals("x: 100.00  y: 50.00", coord.getText());
    // zoomed in around the centre c: the point c + (20, 10) shows c + (10, 5)
    final int cx = canvas.getWidth() / 2;
    final int cy = canvas.getHeight() / 2;
    press(KeyEvent.VK_NUMPAD8, 0);
    move(cx + 20, cy + 10);
    assertEquals(String.format("x: %d.00  y: %d.00", cx + 10, cy + 5), coord.getText());
  }

  @Test
  void toolbarButtonShowsItsDescriptionInStatusbar() throws Exception {
    open(SHAPES);
    // The enter event reaches the status bar's mouse listener, which shows the action's short
    // description; the exit event restores Ready.
    hover(button(frame, "Reload"), MouseEvent.MOUSE_ENTERED);
    assertEquals("Reload the document from disk (F5)", status.getText());
    hover(button(frame, "Reload"), MouseEvent.MOUSE_EXITED);
    assertEquals("Ready", status.getText());
    // This button is found by its action class, not by its text.
    hover(realSizeButton(), MouseEvent.MOUSE_ENTERED);
    assertEquals("Zoom to real size", status.getText());
  }

  @Test
  void documentScriptOpensAlertConfirmAndPrompt() throws Exception {
    // The script calls confirm, alert and prompt in turn, each through a modal dialog, so open
    // does not wait. The test answers each dialog in order, then waits for the text "true alice",
    // which proves that confirm returned true and prompt returned the edited entry.
    open("<svg xmlns='http://www.w3.org/2000/svg' onload='go()'><script><![CDATA["
        + "function go() { var c = confirm('sure?'); alert('hello');"
        + " var p = prompt('name?', 'bob'); document.getElementById('t').firstChild.data ="
        + " c + ' ' + p; }]]></script><text id='t' y='20'>waiting</text></svg>", false);
    JDialog d = dialog();
    assertEquals("Script Confirmation", d.getTitle());
    click(d, "Yes");
    d = dialog();
    assertEquals("Script Alert", d.getTitle());
    assertEquals("hello", messageOf(d));
    click(d, "OK");
    d = dialog();
    assertEquals("Script Prompt", d.getTitle());
    final JTextField entry = find(d, JTextField.class);
    // The entry starts filled with the prompt's default value.
    assertEquals("bob", entry.getText());
    onEdt(() -> entry.setText("alice"));
    click(d, "OK");
    waitFor(() -> "true alice".equals(
        canvas.getSVGDocument().getElementById("t").getFirstChild().getNodeValue()));
  }

  @Test
  void scriptDialogAnswersAndMessages() throws Exception {
    open(SHAPES);
    final SvgUserAgent ua = (SvgUserAgent) canvas.getSvgUserAgent();
    // showConfirm blocks until the dialog is answered, so it runs on a pool thread while the test
    // clicks No. get times out after 10 seconds instead of hanging.
    final CompletableFuture<Boolean> no = CompletableFuture.supplyAsync(() -> ua.showConfirm("?"));
    click(dialog(), "No");
    assertFalse(no.get(10, TimeUnit.SECONDS));
    // unchanged entry and Cancel both give the default value
    CompletableFuture<String> p = CompletableFuture.supplyAsync(() -> ua.showPrompt("?", "def"));
    click(dialog(), "OK");
    assertEquals("def", p.get(10, TimeUnit.SECONDS));
    p = CompletableFuture.supplyAsync(() -> ua.showPrompt("?", "def"));
    final JDialog d = dialog();
    onEdt(() -> find(d, JTextField.class).setText("other"));
    click(d, "Cancel");
    assertEquals("def", p.get(10, TimeUnit.SECONDS));

    // A non-empty message goes to the status bar; an empty one restores Ready.
    onEdt(() -> ua.displayMessage("busy"));
    assertEquals("busy", status.getText());
    onEdt(() -> ua.displayMessage(""));
    assertEquals("Ready", status.getText());
  }

  @Test
  void closeStopsAndClearsOnceOnly() throws Exception {
    open(SHAPES);
    // close is waited on until the document is gone. The second close must not throw, and a later
    // Reload must load nothing.
    onEdt(handler::close);
    waitFor(() -> canvas.getSVGDocument() == null);
    onEdt(handler::close);
    click(frame, "Reload");
    Thread.sleep(300);
    assertNull(canvas.getSVGDocument());
  }

  @Test
  void versionInfoPrintsVersionLine() {
    final PrintStream out = System.out;
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // System.out is swapped for a buffer and restored in finally, so output is not lost even if
    // main throws.
    System.setOut(new PrintStream(buffer, true));
    try {
      VersionInfo.main(new String[0]);
    }
    finally {
      System.setOut(out);
    }
    final String line = buffer.toString();
    // Checks that the line carries the version, the stage and the author text passed to
    // VersionInfoBase.
    assertTrue(line.contains("0.19.784") && line.contains("alpha")
        && line.contains("Alex Sample (private), Switzerland"), line);
  }

  // --- helpers ------------------------------------------------------------------------------

  private void build() throws Exception {
    for (Class<?> c : new Class<?>[] {SvgUserAgent.class, SVGViewer.class}) {
      // Loggers are looked up by class name, so this catches records from those classes. Levels
      // other than WARNING are dropped. The handler stays attached to the process-wide logger
      // after the test ends.
      java.util.logging.Logger.getLogger(c.getName()).addHandler(new Handler() {
        public void publish(LogRecord r) {
          if (r.getLevel() == Level.WARNING) {
            warnings.add(r);
          }
        }
        public void flush() {
        }
        public void close() {
        }
      });
    }
    onEdt(() -> {
      handler = new SVGViewerHandler();
      frame = new JFrame();
      frame.add(handler.buildUserInterface());
      // The frame is shown at a real size, so the canvas has pixels to render into and to check.
      frame.setSize(800, 600);
      frame.setVisible(true);
      canvas = find(frame, SVGViewerCanvas.class);
      // The JStatusbar stub adds its text label first, so component 0 is that label.
      status = (JLabel) find(frame, JStatusbar.class).getComponent(0);
      status.addPropertyChangeListener("text", e -> texts.add((String) e.getNewValue()));
    });
  }

  private void setFile(String svg) throws Exception {
    // A new file for each call. texts is cleared before the handover, so waitRendered sees only
    // this load.
    file = Files.writeString(Files.createTempFile(dir, "doc", ".svg"), svg).toFile();
    texts.clear();
    onEdt(() -> handler.setFileIntoControls(file, new FileType()));
  }

  private void open(String svg) throws Exception {
    open(svg, true);
  }

  private void open(String svg, boolean wait) throws Exception {
    build();
    setFile(svg);
    if (wait) {
      waitRendered();
    }
  }

  private void waitRendered() throws Exception {
    // Done once a rendering stage has appeared and the latest text is Ready, as in Loading,
    // Building, Rendering, Ready. The contains check comes first, so get never runs on an empty
    // list.
    waitFor(() -> texts.contains("Rendering document...")
        && "Ready".equals(texts.get(texts.size() - 1)));
  }

  /**
   * Runs the step through invokeAndWait. An exception thrown on the event thread is kept in a
   * one-element array and rethrown on the calling thread, so failures show up in the test. It must
   * not be called from the event thread itself, where invokeAndWait throws.
   */
  private static void onEdt(Step step) throws Exception {
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        step.run();
      }
      catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  private static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 20 ms and fails with "timed out" after 20 seconds.
    final long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(20);
    }
  }

  /**
   * Depth-first search in component order that returns the first match. get(0) throws when nothing
   * matches.
   */
  private static <T> T find(Container c, Class<T> type) {
    final List<T> all = new ArrayList<>();
    collect(c, type, all);
    return all.get(0);
  }

  /**
   * Also descends into components that matched, since a match may itself hold matches.
   */
  private static <T> void collect(Container c, Class<T> type, List<T> all) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        all.add(type.cast(child));
      }
      if (child instanceof Container) {
        collect((Container) child, type, all);
      }
    }
  }

  private static AbstractButton button(Container c, Predicate<AbstractButton> which) {
    final List<AbstractButton> all = new ArrayList<>();
    collect(c, AbstractButton.class, all);
    // get throws NoSuchElementException when no button fits.
    return all.stream().filter(which).findFirst().get();
  }

  private static AbstractButton button(Container c, String text) {
    return button(c, b -> text.equals(b.getText()));
  }

  private AbstractButton realSizeButton() {
    return button(frame, b -> b.getAction() instanceof ZoomRealSizeAction);
  }

  private static void click(Container c, String text) throws Exception {
    final AbstractButton b = button(c, text);
    onEdt(b::doClick);
  }

  private static JDialog dialog() throws Exception {
    final JDialog[] found = new JDialog[1];
    // Polls until some dialog is showing. peek stores each one, so with several showing, the last
    // in getWindows order is returned.
    waitFor(() -> Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing())
        .peek(w -> found[0] = (JDialog) w).count() > 0);
    return found[0];
  }

  private static String messageOf(JDialog dialog) {
    final Object message = find(dialog, JOptionPane.class).getMessage();
    // A message with exception details is an array whose first element is the text; a plain
    // message is the text itself.
    return String.valueOf(message instanceof Object[] ? ((Object[]) message)[0] : message);
  }

  private void press(int key, int modifiers) throws Exception {
    // The key press is dispatched straight to the canvas through the focus manager, so the
    // canvas's key bindings react to it.
    onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(canvas,
        new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED)));
  }

  private void move(int x, int y) throws Exception {
    onEdt(() -> canvas.dispatchEvent(
        new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)));
  }

  private void wheel(int clicks) throws Exception {
    // A wheel event at (10, 10) with a unit scroll of 3. A negative rotation means the wheel was
    // turned away from the user.
    onEdt(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0,
        10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, clicks)));
  }

  private static void hover(AbstractButton b, int id) throws Exception {
    // The enter or exit event is sent directly to the button, so mouse listeners attached to it,
    // such as the status bar, receive it.
    onEdt(() -> b.dispatchEvent(new MouseEvent(b, id, 0, 0, 1, 1, 0, false)));
  }

  private SVGMatrix screenCtm() {
    // Maps the root element's user units to screen pixels, taking the rendering transform into
    // account.
    return canvas.getSVGDocument().getRootElement().getScreenCTM();
  }

  /** The step moves the document by (dx, dy) on screen. */
  private void assertTranslation(Step step, double dx, double dy) throws Exception {
    final AffineTransform before = canvas.getRenderingTransform();
    step.run();
    final AffineTransform after = canvas.getRenderingTransform();
    // Only the change in translation is compared, with a tolerance of 1e-6.
    assertEquals(dx, after.getTranslateX() - before.getTranslateX(), 1e-6);
    assertEquals(dy, after.getTranslateY() - before.getTranslateY(), 1e-6);
  }

  /** The step turns the document clockwise by the angle, in degrees. */
  private void assertRotation(Step step, double degrees) throws Exception {
    // Rotation is counted clockwise because screen y points down.
    final double before = angle(canvas.getRenderingTransform());
    step.run();
    final double turned = angle(canvas.getRenderingTransform()) - before;
    // IEEEremainder wraps the difference into half a turn either way. For example, going from 170
    // to -175 degrees gives a raw difference of -345, which becomes 15.
    assertEquals(degrees, Math.toDegrees(Math.IEEEremainder(turned, 2 * Math.PI)), 1e-6);
  }

  private static double angle(AffineTransform t) {
    // The rotation angle of a transform built only from rotation, uniform scale and translation.
    return Math.atan2(t.getShearY(), t.getScaleX());
  }

  /** The step multiplies the display scale by the factor. */
  private void assertScale(Step step, double factor) throws Exception {
    // For a uniform scale s with any rotation, the determinant is s squared, so its square root
    // gives s regardless of rotation and translation.
    final double before = Math.sqrt(canvas.getRenderingTransform().getDeterminant());
    step.run();
    assertEquals(factor * before, Math.sqrt(canvas.getRenderingTransform().getDeterminant()),
        1e-6);
  }
}

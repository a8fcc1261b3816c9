package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.brirodor.gui.widget.JButtonScrollPanel;
import net.brirodor.gui.widget.JStatusbar;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;
import org.apache.batik.swing.JSVGScrollPane;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.w3c.dom.svg.SVGAnimatedLength;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Panel combining toolbar, scrollable Batik canvas and status bar; the status bar shows each
 * loading stage and the mouse position in document coordinates.
 */
public class SVGViewer
    extends JPanel
{
  /** SVG display canvas */
  private final SVGViewerCanvas mDisplayArea;

  /** status bar item showing the mouse coordinates */
  private final StatusbarItemCoord mCoordinateItem;

  public SVGViewer()
  {
    super();
    setLayout(new BorderLayout());

    mCoordinateItem = new StatusbarItemCoord();
    mCoordinateItem.setCoord(0, 0);
    final JStatusbar statusbar = new JStatusbar(localize("status.ready"));
    statusbar.setBorder(BorderFactory.createLoweredBevelBorder());
    statusbar.add(mCoordinateItem);

    mDisplayArea = new SVGViewerCanvas(new SvgUserAgent(statusbar));
    // react on mouse position updates 
    mDisplayArea.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved (MouseEvent e) {
        try {
          // Any link of this chain may be null before a document is loaded or rendered; each step
          // is guarded so the coordinate display just stays unchanged.
          final SVGDocument   doc  = mDisplayArea.getSVGDocument();
          final SVGSVGElement root = doc == null ? null : doc.getRootElement();
          final SVGMatrix   screenCtm = root == null ? null : root.getScreenCTM();
          // The screen CTM maps user space to screen pixels, so its inverse maps the mouse pixel
          // back to document coordinates, including current zoom and rotation.
          final SVGMatrix   stm  = screenCtm == null ? null : screenCtm.inverse();
          final SVGPoint     P = stm == null ? null : root.createSVGPoint();

          if ((P != null) && (stm != null)) {
            // transform mouse pointer location to zoomed SVG canvas
            P.setX(e.getX());
            P.setY(e.getY());
            final SVGPoint transformed = P.matrixTransform(stm);

            if (transformed != null) {
              mCoordinateItem.setCoord(transformed.getX(), transformed.getY());
            }
          }
        }
        catch (NullPointerException ex) {
          // ignored: the coordinate display is simply not updated
        }
      }
    });


    final JSVGScrollPane scrollPane = new JSVGScrollPane(mDisplayArea);

    final JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.setRollover(true);

    final ReloadAction  reloadAction = new ReloadAction(this);
    // F5 on the canvas triggers reload, the same as the toolbar button.
    reloadAction.attachToInputMapOf
        (mDisplayArea, "Reload", KeyEvent.VK_F5, 0);
    JButton b;

    b = new JButton(reloadAction);
    b.addMouseListener(statusbar); // show action tool tip in status bar  
    toolbar.add(b);

    // zoom to real size
    b = new JButton(new ZoomRealSizeAction(this));
    b.addMouseListener(statusbar); // show action tool tip in status bar   

    toolbar.addSeparator();

    // default tool actions
    addActionButton(toolbar, "ScrollLeft", statusbar);
    addActionButton(toolbar, "ScrollUp", statusbar);
    addActionButton(toolbar, "ScrollDown", statusbar);
    addActionButton(toolbar, "ScrollRight", statusbar);
    toolbar.addSeparator();
    addActionButton(toolbar, "FastScrollLeft", statusbar);
    addActionButton(toolbar, "FastScrollUp", statusbar);
    addActionButton(toolbar, "FastScrollDown", statusbar);
    addActionButton(toolbar, "FastScrollRight", statusbar);
    toolbar.addSeparator();
    addActionButton(toolbar, "RotateLeft", statusbar);
    addActionButton(toolbar, "RotateRight", statusbar);
    toolbar.addSeparator();
    addActionButton(toolbar, "FastRotateLeft", statusbar);
    addActionButton(toolbar, "FastRotateRight", statusbar);
    toolbar.addSeparator();
    addActionButton(toolbar, "ResetTransform", statusbar);
    toolbar.addSeparator();
    addActionButton(toolbar, "ZoomIn", statusbar);
    addActionButton(toolbar, "ZoomOut", statusbar);
    toolbar.add (b);

    add(new JButtonScrollPanel(toolbar), BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
    add(statusbar, BorderLayout.SOUTH);

    // SVG zoom using the mouse wheel
    mDisplayArea.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        // Only unit scrolling maps to zoom; block scrolling is ignored.
        if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) {
          return;
        }
        int   clicks = e.getWheelRotation();
        int   amount = e.getScrollAmount();
        if ((clicks == 0) || (amount == 0)) {
          return;
        }
        // Wheel rotated away from the user gives negative clicks and zooms in; one zoom step per
        // event, whatever the click count.
        boolean zoomIn = clicks < 0;
        String  command = zoomIn ? "ZoomIn" : "ZoomOut";
        // Assumes the canvas action map holds ZoomIn and ZoomOut; a missing entry would throw
        // here.
        mDisplayArea.getActionMap().get(command).actionPerformed
            (new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, command));
      }
    });

    // active adapters to display various processing stages in status bar

    mDisplayArea.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter()
    {
      public void documentLoadingStarted (SVGDocumentLoaderEvent e) {
        statusbar.setText(localize("status.loading"));
      }
    });

    mDisplayArea.addSVGLoadEventDispatcherListener
        (new SVGLoadEventDispatcherAdapter()
        {
          public void svgLoadEventDispatchStarted (SVGLoadEventDispatcherEvent e) {
            statusbar.setText(localize("status.scripting"));
          }
        });

    mDisplayArea.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter()
    {
      public void gvtBuildStarted(GVTTreeBuilderEvent e) {
        statusbar.setText(localize("status.building"));
      }
    });

    mDisplayArea.addGVTTreeRendererListener(new GVTTreeRendererAdapter()
    {
      public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
        statusbar.setText(localize("status.rendering"));
      }

      public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
        // Rendering and update completion both reset the status bar to its ready text.
        statusbar.setReady();
      }
    });

    mDisplayArea.addUpdateManagerListener(new UpdateManagerAdapter()
    {
      public void updateStarted(UpdateManagerEvent e) {
        statusbar.setText(localize("status.updating"));
      }

      public void updateCompleted(UpdateManagerEvent e) {
        statusbar.setReady();
      }
    });
  }

  /**
   * Add an action button from action name to toolbar and attach status bar
   * mouse listener so that this action tool tip is shown in status bar when
   * user hovers the icon.
   * Ignore the button creation if the action specified by name is not
   * registered or customized into the SVG document display canvas
   *
   * @param toolbar
   *           Toolbar to which to add the button
   * @param actionName
   *           Action name for which to add the action button
   * @param statusbar
   *           Status bar used to display the action tool tip by default
   */
  private void addActionButton (JToolBar toolbar, String actionName, JStatusbar statusbar) {
    Action action = mDisplayArea.getActionMap().get(actionName);
    if (action != null) {
      JButton b = new JButton(action);
      b.addMouseListener(statusbar); // show action tool tip in status bar
      toolbar.add(b);
    }
  }

  private String localize(String sub) {
    return new Message(SVGViewer.class, sub).format();
  }
  /**
   * Displays the SVG document loaded from the given file.
   * @param file The file of an SVG document to display.
   */
  public void setFile(final File file)
      throws IOException {
    try {
      // The URI is kept so reload and closeDisplay can act on it; it is set before setURI so a
      // later reload retries the same file.
      mSourceUri = file.toURI().toURL().toString();
      mDisplayArea.setURI(mSourceUri);
    }
    catch (MalformedURLException e) {
      // Wrapped so callers only deal with IOException.
      throw new IOException(e);
    }
  }

  /**
   * Reload document from file system.
   * This method re-loads the current SVG document from the file system.
   * This can be useful when the current display needs to be updated with
   * the content of the current file.
   */
  final void reload() {
    // No effect until setFile has succeeded, or after closeDisplay.
    if (mSourceUri != null) {
      mDisplayArea.setURI(mSourceUri);
    }
  }

  /**
   * Best possible zoom factor to display the document content with
   * same size as on the system screen (which can be determined
   * using <code>{@link SvgUserAgent#getPixelUnitToMillimeter}</code>.
   * This method can only be called after the document has been
   * fully loaded and the <code>{@link SVGDocument}</code> is not
   * <code>null</code>; otherwise no action is performed.
   */
  final void zoomToRealWorldSize() {
    final SVGDocument   doc    = mDisplayArea.getSVGDocument();
    final SVGSVGElement root   = doc == null ? null : doc.getRootElement();
    final SVGAnimatedLength w  = root == null ? null : root.getWidth();
    final SVGLength       width  = w == null ? null : w.getBaseVal();
    final SVGPoint        P1 = root == null ? null : root.createSVGPoint();
    final SVGMatrix       ctm  = root == null ? null : root.getScreenCTM();

    if ((width == null) || (P1 == null) || (ctm == null)) {
      logger.warn("cannot zoom to 'real size': undefined document width");
      return;
    }
    float factor = 0;

    // Factor is a multiplier applied to the current scale; 0 means no change.
    switch(width.getUnitType()) {
    case SVGLength.SVG_LENGTHTYPE_PX :
    case SVGLength.SVG_LENGTHTYPE_NUMBER : {
      // calculate a point location at the document width in x direction;
      // the length depending on the zoom factor is obtained from the
      // distance between the two points after matrix transformation
      // from user space to screen space.
      SVGPoint P2 = P1.matrixTransform(ctm); // first point
      // The CTM maps user units to screen pixels, so a width of 200 user units spanning 400 pixels
      // gives a factor of 0.5, making one user unit one pixel.
      float userWidth = width.getValue();
      P1.setX(userWidth);
      final float pixels = distance(P2, P1.matrixTransform(ctm));
      if (pixels > 0) {
        factor = userWidth / pixels;
      }
      else {
        logger.warn("'real size' results in too small value: ignoring change");
      }
      break;
    }
    case SVGLength.SVG_LENGTHTYPE_MM :
    case SVGLength.SVG_LENGTHTYPE_CM :
    case SVGLength.SVG_LENGTHTYPE_IN : {
      // the screen transformation goes from user space to pixel space, so
      // the reverse transformation (pixels to user space) is needed.
      final SVGMatrix pixelsToUser = ctm.inverse();

      if (pixelsToUser != null) {
        // distance of a reference length after reverse transformation
        final SVGPoint P2 = P1.matrixTransform(pixelsToUser);
        // With the inverse CTM, 1000 screen pixels measure the user-space distance they span;
        // dividing by 1000 times the pixel size in mm gives the rescale factor.
        float reference  = 1000;
        P1.setX(reference);

        float userLength = distance(P2, P1.matrixTransform(pixelsToUser));
        if (userLength > 0) {
          final float pixel2mm = mDisplayArea.getSvgUserAgent().
              getPixelUnitToMillimeter();
          if (pixel2mm > 0) {
            // Example: 500 user units per 1000 pixels at 0.25 mm per pixel gives 500 / 250 = 2.
            factor = userLength / (reference * pixel2mm);
          }
          else {
            logger.warn("'real size' results in too small value: ignoring change");
          }
        }
        else {
          logger.warn("1000 pixels results in too small value: ignoring change");
        }
      }
      else {
        logger.warn("cannot determine inverse screen transformation");
      }
      break;
    }
    default : {
      logger.warn("undefined 'real size' for document size of type " +
                   width.getUnitType());
    }
    }
    // A factor of 1 is skipped since it would not change the scale.
    if ((factor != 0) && (factor != 1)) {
      float prev = root.getCurrentScale();
      root.setCurrentScale(prev * factor);
    }
    else {
      logger.info("no zoom change");
    }
  }

  /**
   * Distance between two points.
   * @param P1
   *          First point.
   * @param P2
   *          Second point.
   * @return
   *          Distance between two points, or 0 if one of them is null.
   */
  private static float distance (SVGPoint P1, SVGPoint P2) {
    // Null points yield 0, which callers treat as an unusable distance.
    if ((P1 == null) || (P2 == null)) {
      return 0;
    }
    float x1 = P1.getX();
    float y1 = P1.getY();
    float x2 = P2.getX();
    float y2 = P2.getY();
    float dx = x2 - x1;
    float dy = y2 - y1;
    return (float)Math.sqrt((dx * dx) + (dy * dy));
  }

  /** used to reload document */
  private String mSourceUri = null;

  /**
   * Stops processing and clears the displayed document.
   */
  public final void closeDisplay() {
    // Does nothing when no document was set, so repeated calls are harmless.
    if (mSourceUri != null) {
      if (mDisplayArea != null) {
        mDisplayArea.stopProcessing();
        // Processing is stopped first so a running load or render does not fill the cleared
        // canvas.
        mDisplayArea.setURI(null);
      }
      mSourceUri = null;
    }
  }

  private final static Logger logger =
      Logger.getLogger(SVGViewer.class);
  private static final long serialVersionUID = -3194907184329339056L;
}

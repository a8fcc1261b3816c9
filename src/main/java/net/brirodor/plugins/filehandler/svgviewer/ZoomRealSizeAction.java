package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import net.brirodor.gui.DesktopAction;

/**
 * Toolbar action that scales the document so its declared size matches physical size on screen,
 * using the screen DPI.
 */
public final class ZoomRealSizeAction
       extends DesktopAction {

  /**
   * Defines a <code>ZoomRealSizeAction</code> which realizes
   * an "Actual size" zoom command functionality for the
   * <code>{@link SVGViewer}</code> UserInterface.
   * This command uses the current screen resolution and some
   * calculations to zoom into the SVG document, so that its
   * content is displayed on the screen in the same size as
   * if it would be printed in real terms (for instance the value of 1
   * in the document would be displayed 1 inch high on the screen,
   * if it is declared with in), if the displayed resolution is
   * the same as the system-wide declared DPI resolution.
   * It is therefore (1) unknown if a document will be printed with
   * its current scale settings and (2) if the document will be
   * displayed in the reported real size, if the screen resolution
   * differs from the DPI resolution set on the system.
   *
   * @param viewer
   *           <code>{@link SVGViewer}</code> to which this
   *           application command is attached.
   */
  public ZoomRealSizeAction(final SVGViewer viewer) {
    super(false);    
    mViewer = viewer;
    // Icon only; the name is emptied so the button shows no text.
    putValue(SMALL_ICON, 
	     new ImageIcon(ZoomRealSizeAction.class.getResource("img/ZoomRealSize.png")));
    putValue(NAME,"");
  }
  
  protected void performAction (ActionEvent e) {
    // Does nothing beyond logging when no document is loaded or the width is unusable.
    mViewer.zoomToRealWorldSize();
  }

  /** The <code>SVGViewer</code> to zoom to real size */
  private final SVGViewer mViewer;
  
  /** refactoring: generate default serial number */
  private static final long serialVersionUID = -8998177386383405888L;
}

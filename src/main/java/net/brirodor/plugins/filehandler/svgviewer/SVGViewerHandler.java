/*
 * Connects the SVG viewer to the file-handler framework. buildUserInterface creates the SVGViewer,
 * setFileIntoControls hands it each file, and close stops and clears its display. The viewer field
 * is assigned only in buildUserInterface, so files can be loaded only after the interface has been
 * built.
 */
package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

public final class SVGViewerHandler
    extends FileHandlerBase
{
  /** handler configuration */
  public SVGViewerHandler()
  {
    super (false);
  }

  /**
   * Returns false because the SVGViewer already wraps its canvas in its own JSVGScrollPane.
   */
  public boolean needsScrollPane() {
    return false;
  }

  protected Component buildUserInterface()
  {
    viewer = new SVGViewer();
    return viewer;
  }

  protected void setFileIntoControls(final File file, FileType fileType)
      throws FileHandlerNotSupportedException {
    try {
      viewer.setFile(file);
    }
    catch (IOException e) {
      // A file whose path cannot be turned into a URL is logged and reported to the framework as
      // unsupported.
      logger.warn("error loading file into controls: " + e, e);
      throw new FileHandlerNotSupportedException(e);
    }
  }

  private SVGViewer viewer;

  @Override
  public void close() {
    super.close();
    if (viewer != null) {
      viewer.closeDisplay();
    }
  }

  /** log output */
  private static final Logger logger =
      Logger.getLogger(SVGViewerHandler.class);
}

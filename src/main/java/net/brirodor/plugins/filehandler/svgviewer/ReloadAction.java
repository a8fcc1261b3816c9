package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

/**
 * Action bound to F5 on the canvas and to a toolbar button; it only delegates to SVGViewer.reload,
 * which does nothing until a file has been set.
 */
public final class ReloadAction
       extends DesktopAction {

  /**
   * Defines an <code>ReloadAction</code> which realizes
   * an "Reload" command functionality for the
   * <code>{@link SVGViewer}</code> UserInterface.
   * This command reloads the currently displayed document.
   * This action is useful when the document in the file system has
   * been changed and the current display should be updated
   * to reflect those changes.
   *
   * @param viewer
   *           <code>{@link SVGViewer}</code> to which this
   *           application command is attached.
   */
  public ReloadAction(final SVGViewer viewer) {
    super(false);
    mViewer = viewer;
  }
  
  protected void performAction (ActionEvent e) {
    // Re-sets the stored URI so the canvas reads the file again from disk.
    mViewer.reload();
  }

  /** The <code>SVGViewer</code> to reload */
  private final SVGViewer mViewer;
  
  /** refactoring: generate default serial number */
  private static final long serialVersionUID = -5172976460592937058L;
}

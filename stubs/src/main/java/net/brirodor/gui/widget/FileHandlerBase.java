package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;

/**
 * Stand-in for the host program's file handler base: the host builds the handler's user
 * interface, hands it files and closes it.
 */
public abstract class FileHandlerBase
{
  protected FileHandlerBase(boolean unused) {
  }

  protected abstract Component buildUserInterface();

  protected abstract void setFileIntoControls(File file, FileType fileType)
      throws FileHandlerNotSupportedException;

  /** Whether the host puts the user interface into a scroll pane. */
  public boolean needsScrollPane() {
    return true;
  }

  /** Called by the host when it closes the handler. */
  public void close() {
  }
}

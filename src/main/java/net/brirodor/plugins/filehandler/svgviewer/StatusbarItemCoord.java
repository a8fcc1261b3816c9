package net.brirodor.plugins.filehandler.svgviewer;

import net.brirodor.gui.widget.StatusbarItem;
import net.brirodor.util.lang.Message;

/**
 * This class manages one status bar entry for monitoring mouse movement. It
 * displays the ( x,y ) coordinates of the current mouse position.
 */
public class StatusbarItemCoord extends StatusbarItem
{
  public StatusbarItemCoord() {
    super();
  }


  /**
   * No costly localized formatting each mouse move. Message caches its format
   * for further use.
   */
  private final Message mMsg = new Message(StatusbarItemCoord.class,
      "content");

  /**
   * Displays the given coordinates.
   */
  public void setCoord (double x, double y){
    // Called on every mouse move; the Message is created once per item and reused, with x and y
    // passed as its two arguments.
    setText(mMsg.format(new Object[]{Double.valueOf(x), Double.valueOf(y)}));
  }
  /** refactoring: generate default serial number */
  private static final long serialVersionUID = 905392985746544973L;
}

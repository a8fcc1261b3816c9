package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Stand-in for the host program's modal dialog base.
 */
public class ModalDialog
    extends JDialog
{
  protected ModalDialog(Frame owner, String title) {
    super(owner, title, true);
  }

  /** The frame that holds the component, or null. */
  public static Frame getParentFrameOf(Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (c instanceof Frame) {
        return (Frame) c;
      }
    }
    return null;
  }

  private static final long serialVersionUID = 1L;
}

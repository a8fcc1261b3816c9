package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.brirodor.util.lang.Message;

/**
 * Stand-in for the host program's action base: takes its name and short description from the
 * messages of the action's own class (keys Name and DescrShort) and hands the action on to
 * performAction.
 */
public abstract class DesktopAction
    extends AbstractAction
{
  protected DesktopAction(boolean unused) {
    putValue(NAME, new Message(getClass(), "Name").format());
    putValue(SHORT_DESCRIPTION, new Message(getClass(), "DescrShort").format());
  }

  public final void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  protected abstract void performAction(ActionEvent e);

  /**
   * Binds the key to this action on the component while it has the focus.
   */
  public void attachToInputMapOf(JComponent component, String name, int keyCode, int modifiers) {
    component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, modifiers),
        name);
    component.getActionMap().put(name, this);
  }

  private static final long serialVersionUID = 1L;
}

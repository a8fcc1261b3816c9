package net.brirodor.gui.widget;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host program's status bar: a text, with its items beside it. As mouse
 * listener of a button it shows the short description of the button's action.
 */
public class JStatusbar
    extends JPanel
    implements MouseListener
{
  private final String mReadyText;
  private final JLabel mText = new JLabel();

  public JStatusbar(String readyText) {
    super(new GridLayout(1, 0));
    mReadyText = readyText;
    add(mText);
    setReady();
  }

  public void setText(String text) {
    mText.setText(text);
  }

  public void setReady() {
    setText(mReadyText);
  }

  public void mouseEntered(MouseEvent e) {
    if (e.getSource() instanceof AbstractButton) {
      final Action action = ((AbstractButton) e.getSource()).getAction();
      if (action != null) {
        setText((String) action.getValue(Action.SHORT_DESCRIPTION));
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    setReady();
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  private static final long serialVersionUID = 1L;
}

package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for the host program's string query dialog: a message, an entry and OK / Cancel.
 */
public class QueryStringDialog
    extends ModalDialog
{
  private final JTextField mEntry = new JTextField(30);
  private String mOldName = "";
  private boolean mAccepted;

  public QueryStringDialog(Frame owner, String message, String title) {
    super(owner, title);
    final JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(new JLabel(message), BorderLayout.NORTH);
    content.add(mEntry, BorderLayout.CENTER);
    final JButton ok = new JButton("OK");
    final JButton cancel = new JButton("Cancel");
    ok.addActionListener(e -> close(true));
    cancel.addActionListener(e -> close(false));
    final JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(ok);
    pack();
    setLocationRelativeTo(owner);
  }

  /** Fills the entry with the value to start from. */
  public void setOldName(String name) {
    mOldName = name == null ? "" : name;
    mEntry.setText(mOldName);
  }

  public String getNewName() {
    return mEntry.getText();
  }

  /** True when OK was pressed on a changed entry. */
  public boolean isChanged() {
    return mAccepted && !mOldName.equals(mEntry.getText());
  }

  private void close(boolean accepted) {
    mAccepted = accepted;
    dispose();
  }

  private static final long serialVersionUID = 1L;
}

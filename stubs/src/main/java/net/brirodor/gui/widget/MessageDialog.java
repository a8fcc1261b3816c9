package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the host program's message dialogs: modal option panes, with the details of an
 * exception below the message.
 */
public final class MessageDialog
{
  /** kind: a script alert */
  public static final int ALERT = 3;
  /** kind: an error */
  public static final int ERROR = 4;
  /** kind: a question */
  public static final int QUESTION = 2;
  /** choices: yes or no */
  public static final int YES_NO = 20;
  /** answer: yes */
  public static final int YES = 3;
  /** answer: no, or the dialog closed */
  public static final int NO = 0;

  private MessageDialog() {
  }

  public static void showNotificationMessage(Component parent, String message, String title,
      int kind, Throwable details) {
    JOptionPane.showMessageDialog(parent, body(message, details), title, optionType(kind));
  }

  public static int showConfirmationMessage(Component parent, String message, String title,
      int choices, int kind, Throwable details) {
    final int answer = JOptionPane.showConfirmDialog(parent, body(message, details), title,
        choices == YES_NO ? JOptionPane.YES_NO_OPTION : JOptionPane.OK_CANCEL_OPTION,
        optionType(kind));
    return answer == JOptionPane.YES_OPTION ? YES : NO;
  }

  private static int optionType(int kind) {
    switch (kind) {
    case ERROR: return JOptionPane.ERROR_MESSAGE;
    case ALERT: return JOptionPane.WARNING_MESSAGE;
    case QUESTION: return JOptionPane.QUESTION_MESSAGE;
    default: return JOptionPane.PLAIN_MESSAGE;
    }
  }

  private static Object body(String message, Throwable details) {
    if (details == null) {
      return message;
    }
    final StringWriter trace = new StringWriter();
    details.printStackTrace(new PrintWriter(trace));
    return new Object[] {message, new JScrollPane(new JTextArea(trace.toString(), 8, 50))};
  }
}

package net.brirodor.util;

/**
 * Stand-in for the host program's exception helper.
 */
public final class ExceptionTool
{
  private ExceptionTool() {
  }

  /**
   * Text shown for an exception: its message, else its class name.
   */
  public static String getMessageOf(Throwable t) {
    final String message = t.getLocalizedMessage();
    return ((message != null) && (message.length() > 0)) ? message : t.getClass().getName();
  }
}

package net.brirodor.gui.widget;

/**
 * Stand-in for the host program's exception: a handler cannot show the file.
 */
public class FileHandlerNotSupportedException
    extends Exception
{
  public FileHandlerNotSupportedException(Throwable cause) {
    super(cause);
  }

  private static final long serialVersionUID = 1L;
}

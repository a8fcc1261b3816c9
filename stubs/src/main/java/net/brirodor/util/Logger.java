/*
 * Maps debug to FINE and warn to WARNING on a logger named after the class.
 */
package net.brirodor.util;

import java.util.logging.Level;

/**
 * Stand-in for the host program's logger: hands every call on to java.util.logging.
 */
public final class Logger
{
  private final java.util.logging.Logger mLogger;

  private Logger(Class<?> cls) {
    mLogger = java.util.logging.Logger.getLogger(cls.getName());
  }

  public static Logger getLogger(Class<?> cls) {
    return new Logger(cls);
  }

  public boolean isDebugEnabled() {
    return mLogger.isLoggable(Level.FINE);
  }

  public boolean isInfoEnabled() {
    return mLogger.isLoggable(Level.INFO);
  }

  public void debug(String message) {
    mLogger.fine(message);
  }

  public void info(String message) {
    mLogger.info(message);
  }

  public void warn(String message) {
    mLogger.warning(message);
  }

  public void warn(String message, Throwable t) {
    mLogger.log(Level.WARNING, message, t);
  }
}

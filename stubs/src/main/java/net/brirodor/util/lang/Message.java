package net.brirodor.util.lang;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the host program's localized message: reads the key from the properties bundle
 * named after the class and formats it with MessageFormat. A missing text gives the key itself.
 */
public class Message
{
  private final Class<?> mClass;
  private final String mKey;
  /** created on first use, then reused */
  private MessageFormat mFormat;

  public Message(Class<?> cls, String key) {
    mClass = cls;
    mKey = key;
  }

  public String format() {
    return format(new Object[0]);
  }

  public synchronized String format(Object[] args) {
    if (mFormat == null) {
      mFormat = new MessageFormat(text());
    }
    return mFormat.format(args);
  }

  private String text() {
    try {
      return ResourceBundle.getBundle(mClass.getName(), java.util.Locale.getDefault(),
          mClass.getClassLoader()).getString(mKey);
    }
    catch (MissingResourceException e) {
      // quoted so MessageFormat gives the key back as it is
      return "'" + mKey.replace("'", "''") + "'";
    }
  }
}

package net.brirodor.util;

/**
 * Stand-in for the host program's version information base: holds author, version and stage
 * and prints them as one line.
 */
public abstract class VersionInfoBase
{
  private final String mAuthor;
  private final String mVersion;
  private final String mStage;

  protected VersionInfoBase(String author, String version, String stage) {
    mAuthor = author;
    mVersion = version;
    mStage = stage;
  }

  /** Prints the version line; the arguments are not used. */
  public void doMain(String[] args) {
    System.out.println(getClass().getPackage().getName() + " " + mVersion + " (" + mStage
        + "), " + mAuthor);
  }
}

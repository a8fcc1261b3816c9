package net.brirodor.plugins.filehandler.svgviewer;

import net.brirodor.util.VersionInfoBase;

/**
 * Version information of the SVG viewer plugin.
 */

public final class VersionInfo extends VersionInfoBase
{
  /** single instance of this version of general data */
  public static final VersionInfo INSTANCE = new VersionInfo();

  /**
   * Main function to call from console.
   * Delegates to INSTANCE.doMain.
   * @param args
   *           command line arguments
   */
  public static void main (String [] args)
  {
    // Console entry point; all output comes from the shared instance.
    INSTANCE.doMain (args);
  }

  /**
   * Singleton pattern => no public Constructor.
   */
  private VersionInfo ()
  {
    // Fixed author, version and stage text of this plugin.
    super ("Alex Sample (private), Switzerland", "0.19.784", "alpha");
  }
}

/*
 * Launcher: shows the handler in a window, loads the file named by the first argument and closes
 * the handler when the window closes.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.brirodor.plugins.filehandler.svgviewer.SVGViewerHandler;

/**
 * Stand-in for the host program: shows the SVG viewer handler in a window and hands it the file
 * named on the command line.
 */
public final class FileHandlerHost
{
  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.out.println("usage: FileHandlerHost <file.svg>");
      return;
    }
    SwingUtilities.invokeAndWait(() -> {
      final FileHandlerBase handler = new SVGViewerHandler();
      final Component ui = handler.buildUserInterface();
      final JFrame frame = new JFrame(args[0]);
      frame.add(handler.needsScrollPane() ? new JScrollPane(ui) : ui);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          handler.close();
        }
      });
      frame.setSize(900, 650);
      frame.setVisible(true);
      try {
        handler.setFileIntoControls(new File(args[0]), new FileType());
      }
      catch (FileHandlerNotSupportedException e) {
        System.err.println("cannot show " + args[0] + ": " + e.getCause());
      }
    });
  }
}

package net.brirodor.gui.widget;

import javax.swing.JLabel;

/**
 * Stand-in for the host program's status bar item: a label shown beside the status bar text.
 */
public class StatusbarItem
    extends JLabel
{
  private static final long serialVersionUID = 1L;
}

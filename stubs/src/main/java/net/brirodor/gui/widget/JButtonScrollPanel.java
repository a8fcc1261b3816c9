package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Stand-in for the host program's button scroll panel: shows a wide component whole where it
 * fits, and with two arrow buttons that scroll it sideways where the panel is narrower.
 */
public class JButtonScrollPanel
    extends JPanel
{
  private static final int STEP = 40;

  private final JViewport mViewport = new JViewport();
  private final JButton mLeft = new BasicArrowButton(SwingConstants.WEST);
  private final JButton mRight = new BasicArrowButton(SwingConstants.EAST);

  public JButtonScrollPanel(JComponent content) {
    super(new BorderLayout());
    mViewport.setView(content);
    add(mLeft, BorderLayout.WEST);
    add(mViewport, BorderLayout.CENTER);
    add(mRight, BorderLayout.EAST);
    mLeft.addActionListener(e -> scrollBy(-STEP));
    mRight.addActionListener(e -> scrollBy(STEP));
  }

  public void doLayout() {
    final boolean arrows = getWidth() < mViewport.getView().getPreferredSize().width;
    mLeft.setVisible(arrows);
    mRight.setVisible(arrows);
    super.doLayout();
    scrollBy(0);
  }

  private void scrollBy(int dx) {
    final int max = Math.max(0, mViewport.getView().getWidth() - mViewport.getWidth());
    final int x = Math.max(0, Math.min(max, mViewport.getViewPosition().x + dx));
    mViewport.setViewPosition(new Point(x, 0));
  }

  private static final long serialVersionUID = 1L;
}

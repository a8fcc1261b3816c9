/*
 * Extends the Batik SVG canvas with its own keyboard-driven scroll, rotate, zoom and reset
 * actions. installActions stores each action in the ActionMap under a string key, then loads an
 * icon or localized name plus tooltip texts for every key. installKeyboardActions binds keystrokes
 * to those same keys, and setDisableInteractions switches them on or off together, so a key string
 * must match in all three places.
 */
package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import net.brirodor.util.lang.Message;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGUserAgent;

final class SVGViewerCanvas extends JSVGCanvas {

	/**
	 * Public keys for the rotate actions, shared by the action map, the input map and the enable
	 * toggle.
	 */
	public final static String ROTATE_LEFT = "RotateLeft";
	public final static String ROTATE_RIGHT = "RotateRight";
	public final static String FAST_ROTATE_LEFT = "FastRotateLeft";
	public final static String FAST_ROTATE_RIGHT = "FastRotateRight";
	
	private final static long serialVersionUID = -5681966795615087059L;
	/**
	 * The fast step is five times the normal one (-100 against -20); the sign is passed unchanged
	 * to the Batik scroll actions.
	 */
	private final static int SCROLL_STEP = -20;
	private final static int FAST_SCROLL_STEP = -100;
	// 15 degrees in radians
	private final static double ROTATE_STEP = 0.2617993877991494;
	/**
	 * A fast rotation is a quarter turn, six times the 15-degree step.
	 */
	private final static double FAST_ROTATE_STEP = Math.PI/2;
	/**
	 * ZoomIn scales by 2 and ZoomOut by 1/2 = 0.5, so one of each returns to the same scale.
	 */
	private final static double ZOOM_FACTOR = 2.0;

	public SVGViewerCanvas() {
		super();
	}
	
	public SVGViewerCanvas(SVGUserAgent ua) {
		super(ua, true, true);
	}
	
	/**
	 * Exposes the user agent field inherited from JSVGCanvas.
	 */
	protected SVGUserAgent getSvgUserAgent() {
		return svgUserAgent;
	}
	
	protected void installActions() {
		ActionMap am = getActionMap();

		// Install standard actions.
		am.put("ScrollRight", new ScrollRightAction(SCROLL_STEP));
		am.put("ScrollLeft", new ScrollLeftAction(SCROLL_STEP));
		am.put("ScrollUp", new ScrollUpAction(SCROLL_STEP));
		am.put("ScrollDown", new ScrollDownAction(SCROLL_STEP));

		am.put("FastScrollRight", new ScrollRightAction(FAST_SCROLL_STEP));
		am.put("FastScrollLeft", new ScrollLeftAction(FAST_SCROLL_STEP));
		am.put("FastScrollUp", new ScrollUpAction(FAST_SCROLL_STEP));
		am.put("FastScrollDown", new ScrollDownAction(FAST_SCROLL_STEP));
		
		// A negative angle is used for left and a positive one for right, with the same magnitude
		// for each pair.
		am.put(ROTATE_LEFT, new RotateAction(-ROTATE_STEP));
		am.put(ROTATE_RIGHT, new RotateAction(+ROTATE_STEP));
		am.put(FAST_ROTATE_LEFT, new RotateAction(-FAST_ROTATE_STEP));
		am.put(FAST_ROTATE_RIGHT, new RotateAction(+FAST_ROTATE_STEP));
		
		am.put("ZoomIn", new ZoomAction(ZOOM_FACTOR));
		am.put("ZoomOut", new ZoomAction(1 / ZOOM_FACTOR));

		am.put("ResetTransform", new ResetTransformAction());

		// Initilize actions.
		initActionProperties();
	}

	/**
	 * Must run after every action is in the map, because loadActionProperties reads each one back
	 * and a missing key gives null, so putValue would throw.
	 */
	private void initActionProperties() {
		loadActionProperties("ScrollRight");
		loadActionProperties("ScrollLeft");
		loadActionProperties("ScrollUp");
		loadActionProperties("ScrollDown");

		loadActionProperties("FastScrollRight");
		loadActionProperties("FastScrollLeft");
		loadActionProperties("FastScrollUp");
		loadActionProperties("FastScrollDown");
		
		loadActionProperties(ROTATE_LEFT);
		loadActionProperties(ROTATE_RIGHT);
		loadActionProperties(FAST_ROTATE_LEFT);
		loadActionProperties(FAST_ROTATE_RIGHT);
		
		loadActionProperties("ZoomIn");
		loadActionProperties("ZoomOut");

		loadActionProperties("ResetTransform");
	}

	/**
	 * For "ZoomIn" it looks for img/ZoomIn.png next to this class; if found, the action gets only
	 * the icon and no NAME, otherwise the text from key ZoomIn.Name. Both tooltip texts are set
	 * either way.
	 */
	private void loadActionProperties(String actionKey) {
		Action action = getActionMap().get(actionKey);

		URL imageResource = SVGViewerCanvas.class.getResource("img/" + actionKey + ".png");

		if (imageResource != null) {
			action.putValue(Action.SMALL_ICON, new ImageIcon(imageResource));
		} else {
			action.putValue(Action.NAME, localize(actionKey + ".Name"));
		}

		action.putValue(Action.SHORT_DESCRIPTION, localize(actionKey + ".DescrShort"));
		action.putValue(Action.LONG_DESCRIPTION, localize(actionKey + ".DescrLong"));
	}

	private String localize(String key) {
		// Keys are prefixed with "JSVGPanel." and resolved against the SVGViewer class, e.g.
		// "JSVGPanel.ZoomIn.DescrShort".
		return new Message(SVGViewer.class, "JSVGPanel." + key).format();
	}

	/**
	 * Passing true disables all fifteen actions installed above and false enables them; any action
	 * added later must also be listed here or it stays usable.
	 */
	public void setDisableInteractions(boolean b) {
		
		ActionMap am = getActionMap();
		
		am.get("ScrollRight").setEnabled(!b);
		am.get("ScrollLeft").setEnabled(!b);
		am.get("ScrollUp").setEnabled(!b);
		am.get("ScrollDown").setEnabled(!b);

		am.get("FastScrollRight").setEnabled(!b);
		am.get("FastScrollLeft").setEnabled(!b);
		am.get("FastScrollUp").setEnabled(!b);
		am.get("FastScrollDown").setEnabled(!b);
		
		am.get(ROTATE_LEFT).setEnabled(!b);
		am.get(ROTATE_RIGHT).setEnabled(!b);
		am.get(FAST_ROTATE_LEFT).setEnabled(!b);
		am.get(FAST_ROTATE_RIGHT).setEnabled(!b);

		am.get("ZoomIn").setEnabled(!b);
		am.get("ZoomOut").setEnabled(!b);

		am.get("ResetTransform").setEnabled(!b);
	}

	protected void installKeyboardActions() {
		
		// These bindings fire only while the canvas itself has keyboard focus.
		InputMap im = getInputMap(WHEN_FOCUSED);
		
		// Shift plus an arrow gives the small scroll step; a plain arrow gives the fast step.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK),
			"ScrollRight");
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK),
			"ScrollLeft");
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK),
			"ScrollUp");
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK),
			"ScrollDown");

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
			"FastScrollRight");

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
			"FastScrollLeft");

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
			"FastScrollUp");

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
			"FastScrollDown");

		// Ctrl+Shift plus an arrow rotates by 15 degrees, while Ctrl plus an arrow rotates a
		// quarter turn.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
			ROTATE_LEFT);
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
				ROTATE_RIGHT);
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK),
				FAST_ROTATE_LEFT);
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK),
				FAST_ROTATE_RIGHT);

		// Zoom has two bindings each way: the numeric keypad and Ctrl+I / Ctrl+O.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), "ZoomIn");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), "ZoomOut");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK), "ZoomIn");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK), "ZoomOut");
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, 0), "ResetTransform");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK), "ResetTransform");
	}
	
	
}

/*
 * Sends the SVG engine's user interaction through the host GUI. Errors and script alerts are
 * logged and shown as notification dialogs. Plain messages go to the status bar, and script
 * prompts and confirms open dialogs. Pixel size is derived from the screen DPI. The status bar
 * given to the constructor serves as the parent of every dialog and also receives the status text.
 */
package net.brirodor.plugins.filehandler.svgviewer;

import java.awt.Toolkit;

import net.brirodor.gui.widget.JStatusbar;
import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.gui.widget.ModalDialog;
import net.brirodor.gui.widget.QueryStringDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

import org.apache.batik.bridge.DefaultExternalResourceSecurity;
import org.apache.batik.bridge.DefaultScriptSecurity;
import org.apache.batik.bridge.ExternalResourceSecurity;
import org.apache.batik.bridge.ScriptSecurity;
import org.apache.batik.swing.svg.SVGUserAgentAdapter;
import org.apache.batik.util.ParsedURL;

/**
 * Derived SVG User Agent to override default display features like
 * potential error and message output, script dialogs, pixel size and
 * security.
 */
final class SvgUserAgent 
    extends SVGUserAgentAdapter 
{
    /**
     * Status bar used for simple prompt actions and status display
     */
    private final JStatusbar statusbar;
    
    /**
     * Constructor
     *
     * @param statusbar
     *            Status bar used for simple prompt actions and status display
     */
    public SvgUserAgent (JStatusbar statusbar) 
    {
        // A null status bar is accepted: displayMessage then only logs, and
        // getPixelUnitToMillimeter falls back to the default.
        this.statusbar = statusbar;

    }

    /**
     * Localize message
     * @param sub
     *    Sub selector
     * @return
     *    Localized message or message selector if undefined
     */
    protected String localize (String sub)
    {
        // Keys are looked up in SVGViewer's message resources under the "BZUserAgent." prefix, so
        // "error.title" becomes "BZUserAgent.error.title".
        return new Message(SVGViewer.class, "BZUserAgent." + sub).format();
    }

    /** {@inheritDoc} */
    public void displayError (String message) 
    {
        // A null or empty message opens no dialog and is logged only at debug level.
        if ((message != null) && (message.length() > 0)) {
            logger.warn(message);
            MessageDialog.showNotificationMessage (statusbar, message, 
                   localize("error.title"), MessageDialog.ERROR,
                   null);
        }
        else
        {
              if (logger.isDebugEnabled()) {
                logger.debug("displayError called with empty message");
            }
        }
    }

    /** {@inheritDoc} */
    public void displayError (Exception e)
    {
        if (e != null) {
            logger.warn("Unhandled exception",e);
            // The dialog text comes from ExceptionTool.getMessageOf, and the exception itself is
            // passed to the dialog as well.
            MessageDialog.showNotificationMessage (statusbar, 
                 ExceptionTool.getMessageOf(e), localize("error.title"),
                 MessageDialog.ERROR, e);
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("displayError called with null exception");
            }
        }
    }

    /** {@inheritDoc} */
    public void displayMessage (String message)
    {
        // Without a status bar the message is only logged at info level.
        if (statusbar != null) {
            if ((message != null) && (message.length() > 0)) {
                statusbar.setText (message);
            } 
            else
            {
                // A null or empty message puts the bar back into its ready state instead of
                // leaving it blank.
                statusbar.setReady();
            }
        }
        else 
        {
            if (logger.isInfoEnabled()) {
                logger.info("Message: " + message);
            }
        }
    }

    /** {@inheritDoc} */
    public void showAlert(String message)
    {
        if ((message != null) && (message.length() > 0)) {
            if (logger.isInfoEnabled()) {
                logger.info("Script-Alert: " + message );
            }
            MessageDialog.showNotificationMessage (statusbar, message,
                      localize("script.alert.title"), MessageDialog.ALERT, null);
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("showAlert called with empty message");
            }
        }
    }

    /** {@inheritDoc} */
    public String showPrompt(String message) {
        // Passes a null default, so an empty message or an unchanged entry returns null.
        return showPrompt(message, null);
    }

    /** {@inheritDoc} */
    public String showPrompt(String message, String defaultValue)
    {
        if ((message != null) && (message.length() > 0))  {
            if (logger.isInfoEnabled()) {
                logger.info("Script-Prompt: " + message );
            }

            QueryStringDialog dlg = new QueryStringDialog (
                ModalDialog.getParentFrameOf (statusbar), message, 
                localize("script.prompt.title"));
            // The default value is preset in the dialog as the old value.
            dlg.setOldName (defaultValue);

            dlg.setVisible (true);
             
            // This is read only after setVisible returns. A changed entry is returned; otherwise
            // control falls through to return the default.
            if (dlg.isChanged()) {
                return dlg.getNewName();
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("showPrompt called with empty message");
            }
      }
      // Reached for an empty message or an unchanged entry, and returns the caller's default
      // unchanged.
      return defaultValue;
    }

    /** {@inheritDoc} */
    public boolean showConfirm(String message) 
    {
        if ((message != null) && (message.length() > 0)) {
            if (logger.isInfoEnabled()) {
                logger.info("Script-Confirm: " + message );
            }

            int answer = MessageDialog.showConfirmationMessage
                (statusbar, message, localize("script.confirm.title"),
                 MessageDialog.YES_NO,
                 MessageDialog.QUESTION, null);

            // Only YES counts as confirmed; any other answer and an empty message give false.
            return answer == MessageDialog.YES;
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("showConfirm called with empty message");
            }
            // An empty message is never shown to the user and counts as not confirmed.
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public float getPixelUnitToMillimeter()
    {
        // Stays 0 when the status bar, its toolkit or a positive DPI is missing, which triggers
        // the fallback below.
        float res = 0;

        if (statusbar != null)
        {
            Toolkit tk = statusbar.getToolkit();
            if (tk != null) 
            {
                final int dpi = tk.getScreenResolution();
                if (dpi > 0) {
                    if (logger.isInfoEnabled()) {
                        logger.info("screen DPI: " + dpi);
                    }
                    final float mmPerInch = 25.4F;
                    // Example: at 96 DPI, 25.4 / 96 gives about 0.2646 mm per pixel.
                    // SVGViewer.zoomToRealWorldSize divides by this value when it zooms mm, cm or
                    // inch documents.
                    res = mmPerInch / dpi;
                }
            }
        }
        if (res == 0) 
        {
            // Falls back to the pixel size provided by SVGUserAgentAdapter.
            res = super.getPixelUnitToMillimeter();
        }
        if (logger.isInfoEnabled()) {
            logger.info("pixel size: " + res + "mm");
        }
        return res;
    }

    /** {@inheritDoc} */
    public ScriptSecurity getScriptSecurity(String scriptType,
                                             ParsedURL scriptURL,
                                             ParsedURL docURL)
    {
        // Each request gets a new DefaultScriptSecurity built from the script type, the script URL
        // and the document URL; that class decides the policy.
        return new DefaultScriptSecurity(scriptType, scriptURL, docURL);
    }

    /** {@inheritDoc} */
    public ExternalResourceSecurity getExternalResourceSecurity
        (ParsedURL resourceURL, ParsedURL docURL)
    {
        // Each external resource likewise gets a new DefaultExternalResourceSecurity built from
        // the resource URL and the document URL.
        return new DefaultExternalResourceSecurity(resourceURL, docURL);
    }
    
    /** log output */
    private final static Logger logger = 
      Logger.getLogger(SvgUserAgent.class);
}

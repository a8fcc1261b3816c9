package net.brirodor.gui.widget;

/**
 * Stand-in for the host program's file type, handed in with each file; the SVG viewer does not
 * read it.
 */
public final class FileType
{
}

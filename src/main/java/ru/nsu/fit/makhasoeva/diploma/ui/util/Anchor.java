package ru.nsu.fit.makhasoeva.diploma.ui.util;

import javax.swing.JLabel;

/**
 * A search result's title shown as a link, with its address as the tooltip.
 */
public class Anchor extends JLabel {

    public Anchor(String title, String url) {
        super("<html><a href=\"" + url + "\">" + title + "</a></html>");
        setToolTipText(url);
    }
}

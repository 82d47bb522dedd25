/*
 * JPanel meant as a scroll pane's view: it reports its preferred size as the viewport size,
 * scrolls a fixed step per unit and a visible page per block, and decides per axis from a size
 * hint whether Swing stretches it to the viewport. Both hints start at NONE, and each setter
 * revalidates so that the next layout applies the new hint.
 */
package ru.nsu.fit.makhasoeva.diploma.ui.util;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel for a scroll pane that can follow the viewport's width or height: FIT always tracks it,
 * STRETCH tracks it only while the viewport is larger than the panel, NONE never does.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    public enum ScrollableSizeHint {
        NONE, FIT, STRETCH
    }

    /**
     * Pixels moved per arrow click or wheel unit, the same on both axes and in both directions.
     */
    private static final int UNIT_INCREMENT = 10;

    private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;
    private ScrollableSizeHint scrollableHeight = ScrollableSizeHint.NONE;

    public ScrollablePanel(LayoutManager layout) {
        super(layout);
    }

    public void setScrollableWidth(ScrollableSizeHint scrollableWidth) {
        this.scrollableWidth = scrollableWidth;
        // Revalidation makes the enclosing viewport lay the panel out again under the new hint.
        revalidate();
    }

    public void setScrollableHeight(ScrollableSizeHint scrollableHeight) {
        this.scrollableHeight = scrollableHeight;
        revalidate();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The scroll pane asks for enough room to show the whole panel at its preferred size.
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves one visible page; for example, a 300-pixel-high visible area
        // scrolls 300 pixels vertically.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return tracks(scrollableWidth, getParentSize().width, getPreferredSize().width);
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return tracks(scrollableHeight, getParentSize().height, getPreferredSize().height);
    }

    private static boolean tracks(ScrollableSizeHint hint, int viewportSize, int preferredSize) {
        switch (hint) {
            case FIT:
                return true;
            case STRETCH:
                // The comparison is strict: with a 400-pixel viewport and a 400-pixel preferred
                // size the panel is not stretched, while a 500-pixel viewport stretches it.
                return viewportSize > preferredSize;
            default:
                return false;
        }
    }

    private Dimension getParentSize() {
        // Outside a viewport the size is 0 by 0, so STRETCH never tracks there, while FIT still
        // does.
        return getParent() instanceof JViewport ? getParent().getSize() : new Dimension();
    }
}

/*
 * Draws one legend entry: a filled, gray-outlined oval or rectangle on the left, and a text label
 * to its right. Shape size comes from the component height. The label is vertically centred on the
 * shape.
 */
package ru.nsu.fit.makhasoeva.diploma.ui.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class LegendItem extends JComponent {
	private static final int BORDER_SIZE = 4;

	private static final int PADDING = 10;

	private final Shape shape;

	private final Color backgroundColor;

	private final String label;

	public LegendItem(Shape shape, Color backgroundColor, String label) {
		this.shape = shape;
		this.backgroundColor = backgroundColor;
		this.label = label;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// The shape is twice as wide as it is tall. For example, a height of 30 gives 30 - 8 = 22,
		// so the shape is drawn at (4, 4) with size 44x22.
		int maxShapeHeight = getHeight() - 2 * BORDER_SIZE;
		Rectangle size = new Rectangle(BORDER_SIZE,
				BORDER_SIZE,
				2 * maxShapeHeight,
				maxShapeHeight);

		doAndRestoreGraphics(g, new Runnable() {
			@Override
			public void run() {
				// Only the runtime type of the stored shape matters; its own bounds are ignored. A
				// shape that is neither an ellipse nor a rectangle draws nothing.
				if (shape instanceof Ellipse2D) {
					g.setColor(backgroundColor);
					g.fillOval(size.x, size.y, size.width, size.height);
					g.setColor(Color.GRAY);
					g.drawOval(size.x, size.y, size.width, size.height);
				}
				if (shape instanceof Rectangle) {
					g.setColor(backgroundColor);
					g.fillRect(size.x, size.y, size.width, size.height);
					g.setColor(Color.GRAY);
					g.drawRect(size.x, size.y, size.width, size.height);
				}
			}
		});
		// The baseline is set half the text height below the shape's middle, which roughly centres
		// the label.
		Rectangle2D textSize = g.getFont().getStringBounds(
				label,
				new FontRenderContext(null, false, false));
		g.drawString(label,
				size.x + size.width + PADDING,
				size.y + size.height / 2 + (int) (textSize.getHeight() / 2));
	}

	/**
	 * The colour is restored even if the runnable throws, so the label below is drawn in the
	 * original colour.
	 */
	private void doAndRestoreGraphics(Graphics g, Runnable runnable) {
		final Color oldColor = g.getColor();
		try {
			runnable.run();
		} finally {
			g.setColor(oldColor);
		}
	}
}

package ru.nsu.fit.makhasoeva.diploma.ui.graph;

/**
 * An edge of the model graph labelled with a role. Edges keep identity equality, so the
 * multigraph holds parallel edges with the same label.
 */
public class GraphEdge {

	private final String label;

	public GraphEdge(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}

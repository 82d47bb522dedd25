package ru.nsu.fit.makhasoeva.diploma.ui.graph;

/**
 * A vertex of the model graph. Its label is what the viewer shows; nodes of the same type and
 * label are equal, so a predicate met again lands on the same vertex.
 */
public class GraphNode {

	public enum NodeType {
		PREDICATE, EXTRA_PREDICATE, NEGATED_PREDICATE, CONSTANT, VARIABLE, ACTION, PLACEHOLDER
	}

	private final NodeType type;

	private final String label;

	public GraphNode(NodeType type, String label) {
		this.type = type;
		this.label = label;
	}

	public NodeType getType() {
		return type;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GraphNode that = (GraphNode) o;
		return type == that.type && (label != null ? label.equals(that.label) : that.label == null);
	}

	@Override
	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		return result;
	}
}

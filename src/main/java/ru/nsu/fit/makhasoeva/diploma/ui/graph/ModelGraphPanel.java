/*
 * Shows the predicates of a list of markup parts as a directed JUNG graph, with a legend and view
 * controls. Predicates become rectangular vertices and their argument terms become elliptical
 * vertices. Each edge is labelled with the argument's role. The constructor builds the viewer
 * first, then the controls and legend, and finally calls draw to fill the viewer's empty graph.
 * The edit toggle switches the mouse between picking and transforming. The combo box swaps the
 * layout over the same graph. Vertex colours and shapes follow the node type and match the legend
 * entries.
 */
package ru.nsu.fit.makhasoeva.diploma.ui.graph;

import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.commons.collections15.Transformer;

import ru.nsu.fit.makhasoeva.diploma.logic.ITerm;
import ru.nsu.fit.makhasoeva.diploma.logic.impl.Predicate;
import ru.nsu.fit.makhasoeva.diploma.syntax.MarkupTextPart;
import ru.nsu.fit.makhasoeva.diploma.syntax.ModelBuilder;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

public class ModelGraphPanel extends JPanel {

	private static final long serialVersionUID = 5158451739712630242L;

	private static final Font NODE_FONT = new Font("Arial", Font.PLAIN, 16);

	private static final Font EDGE_FONT = new Font("Arial", Font.BOLD, 16);

	protected static final int NODE_WIDTH = 120;

	protected static final int NODE_HEIGHT = 60;

	/**
	 * Both shapes are centred on the origin, so a vertex is drawn centred on its layout position.
	 * Both span (-60, -30) to (60, 30).
	 */
	private static final Shape TERM_NODE_SHAPE = new Ellipse2D.Double(-NODE_WIDTH / 2, -NODE_HEIGHT / 2, NODE_WIDTH,
			NODE_HEIGHT);

	private static final Shape PREDICATE_NODE_SHAPE = new Rectangle(-NODE_WIDTH / 2, -NODE_HEIGHT / 2, NODE_WIDTH,
			NODE_HEIGHT);

	/**
	 * This colour is shared by ordinary predicate vertices and action-term vertices, both in the
	 * legend and in the fill transformer.
	 */
	private static final Color ACTION_NODE_BACKGROUND = new Color(0, 160, 176);

	private static final Color NEGATED_PREDICATE_NODE_BACKGROUND = new Color(204, 51, 63);

	private static final Color EXTRA_PREDICATE_NODE_BACKGROUND = new Color(106, 74, 60);

	private static final Color TERM_NODE_BACKGROUND = new Color(237, 201, 81);

	private static final Color PLACEHOLDER_NODE_BACKGROUND = new Color(235, 104, 65);

	private static final int LEGEND_PANEL_WIDTH = 220;

	private static final int LEGEND_ITEM_HEIGHT = 30;

	private final VisualizationViewer<GraphNode, GraphEdge> graphPanel;

	/**
	 * Read only by draw, once, during construction.
	 */
	private List<MarkupTextPart> parts;

	public ModelGraphPanel(List<MarkupTextPart> parts) {
		this.parts = parts;
		setOpaque(false);

		// The viewer must exist before the listeners and draw, because all of them read
		// graphPanel.
		graphPanel = createGraphPanel();

		final JToggleButton editButton = new JToggleButton(Messages.edit);
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The cast holds because createGraphPanel installs a DefaultModalGraphMouse.
				@SuppressWarnings("unchecked")
				DefaultModalGraphMouse<GraphNode, GraphEdge> graphMouse = (DefaultModalGraphMouse<GraphNode, GraphEdge>) graphPanel
						.getGraphMouse();
				graphMouse.setMode(
						editButton.isSelected() ? ModalGraphMouse.Mode.PICKING : ModalGraphMouse.Mode.TRANSFORMING);
			}
		});
		final JComboBox<String> layoutCombo = new JComboBox<String>(new String[] { Messages.staticView,
				Messages.springView });
		layoutCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Graph<GraphNode, GraphEdge> graph = graphPanel.getGraphLayout().getGraph();
				// Index 0 selects ISOMLayout and any other index selects SpringLayout. The
				// vertices and edges are kept; only their positions are recomputed.
				Layout<GraphNode, GraphEdge> layout = layoutCombo.getSelectedIndex() == 0
						? new ISOMLayout<GraphNode, GraphEdge>(graph) : new SpringLayout<GraphNode, GraphEdge>(graph);
				graphPanel.setGraphLayout(layout);
			}
		});
		JPanel viewPanel = new JPanel();
		viewPanel.add(editButton);
		viewPanel.add(layoutCombo);

		JPanel legendPanel = createLegendPanel();
		// The width is fixed at 220 and the height of 0 is left for BorderLayout to stretch along
		// the side.
		legendPanel.setPreferredSize(new Dimension(LEGEND_PANEL_WIDTH, 0));
		legendPanel.setSize(new Dimension(LEGEND_PANEL_WIDTH, 0));

		setLayout(new BorderLayout());
		add(legendPanel, BorderLayout.LINE_END);
		add(viewPanel, BorderLayout.PAGE_START);
		add(graphPanel, BorderLayout.CENTER);

		draw();
	}

	private JPanel createLegendPanel() {
		JPanel items = new JPanel();
		// Every item is as wide as the panel, so FlowLayout puts one entry per row.
		items.setLayout(new FlowLayout());

		items.add(createLegendItem(PREDICATE_NODE_SHAPE, ACTION_NODE_BACKGROUND, Messages.predicate));
		items.add(createLegendItem(PREDICATE_NODE_SHAPE, NEGATED_PREDICATE_NODE_BACKGROUND, Messages.predicateNegation));
		items.add(createLegendItem(PREDICATE_NODE_SHAPE, EXTRA_PREDICATE_NODE_BACKGROUND, Messages.referenceIndex));
		items.add(createLegendItem(TERM_NODE_SHAPE, TERM_NODE_BACKGROUND, Messages.term));
		items.add(createLegendItem(TERM_NODE_SHAPE, PLACEHOLDER_NODE_BACKGROUND, Messages.missingTerm));
		items.add(createLegendItem(TERM_NODE_SHAPE, ACTION_NODE_BACKGROUND, Messages.actionConstant));

		return items;
	}

	private Component createLegendItem(Shape shape, Color backgroundColor, String label) {
		LegendItem result = new LegendItem(shape, backgroundColor, label);
		Dimension size = new Dimension(LEGEND_PANEL_WIDTH,
				LEGEND_ITEM_HEIGHT);
		// Setting both size and preferred size makes the entry 30 pixels tall, which gives
		// LegendItem a 44x22 shape.
		result.setSize(size);
		result.setPreferredSize(size);
		return result;
	}

	/**
	 * Runs two passes over the parts. The first pass maps each distinct ITerm, by map key
	 * equality, to a single node. The second pass adds a vertex for each predicate and one edge
	 * per argument. A term used by several predicates therefore becomes one shared vertex with
	 * several incoming edges.
	 */
	private void draw() {
		Graph<GraphNode, GraphEdge> graph = graphPanel.getGraphLayout().getGraph();

		Map<ITerm, GraphNode> variableNodes = new HashMap<ITerm, GraphNode>();
		for (MarkupTextPart part : parts) {
			for (Predicate predicate : part.getPredicates()) {
				for (Map.Entry<String, ITerm> roleToVariable : predicate.getArguments().entrySet()) {
					ITerm variable = roleToVariable.getValue();
					if (variableNodes.get(variable) == null) {
						GraphNode.NodeType nodeType = null;
						switch (variable.getVariableType()) {
						case CONSTANT:
							nodeType = GraphNode.NodeType.CONSTANT;
							break;
						case VARIABLE:
							nodeType = GraphNode.NodeType.VARIABLE;
							break;
						case ACTION:
							nodeType = GraphNode.NodeType.ACTION;
							break;
						case PLACEHOLDER:
							nodeType = GraphNode.NodeType.PLACEHOLDER;
							break;
						}
						// Term nodes are not added to the graph here; addEdge inserts them when
						// they are first connected.
						GraphNode variableNode = new GraphNode(nodeType, variable.getName());
						variableNodes.put(variable, variableNode);
					}
				}
			}
		}

		for (MarkupTextPart part : parts) {
			for (Predicate predicate : part.getPredicates()) {
				boolean isExtraPredicate = part.isExtraPredicate(predicate);
				boolean isNegatedPredicate = ModelBuilder.isNegated(predicate, part);
				// Negation wins over the extra flag, so a negated extra predicate is coloured as
				// negated.
				GraphNode.NodeType predicateType = isNegatedPredicate ? GraphNode.NodeType.NEGATED_PREDICATE
						: (isExtraPredicate ? GraphNode.NodeType.EXTRA_PREDICATE : GraphNode.NodeType.PREDICATE);
				GraphNode predicateNode = new GraphNode(predicateType,
						isNegatedPredicate ? predicate.getName() + " (" + Messages.negativeParticle + ")"
								: predicate.getName());
				// Skips adding a vertex when an equal node is already present.
				if (!graph.getVertices().contains(predicateNode)) {
					graph.addVertex(predicateNode);
				}
				for (Map.Entry<String, ITerm> roleToVariable : predicate.getArguments().entrySet()) {
					GraphNode variableNode = variableNodes.get(roleToVariable.getValue());
					// Underscores in the role become spaces, so "agent_of" is shown as "agent of".
					// Each argument gets its own edge object, and the multigraph allows parallel
					// edges.
					GraphEdge edge = new GraphEdge(roleToVariable.getKey().replace('_', ' '));
					graph.addEdge(edge, predicateNode, variableNode);
				}
			}
		}

		// Initialises the layout only after every vertex and edge has been added, so all of them
		// receive positions.
		graphPanel.getGraphLayout().initialize();
	}

	private VisualizationViewer<GraphNode, GraphEdge> createGraphPanel() {
		// The graph starts empty with a KKLayout; draw fills it later and the combo box may
		// replace the layout.
		Graph<GraphNode, GraphEdge> graph = new DirectedSparseMultigraph<GraphNode, GraphEdge>();
		Layout<GraphNode, GraphEdge> layout = new KKLayout<GraphNode, GraphEdge>(graph);
		final VisualizationViewer<GraphNode, GraphEdge> graphPanel = new VisualizationViewer<GraphNode, GraphEdge>(
				layout);
		graphPanel.setBackground(Color.WHITE);

		// Edge and vertex labels are the objects' toString values.
		graphPanel.getRenderContext().setEdgeLabelTransformer(new ToStringLabeller<GraphEdge>());
		graphPanel.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<GraphNode>());

		graphPanel.getRenderContext().setVertexShapeTransformer(
				new Transformer<GraphNode, Shape>() {

					public Shape transform(GraphNode arg) {
						Shape result = null;
						// Every predicate kind maps to the rectangle and every term kind to the
						// ellipse; any other type yields null.
						switch (arg.getType()) {
						case PREDICATE:
						case EXTRA_PREDICATE:
						case NEGATED_PREDICATE:
							result = PREDICATE_NODE_SHAPE;
							break;
						case CONSTANT:
						case ACTION:
						case PLACEHOLDER:
						case VARIABLE:
							result = TERM_NODE_SHAPE;
							break;
						default:
							break;
						}
						return result;
					}
				});
		graphPanel.getRenderContext().setVertexFillPaintTransformer(
				new Transformer<GraphNode, Paint>() {

					public Paint transform(GraphNode arg) {
						Color result = null;
						// These colours mirror the legend: predicate and action share one colour,
						// and constant and variable share the term colour.
						switch (arg.getType()) {
						case PREDICATE:
						case ACTION:
							result = ACTION_NODE_BACKGROUND;
							break;
						case EXTRA_PREDICATE:
							result = EXTRA_PREDICATE_NODE_BACKGROUND;
							break;
						case NEGATED_PREDICATE:
							result = NEGATED_PREDICATE_NODE_BACKGROUND;
							break;
						case CONSTANT:
						case VARIABLE:

							result = TERM_NODE_BACKGROUND;
							break;
						case PLACEHOLDER:
							result = PLACEHOLDER_NODE_BACKGROUND;
							break;
						default:
							break;
						}
						return result;
					}
				});

		graphPanel.getRenderContext().setVertexFontTransformer(new Transformer<GraphNode, Font>() {
			@Override
			public Font transform(GraphNode arg0) {
				return NODE_FONT;
			}
		});
		graphPanel.getRenderContext().setEdgeFontTransformer(new Transformer<GraphEdge, Font>() {
			@Override
			public Font transform(GraphEdge arg0) {
				return EDGE_FONT;
			}
		});

		// Labels are placed at the centre of each vertex shape rather than beside it.
		graphPanel.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);

		// The edit button's listener casts this mouse back to DefaultModalGraphMouse.
		graphPanel.setGraphMouse(new DefaultModalGraphMouse<GraphNode, GraphEdge>());
		return graphPanel;
	}
}

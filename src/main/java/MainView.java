/*
 * Builds the editor's main panel: a toolbar on top, a status bar at the bottom, and a center area
 * split into an index list above a related-entries list on the left and a text pane above a
 * structure viewer on the right. Nearly every public method forwards one call to one of the four
 * containers, so callers change the panes only through this panel. setEntry spreads one selection
 * across all four panes at once. The inner status bar creates the status and counter labels that
 * setStatus and setStatistics update later.
 */
import java.awt.BorderLayout;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MainView extends JPanel implements FontSet {

	/**
	 * Texts meant for setStatus; the status bar starts out showing STATUS_LOADING.
	 */
	public static final String STATUS_OPEN = "Open dictionary";
	public static final String STATUS_LOADING = "Loading dictionary...";
	public static final String STATUS_LOADED = "Loaded";
	public static final String STATUS_READY = "Ready...";
	public static final String STATUS_ERROR = "Error";
	public static final String STATUS_MODIFIED = "Modified";

	private JSplitPane hsplit;
	private JSplitPane vsplit;
	private JSplitPane vhsplit;

	private IndexContainer indexContainer;
	private RelatedContainer relatedContainer;
	private LMFViewerContainer viewerContainer;
	private TextContainer textContainer;

	private StatusBar statusBar;
	/**
	 * These labels are assigned inside the StatusBar constructor, not here, so they stay null
	 * until arrangeComponents has built the status bar.
	 */
	private JLabel status, total, unprocessed, problematic, automaticallyAdded;
	private JLabel totalNumber, unprocessedNumber, problematicNumber, automaticallyAddedNumber;

	//---------------------------------------------------------------------

	public MainView() {

		super(new BorderLayout());

		arrangeComponents();

	}

	//---------------------------------------------------------------------

	// Called by constructor.
	public void arrangeComponents() {

		// The containers must exist before the split panes below take them as components.
		indexContainer = new IndexContainer();
		relatedContainer = new RelatedContainer();
		viewerContainer = new LMFViewerContainer();
		textContainer = new TextContainer();
		statusBar = new StatusBar();

		hsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		vsplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		vhsplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		hsplit.setBorder(null);
		vsplit.setBorder(null);
		vhsplit.setBorder(null);
		hsplit.setDividerSize(6);
		vsplit.setDividerSize(6);
		vhsplit.setDividerSize(6);

		// The toolbar comes from the editor singleton, so LMFEditor.getEditor() must already
		// return a non-null editor while this panel is built.
		add(LMFEditor.getEditor().getToolBar(), BorderLayout.NORTH);
		add(hsplit, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		// vhsplit stacks the index over the related list, vsplit stacks the text pane over the
		// viewer, and hsplit places the first on the left and the second on the right.
		vhsplit.setTopComponent(indexContainer);
		vhsplit.setBottomComponent(relatedContainer);
		hsplit.setLeftComponent(vhsplit);
		hsplit.setRightComponent(vsplit);
		vsplit.setTopComponent(textContainer);
		vsplit.setBottomComponent(viewerContainer);

		// Fixed pixel positions: the left column starts 190 pixels wide and the text pane 54
		// pixels tall.
		hsplit.setDividerLocation(190);
		vsplit.setDividerLocation(54);
		// A resize weight of 1 gives all extra height to the index pane, so the related list keeps
		// its size when the window grows.
		vhsplit.setResizeWeight(1);
		// The editor's height is read once, here; an 800-pixel-tall editor puts this divider at
		// 550.
		vhsplit.setDividerLocation(LMFEditor.getEditor().getBounds().height - 250);
	}

	//---------------------------------------------------------------------

	public void setIndex(ArrayList<DictEntry> index) {
		indexContainer.setIndex(index);
	}

	public void setEntry(String line, DictEntry entry) {
		LMFStruct struct;
		// A null entry clears the related list and the viewer by passing them a null structure,
		// while the text pane still shows the given line.
		if (entry == null) { struct = null ;}
		else { struct = entry.struct; }
		indexContainer.setSelectedEntry(entry);
		relatedContainer.setStruct(struct);
		viewerContainer.setStruct(struct);
		textContainer.setText(line);
	}

	public void refreshIndexView(DictEntry entry) {
		indexContainer.refreshIndexView(entry);
	}

	public void refreshViewer() {
		viewerContainer.refreshViewer();
	}

	public void addFeature(LMFStruct struct, LMFStruct feature) {
		viewerContainer.addFeature(struct, feature);
	}

	public void removeFeature(LMFStruct struct, LMFStruct feature) {
		viewerContainer.removeFeature(struct, feature);
	}

	public void removeTreeNode(LMFTreeNode child) {
		viewerContainer.removeTreeNode(child);
	}

	public void insertTreeNode(LMFTreeNode parent, LMFTreeNode child, int pos) {
		viewerContainer.insertTreeNode(parent, child, pos);
	}

	public void removeEntry(int pos) {
		indexContainer.removeEntry(pos);
	}

	public void insertEntry(DictEntry entry, int pos) {
		indexContainer.insertEntry(entry, pos);
	}

	public void addAttribute(String att, String val) {
		viewerContainer.addAttribute(att, val);
	}

	public void removeAttribute(String attr) {
		viewerContainer.removeAttribute(attr);
	}

	public void addStructure(LMFStruct structure) {
		viewerContainer.addStructure(structure);
	}

	public void addToTop(LMFStruct structure)
	{
		viewerContainer.addToTop(structure);
	}

	public void reset() {
		indexContainer.reset();
		viewerContainer.reset();
		textContainer.reset();
		// All four counters drop back to zero along with the cleared panes.
		setStatistics(0, 0, 0, 0);
	}

	public void setStatus(String text) {
		status.setText(text);
	}

	public void setStatistics(int total, int unprocessed, int problematic, int automaticallyAdded)
	{
		// Counters are shown as plain decimal text, in the order total, unprocessed, problematic,
		// automatically added.
		totalNumber.setText(Integer.toString(total));
		unprocessedNumber.setText(Integer.toString(unprocessed));
		problematicNumber.setText(Integer.toString(problematic));
		automaticallyAddedNumber.setText(Integer.toString(automaticallyAdded));
	}

	public void stopEditing() {
		viewerContainer.stopEditing();
	}

	//---------------------------------------------------------------------

	private class StatusBar extends Box {

		//-----------------------------------------------------------------

		public StatusBar() {

			// The horizontal glue after the status text pushes every counter to the right edge of
			// the bar.
			super(BoxLayout.X_AXIS);

			URL url;
			ImageIcon icon;

			status = new JLabel(STATUS_LOADING);
			status.setFont(TEXT_NORMAL);
			add(Box.createHorizontalStrut(4));
			add(status);
			add(Box.createHorizontalGlue());
			add(Box.createHorizontalStrut(16));

			// Total Number

			url = LMFEditor.class.getResource("images/white.gif");
			icon = new ImageIcon(url);
			total = new JLabel("Entries:");
			total.setIcon(icon);
			add(total);
			add(Box.createHorizontalStrut(4));
			totalNumber = new JLabel("0");
			add(totalNumber);
			add(Box.createHorizontalStrut(16));

			// Unprocessed Number

			url = LMFEditor.class.getResource("images/red.gif");
			icon = new ImageIcon(url);
			unprocessed = new JLabel("Unprocessed");
			unprocessed.setIcon(icon);
			add(unprocessed);
			add(Box.createHorizontalStrut(4));
			unprocessedNumber = new JLabel("0");
			add(unprocessedNumber);
			add(Box.createHorizontalStrut(16));

			// Problematic Number

			url = LMFEditor.class.getResource("images/blue.gif");
			icon = new ImageIcon(url);
			problematic = new JLabel("Problematic:");
			problematic.setIcon(icon);
			add(problematic);
			add(Box.createHorizontalStrut(4));
			problematicNumber = new JLabel("0");
			add(problematicNumber);
			add(Box.createHorizontalStrut(16));

			// Automatically Added Number

			url = LMFEditor.class.getResource("images/green.gif");
			icon = new ImageIcon(url);
			automaticallyAdded = new JLabel("Automatically Added:");
			automaticallyAdded.setIcon(icon);
			add(automaticallyAdded);
			add(Box.createHorizontalStrut(4));
			automaticallyAddedNumber = new JLabel("0");
			add(automaticallyAddedNumber);

			// A 4-pixel strut keeps the last number off the window's right edge.
			add(Box.createHorizontalStrut(4));

		}

	//---------------------------------------------------------------------
	}

//---------------------------------------------------------------------
}

//---------------------------------------------------------------------
// End of MainView.java
//---------------------------------------------------------------------

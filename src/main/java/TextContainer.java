import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
* A container for source viewer.
*/
public class TextContainer extends JPanel 
				implements FocusListener, ColorSet {
	private JScrollPane scrollPane;
	private SourceViewer sourceViewer = 
		new SourceViewer(this);
	private Border focusBorder;
	/**
	 * Unfocused border: a gray line with 2 pixels of empty padding inside. The -1 top and right
	 * insets pull the line one pixel outward on those sides.
	 */
	private Border emptyBorder =
		BorderFactory.createCompoundBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(-1, 0, 0, -1), 
				BorderFactory.createLineBorder(Color.lightGray)),
			BorderFactory.createEmptyBorder(2, 2, 2, 2));

	/**
	* Creates a new text container.
	*/
	public TextContainer() {
		super(new BorderLayout());
		// Same outer line as emptyBorder, but the 2-pixel padding becomes a 2-pixel SEL_COLOR
		// line. The insets stay equal, so the viewer does not shift when focus changes.
		focusBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(-1, 0, 0, -1), 
					BorderFactory.createLineBorder(Color.lightGray)),
				BorderFactory.createLineBorder(SEL_COLOR, 2));
		setBorder(emptyBorder);
		scrollPane = new JScrollPane(sourceViewer);
		// Only the panel's own border should show around the viewer.
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	* Sets the text of the source viewer.
	*
	* @param txt The text to be set
	*/
	public void setText(String txt) {
		sourceViewer.setText(txt);
	}
	
	/**
	* Resets the source viewer and restores the unfocused border.
	*/
	public void reset() {
		sourceViewer.reset();
		setBorder(emptyBorder);
	}

	// override FocusListener.focusGained(FocusEvent evt).
	public void focusGained(FocusEvent event) {
		LMFEditor.getEditor().setCommandTarget(sourceViewer);
		setBorder(focusBorder);
	}
	
	// override FocusListener.focusLost(FocusEvent evt).
	public void focusLost(FocusEvent event) {
		// A temporary focus loss, such as an opened menu, keeps the command target and the
		// highlight.
		if (event.isTemporary())
			return;
		LMFEditor.getEditor().setCommandTarget(null);
		setBorder(emptyBorder);
	}

}

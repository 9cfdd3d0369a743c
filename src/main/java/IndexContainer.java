import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * This class contains the word index list with a list viewer <code>IndexViewer</code>.
 * The word index list viewer <code>IndexViewer</code> is placed into JScrollPane.
 * The whole class looks like a panel with a label on the top.
 * All entries in the list viewer are displayed in the scroll pane.
 * The list viewer (and the whole object) can acquire/lose the focus.
 * The class "reacts" on gaining/losing the focus (see the methods
 * 'focusGained' and 'focusLost').
 *
 */
@SuppressWarnings("serial")
public class IndexContainer extends JPanel
		implements FocusListener, ColorSet, FontSet {
	
	private JLabel label;
	private JScrollPane scrollPane;
	/**
	 * Created before the constructor body runs; it registers this container as its focus listener.
	 */
	private IndexViewer indexViewer = new IndexViewer(this);

	private Border focusBorder, emptyBorder;
	
	public IndexContainer() {
		super(new BorderLayout());
		
		// Both borders share the outer part and a 2-pixel inner part, so switching them on focus
		// leaves the content in place.
		emptyBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(-1, -1, 0, 0), 
						BorderFactory.createLineBorder(Color.lightGray)), 
						BorderFactory.createEmptyBorder(2, 2, 2, 2));

		focusBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(-1, -1, 0, 0), 
						BorderFactory.createLineBorder(Color.lightGray)), 
						BorderFactory.createLineBorder(SEL_COLOR, 2));
		
		setBorder(emptyBorder);
 		
		scrollPane = new JScrollPane(indexViewer);
		scrollPane.setBorder(null);
		
		label = new JLabel("Index");
                label.setOpaque(true);
		label.setFont(TEXT_BOLD);
		label.setBackground(NAVY_BLUE);
		label.setForeground(Color.white);
                label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// Clicking the title focuses the list, which triggers focusGained.
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				indexViewer.requestFocusInWindow();
			}
		});
		
		add(label, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

        
        
        /**
         * Clears the list; the viewer also requests focus during its reset.
         */
        public void reset() {
            indexViewer.reset();
            this.setBorder(emptyBorder);
        }
	
	public void refreshIndexView(DictEntry e) {
            indexViewer.refreshIndexView(e);
	}
        
        
        public void removeEntry(int pos) {
            indexViewer.removeItem(pos);
        }
        
        
        public void insertEntry(DictEntry e, int pos) {
            indexViewer.insertItem(e, pos);
        }
        
        
        public void setIndex(ArrayList<DictEntry> index) {
            indexViewer.setIndex(index);
        }
	
	public void setSelectedEntry(DictEntry e) {
            indexViewer.selectEntry(e);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus events come from the viewer, so the list becomes the target of editing commands.
		LMFEditor.getEditor().setCommandTarget(indexViewer);
		setBorder(focusBorder);
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Temporary losses, such as an opened menu, keep the list as command target so menu
		// commands still reach it.
		if (e.isTemporary()) return;
		LMFEditor.getEditor().setCommandTarget(null);
		setBorder(emptyBorder);
	}
}

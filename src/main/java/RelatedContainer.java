/*
 * Frames the related-entries list with a title bar and a scroll pane, and tracks its focus.
 * RelatedViewer registers this container as its focus listener, so when the list gains focus it
 * becomes the editor's command target and the border is highlighted. When focus is lost for good,
 * both are reset.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class RelatedContainer extends JPanel
  implements FocusListener, ColorSet, FontSet {

//---------------------------------------------------------------------

  private JLabel label;
  private JScrollPane scrollPane;
  private RelatedViewer relatedViewer;
  private Border focusBorder;
  private Border emptyBorder;

//---------------------------------------------------------------------

  public RelatedContainer() {

    super(new BorderLayout());

    relatedViewer = new RelatedViewer(this);

    // Both borders share an outer light-gray line shifted by -1 on the top and left; the inner
    // part is either 2 pixels of padding or a 2-pixel selection line, so both have equal insets
    // and switching them does not move the list.
    emptyBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(-1, -1, 0, 0), BorderFactory.createLineBorder(Color.lightGray)), BorderFactory.createEmptyBorder(2, 2, 2, 2));
    focusBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(-1, -1, 0, 0), BorderFactory.createLineBorder(Color.lightGray)), BorderFactory.createLineBorder(SEL_COLOR, 2));
    setBorder(emptyBorder);

    scrollPane = new JScrollPane(relatedViewer);
    scrollPane.setBorder(null);

    label = new JLabel("Related Entries");
    label.setOpaque(true);
    label.setFont(TEXT_BOLD);
    label.setBackground(NAVY_BLUE);
    label.setForeground(Color.white);
    label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    // Clicking the title moves focus to the list, which then reaches focusGained through the
    // listener the list registered.
    label.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        relatedViewer.requestFocusInWindow();
      }
    });

    add(label, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);

  }

//---------------------------------------------------------------------

  public void setStruct(LMFStruct struct) {
    relatedViewer.setStruct(struct);
  }

//---------------------------------------------------------------------

  public void focusGained(FocusEvent event) {

    LMFEditor.getEditor().setCommandTarget(relatedViewer);
    setBorder(focusBorder);

  }

//---------------------------------------------------------------------

  public void focusLost(FocusEvent event) {

    // A temporary loss, such as when a menu opens, keeps the command target, so menu commands can
    // still reach the list.
    if (!event.isTemporary()) {
      LMFEditor.getEditor().setCommandTarget(null);
      setBorder(emptyBorder);
    }

  }

//---------------------------------------------------------------------
}

//---------------------------------------------------------------------
// End of RelatedContainer.java
//---------------------------------------------------------------------

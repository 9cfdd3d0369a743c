/*
 * Places an LMFViewer in a borderless scroll pane inside a bordered white panel and passes each
 * editing call through to that viewer unchanged. As a focus listener, it makes the viewer the
 * editor's command target and shows a thick selection-colored border while focused, and clears
 * both on a permanent loss of focus.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class LMFViewerContainer extends JPanel implements FocusListener, ColorSet
{
  private JScrollPane scrollPane;
  private LMFViewer viewer;
  private Border focusBorder;
  private Border emptyBorder;

  public LMFViewerContainer()
  {
    super(new BorderLayout());

    viewer = new LMFViewer(this);
    // The outer part is shared by both borders: the -1 right inset cancels the light gray line's
    // width on that side. The inner 2-pixel empty space matches the 2-pixel colored line, so
    // switching borders does not shift the content.
    emptyBorder = 
      BorderFactory.createCompoundBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, -1), 
            BorderFactory.createLineBorder(Color.lightGray)),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)
          );
    focusBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(0, 0, 0, -1), 
          BorderFactory.createLineBorder(Color.lightGray)),
          BorderFactory.createLineBorder(SEL_COLOR, 2));                

    setBorder(emptyBorder);
    setBackground(Color.white);
    scrollPane = new JScrollPane(viewer);
    scrollPane.setBorder(null);
    add(scrollPane, BorderLayout.CENTER);
  }

  public void setStruct(LMFStruct struct) 
  {
    viewer.setStruct(struct);
  }

  public void refreshViewer() 
  {
    viewer.refresh();
  }

  public void reset() 
  {
    // Only the border is reset here; the editor's command target is left unchanged.
    viewer.reset();
    setBorder(emptyBorder);
  }

  public void addFeature(LMFStruct struct, LMFStruct feature) 
  {
    viewer.addFeature(struct, feature);
  }

  public void removeFeature(LMFStruct struct, LMFStruct feature) 
  {
    viewer.removeFeature(struct, feature);
  }

  public void removeTreeNode(LMFTreeNode node)
  {
    viewer.removeTreeNode(node);
  }

  public void insertTreeNode(LMFTreeNode parent, LMFTreeNode node, int pos)
  {
    viewer.insertTreeNode(parent, node, pos);
  }

  public void addAttribute(String att, String val) 
  {
    viewer.addAttribute(att, val);
  }

  public void removeAttribute(String att) 
  {
    viewer.removeAttribute(att);
  }

  public void addStructure(LMFStruct struct)
  {
    viewer.addStructure(struct);
  }

  public void addToTop(LMFStruct struct)
  {
    viewer.addToTop(struct);
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    // The command target is the viewer itself rather than this panel, so the editor's commands
    // reach the viewer directly.
    LMFEditor.getEditor().setCommandTarget(viewer);
    setBorder(focusBorder);
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    // A temporary loss, such as an opened menu, keeps the command target and the highlight.
    if (!e.isTemporary())
    {
      LMFEditor.getEditor().setCommandTarget(null);
      setBorder(emptyBorder);
    }
  }

  public void stopEditing()
  {
    viewer.stopEditing();
  }
}

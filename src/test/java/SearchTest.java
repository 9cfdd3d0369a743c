/*
 * Drives Find and Find Next on the test dictionary. search() answers the find dialog by setting
 * its private fields through reflection and pressing its search button. Each test then reads the
 * id of the entry shown in the tree to learn which entry matched. One test also checks where
 * HighlightedText places its selection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Search > Find with its options, and Find Next */
class SearchTest extends EditorCase
{
    /** Fills the search dialog as a user would: the text, then the named boxes ticked, the rest not */
    static Consumer<JDialog> search(String text, String... boxes)
    {
        // The SearchDialog is looked up inside the content pane of the dialog handed over.
        return d -> {
            SearchDialog dialog = find(d.getContentPane(), SearchDialog.class);
            try
            {
                ((JTextField) field(dialog, "searchString")).setText(text);
                // Every box is set, not only the named ones, so options left from an earlier
                // search never carry over.
                for (String box : new String[] { "lemmaBox", "wordFormBox", "contextBox", "relatedFormBox",
                        "ignoreCaseBox", "entireWord", "grep" })
                    ((JCheckBox) field(dialog, box)).setSelected(java.util.Arrays.asList(boxes).contains(box));
                ((javax.swing.JButton) field(dialog, "searchButton")).doClick();
            }
            catch (Exception e)
            {
                // Consumer.accept cannot throw checked exceptions, so reflection failures are
                // wrapped.
                throw new RuntimeException(e);
            }
        };
    }

    String shownId() throws Exception
    {
        String tree = tree();
        // Relies on the tree's first line reading "LexicalEntry id=" followed by the id. The id
        // runs up to the first newline.
        return tree.substring("LexicalEntry id=".length(), tree.indexOf('\n'));
    }

    @Test
    void findAndFindNextWrapRound() throws Exception
    {
        open();
        answer(search("ala", "lemmaBox", "ignoreCaseBox"));
        perform("findAction");
        assertEquals("lex.14", shownId());
        // a match is highlighted where a label placed lower in its parent draws it
        HighlightedText text = new HighlightedText("Ala");
        // The label sits at y=20 in its parent. A selection at y 0 with height 16 shows the bounds
        // are in the label's own coordinates, not shifted by its position.
        text.setBounds(30, 20, 40, 16);
        java.awt.Rectangle r = text.getSelectionBounds(
                new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics()).getBounds();
        assertEquals(0, r.y);
        assertEquals(16, r.height);
        // Two entries, lex.14 and lex.15, hold "Ala". The second Find Next wraps back to lex.14,
        // and the action stays enabled.
        perform("findNextAction");
        assertEquals("lex.15", shownId());
        perform("findNextAction");
        assertEquals("lex.14", shownId());
        assertTrue(enabled("findNextAction"));
    }

    @Test
    void eachOptionSearchesItsPart() throws Exception
    {
        open();
        // Each box limits the search to one part. Context with entireWord finds lex.13. A grep
        // pattern anchored at both ends must match a whole word form, lex.12. Related form finds
        // the split entry lex.12:1.
        answer(search("zielona", "contextBox", "entireWord"));
        perform("findAction");
        assertEquals("lex.13", shownId());
        answer(search("^az.le.$", "wordFormBox", "grep"));
        perform("findAction");
        assertEquals("lex.12", shownId());
        answer(search("bąki", "relatedFormBox"));
        perform("findAction");
        assertEquals("lex.12:1", shownId());
    }

    @Test
    void noMatchLeavesTheSelection() throws Exception
    {
        open();
        select("kot");
        // "zielon" appears only inside "zielona", so with entireWord nothing matches. The tree and
        // index keep kot, lex.16, and Find Next stays disabled.
        answer(search("zielon", "contextBox", "entireWord"));
        perform("findAction");
        assertEquals("lex.16", shownId());
        assertEquals("kot", onEdt(() -> view(IndexViewer.class).getSelectedValue()));
        assertFalse(enabled("findNextAction"));
    }
}

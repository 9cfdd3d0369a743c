/*
 * Checks the low-level rules the editor's jobs rely on. Most tests build small LMFStruct or
 * DictEntry values directly. The ordering test instead calls start() and takes the editor's
 * private comparator by reflection. Together they cover id ordering, the insertion index
 * whereToPut picks, removal through a filtered child iterator, escaping in toString, and the
 * pattern SearchOptions builds from its flags.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on */
class RulesTest extends EditorCase
{
    /**
     * Builds an entry whose headword is its id, so a sorted list reads back as ids. A null id
     * gives a struct with no id attribute and the headword "-".
     */
    static DictEntry entry(String id)
    {
        LMFStruct struct = new LMFStruct("LexicalEntry");
        if (id != null)
            struct.addAttribute(new LMFAttribute("id", id));
        return new DictEntry(id == null ? "-" : id, struct);
    }

    @Test
    void idsOrderByNumberThenSplitNumber() throws Exception
    {
        start();
        // The comparator is a private field of the editor, so it is read by reflection rather than
        // rebuilt here.
        Comparator<DictEntry> comparator = field(editor, "comparator");
        List<DictEntry> entries = new ArrayList<DictEntry>();
        for (String id : new String[] { "lex.13", "lex.12:10", "lex.9", "lex.12", "lex.12:2", null })
            entries.add(entry(id));
        Collections.sort(entries, comparator);
        List<String> ids = new ArrayList<String>();
        for (DictEntry e : entries)
            ids.add(e.headword);
        // The expected order compares numbers, not text: lex.9 comes before lex.12, and lex.12:2
        // before lex.12:10. The bare lex.12 precedes its split numbers, and the entry with no id
        // sorts first.
        assertEquals(Arrays.asList("-", "lex.9", "lex.12", "lex.12:2", "lex.12:10", "lex.13"), ids);
    }

    @Test
    void whereToPutKeepsTheOrderOfAnEntry()
    {
        LMFStruct entry = new LMFStruct("LexicalEntry");
        // An empty entry puts any child at index 0.
        assertEquals(0, entry.whereToPut(new LMFStruct("Sense")));
        entry.addChild(LMFStruct.createFeature("lineRef", "1"));
        entry.addChild(LMFStruct.createFeature("partOfSpeech", "subst"));
        entry.addChild(new LMFStruct("Lemma"));
        entry.addChild(new LMFStruct("Sense"));
        // With lineRef, partOfSpeech, Lemma and Sense at indices 0 to 3, the expected indices
        // follow a fixed order of kinds. A second lineRef goes in at 0 and status at 1. Gender
        // goes after partOfSpeech at 2 and ListOfComponents after Lemma at 3. Sense and
        // RelatedForm both go at 4, the end.
        assertEquals(0, entry.whereToPut(LMFStruct.createFeature("lineRef", "2")));
        assertEquals(1, entry.whereToPut(LMFStruct.createFeature("status", "verify")));
        assertEquals(2, entry.whereToPut(LMFStruct.createFeature("gender", "f")));
        assertEquals(3, entry.whereToPut(new LMFStruct("ListOfComponents")));
        assertEquals(4, entry.whereToPut(new LMFStruct("Sense")));
        assertEquals(4, entry.whereToPut(new LMFStruct("RelatedForm")));
        LMFStruct sense = new LMFStruct("Sense");
        sense.addChild(new LMFStruct("Definition"));
        sense.addChild(new LMFStruct("Equivalent"));
        // In a Sense holding Definition and Equivalent, a Context is expected between the two, at
        // 1.
        assertEquals(1, sense.whereToPut(new LMFStruct("Context")));
    }

    @Test
    void aFilteredIteratorRemovesTheChildItReturned()
    {
        LMFStruct lemma = new LMFStruct("Lemma");
        LMFStruct first = new LMFStruct("FormRepresentation");
        LMFStruct second = new LMFStruct("FormRepresentation");
        lemma.addChild(first);
        lemma.addChild(LMFStruct.createFeature("note", "x"));
        lemma.addChild(second);
        // The iterator yields only FormRepresentation children and skips the note between them.
        // remove() after next() must delete the child just returned, so first goes and note and
        // second stay, giving size 2.
        LMFStructIterator iterator = lemma.getIterator("FormRepresentation");
        assertSame(first, iterator.next());
        assertTrue(iterator.hasNext());
        iterator.remove();
        assertSame(second, iterator.next());
        assertEquals(2, lemma.children.size());
        assertFalse(lemma.children.contains(first));
    }

    @Test
    void toStringEscapesValuesOnce()
    {
        LMFStruct feat = LMFStruct.createFeature("writtenForm", "a&b <c> \"d\" 'e'");
        // Each of the five XML special characters is expected escaped exactly once, with no
        // &amp;amp;. The feat line is indented four spaces and ends in a newline.
        assertEquals("    <feat att=\"writtenForm\" val=\"a&amp;b &lt;c&gt; &quot;d&quot; &apos;e&apos;\"/>\n",
                feat.toString());
    }

    @Test
    void searchPatternsFollowTheOptions()
    {
        SearchOptions options = new SearchOptions();
        options.searchString = "a.b";
        // Without grep the dot is literal, so "a.b" misses "axb"; with grep it is a regular
        // expression. The Polish letters show that ignoreCase folds non-ASCII case too. entireWord
        // then rejects "ąb" inside "ąbc" but accepts it standing alone in "x ąb y".
        assertFalse(options.getPattern().matcher("axb").find());
        options.grep = true;
        assertTrue(options.getPattern().matcher("axb").find());
        options.grep = false;
        options.searchString = "ĄB";
        assertFalse(options.getPattern().matcher("ąbc").find());
        options.ignoreCase = true;
        assertTrue(options.getPattern().matcher("ąbc").find());
        options.entireWord = true;
        assertFalse(options.getPattern().matcher("ąbc").find());
        assertTrue(options.getPattern().matcher("x ąb y").find());
    }
}

/*
 * Checks what the editor shows right after start. With preferences naming a dictionary it loads
 * that dictionary; without them it asks for one. A root without a Lexicon, or a missing text
 * source, ends in the Error status.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StartTest extends EditorCase
{
    @Test
    void preferencesLoadTheDictionaryAtStart() throws Exception
    {
        open();
        assertEquals("Loaded", status());
        // Rows come in id order, with two separate entries both shown as Ala. The counters "6 1 2
        // 1" are the values the other tests start from.
        assertEquals(Arrays.asList("azyl", "bąk", "ąbc", "żaba", "Ala", "Ala", "kot"), rows());
        assertEquals("6 1 2 1", counters());
        assertEquals("LMF Editor - [dict.xml; dict.txt]", editor.getTitle());
    }

    @Test
    void withoutPreferencesItAsksForADictionary() throws Exception
    {
        start();
        assertEquals("Open dictionary", status());
        assertEquals("LMF Editor", editor.getTitle());
    }

    @Test
    void aRootWithoutLexiconIsAnError() throws Exception
    {
        // The root holds only GlobalInformation, with no Lexicon. The preferences take default
        // search options and two zero bytes.
        prefs(write("bad.xml", "<LexicalResource><GlobalInformation/></LexicalResource>"), copy("dict.txt"),
                new SearchOptions(), (byte) 0, (byte) 0);
        start();
        assertEquals("Error", status());
        // A failed load shows no rows at all.
        assertEquals(0, rows().size());
    }

    @Test
    void aMissingTextSourceIsAnError() throws Exception
    {
        prefs(copy("dict.xml"), home.resolve("missing.txt").toFile(), new SearchOptions(), (byte) 0, (byte) 0);
        start();
        assertEquals("Error", status());
    }
}

/*
 * Checks the View menu's sort orders and status filters by reading the index rows after each
 * action.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** View > Sort and View > Show */
class SortFilterTest extends EditorCase
{
    @Test
    void sortLexicographicallyAndById() throws Exception
    {
        open();
        perform("sortLexicographicallyAction");
        // ąbc falls between azyl and bąk, as in the Polish alphabet. Ordering by raw char codes
        // would put it after kot.
        assertEquals(Arrays.asList("Ala", "Ala", "azyl", "ąbc", "bąk", "kot", "żaba"), rows());
        perform("sortByLexEntryIDAction");
        // Sorting by id gives back the order the rows have at load.
        assertEquals(Arrays.asList("azyl", "ąbc", "bąk", "żaba", "Ala", "Ala", "kot"), rows());
    }

    @Test
    void showOnlyEntriesOfAStatus() throws Exception
    {
        open();
        // Each filter leaves only the rows of one status. Show all brings back all seven rows,
        // with the counters unchanged.
        perform("showUnprocessedAction");
        assertEquals(Arrays.asList("Ala"), rows());
        select("Ala");
        assertEquals("Ala, adv.", source());
        perform("showProblematicAction");
        assertEquals(Arrays.asList("azyl"), rows());
        perform("showAutomaticallyAddedAction");
        assertEquals(Arrays.asList("bąk", "ąbc"), rows());
        perform("showAllAction");
        assertEquals(7, rows().size());
        assertEquals("6 1 2 1", counters());
    }
}

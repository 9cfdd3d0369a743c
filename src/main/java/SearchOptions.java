/*
 * Serializable, cloneable holder for search settings that also builds the matching regular
 * expression. By default the search is literal and case-sensitive, matches anywhere, and looks in
 * all four fields.
 */
import java.io.Serializable;
import java.util.regex.Pattern;

//-----------------------------------------------------------------------------

public class SearchOptions implements Cloneable, Serializable
{
    public String searchString = "";
    public boolean ignoreCase = false;
    public boolean entireWord = false;
    public boolean grep = false;

    public boolean searchLemma = true;
    public boolean searchWordForm = true;
    public boolean searchContext = true;
    public boolean searchRelatedForm = true;

//-----------------------------------------------------------------------------

    public Pattern getPattern()
    {
        // UNICODE_CASE only matters together with CASE_INSENSITIVE; the flags are separate bits,
        // so adding them works like OR.
        int flags = Pattern.UNICODE_CASE;
        String searchPattern = searchString;

        if(ignoreCase)
            flags += Pattern.CASE_INSENSITIVE;
        // Without grep the text is quoted, so "a.b" matches only the literal "a.b" and not "axb".
        if(!grep)
            searchPattern = Pattern.quote(searchPattern);
        // Word boundaries wrap the quoted or raw text, so "cat" as an entire word matches "a cat"
        // but not "cats".
        if(entireWord)
            searchPattern = "\\b" + searchPattern + "\\b";

        // With grep set, malformed input throws PatternSyntaxException from compile.
        return Pattern.compile(searchPattern, flags);
    }

//-----------------------------------------------------------------------------

    public Object clone()
    {
        try {
            // A shallow copy is enough, because every field is a String or a primitive.
            return super.clone();
        } catch(CloneNotSupportedException cannotHappen) {
            return null;
        }
    }

//-----------------------------------------------------------------------------
}

//-----------------------------------------------------------------------------
// End of SearchOptions.java
//-----------------------------------------------------------------------------

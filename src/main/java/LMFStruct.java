/*
 * Models a tree of named nodes, each with an ordered attribute list and an ordered child list,
 * where children named "feat" carry att/val pairs and are normally kept at the front of the child
 * list. A tree is built in one of two ways: recursively from a dom4j element, where lineRef and
 * status feats also fill lineNo and status, or from a bare name, which generates a template of
 * placeholder children, attributes and feats. addChild and addFeature set parent links and
 * removeChild clears them, so belongsTo and getRoot can walk upward. Both lists stay null until
 * first used and return to null when emptied, so every reader checks for null; toString writes the
 * tree back out as indented markup.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

public class LMFStruct
{
  // status values
  public static final int NO_VERIFY = 0;
  /**
   * A status feat with value "verify" gives VERIFY and "added" gives ADDED; any other value gives
   * ERROR, and NO_VERIFY stays when no status feat is present.
   */
  public static final int VERIFY = 1;
  public static final int ADDED = 2;
  public static final int ERROR = 3;
  /**
   * Compared with equals throughout to choose templates, allowed children, insert positions and
   * iterator filters.
   */
  public String name;
  public int status;
  /**
   * Filled from a lineRef feat when its value parses as an int; otherwise it stays 0.
   */
  public int lineNo;
  public boolean verified;
  public LMFStruct parent;
  /**
   * Null until the first attribute is added, and set back to null when the last one is removed.
   */
  public LinkedList<LMFAttribute> attributes;
  /**
   * Null while empty; addFeature inserts feats ahead of the other children, while addChild appends
   * any node at the end.
   */
  public LinkedList<LMFStruct> children;

  /**
   * Creates an LMFStruct object by parsing 'root' element node.
   */
  public static LMFStruct createLMFStruct(Element root)
  {
    // The qualified name, including any namespace prefix, is the string that later comparisons
    // such as "feat" are made against.
    LMFStruct rv = new LMFStruct(root.getQualifiedName());

    // nodeIterator yields every child node in document order; the element-type check below skips
    // text, comments and other non-element nodes.
    Iterator<Node> iterator = root.nodeIterator();
    List<Attribute> attributes = root.attributes(); 
    LMFAttribute attribute;

    rv.status = NO_VERIFY;
    rv.lineNo = 0;
    // Attributes are copied in document order as id/value pairs.
    for (Attribute a : attributes)
    {
      attribute = new LMFAttribute(a.getName(), a.getValue());
      rv.addAttribute(attribute);
    }
	
    while (iterator.hasNext())
    {
      Node node = iterator.next();
      int type = node.getNodeType();
		
      if (type == Node.ELEMENT_NODE) 
      {
        Element el = (Element)node;
        // The recursive call finishes the child's whole subtree before the child is sorted into a
        // feat or an ordinary child.
        LMFStruct temp = createLMFStruct(el);
			
        // A feat is always kept in the tree through addFeature, even when it also sets lineNo or
        // status on this node.
        if (temp.name.equals("feat")) 
        {
          rv.addFeature(temp);
          String att = temp.getAttribute("att");
          if (att != null) 
          {
            if (att.equals("lineRef")) 
            {
              String val = temp.getAttribute("val");
              if (val != null) 
              {
                // For example, val "42" sets lineNo to 42, while "4x" is ignored and lineNo keeps
                // its previous value; if several lineRef feats appear, the last parseable one
                // wins.
                try 
                {
                  rv.lineNo = Integer.parseInt(val);
                }
                catch (NumberFormatException exc) {}
              }
            }
            else if (att.equals("status")) 
            {
              String val = temp.getAttribute("val");
              if (val != null) 
              {
                // The match is case-sensitive, so "Verify" gives ERROR; with several status feats,
                // the last one decides.
                if (val.equals("verify")) 
                {
                  rv.status = VERIFY;
                }
                else if (val.equals("added")) 
                {
                  rv.status = ADDED;
                }
                else 
                {
                  rv.status = ERROR;
                }
              }
            }
          }
        }
        else 
        {
          rv.addChild(temp);
        }
      }
    }	
    rv.verified = false;

    return(rv);
  }

  /**
   * Builds a template for a new node, with the name choosing placeholder attributes, feats and
   * child templates recursively. For example, "LexicalEntry" yields an entry with an id, a Lemma
   * child, and under it a FormRepresentation with three feats. Unknown names give an empty node.
   */
  public static LMFStruct createLMFStruct(String name)
  {
    LMFStruct rv = new LMFStruct(name);
    if (name.equals("LexicalEntry")) 
    {
      // Every LexicalEntry template asks the editor for a new entry ID.
      String lexID = LMFEditor.getEditor().getNewLexicalEntryID();

      rv.addChild(createLMFStruct("Lemma"));
      rv.addAttribute(new LMFAttribute("id", lexID));
    }
    else if (name.equals("Lemma")) 
    {
      rv.addChild(createLMFStruct("FormRepresentation"));
    }
    else if (name.equals("WordForm")) 
    {
      rv.addChild(createLMFStruct("FormRepresentation"));
    }
    else if (name.equals("RelatedForm")) 
    {
      // Placeholders in angle brackets are written out as &lt;...&gt; by toString.
      rv.addAttribute(new LMFAttribute("targets", "<TARGETS>"));
      rv.addChild(createLMFStruct("FormRepresentation"));
    }
    else if (name.equals("ListOfComponents")) 
    {
      // A new list starts with two Component children, each with an entry placeholder.
      rv.addChild(createLMFStruct("Component"));
      rv.addChild(createLMFStruct("Component"));
    }
    else if (name.equals("Sense")) 
    {
      rv.addChild(createLMFStruct("Definition"));
      rv.addChild(createLMFStruct("Context"));
    }
    else if (name.equals("Definition")) 
    {
      rv.addChild(createLMFStruct("TextRepresentation"));
    }
    else if (name.equals("Context")) 
    {
      rv.addChild(createLMFStruct("TextRepresentation"));
    }
    else if (name.equals("Equivalent")) 
    {
      rv.addChild(createLMFStruct("TextRepresentation"));
    }
    else if (name.equals("Statement")) 
    {
      rv.addChild(createLMFStruct("TextRepresentation"));
    }
    else if (name.equals("FormRepresentation")) 
    {                	
      rv.addFeature("writtenForm", "<TEXT>");
      rv.addFeature("language", "polh");
      rv.addFeature("sourceID", "srpsdp");
    }
    else if (name.equals("TextRepresentation")) 
    {                	
      rv.addFeature("writtenForm", "<TEXT>");
      rv.addFeature("language", "pol");
      rv.addFeature("sourceID", "srpsdp");
    }
    else if (name.equals("SyntacticBehaviour")) 
    {                	
      // The sense reference comes from the editor, so each SyntacticBehaviour template asks it for
      // a new sense ID.
      String senseID = LMFEditor.getEditor().getNewSenseID();
      rv.addAttribute(new LMFAttribute("senses", senseID));
      rv.addFeature("writtenForm", "<TEXT>");
      rv.addFeature("language", "pol");
      rv.addFeature("sourceID", "srpsdp");
    }
    else if (name.equals("Component")) 
    {
      rv.addAttribute(new LMFAttribute("entry", "<LEXICAL ENTRY ID>"));
    }
    else if (name.equals("feat")) 
    {                	
      rv.addAttribute(new LMFAttribute("att", "<ATTRIBUTE>"));
      rv.addAttribute(new LMFAttribute("val", "<VALUE>"));
    }
    return(rv);
  }

  /**
   * Builds the same feat shape as addFeature(String, String), but returns it without a parent and
   * without attaching it.
   */
  public static LMFStruct createFeature(String att, String val)
  {
    LMFStruct rv = new LMFStruct("feat");

    rv.addAttribute(new LMFAttribute("att", att));
    rv.addAttribute(new LMFAttribute("val", val));
    return(rv);
  }

  // constructors
  public LMFStruct(String name)
  {
    // Both lists start null; the add methods create them on demand.
    this.name = name;
    parent = null;
    attributes = null;
    children = null;
    status = NO_VERIFY;
    lineNo = 0;
  }

  // member functions
  public void addAttribute(LMFAttribute attribute)
  {
    if (attributes == null) attributes = new LinkedList<LMFAttribute>();
    attributes.add(attribute);
  }

  public void addAttribute(LMFAttribute attribute, int pos)
  {
    if (attributes == null) attributes = new LinkedList<LMFAttribute>();
    // pos must lie between 0 and the current size; on an empty node only 0 is valid, and
    // LinkedList.add throws IndexOutOfBoundsException for any other value.
    attributes.add(pos, attribute);
  }

  public void removeAttribute(LMFAttribute attr)
  {
    if (attributes != null) 
    {
      // Removes the first element equal to attr; when the list becomes empty it is set to null, so
      // that null stays the single test for an empty list.
      attributes.remove(attr);
      if (attributes.size() == 0) attributes = null;
    }
  }

  public void addChild(LMFStruct child)
  {
    if (children == null) children = new LinkedList<LMFStruct>();
    children.add(child);
    // A node already under another parent stays in that parent's list; only its parent link moves
    // here.
    child.parent = this;
  }

  public void addChild(LMFStruct child, int pos)
  {
    if (children == null) children = new LinkedList<LMFStruct>();
    children.add(pos, child);
    child.parent = this;
  }

  public void removeChild(LMFStruct child)
  {
    if (children != null)
    {
      children.remove(child);
      if (children.size() == 0) children = null;
    }
    // The parent link is cleared even when the child was not in this list.
    child.parent = null;
  }

  /**
   * Inserts the feat after the leading run of feats. For example, children [feat, feat, Lemma,
   * feat] give index 2, so the new feat lands before Lemma. The count stops at the first non-feat,
   * so a feat that addChild placed further back is not counted.
   */
  public void addFeature(LMFStruct feature)
  {
    if (children != null)
    {
      int index = 0;

      for (LMFStruct struct : children)
      {
        if (struct.name.equals("feat") == false) break;
        index++;
      }

      children.add(index, feature);
      feature.parent = this;
    }
    else 
    {
      // An empty list goes through addChild, which creates the list and sets the parent link.
      addChild(feature);
    }
  }

  public void addFeature(String att, String val)
  {
    LMFStruct struct = new LMFStruct("feat");

    struct.addAttribute(new LMFAttribute("att", att));
    struct.addAttribute(new LMFAttribute("val", val));
    addFeature(struct);
  }

  /**
   * Returns the first child whose name matches exactly, or null when there is none.
   */
  public LMFStruct getChild(String name)
  {
    LMFStruct found = null;

    if (children != null)
    {
      for (LMFStruct struct : children)
      {
        if (struct.name.equals(name))
        {
          found = struct;
          break;
        }
      }
    }
    return(found);
  }

  /**
   * Asks each attribute through LMFAttribute.getAttribute(name) and returns the first non-null
   * answer; returns null for a null list or when no attribute answers.
   */
  public String getAttribute(String name)
  {
    String found = null;

    if (attributes != null)
    {
      for (LMFAttribute attr : attributes)
      {
        found = attr.getAttribute(name);
        if (found != null) break;
      }
    }
    return(found);
  }

  /**
   * Uses the same search as getAttribute but returns the matching attribute object, so a caller
   * can change or remove it.
   */
  public LMFAttribute getLMFAttribute(String name)
  {
    LMFAttribute attr, found = null;

    if (attributes != null)
    {
      for (Iterator it = attributes.iterator(); it.hasNext(); ) 
      {
        attr = (LMFAttribute)it.next();
        if (attr.getAttribute(name) != null)
        {
          found = attr;
          break;
        }
      }
    }
    return(found);
  }

  /**
   * Matches on the attribute's id field rather than through getAttribute. The first match is
   * updated in place and keeps its position; otherwise a new attribute is appended.
   */
  public void setAttribute(String name, String val)
  {
    LMFAttribute attr;
    boolean insert_new = true;

    if (attributes != null)
    {
      for (Iterator it = attributes.iterator(); it.hasNext(); ) 
      {
        attr = (LMFAttribute)it.next();
        if (attr.id.equals(name)) 
        {
          attr.value = val;
          insert_new = false;
          break;
        }
      }
    }
    if (insert_new) addAttribute(new LMFAttribute(name, val));
  }

  public boolean hasAttribute(String name) 
  {
    LMFAttribute attr;
    boolean found = false;

    if (attributes != null)
    {
      for (Iterator it = attributes.iterator(); it.hasNext(); ) 
      {
        attr = (LMFAttribute)it.next();
        if (attr.getAttribute(name) != null)
        {
          found = true;
          break;
        }
      }
    }
    return(found);
  }

  /**
   * Checks ancestors only, starting from the parent, so a node never belongs to its own name. For
   * example, a feat under FormRepresentation under Lemma gives true for "Lemma".
   */
  public boolean belongsTo(String str)
  {
    LMFStruct anc = parent;
    boolean rv = false;

    while (anc != null)
    {
      if (anc.name.equals(str))
      {
        rv = true;
        break;
      }
      anc = anc.parent;
    }
    return(rv);
  }

  /**
   * The iterator reports no elements when the child list is null, so callers need no null check.
   */
  public LMFStructIterator getIterator()
  {
    return(new LMFStructIterator(children));
  }

  public LMFStructIterator getIterator(String name)
  {
    return(new LMFStructIterator(children, name));
  }

  public LMFStructIterator getFeatureIterator()
  {
    return(getIterator("feat"));
  }

  /**
   * Returns the val of the first feat child whose att equals name, or null when there is no such
   * feat or it has no val.
   */
  public String getFeature(String name)
  {
    LMFStructIterator iterator = getFeatureIterator();
    LMFStruct temp;
    String rv = null;
    String att;

    while (iterator.hasNext())
    {
      temp = iterator.next();
      att = temp.getAttribute("att");
      if (att != null)
      {
        if (att.equals(name))
        {
          rv = temp.getAttribute("val");
          break;
        }
      }
    }
    return(rv);
  }

  public LMFStruct getLMFFeature(String name)
  {
    LMFStructIterator iterator = getFeatureIterator();
    LMFStruct temp, found = null;
    String att;

    while (iterator.hasNext())
    {
      temp = iterator.next();
      att = temp.getAttribute("att");
      if (att != null)
      {
        if (att.equals(name))
        {
          found = temp;
          break;
        }
      }
    }
    return(found);
  }

  /**
   * Updates the val of the first matching feat in place; otherwise it adds a new feat at the end
   * of the leading feat run.
   */
  public void setFeature(String name, String val)
  {
    LMFStructIterator iterator = getFeatureIterator();
    LMFStruct temp, feat = null;
    String att;

    while (iterator.hasNext())
    {
      temp = iterator.next();
      att = temp.getAttribute("att");
      if (att != null)
      {
        if (att.equals(name))
        {
          feat = temp;
          break;
        }
      }
    }
    if (feat == null)
    {
      addFeature(name, val);
    }
    else 
    {
      feat.setAttribute("val", val);
    }
  }

  /**
   * Returns -1 both for a null child list and for a child that is not in the list.
   */
  public int childIndex(LMFStruct child)
  {
    if (children == null) return -1;
    return 
      children.indexOf(child);
  }

  /**
   * Recurses once per level, so the call depth equals the node's depth in the tree.
   */
  public LMFStruct getRoot()
  {
    if (parent == null)
    {
      return this;
    }
    else 
    {
      return
        parent.getRoot();
    }
  }

  /**
   * Lists the child names that may be added to this node. A LexicalEntry is offered Lemma and
   * ListOfComponents only while it has none, while the other kinds may repeat. Names without a
   * rule return null rather than an empty array.
   */
  public String[] getAllowedSubstructures() 
  {
    ArrayList<String> rv = new ArrayList<String>();

    if (name.equals("LexicalEntry")) 
    {
      if (getChild("Lemma") == null) rv.add("Lemma");
      rv.add("WordForm");
      if (getChild("ListOfComponents") == null) rv.add("ListOfComponents");
      rv.add("RelatedForm");
      rv.add("Sense");
      rv.add("SyntacticBehaviour");
    }
    else if (name.equals("Lemma")) 
    {
      rv.add("FormRepresentation");
    }
    else if (name.equals("WordForm")) 
    {
      rv.add("FormRepresentation");
    }
    else if (name.equals("RelatedForm")) 
    {
      rv.add("FormRepresentation");
    }
    else if (name.equals("ListOfComponents")) 
    {
      rv.add("Component");
    }
    else if (name.equals("Sense")) 
    {
      rv.add("Definition");
      rv.add("Context");
      rv.add("Equivalent");
    }
    else if (name.equals("Definition")) 
    {
      rv.add("TextRepresentation");
      rv.add("Statement");
    }
    else if (name.equals("Context")) 
    {
      rv.add("TextRepresentation");
    }
    else if (name.equals("Equivalent")) 
    {
      rv.add("TextRepresentation");
    }
    else if (name.equals("Statement")) 
    {
      rv.add("TextRepresentation");
    }
    return
      (rv.size() > 0)?rv.toArray(new String[rv.size()]):null;
  }

  /**
   * Accepts a LexicalEntry, a Lemma, a FormRepresentation, or a feat directly under a
   * FormRepresentation, and collects the writtenForm values at that level. For example, an entry
   * whose Lemma holds FormRepresentations with "a" and "b" gives {"a", "b"}. Returns null when
   * nothing is found, which includes an entry without a Lemma.
   */
  public String[] getHeadwords()
  {
    ArrayList<String> words = new ArrayList<String>();
    LMFStruct hword = this;
    String text;

    if (hword.name.equals("LexicalEntry"))
    {
      hword = hword.getChild("Lemma");
    }
    if (hword != null)
    {
      if (hword.name.equals("Lemma"))
      {
        LMFStructIterator iterator = hword.getIterator("FormRepresentation");
        LMFStruct repr;

        while (iterator.hasNext())
        {
          repr = iterator.next();
          text = repr.getFeature("writtenForm");
          if (text != null)
          {
            words.add(text);
          }
        }
      }
      else if (hword.name.equals("FormRepresentation"))
      {
        text = hword.getFeature("writtenForm");
        if (text != null)
        {
          words.add(text);
        }
      }
      else if (hword.name.equals("feat") && 
          hword.parent != null && 
          hword.parent.name.equals("FormRepresentation"))
      {
        text = hword.getAttribute("att");
        if (text != null && text.equals("writtenForm"))
        {
          text = hword.getAttribute("val");
          if (text != null)
          {
            words.add(text);
          }
        }
      }
    }
    return
      (words.size() > 0)?words.toArray(new String[words.size()]):null;
  }

  /**
   * Searches only the FormRepresentations of the first Lemma child, using an exact string match on
   * writtenForm.
   */
  public LMFStruct getFormStruct(String word)
  {
    LMFStruct found = null;
    LMFStruct formStruct = getChild("Lemma");

    if (formStruct != null)
    {
      LMFStructIterator iterator = formStruct.getIterator("FormRepresentation");
      LMFStruct temp;
      String hw;

      while (iterator.hasNext())
      {
        temp = iterator.next();
        hw = temp.getFeature("writtenForm");
        if (hw != null && hw.equals(word))
        {
          found = temp;
          break;
        }
      }
    }
    return found;
  }

  /**
   * The position counts every child of the Lemma, feats included, so it is an index into the
   * Lemma's child list that insertFormStruct accepts. For example, children [feat,
   * FormRepresentation "a", FormRepresentation "b"] give 2 for "b". Returns -1 when there is no
   * Lemma or no match.
   */
  public int getFormStructPos(String word)
  {
    int pos = -1;
    LMFStruct formStruct = getChild("Lemma");

    if (formStruct != null)
    {
      LMFStructIterator iterator = formStruct.getIterator();
      LMFStruct temp;
      String hword;
			
      pos = 0;
      while (iterator.hasNext())
      {
        temp = iterator.next();
        if (temp.name.equals("FormRepresentation"))
        {
          hword = temp.getFeature("writtenForm");
          if (hword != null && hword.equals(word)) return(pos);
        }
        pos++;
      }
      pos = -1;
    }
    return(pos);
  }

  /**
   * Does nothing when there is no Lemma.
   */
  public void removeFormStruct(LMFStruct fs)
  {
    LMFStruct lemma = getChild("Lemma");

    if (lemma != null) 
    {
      lemma.removeChild(fs);
    }
  }

  /**
   * pos indexes the first Lemma's child list, as returned by getFormStructPos.
   */
  public void insertFormStruct(LMFStruct fs, int pos)
  {
    LMFStruct lemma = getChild("Lemma");

    if (lemma != null) 
    {
      lemma.addChild(fs, pos);
    }
  }

  /**
   * Returns the index at which structure belongs among this node's children. path names the kinds
   * allowed before it, and pos counts the leading children whose names appear in path, stopping at
   * the first that does not. For example, with children [feat, Lemma, Sense] and a new WordForm,
   * feat and Lemma match and Sense does not, so the result is 2. With no children the result is 0.
   */
  public int whereToPut(LMFStruct structure)
  {
    int pos = 0;
    String path[] = null;

    if (children != null && children.size() > 0)
    {
      if (structure.name.equals("feat")) 
      {
        path = new String[] { "feat" };
      }
      else if (structure.name.equals("Lemma")) 
      {
        path = new String[] { "feat" };
      }  
      else if (structure.name.equals("ListOfComponents")) 
      {
        path = new String[] { "feat", "Lemma" };
      }
      else if (structure.name.equals("WordForm")) 
      {
        path = new String[] { "feat", "Lemma", "ListOfComponents", "WordForm" };
      }
      else if (structure.name.equals("SyntacticBehaviour")) 
      {
        path = new String[] { "feat", "Lemma", "ListOfComponents", "WordForm", "SyntacticBehaviour" };
      }
      else if (structure.name.equals("Sense")) 
      {
        path = new String[] { "feat", "Lemma", "ListOfComponents", "WordForm", "SyntacticBehaviour", "Sense" };
      }
      else if (structure.name.equals("Definition")) 
      {
        path = new String[] { "feat", "Definition" };
      }
      else if (structure.name.equals("Context")) 
      {
        path = new String[] { "feat", "Definition", "Context" };
      }
      else 
      {
        // Names without an ordering rule go at the end.
        pos = children.size();
      }
      if (path != null)
      {
        String att;
        boolean found = false;

        for (LMFStruct struct : children)
        {
          found = false;
          for (int i = 0; i < path.length; i++) 
          {
            if (struct.name.equals(path[i]))
            {
              found = true;
              // For a new feat, the scan stops at the first leading feat. A lineRef feat returns 0
              // and so goes first; a status feat returns 1 after a leading lineRef feat and 0
              // otherwise; other feats keep counting through the whole feat run.
              if (structure.name.equals("feat"))
              {
                att = structure.getAttribute("att");
                if (att != null)
                {
                  if (att.equals("lineRef")) 
                  {
                    return
                      pos;
                  }
                  else if (att.equals("status")) 
                  {
                    att = struct.getAttribute("att");
                    if (att != null)
                    {
                      if (att.equals("lineRef"))
                      {
                        return
                          pos + 1;
                      }
                      else 
                      {
                        return
                          pos;
                      }
                    }
                  }
                }
              }
              break;
            }
          }
          if (found) pos++;
          else break;
        }
      }
    }
    return(pos);
  }

  public String toString() 
  {
    StringBuffer rv = new StringBuffer();

    // Output starts indented by four spaces.
    toString(rv, 4);
    return rv.toString();
  }

  /**
   * Writes this node indented by pos spaces and its children two spaces deeper; a node without
   * children is self-closing. For example, a writtenForm placeholder feat becomes <feat
   * att="writtenForm" val="&lt;TEXT&gt;"/>. Only attribute values are escaped; names and ids are
   * written as they are.
   */
  public void toString(StringBuffer str, int pos)
  {
    int i;
    String val;

    for (i = 0; i < pos; i++) str.append(' ');
    str.append("<");
    str.append(name);
    if (attributes != null)
    {
      for (LMFAttribute attribute : attributes)
      {
        str.append(" ");
        str.append(attribute.id);
        str.append("=\"");
        val = attribute.value;
        val = replaceSpecialChars(val);
        str.append(val);
        str.append("\"");
      }
    }
    if (children != null)
    {
      str.append(">\n");
      for (LMFStruct struct : children)
      {
        struct.toString(str, pos + 2);
      }
      for (i = 0; i < pos; i++) str.append(' ');
      str.append("</");
      str.append(name);
      str.append(">\n");
    }
    else 
    {
      str.append("/>\n");
    }
  }

  /**
   * Returns false only when exactly one partOfSpeech feat exists and it has no src attribute. For
   * example, two partOfSpeech feats give true, and a single one carrying src also gives true.
   */
  public boolean unresolvedPOS()
  {
    boolean rv = false;
    LMFStructIterator it = getFeatureIterator();
    LMFStruct temp;
    LMFAttribute attr;
    String val;
    int posCount = 0;

    while (it.hasNext()) 
    {
      temp = it.next();
      val = temp.getAttribute("att");
      if (val.equals("partOfSpeech")) 
      {
        attr = temp.getLMFAttribute("src");
        if (attr != null) 
        {
          rv = true;
          break;
        }
        else 
        {
          posCount += 1;
        }
      }
    }
    if (posCount != 1) rv = true;

    return(rv);
  }

  /**
   * Escapes the five XML special characters for use in a double-quoted attribute value; for
   * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  public String replaceSpecialChars(String str)
  {
    // & must be replaced first. Otherwise the & in entities added by later steps would be escaped
    // again, and "<" would become "&amp;lt;" instead of "&lt;".
    str = str.replace("&", "&amp;");
    str = str.replace("<", "&lt;");
    str = str.replace(">", "&gt;");
    str = str.replace("\"", "&quot;");
    str = str.replace("'", "&apos;");

    return(str);
  }
}

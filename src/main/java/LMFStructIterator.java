import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/*
 * If name is equal to null, LMFStructIterator works as a very simple (and trivial) wrapper
 * for a ListIterator<LMFStruct> iterator. Otherwise it skips all structures with different name.
 */
public class LMFStructIterator implements Iterator<LMFStruct>
{
  /**
   * Null when the child list is null, which makes the iterator empty.
   */
  private ListIterator<LMFStruct> iterator;
  private String name;
  private LMFStruct last;

  public LMFStructIterator(LinkedList<LMFStruct> children)
  {
    if (children == null)
    {
      iterator = null;
    }
    else 
    {
      iterator = children.listIterator();
    }
    name = null;
  }

  public LMFStructIterator(LinkedList<LMFStruct> children, String name)
  {
    if (children == null)
    {
      iterator = null;
    }
    else 
    {
      iterator = children.listIterator();
    }

    this.name = name;
  }

  public boolean hasNext()
  {
    boolean rv = false;
    LMFStruct temp;

    if (iterator == null) 
    {
      rv = false;
    }
    else if (name == null) 
    {
      rv = iterator.hasNext();
    }
    else if (iterator.hasNext() == false) 
    {
      rv = false;
    }
    else 
    {
      // Non-matching children passed over here are consumed. next() would skip them anyway.
      while (iterator.hasNext()) 
      {
        temp = iterator.next();
        if (temp.name.equals(name)) 
        {
          rv = true;
          // Steps back so the matching child is the one next() returns.
          iterator.previous();
          break;
        }
      }
    }
    return(rv);
  }

  public LMFStruct next() throws NoSuchElementException
  {
    LMFStruct rv = null, temp;

    // With a null list, next() returns null instead of throwing.
    if (iterator == null) 
    {
      rv = null;
    }
    else if (name == null) 
    {
      rv = iterator.next();
    }
    else 
    {
      while (iterator.hasNext()) 
      {
        temp = iterator.next();
        if (temp.name.equals(name)) 
        {
          rv = temp;
          last = temp;
          break;
        }
      }
      // A filtered iterator with no further match throws, like an exhausted plain iterator.
      if (rv == null) throw new NoSuchElementException();
    }
    return(rv);
  }

  public void remove() throws UnsupportedOperationException, IllegalStateException
  {
    // hasNext() may have moved past the child that next() returned, so step back to it first.
    if (name != null && last != null)
      while (iterator.previous() != last);
    last = null;
    iterator.remove();
  }
}

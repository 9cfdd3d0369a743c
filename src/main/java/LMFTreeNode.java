/*
 * Wraps an LMFStruct in a Swing tree node and recursively builds one node per child, so the Swing
 * tree mirrors the struct tree as it stood at construction time. Nodes for feat and Component
 * report themselves as leaves that take no children.
 */
import javax.swing.tree.DefaultMutableTreeNode;

public class LMFTreeNode extends DefaultMutableTreeNode
{
	public boolean expanded;

	public LMFTreeNode(LMFStruct  struct)
	{
		expanded = true;
		setUserObject(struct);
		addChildren();
	}

	private void addChildren()
	{
		LMFStruct struct = getStructure();
		LMFTreeNode node;

		if (struct.children != null)
		{
			for (LMFStruct temp : struct.children)
			{
				node = new LMFTreeNode(temp);
				add(node);
			}
		}
	}

	public LMFStruct getStructure()
	{
		return((LMFStruct)getUserObject());
	}

	public boolean isLeaf()
	{
		return
			hasSimpleStructure();
	}

	public boolean getAllowsChildren()
	{
		return
			!hasSimpleStructure();
	}

	public boolean hasSimpleStructure()
	{
		LMFStruct struct = getStructure();
		
		if (struct.name.equals("feat")) 
		{
			return(true);
		}
		else if (struct.name.equals("Component")) 
		{
			return(true);
		}
		else 
		{
			return(false);
		}
	}
}

/**
 * An id-value pair; getAttribute returns the value only when asked for its own id, otherwise null.
 */
public class LMFAttribute {
	
	public String id, value;
	
	public LMFAttribute(String id, String value) {
		this.id = id;
		this.value = value;
	}
	
	public String getAttribute(String id) {
		if (id.equals(this.id)) return value;
		else return null;
	}
}

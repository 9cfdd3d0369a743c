/**
 * Pairs a headword with its LMF structure; two entries are equal when their headwords match and
 * they hold the very same structure object.
 */
public class DictEntry {
	
	public String headword;
	public LMFStruct struct;
	
	public DictEntry(String headword, LMFStruct struct) {
		this.headword = headword;
		this.struct = struct;
	}
	

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		
		DictEntry e = (DictEntry) o;
		if (headword.equals(e.headword) && struct == e.struct)
			return true;
		else
			return false;
	}
}

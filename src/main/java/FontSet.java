/*
 * Shared font constants, used without qualification by implementing classes for plain, bold and
 * monospaced text.
 */
import java.awt.Font;

public interface FontSet {

	public static final Font TEXT_NORMAL = new Font("SansSerif", Font.PLAIN,
			12);
	public static final Font TEXT_BOLD = new Font("SansSerif", Font.BOLD, 12);

	public static final Font TEXT_FIXED = new Font("Monospaced", Font.PLAIN, 14);
}

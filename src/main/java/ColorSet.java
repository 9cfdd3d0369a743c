/*
 * Shared colour constants, used without qualification by implementing classes such as the index
 * list and its container.
 */
import java.awt.Color;

public interface ColorSet {

	/**
	 * Fills the selected index row and draws the focus border of the index panel.
	 */
	public static final Color SEL_COLOR = new Color(164, 164, 255);
	public static final Color KEY_WORD = new Color(255, 0, 128);
	public static final Color GREEN = new Color(0, 128, 0);
	public static final Color NAVY_BLUE = new Color(53, 60, 92);
	public static final Color VLIGHT_BLUE = new Color(237, 243, 254);
        public static final Color VLIGHT_GRAY = new Color(240, 240, 240);
	public static final Color ECRU = new Color(255, 255, 225);

}

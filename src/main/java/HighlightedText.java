/*
 * A label that paints yellow rectangles behind each part of its text that matches the editor's
 * current search pattern. paintComponent gets a path from getSelectionBounds, fills it, then lets
 * the label draw its text over it. Each rectangle's x is the width of the text before the match,
 * measured from the label's left edge with the graphics context's font.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

public class HighlightedText extends JLabel {
	
	public HighlightedText() { super(); }
	
	public HighlightedText(String s) { super(s); }
	
	/**
	 * Returns null for missing or empty text; otherwise it returns a path that stays empty when
	 * nothing matches.
	 */
	public Shape getSelectionBounds(Graphics g) {
		String str, text = getText();
		if (text == null || text.isEmpty()) return null;
               
                SearchOptions options = LMFEditor.getEditor().getSearchOptions();
                
		Rectangle r, rect = getBounds();
		GeneralPath path = new GeneralPath();
		FontMetrics fm = g.getFontMetrics();
		int s, e, w;
		boolean done = false;
                
                Pattern pat = options.getPattern();
                Matcher m = pat.matcher(text);
                
                // Each find resumes after the previous match, so every match gets its own
                // rectangle; e.g. "ab" in "xabab" yields rectangles starting at the widths of "x"
                // and "xab".
                while (!done) {
                    // find the substring
                    if (m.find()) {
                            s = m.start();
                            e = m.end();
                    }
                    else {
                            done = true; continue;
                    }
                    
                    // create substring and calculate width
                    str = text.substring(0, s);
                    r = new Rectangle();
                    // Each rectangle spans the full label height, in the label's own coordinates.
                    r.y = 0; r.height = rect.height;
                    w = fm.stringWidth(str);
                    r.x = w;
                    str = text.substring(s, e);
                    w = fm.stringWidth(str);
                    r.width = w;

                    // add to the path
                    path.append(r, true);
                }

		return path;
	}
        
        
	@Override
	public void paintComponent(Graphics g) {
		Shape s = getSelectionBounds(g);
		Graphics2D g2 = (Graphics2D) g;
		
		if (s != null) {
			g2.setColor(Color.yellow); 
			g2.fill(s);
		}
		// The highlight is filled first so that the label's text is drawn on top of it.
		super.paintComponent(g);
	}
}

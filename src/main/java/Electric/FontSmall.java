package Electric;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontSmall {
    // Class constants
    private static final int TOTAL_CHAR = 44;

    /**
     * Pixel width of each glyph, indexed by character code minus 48; the strip in Font.png holds
     * the glyphs side by side in this order.
     */
    private static final int[] DigitWidth = {3,3,3,3,3,3,3,3,3,3,
                                          1,1,3,3,3,3,1,3,3,3,
                                          3,3,3,3,3,1,3,3,3,5,
                                          4,3,3,4,3,3,3,3,3,5,
                                          3,3,3,3};
    // Static class members
    private static Image[] m_pFont;

    /* Static Class Constructor: Called just once */
    static {
        LoadDigits("/Font.png");
    }

    /**
     * Draws a String to the given Graphics instance at a given co-ordinate.
     * A '/' character starts a new line.
     *
     * @param gr Graphics instance to draw the String to
     * @param x x co-ordinate to start the drawing
     * @param y y co-ordinate to start the drawing
     * @param text String to draw
     */
    public static void DrawString( Graphics gr, int x, int y, String text )
    {
        // Check for null or empty String
        if( text == null || text.equals("") ) return;
        int xSum = x, ySum = y;
        char code;
        int digit;
        for ( int i = 0, len=text.length(); i < len; i++ ) {
            code = text.charAt(i);
            // '0' maps to 0 and '/' to -1; codes from '0' up to 43 places beyond it have glyphs,
            // and all others are skipped without moving the pen.
            digit = code - 48;

            if ( digit >= 0 && digit < TOTAL_CHAR ) {
            	// Glyph 43 is never drawn but still advances the pen, so it acts as a blank of
            	// width 3.
            	if ( digit != 43 )
            		gr.drawImage(m_pFont[digit], xSum, ySum, Graphics.TOP|Graphics.LEFT);
            	// One pixel of spacing between glyphs, e.g. "12" puts '2' at x+4.
            	xSum += DigitWidth[digit] + 1;
            }
            
            if ( digit == -1 ) {
            	xSum = x;
            	// Glyphs are 5 pixels tall, so each new line starts 6 pixels lower, with one blank
            	// row between lines.
            	ySum += 6;
            }
        }
    }

    /* Load font's image */
    private static void LoadDigits( String path )
    {
        int xSum = 0;
        Image objImg = LoadImage( path );

        // Allocate memory
        m_pFont = new Image[ TOTAL_CHAR ];

        // Extract the digits from the image
        for ( int i = 0; i < TOTAL_CHAR; i++ )
        {
            // Every glyph is a 5-pixel-high cut of the strip.
            m_pFont[ i ] = Image.createImage( DigitWidth[i], 5 );
            m_pFont[ i ].getGraphics().drawImage( objImg, xSum, 0,
                                Graphics.TOP | Graphics.LEFT );
            // The strip is drawn at a negative offset so glyph i lands at the origin; glyph 0 is
            // at 0, glyph 1 at -3, glyph 10 at -30.
            xSum -= DigitWidth[ i ];
        }
    }
    
    /* Load image */
    private static Image LoadImage( String path )
    {
        // Stays null if loading fails; the error is only printed.
        Image pImg = null;
        try {
            pImg = Image.createImage( path );
        } catch( Exception e ) {
                System.out.println("[FONT] Error loading image: "+path);
                System.out.println( e );
        }
        return pImg;
    }
}

// Stand-in for iText 5's com.itextpdf.text.BaseColor (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor YELLOW = new BaseColor(255, 255, 0);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}

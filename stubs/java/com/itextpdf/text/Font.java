// Stand-in for iText 5's com.itextpdf.text.Font (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {
    public Font(BaseFont bf, float size, int style, BaseColor color) {
        super(bf.font, size, style, color);
    }
}

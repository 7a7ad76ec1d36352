// Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text.pdf;

import com.lowagie.text.DocumentException;

import java.io.IOException;

public class BaseFont {
    /** The OpenPDF font this one stands for. */
    public final com.lowagie.text.pdf.BaseFont font;

    private BaseFont(com.lowagie.text.pdf.BaseFont font) {
        this.font = font;
    }

    /** As iText: name is a file, or else a resource on the class path (in an APK, assets/... is one). */
    public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
    }
}

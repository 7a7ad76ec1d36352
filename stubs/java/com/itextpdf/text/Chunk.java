// Stand-in for iText 5's com.itextpdf.text.Chunk (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Chunk extends com.lowagie.text.Chunk {
    public Chunk(String content, Font font) {
        super(content, font);
    }
}

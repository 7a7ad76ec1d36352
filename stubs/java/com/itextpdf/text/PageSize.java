// Stand-in for iText 5's com.itextpdf.text.PageSize (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class PageSize {
    public static final com.lowagie.text.Rectangle A4 = com.lowagie.text.PageSize.A4;
}

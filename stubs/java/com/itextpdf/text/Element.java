// Stand-in for iText 5's com.itextpdf.text.Element (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

/** Its alignment constants are OpenPDF's. */
public interface Element extends com.lowagie.text.Element {
}

// Stand-in for iText 5's com.itextpdf.text.html.WebColors (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text.html;

import com.itextpdf.text.BaseColor;

import java.awt.Color;

public class WebColors {
    public static BaseColor getRGBColor(String name) {
        Color c = com.lowagie.text.html.WebColors.getRGBColor(name);
        return new BaseColor(c.getRed(), c.getGreen(), c.getBlue());
    }
}

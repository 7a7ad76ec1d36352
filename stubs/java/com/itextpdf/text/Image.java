// Stand-in for iText 5's com.itextpdf.text.Image (iText is AGPL and not used): only the members OOSPdfDetailActivity
// calls, handed on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(byte[] imgb) throws com.lowagie.text.BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(imgb));
    }
}

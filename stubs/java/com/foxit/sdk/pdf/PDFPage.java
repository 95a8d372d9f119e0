package com.foxit.sdk.pdf;

import com.foxit.sdk.common.fxcrt.PointF;
import com.foxit.sdk.common.fxcrt.RectF;
import com.foxit.sdk.pdf.annots.Annot;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

/**
 * Stand-in for the commercial PDF renderer's page: finds the annotation under a PDF point by reading
 * the page's /Annots with iText.
 */
public class PDFPage {
    private final String path;
    private final byte[] password;
    private final int index;

    PDFPage(String path, byte[] password, int index) {
        this.path = path;
        this.password = password;
        this.index = index;
    }

    /**
     * Returns the first annotation whose /Rect contains the point, widened by tolerance on every
     * side; an empty Annot when none does.
     */
    public Annot getAnnotAtPoint(PointF point, float tolerance) throws IOException {
        PdfReader reader = new PdfReader(path, password);
        try {
            // iText pages start at 1.
            PdfArray annots = reader.getPageN(index + 1).getAsArray(PdfName.ANNOTS);
            for (int i = 0; annots != null && i < annots.size(); i++) {
                PdfArray r = annots.getAsDict(i).getAsArray(PdfName.RECT);
                if (r == null) {
                    continue;
                }
                Rectangle rect = PdfReader.getNormalizedRectangle(r);
                if (point.getX() >= rect.getLeft() - tolerance && point.getX() <= rect.getRight() + tolerance
                        && point.getY() >= rect.getBottom() - tolerance && point.getY() <= rect.getTop() + tolerance) {
                    return new Annot(new RectF(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop()));
                }
            }
            return new Annot(null);
        } finally {
            reader.close();
        }
    }
}

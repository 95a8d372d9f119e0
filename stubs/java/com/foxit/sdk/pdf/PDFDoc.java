package com.foxit.sdk.pdf;

/**
 * Stand-in for the commercial PDF renderer's document: names the opened file; its pages are read
 * with iText when asked.
 */
public class PDFDoc {
    private final String path;
    private final byte[] password;

    public PDFDoc(String path, byte[] password) {
        this.path = path;
        this.password = password;
    }

    /**
     * index is 0-based.
     */
    public PDFPage getPage(int index) {
        return new PDFPage(path, password, index);
    }
}

/*
 * Checks the PDF helpers against a contract PDF that the test server produces for each test:
 * stamping images into signature boxes, merging, filling a text field, and hit-testing clicks
 * against text and signature fields. The @Before method pushes a contract, parses the JSON reply,
 * and derives both the source file path and the list of signature positions from it. The two
 * static helpers do most of the work. field turns a named form field's rectangle into a click with
 * a shift applied to every edge. images counts the pictures that a page draws inside a given box.
 */
package com.raldeza.gcable_ln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.PdfUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

public class PdfUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Path of the contract PDF under the server's data directory, named after the attachment id in
     * the pushed contract's reply.
     */
    private String src;
    private List<AppResponseEntity.DataBean> fields;

    @Before
    public void contract() throws Exception {
        AppResponseEntity contract = JsonUtil.getEntity(AppTestSupport.server().pushContract("PDF-UTILS", "BN-PDF-UTILS"),
                AppResponseEntity.class);
        src = new File(AppTestSupport.server().dataDir(), "contracts/" + contract.getAttId() + ".pdf").getPath();
        // The signature boxes the server reports for this contract; the stamping and sign-hit
        // tests check against these boxes.
        fields = contract.getSignPositions();
    }

    @Test
    public void stampsLandInTheBoxesOfTheirKindOfField() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40x20 ARGB PNG is enough because the assertions count drawn images and never
        // look at their pixels.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", out);
        byte[] png = out.toByteArray();
        File common = tmp.newFile();
        File single = tmp.newFile();
        PdfUtils.manipulatePdf(png, src, common.getPath(), fields);
        // The same PNG goes in twice, so each per-page sign box is expected to receive two images.
        PdfUtils.manipulateSignSinglePdf(png, src, single.getPath(), fields, png);
        for (AppResponseEntity.DataBean field : fields) {
            // A field's kind comes only from its name prefix: "sign_" boxes are stamped by
            // manipulatePdf alone, and every other box is stamped twice by manipulateSignSinglePdf
            // alone.
            boolean isCommon = field.getName().startsWith("sign_");
            assertEquals(field.getName(), isCommon ? 1 : 0, images(common, field));
            assertEquals(field.getName(), isCommon ? 0 : 2, images(single, field));
        }
        // This file is built with new File rather than tmp.newFile, because newFile would create
        // it and make the assertFalse below meaningless; an empty image must leave no output
        // behind.
        File none = new File(tmp.getRoot(), "none.pdf");
        PdfUtils.manipulatePdf(new byte[0], src, none.getPath(), fields);
        assertFalse(none.exists());
    }

    @Test
    public void mergeAddsTheSecondDocumentsPages() throws Exception {
        String merged = tmp.newFile().getPath();
        // The source is merged with a byte copy of itself, so the expected 6 counts the pages of
        // both copies.
        PdfUtils.mergePdf(src, Files.readAllBytes(Paths.get(src)), merged);
        assertEquals(6, new PdfReader(merged).getNumberOfPages());
    }

    @Test
    public void fillSetsTheTextField() throws Exception {
        String filled = tmp.newFile().getPath();
        PdfUtils.mergeTextToPdf(src, filled, "customer_name", "张三");
        assertEquals("张三", new PdfReader(filled).getAcroFields().getField("customer_name"));
    }

    @Test
    public void textHitNeedsTheTextFieldsBoxOnItsPage() throws Exception {
        // Moving every edge by 0.5 still counts as a hit, but moving by 1 does not, so the text
        // test tolerates less than one unit of offset; a hit also writes the field's name into the
        // click.
        AppResponseEntity.DataBean click = field(src, "customer_name", 0.5f);
        assertTrue(PdfUtils.isClickTextDomain(src, click));
        assertEquals("customer_name", click.getName());
        assertFalse(PdfUtils.isClickTextDomain(src, field(src, "customer_name", 1)));
        AppResponseEntity.DataBean otherPage = field(src, "customer_name", 0);
        // The rectangle stays the same but moves to another 0-based page, so the text test must
        // compare the page as well as the box.
        otherPage.setPage(1);
        assertFalse(PdfUtils.isClickTextDomain(src, otherPage));
        assertFalse(PdfUtils.isClickTextDomain(src, field(src, "signSingle_0_0", 0)));
    }

    @Test
    public void signHitAllowsTenUnitsAroundThePerPageFieldOfThatPage() throws Exception {
        // A signature box shifted by 10 still hits and a shift of 10.5 misses, which fixes the
        // allowed margin at 10 units. A "sign_" field's own box is no target for
        // isClickSignDomain.
        AppResponseEntity.DataBean click = field(src, "signSingle_2_0", 10);
        assertTrue(PdfUtils.isClickSignDomain(fields, click));
        assertEquals("signSingle_2_0", click.getName());
        assertFalse(PdfUtils.isClickSignDomain(fields, field(src, "signSingle_2_0", -10.5f)));
        assertFalse(PdfUtils.isClickSignDomain(fields, field(src, "sign_01_0_0", 0)));
    }

    /** A click on the named field's box (page 0-based), every edge moved by shift. */
    static AppResponseEntity.DataBean field(String pdf, String name, float shift) throws IOException {
        PdfReader reader = new PdfReader(pdf);
        // Only the first widget of the name is used. FieldPosition.page is 1-based, while the
        // click model counts pages from 0, hence the -1.
        AcroFields.FieldPosition position = reader.getAcroFields().getFieldPositions(name).get(0);
        reader.close();
        AppResponseEntity.DataBean click = new AppResponseEntity.DataBean();
        click.setPage(position.page - 1);
        click.setLeft(position.position.getLeft() + shift);
        click.setTop(position.position.getTop() + shift);
        click.setRight(position.position.getRight() + shift);
        click.setBottom(position.position.getBottom() + shift);
        return click;
    }

    /** How many images are drawn inside the field's box on its page. */
    static int images(File pdf, AppResponseEntity.DataBean box) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        // The count sits in a one-element array so that the anonymous listener can increase it,
        // since a captured local must be effectively final.
        int[] count = {0};
        // processContent takes a 1-based page, so the 0-based page in the box is moved back up by
        // one.
        new PdfReaderContentParser(reader).processContent(box.getPage() + 1, new RenderListener() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                Matrix m = info.getImageCTM();
                // I31 and I32 are the translation of the image matrix, which is the image's
                // lower-left corner in user space. I11 and I22 below are its width and height when
                // the image is not rotated. For example, a 40x20 image at (100,200) fits a box of
                // 99..141 by 199..221 with the 1-unit margin.
                float x = m.get(Matrix.I31);
                float y = m.get(Matrix.I32);
                if (x >= box.getLeft() - 1 && y >= box.getBottom() - 1
                        && x + m.get(Matrix.I11) <= box.getRight() + 1 && y + m.get(Matrix.I22) <= box.getTop() + 1) {
                    count[0]++;
                }
            }

            @Override
            public void beginTextBlock() {
            }

            @Override
            public void renderText(TextRenderInfo info) {
            }

            @Override
            public void endTextBlock() {
            }
        });
        reader.close();
        return count[0];
    }
}

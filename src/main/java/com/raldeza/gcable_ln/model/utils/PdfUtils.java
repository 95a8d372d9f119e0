package com.raldeza.gcable_ln.model.utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PdfUtils {

    /**
     * 添加盖章
     *
     * @param signImage
     * @param srcPath
     * @param destPath
     * @param signDomains
     * @throws IOException
     * @throws DocumentException
     */
    public static void manipulatePdf(byte[] signImage, String srcPath, String destPath, List<AppResponseEntity.DataBean> signDomains) throws IOException, DocumentException {
        // An empty or null image returns before destPath is created.
        if (signImage == null || signImage.length <= 0) {
            return;
        }
        PdfReader reader = new PdfReader(srcPath);
        // The stream and the reader are closed on every path, also when an image fails.
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            PdfStamper stamper = new PdfStamper(reader, out);
            for (AppResponseEntity.DataBean bean : signDomains) {
                // Matches only "sign_" names. "signSingle_" does not contain "sign_", so those
                // fields are left to manipulateSignSinglePdf.
                if (bean.getName().contains("sign_")) {
                    Image image1 = Image.getInstance(signImage);
                    // scaleToFit keeps the aspect ratio inside the field box. PDF coordinates grow
                    // upward, so the image is anchored at (left, bottom).
                    image1.scaleToFit(bean.getRight() - bean.getLeft(), bean.getTop() - bean.getBottom());
                    image1.setAbsolutePosition(bean.getLeft(), bean.getBottom());//(x , y)
                    // Bean pages are 0-based, while iText pages start at 1.
                    PdfContentByte overContent = stamper.getOverContent(bean.getPage() + 1);
                    overContent.addImage(image1);
                }
            }
            // Closing the stamper writes destPath, and it must happen before the reader is closed.
            stamper.close();
        } finally {
            reader.close();
        }
    }

    /**
     * 添加签字
     *
     * @param signImage
     * @param srcPath
     * @param destPath
     * @param signDomains
     * @throws IOException
     * @throws DocumentException
     */
    public static void manipulateSignSinglePdf(byte[] signImage, String srcPath, String destPath, List<AppResponseEntity.DataBean> signDomains, byte[] signInitialImage) throws IOException, DocumentException {
        if (signImage == null || signImage.length <= 0) {
            return;
        }
        PdfReader reader = new PdfReader(srcPath);
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            PdfStamper stamper = new PdfStamper(reader, out);

            for (AppResponseEntity.DataBean bean : signDomains) {
                if (bean.getName().contains("signSingle_")) {
                    PdfContentByte overContent = stamper.getOverContent(bean.getPage() + 1);
                    // The initial image is drawn first, so signImage is painted over it in the same
                    // box.
                    if (signInitialImage != null) {
                        Image image2 = Image.getInstance(signInitialImage);
                        image2.scaleToFit(bean.getRight() - bean.getLeft(), bean.getTop() - bean.getBottom());
                        image2.setAbsolutePosition(bean.getLeft(), bean.getBottom());//(x , y)
                        overContent.addImage(image2);
                    }
                    Image image1 = Image.getInstance(signImage);
                    image1.scaleToFit(bean.getRight() - bean.getLeft(), bean.getTop() - bean.getBottom());
                    image1.setAbsolutePosition(bean.getLeft(), bean.getBottom());//(x , y)
                    overContent.addImage(image1);
                }
            }
            stamper.close();
        } finally {
            reader.close();
        }
    }

    /**
     * 合并pdf
     *
     * @param srcPdfFile
     * @param srcZipPdfFiles
     * @param destPdfFile
     * @throws DocumentException
     * @throws IOException
     */
    public static void mergePdf(String srcPdfFile, byte[] srcZipPdfFiles, String destPdfFile) throws DocumentException,
            IOException {
        // Create a document object
        Document document = new Document();
        PdfReader reader1 = null;

        // the writer class copies the document to the specified output stream, which is closed
        // on every path, as is the first reader
        try (FileOutputStream out = new FileOutputStream(destPdfFile)) {
            PdfCopy copy = new PdfCopy(document, out);

            // Open the document, this must be done prior to copying content
            document.open();

            // Create a new reader for the first Pdf document and add it to the
            // PdfCopy class
            reader1 = new PdfReader(srcPdfFile);
            copy.addDocument(reader1);

            PdfReader reader2 = new PdfReader(srcZipPdfFiles);
            copy.addDocument(reader2);

            // close the document
            document.close();

            // close the second reader's stream
            reader2.close();
        } finally {
            if (reader1 != null) {
                reader1.close();
            }
        }
    }

    /**
     * 合并文本
     *
     * @param srcPdf
     * @param destPdf
     * @param key
     * @param value
     * @throws DocumentException
     * @throws java.io.IOException
     */
    public static void mergeTextToPdf(String srcPdf, String destPdf, String key, String value) throws DocumentException,
            IOException {
        PdfReader reader = new PdfReader(srcPdf);//读取模板文件
        PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(destPdf));// 创建生成的文件地址
        AcroFields form = stamp.getAcroFields();//表格
        // Without generated appearances the field value would be stored but not drawn on the page.
        form.setGenerateAppearances(true);
        // Uses a CJK font with a Unicode encoding so Chinese values render. This needs the iText
        // Asian font resources at run time.
        BaseFont baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", true);
        form.setFieldProperty(key, "textfont", baseFont, null);
        form.setField(key, value);
        stamp.close();// 必须关闭文件
        reader.close();
    }

    /**
     * 是否点击到文本域
     *
     * @param path
     * @param clickDataBean
     * @return
     */
    public static boolean isClickTextDomain(String path, AppResponseEntity.DataBean clickDataBean) {
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(path);
            AcroFields acroFields = pdfReader.getAcroFields();
            acroFields.setGenerateAppearances(true);
            Map<String, AcroFields.Item> filesMap = acroFields.getFields();
            for (Map.Entry<String, AcroFields.Item> entry : filesMap.entrySet()) {
                String key = entry.getKey();
                // Any field whose name contains "sign" is skipped, so only text fields are
                // matched.
                if (key.contains("sign")) {
                    continue;
                }
                List<AcroFields.FieldPosition> positions = acroFields.getFieldPositions(key);
                if (positions != null && !positions.isEmpty()) {
                    for (AcroFields.FieldPosition fieldPosition : positions) {
                        // Matches only when all four edges are equal after truncation to int, with
                        // no tolerance. The bean's page is 0-based and fieldPosition.page is 1-based.
                        if ((int) clickDataBean.getLeft() == (int) fieldPosition.position.getLeft() &&
                                (int) clickDataBean.getRight() == (int) fieldPosition.position.getRight() &&
                                (int) clickDataBean.getTop() == (int) fieldPosition.position.getTop() &&
                                (int) clickDataBean.getBottom() == (int) fieldPosition.position.getBottom() &&
                                (clickDataBean.getPage() + 1) == fieldPosition.page) {
                            // On a match the page becomes 1-based, so callers see a different page
                            // convention afterwards.
                            clickDataBean.setPage(fieldPosition.page);
                            clickDataBean.setName(key);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfReader != null) {
                pdfReader.close();
            }
        }
        return false;
    }

    /**
     * 是否点击到签名域
     *
     * @param signDomains
     * @param clickDataBean
     * @return
     */
    public static boolean isClickSignDomain(List<AppResponseEntity.DataBean> signDomains, AppResponseEntity.DataBean clickDataBean) {
        for (AppResponseEntity.DataBean bean : signDomains) {
            System.out.println("===============================");
            // Each edge must lie within ±10 units of the field. Example: a field left of 100
            // accepts click lefts from 90 to 110.
            boolean isLeft = clickDataBean.getLeft() <= (bean.getLeft() + 10) && clickDataBean.getLeft() >= (bean.getLeft() - 10);
            boolean isRight = clickDataBean.getRight() <= (bean.getRight() + 10) && clickDataBean.getRight() >= (bean.getRight() - 10);
            boolean isTop = clickDataBean.getTop() <= (bean.getTop() + 10) && clickDataBean.getTop() >= (bean.getTop() - 10);
            boolean isBottom = clickDataBean.getBottom() <= (bean.getBottom() + 10) && clickDataBean.getBottom() >= (bean.getBottom() - 10);
            // Pages are compared directly here, both in the bean's own convention, unlike
            // isClickTextDomain.
            if (bean.getName().contains("signSingle_") && clickDataBean.getPage() == bean.getPage()
                    && isLeft && isRight && isTop && isBottom) {
                clickDataBean.setPage(bean.getPage());
                clickDataBean.setName(bean.getName());
                return true;
            }
        }
        return false;
    }
}

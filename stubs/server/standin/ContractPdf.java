package standin;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.TextField;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the GCable_LN back-end stand-in: the PC side's contract. Makes a 3-page A4 PDF with
 * iText 5 (signature fields {@code sign_01_<page>_0} on pages 0 and 2, {@code signSingle_<page>_0}
 * on every page, a text field {@code customer_name} on the first page) and reads the signature
 * fields' rectangles back as the pushed sign positions.
 */
final class ContractPdf {

    private static final int PAGES = 3;
    private static final String[][] TEXT = {
            {"甲方（客户）申请办理有线电视及宽带业务，乙方按本协议提供服务。",
                    "一、业务内容：数字电视基本收视、宽带接入。",
                    "二、资费标准：按乙方公布的资费执行。"},
            {"三、甲方应按时缴纳费用，逾期乙方可暂停服务。",
                    "四、乙方应保障网络畅通，故障时及时维修。",
                    "五、甲方不得私自转让、转接业务。"},
            {"六、本协议自双方签字之日起生效。",
                    "七、未尽事宜，双方协商解决。",
                    "八、本协议一式两份，甲乙双方各执一份。"}
    };

    private ContractPdf() {
    }

    static byte[] make() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        BaseFont bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
        Font title = new Font(bf, 18);
        Font body = new Font(bf, 12);
        for (int page = 0; page < PAGES; page++) {
            if (page > 0) {
                document.newPage();
            }
            PdfContentByte cb = writer.getDirectContent();
            text(cb, "业务受理协议（第" + (page + 1) + "页，共" + PAGES + "页）", title, 780);
            for (int i = 0; i < TEXT[page].length; i++) {
                text(cb, TEXT[page][i], body, 730 - i * 24);
            }
            if (page == 0) {
                text(cb, "客户姓名：", body, 600);
                TextField name = new TextField(writer, new Rectangle(140, 592, 340, 616), "customer_name");
                name.setFont(bf);
                name.setFontSize(12);
                name.setBorderColor(BaseColor.GRAY);
                name.setBorderWidth(1);
                writer.addAnnotation(name.getTextField());
            }
            if (page != 1) {
                signField(writer, cb, body, "sign_01_" + page + "_0", new Rectangle(330, 120, 460, 180), "客户签名：");
            }
            signField(writer, cb, body, "signSingle_" + page + "_0", new Rectangle(100, 60, 240, 100), "本页签名：");
        }
        document.close();
        return out.toByteArray();
    }

    /** The signature fields (not the text field) as {name, page (0-based), left, top, right, bottom}. */
    static List<Map<String, Object>> signPositions(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
        AcroFields fields = reader.getAcroFields();
        List<Map<String, Object>> positions = new ArrayList<>();
        for (String name : fields.getBlankSignatureNames()) {
            for (AcroFields.FieldPosition p : fields.getFieldPositions(name)) {
                Map<String, Object> position = new LinkedHashMap<>();
                position.put("name", name);
                position.put("page", p.page - 1);
                position.put("left", p.position.getLeft());
                position.put("top", p.position.getTop());
                position.put("right", p.position.getRight());
                position.put("bottom", p.position.getBottom());
                positions.add(position);
            }
        }
        reader.close();
        return positions;
    }

    private static void text(PdfContentByte cb, String text, Font font, float y) {
        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(text, font), 60, y, 0);
    }

    /** A blank signature field with a drawn frame and a label left of it. */
    private static void signField(PdfWriter writer, PdfContentByte cb, Font font, String name, Rectangle rect, String label) {
        cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
        cb.stroke();
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(label, font),
                rect.getLeft() - 4, rect.getBottom() + rect.getHeight() / 2 - 4, 0);
        PdfFormField field = PdfFormField.createSignature(writer);
        field.setWidget(rect, PdfAnnotation.HIGHLIGHT_INVERT);
        field.setFieldName(name);
        field.setFlags(PdfAnnotation.FLAGS_PRINT);
        writer.addAnnotation(field);
    }
}

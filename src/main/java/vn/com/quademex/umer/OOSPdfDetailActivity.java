/*
 * Exports the out-of-stock SKU rows of one shop audit to an A4 PDF and shows the result in an
 * embedded viewer. onCreate reads the audit from the intent and calls loadFile, which starts a
 * YThread and posts a HandelFile task to it. The task fetches rows through AuditController, calls
 * createPDF, and switches to the UI thread for the progress dialog, alerts and viewer setup. The
 * activity, its worker and the task share auditResult, auditSKUResults, path, progress and thread.
 * onStop quits the worker and clears the field, and onDestroy interrupts the worker before
 * stopping it.
 */
package vn.com.quademex.umer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.WorkingProcessListener;
import vn.com.quademex.umer.core.YThread;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.welrinix.library.core.StringUtils;

public class OOSPdfDetailActivity extends YActivity implements WorkingProcessListener {

    /**
     * Read from the "AuditResult" intent extra. Its ShopId and AuditDate drive the query and the
     * folder layout, and ShopName and ShopId feed the PDF header. If it is missing, HandelFile
     * throws and the failure appears as an alert.
     */
    private AuditResultInfo auditResult;
    private PDFView pdfView;
    private CardView btn_open;
    /**
     * Set on the worker thread from createPDF's return value. A blank value means no file was
     * produced.
     */
    private String path;
    private AuditController auditController;
    /**
     * Non-cancelable dialog shown when the task starts and dismissed on each end branch and in
     * onDestroy.
     */
    private ProgressDialog progress;
    /**
     * Filled and read on the worker thread only, first by HandelFile and then by createPDF's row
     * loop.
     */
    private List<AuditSKUResult> auditSKUResults;
    /**
     * Worker currently running an export. It is null before the first loadFile and after onStop
     * has quit it.
     */
    private YThread thread;
    private BaseColor headColor = WebColors.getRGBColor("#DEDEDE");
    /**
     * Green background for the ten header cells of the detail table.
     */
    private BaseColor tableHeadColor = WebColors.getRGBColor("#52c44f");

    /**
     * Scratch cell reused across createPDF. A fresh instance is created before each header cell is
     * configured, so cells already added to a table are not changed later.
     */
    private PdfPCell cell;
    /**
     * Launcher icon converted to an iText image and placed in the first header cell.
     */
    private Image imgReportLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_oos_detail);
        if (getIntent() != null) {
            auditResult = (AuditResultInfo) getIntent().getSerializableExtra("AuditResult");
        }
        // Views, controller and dialog must exist before loadFile, because the worker task uses
        // progress, auditController and pdfView.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        btn_open = (CardView) findViewById(R.id.btn_open);
        auditController = new AuditController(OOSPdfDetailActivity.this);
        progress = new ProgressDialog(OOSPdfDetailActivity.this);
        progress.setMessage("Đang tạo file vui lòng đợi...");
        progress.setCancelable(false);

        // Tạo file lấy file pdf
        loadFile();

        // The button only opens the system document picker; it does not rebuild the file.
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolder();
            }
        });
    }

    /**
     * Last task posted to the worker, kept so that a later loadFile can remove it from the old
     * thread's handler.
     */
    Runnable work;

    /**
     * Lấy danh sách OOS
     * Tạo file PDF
     */
    void loadFile() {
        // Restarts the export. A live previous worker first loses its pending task and is stopped
        // through its listener, then a new worker is started, its handler prepared and the task
        // posted. Any exception is shown as an alert instead of being thrown.
        try {
            if (this.thread != null && this.thread.isAlive()) {
                try {
                    if (this.thread.getHandler() != null && work != null)
                        this.thread.getHandler().removeCallbacks(work);
                    this.thread.listener.onStop(this.thread.getName(), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            thread = new YThread("HandelFile");
            thread.setProcessListener(this);

            work = new HandelFile(thread);
            thread.start();
            thread.prepareHandler();
            thread.setTask(work);
        } catch (Exception ex) {
            Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
        }
    }

    /**
     * Nothing to do here, because the task shows the progress dialog itself.
     */
    @Override
    public void onStart(String msg) {

    }

    /**
     * Reached through the worker's listener from loadFile, the task's failure branches and
     * onDestroy. It acts only on a live thread, quitting it safely and nulling the field so later
     * checks see no running export.
     */
    @Override
    public void onStop(String msg, Object data) {
        if (this.thread != null && this.thread.isAlive()) {
            try {
                this.thread.quitSafely();
                this.thread = null;
            } catch (Exception ex) {
                Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
            }
        }
    }


    /**
     * Lấy bitmap từ file pdf
     */
    public Bitmap getBitmap(File file) {
        // Renders only page 0 at its size in points into an RGB_565 bitmap, so an A4 page gives
        // roughly 595 by 842 pixels. The document is closed before returning, and an IOException
        // yields null.
        PdfiumCore pdfiumCore = new PdfiumCore(this);
        try {

            PdfDocument pdfDocument = pdfiumCore.newDocument(openFile(file));

            pdfiumCore.openPage(pdfDocument, 0);

            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);

            pdfiumCore.closeDocument(pdfDocument);
            return bmp;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Opens the file read-only and throws FileNotFoundException if the file does not exist.
     */
    public static ParcelFileDescriptor openFile(File file) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog keeps the destroyed window from leaking it. The interrupt makes
        // the task's isInterrupted checks return before they touch the UI, and onStop then quits
        // the looper.
        progress.dismiss();
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            this.thread.listener.onStop(this.thread.getName(), null);
        }
    }

    /**
     * lấy dữ liệu và tạo file
     */
    public class HandelFile implements Runnable {
        /**
         * Worker this task runs on. Its interrupt flag is checked after each slow step, and its
         * listener is called to stop it on failure.
         */
        private YThread thread;

        public HandelFile(YThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            try {
                // The dialog must be shown on the UI thread because run executes on the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.show();
                    }
                });

                // Blocking fetch keyed by shop and audit date. The interrupt check after it keeps
                // a destroyed activity from being updated.
                auditSKUResults = auditController.GetDetailOOS(auditResult.ShopId, auditResult.AuditDate);
                if (thread.isInterrupted()) return;

                // An empty or null result ends the export with a notice, and no file is created.
                if (auditSKUResults == null || (auditSKUResults != null && auditSKUResults.size() == 0)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Alert("Thông báo", "Không có dữ liệu cần xuất");
                        }
                    });
                    return;
                }
                // createPDF writes the file and returns its path. A blank path or a missing file
                // goes to the failure branches below.
                path = createPDF();
                if (thread.isInterrupted()) return;
                if (!StringUtils.IsNullOrWhiteSpace(path)) {
                    final File file = new File(path);
                    if (file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        pdfView.fromFile(file)
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages) {
                                        // Width fitting waits until the first render, because the
                                        // page count is known only then.
                                        pdfView.fitToWidth(nbPages);
                                    }
                                })
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(0)
                                .load();
                                // The reported folder matches the directories createPDF builds
                                // from AuditDate and ShopId.
                                Alert("Thông báo", "Đã xuất OOS Shop: " + auditResult.ShopId + " trong thư mục " + "Download/Unime/OOSExport/" + auditResult.AuditDate + "/" + auditResult.ShopId +"/");
                            }
                        });
                    } else {
                        // File missing after writing: dismiss, alert, and stop the worker through
                        // its listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Alert(R.drawable.ic_launcher, "Thông báo", "Tạo file thất lại vui lòng thử lại !");
                                thread.listener.onStop(thread.getName(), null);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Alert(R.drawable.ic_launcher, "Thông báo", "Tạo file thất lại vui lòng thử lại !");
                            thread.listener.onStop(thread.getName(), null);
                        }
                    });
                }
                progress.dismiss();
            } catch (final Exception ex) {
                // An interrupt means the activity is being destroyed, so no UI work is posted.
                if (thread.isInterrupted()) return;
                // Any failure, including exceptions rethrown by createPDF, is reported with its
                // message and the worker is stopped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Alert(R.drawable.ic_launcher, "Thông báo", ex.getMessage());
                        thread.listener.onStop(thread.getName(), null);
                    }
                });
            }
        }
    }

    /**
     * Launches an OPEN_DOCUMENT intent with a Download-folder data URI and any MIME type, so the
     * user can browse to the export.
     */
    public void openFolder() {
        final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setDataAndType(Uri.parse("/storeage/emulated/0/Download/"), "*/*");
        startActivity(intent);
    }

    /**
     * Tạo file PDF in bảng OOS
     *
     * @return đường dẫn đến file
     * @throws Exception
     */
    public String createPDF() throws Exception {
        // arial.ttf is embedded with Identity-H (Unicode) encoding so the Vietnamese labels and
        // names render with their diacritics.
        BaseFont bf = BaseFont.createFont("assets/arial.ttf", "Identity-H", true);
        Document doc = new Document();
        String path = "", date = "";
        // Files go to Download/Unime/OOSExport/<AuditDate>/<ShopId>/ on external storage. mkdirs
        // creates the missing levels.
        File dir = new File(Environment.getExternalStorageDirectory() + "//Download//Unime//OOSExport//", "" + (auditResult.AuditDate));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File subDir = new File(dir.getPath(), "" + (auditResult.ShopId));
        if (!subDir.exists()) {
            subDir.mkdirs();
        }

        date = "" + DateTime.today();
        // Named OOS_<ShopId>_<today>.pdf, so exporting the same shop again on the same day
        // overwrites the earlier file.
        path = subDir.getPath() + "/OOS_" + auditResult.ShopId + "_" + date + ".pdf";

        // The writer must be bound to the document before open, or nothing is written to the
        // stream.
        PdfWriter.getInstance(doc, new FileOutputStream(new File(path)));

        doc.open();
        // Document() already defaults to A4, so the first page is A4 either way.
        doc.setPageSize(PageSize.A4);

        doc.addCreationDate();
        doc.addAuthor("Unime App");
        doc.addCreator("");


        // Relative widths 60:400:0 give the logo about 13% and the shop details about 87%. The
        // third column takes no space.
        PdfPTable table_head = new PdfPTable(3);
        table_head.setWidthPercentage(100f);
        table_head.setWidths(new float[]{60f, 400f, 0f});
        cell = new PdfPCell();
        cell.setBorderWidth(1f);
        cell.setPaddingBottom(5f);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);


        // Logo
        Bitmap largeIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the bytes.
        largeIcon.compress(Bitmap.CompressFormat.PNG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            imgReportLogo = Image.getInstance(byteArray);
            imgReportLogo.setAbsolutePosition(100f, 100f);
            cell.setBorderWidthRight(0f);
            cell.addElement(imgReportLogo);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table_head.addCell(cell);

            cell = new PdfPCell();
            cell.setBorderWidth(1f);
            cell.setBorderWidthLeft(0f);
            cell.setPaddingBottom(5f);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);

            cell.setPaddingBottom(15f);
            cell.setPaddingTop(10f);
            Font form_value = new Font(bf, 9, Font.BOLD, BaseColor.BLACK);

            //Title of report in body
            Chunk chunk = new Chunk("Đơn hàng đề nghị", form_value);
            Paragraph p2;
            p2 = new Paragraph(chunk);
            cell.addElement(p2);
            // A blank shop name leaves only the label.
            cell.addElement(new Chunk(!StringUtils.IsNullOrWhiteSpace(auditResult.ShopName) ? "Cửa hàng: " + auditResult.ShopName : "Cửa hàng: ", form_value));
            cell.addElement(new Chunk(!StringUtils.IsNullOrWhiteSpace(auditResult.ShopId) ? "Mã cửa hàng: " + auditResult.ShopId : "Cửa hàng: ", form_value));
            // The audit date is printed as dd-MM-yyyy, and the creation time uses DateTime's
            // default format.
            cell.addElement(new Chunk("Ngày khảo sát: " + DateTime.format(auditResult.AuditDate, "dd-MM-yyyy"), form_value));
            String createdTime = DateTime.format(DateTime.now());
            cell.addElement(new Chunk("Thời gian tạo: " + createdTime, form_value));
            table_head.addCell(cell);

            // This borderless empty cell completes the three-cell row. PdfPTable does not render
            // incomplete rows, so the header would not appear without it.
            cell = new PdfPCell(new Paragraph(""));
            cell.setBorder(0);
            table_head.addCell(cell);


            PdfPTable table_main = new PdfPTable(1);
            float[] widthTbMain = new float[]{290f};
            table_main.setWidthPercentage(100);
            table_main.setWidths(widthTbMain);
            cell = new PdfPCell();

            cell.addElement(table_head);
            table_main.addCell(cell);
            doc.add(table_head);

            Font table_body = new Font(bf, 7, Font.BOLD, BaseColor.BLACK);

            // Ten columns with relative widths summing to 310, so the product name column gets
            // 50/310, about 16% of the page width.
            PdfPTable table_detail = new PdfPTable(10);
            table_detail.setWidthPercentage(100f);
            table_detail.setWidths(new float[]{20f, 40f, 30f, 50f, 20f, 20f, 20f, 30f, 40, 40});

            cell = new PdfPCell();
            cell.setBackgroundColor(headColor);

            // Tạo header
            cell = new PdfPCell(new Paragraph("BU", table_body));
            cell.setPadding(5f);
            cell.setBackgroundColor(tableHeadColor);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table_detail.addCell(cell);

            cell = new PdfPCell(new Paragraph("Ngành hàng", table_body));
            cell.setPadding(5f);
            cell.setBackgroundColor(tableHeadColor);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table_detail.addCell(cell);


            cell = new PdfPCell(new Paragraph("Mã SP", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell();
            cell = new PdfPCell(new Paragraph("Tên sản phẩm", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell(new Paragraph("Số lượng kế hoạch", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);


            cell = new PdfPCell(new Paragraph("Số lượng thực tế", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);


            cell = new PdfPCell(new Paragraph("Số lượng cần bán", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell(new Paragraph("Tỷ lệ OOS", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell();
            cell = new PdfPCell(new Paragraph("Đơn giá", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell();
            cell = new PdfPCell(new Paragraph("Giá trị hàng cần bán", table_body));
            cell.setPadding(5f);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(tableHeadColor);
            table_detail.addCell(cell);

            cell = new PdfPCell();

            // Tạo nội dung
            Font bf_content = new Font(bf, 8, Font.NORMAL, BaseColor.BLACK);
            // Zero acts as a "no market yet" marker. Leading rows whose MarketId is 0 keep null
            // division and market, and their market cell reads "null -- <Brand>".
            int marketId = 0;
            String divisionName = null, marketVi = null;
            for (AuditSKUResult item : auditSKUResults) {
                // BU và ngành hàng chỉ đổi khi sang market mới
                if (item.MarketId != marketId) {
                    marketId = item.MarketId;
                    marketVi = item.Market_vi;
                    divisionName = item.DivisionName;
                }
                PdfPCell cellDivision = new PdfPCell(new Paragraph(divisionName, bf_content));
                cellDivision.setVerticalAlignment(Element.ALIGN_LEFT);
                cellDivision.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellDivision.setPadding(5f);
                table_detail.addCell(cellDivision);

                PdfPCell cellMarket = new PdfPCell(new Paragraph(marketVi + " -- " + item.Brand, bf_content));
                cellMarket.setVerticalAlignment(Element.ALIGN_LEFT);
                cellMarket.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellMarket.setPadding(5f);
                table_detail.addCell(cellMarket);

                PdfPCell cellProductId = new PdfPCell(new Paragraph("" + item.ProductId, bf_content));
                cellProductId.setVerticalAlignment(Element.ALIGN_LEFT);
                cellProductId.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellProductId.setPadding(5f);
                table_detail.addCell(cellProductId);

                String productName = item.ProductName;
                // Only one spelling is rewritten per name: uppercase is checked first, so "PONDS
                // Cream" becomes "POND'S Cream". A name holding both forms keeps its "Ponds".
                if (!StringUtils.IsNullOrWhiteSpace(productName) && productName.contains("PONDS"))
                    productName = productName.replace("PONDS", "POND'S");
                else if (!StringUtils.IsNullOrWhiteSpace(productName) && productName.contains("Ponds"))
                    productName = productName.replace("Ponds", "Pond's");


                // Blank names print as "---".
                PdfPCell cellProductName = new PdfPCell(new Paragraph(!StringUtils.IsNullOrWhiteSpace(productName) ? "" + productName : "---", bf_content));
                cellProductName.setVerticalAlignment(Element.ALIGN_LEFT);
                cellProductName.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellProductName.setPadding(5f);
                table_detail.addCell(cellProductName);

                PdfPCell cellTarget = new PdfPCell(new Paragraph("" + item.QuantityTarget, bf_content));
                cellTarget.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellTarget.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellTarget.setPadding(5f);
                table_detail.addCell(cellTarget);

                PdfPCell cellQuantity = new PdfPCell(new Paragraph("" + item.Quantity, bf_content));
                cellQuantity.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellQuantity.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellQuantity.setPadding(5f);
                table_detail.addCell(cellQuantity);

                // Quantity to sell is target minus actual as a double, so 10 and 4 print "6.0". A
                // null quantity throws here and aborts the whole export.
                PdfPCell soluongCB = new PdfPCell(new Paragraph("" + (item.QuantityTarget.doubleValue() - item.Quantity.doubleValue()), bf_content));
                soluongCB.setVerticalAlignment(Element.ALIGN_MIDDLE);
                soluongCB.setHorizontalAlignment(Element.ALIGN_CENTER);
                soluongCB.setPadding(5f);
                soluongCB.setBackgroundColor(BaseColor.YELLOW);
                table_detail.addCell(soluongCB);

                // OOS rate is 100 minus actual/target×100, with null treated as 0: target 3 and
                // actual 1 give 66.666…, which "##.##" prints as "66.67%". A zero target divides
                // by zero and gives an infinite or NaN value, not an exception.
                double ti_le_oos = 100 - ((item.Quantity != null ? item.Quantity.doubleValue() : 0.0) / (item.QuantityTarget != null ? item.QuantityTarget.doubleValue() : 0.0) * 100);
                DecimalFormat formatter = new DecimalFormat("##.##");
                PdfPCell cellOOS = new PdfPCell(new Paragraph(formatter.format(ti_le_oos) + "%", bf_content));
                cellOOS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellOOS.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellOOS.setPadding(5f);
                cellOOS.setBackgroundColor(BaseColor.YELLOW);

                table_detail.addCell(cellOOS);
                // Value and unit price stay 0 when Price is null.
                double gt = 0;
                double dt = 0;

                if (item.Price != null) {
                    // Value is unboxed (target − actual) × price, so target 10, actual 4 and price
                    // 25000 give 150000.
                    gt = (item.QuantityTarget - item.Quantity) * item.Price;
                    dt = item.Price;
                }
                PdfPCell cellDonGia = new PdfPCell(new Paragraph("" + priceToString(dt), bf_content));
                cellDonGia.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellDonGia.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellDonGia.setPadding(5f);
                table_detail.addCell(cellDonGia);


                PdfPCell cellGiaTri = new PdfPCell(new Paragraph("" + priceToString(gt), bf_content));
                cellGiaTri.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellGiaTri.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellGiaTri.setPadding(5f);
                cellGiaTri.setBackgroundColor(BaseColor.YELLOW);

                table_detail.addCell(cellGiaTri);


            }


            // The detail table is added after all rows are built, and iText splits it across pages
            // as needed.
            doc.add(table_detail);
        } catch (Exception ex) {
            // The exception is rethrown to HandelFile, whose catch reports it. The finally still
            // closes the document, flushing whatever was written.
            throw ex;
        } finally {
            doc.close();
        }
        return path;
    }

    /**
     * The pattern has no fraction digits, so the value is rounded to a whole number and grouped by
     * thousands with the default locale's separator.
     */
    public static String priceWithDecimal(Double price) {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        return formatter.format(price);
    }

    public static String priceWithoutDecimal(Double price) {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        return formatter.format(price);
    }

    /**
     * A '.' appears in the output when the locale groups thousands with dots, for example
     * "150.000" instead of "150,000". Both helpers format with the same pattern.
     */
    public static String priceToString(Double price) {
        if (priceWithoutDecimal(price).indexOf(".") > 0) {
            return priceWithDecimal(price);
        }


        return priceWithoutDecimal(price);
    }
}

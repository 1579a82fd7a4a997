/*
 * Downloads a PDF from a URL on a worker thread into the app cache folder, then renders every page
 * as a full-width bitmap stacked in a vertical column inside the scroll view. setPdfUrl bumps a
 * generation counter that the UI-thread callback checks, so only the latest call's download is
 * drawn.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a PDF document of a URL: fetches it into the cache folder and draws its pages one under
 * the other.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pages;
    /**
     * Incremented by each setPdfUrl call and compared in the posted callback so that stale
     * downloads are discarded.
     */
    private int generation;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public void setPdfUrl(final String url) {
        // Old pages are removed at once, even when the new URL is empty or its download later
        // fails.
        pages.removeAllViews();
        final int gen = ++generation;
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name depends only on the URL's hashCode, so loading the same URL
                    // again rewrites the same cache file.
                    final File file = new File(getContext().getCacheDir(), "pdf_" + url.hashCode() + ".pdf");
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // post runs showPages on the UI thread. If setPdfUrl was called again in the
                    // meantime, gen no longer equals generation and the file is not shown.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == generation) {
                                showPages(file);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download or write is only logged, and the view stays empty.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showPages(File file) {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            // Before layout the width is 0, so at least 1 is used. Each bitmap keeps the page's
            // aspect ratio: width 1080 and a 612x792 page give 1080*792/612 = 1397 rows after
            // integer division.
            int width = Math.max(getWidth(), 1);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // The bitmap is filled white first, so areas the page does not paint are not
                    // transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    // Closed in finally because PdfRenderer allows only one open page at a time,
                    // and the next openPage needs this one closed.
                    page.close();
                }
                ImageView view = new ImageView(getContext());
                view.setImageBitmap(bitmap);
                view.setAdjustViewBounds(true);
                pages.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), not served: opens the file with the
// platform's PdfRenderer and shows its pages in a scrolling list, each rendered at the view's width.
// Where the platform's PdfRenderer can't run (e.g. under Robolectric) the page objects in the file are
// counted and shown as blank pages. A file that can't be opened (or has no pages) is reported
// to the OnPageErrorListener for the default page, the only listener the callers set; a page that
// fails to render is reported as well.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike the library, which draws pages through Pdfium with pinch and double-tap zoom, this stub
 * shows each page as one whole bitmap in a ListView and cannot zoom.
 */
public class PDFView extends FrameLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final ListView mListView;
    private PdfRenderer mRenderer;
    private int mPageCount;
    private boolean mRecycled = true;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public void recycle() {
        mListView.setAdapter(null);
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        mPageCount = 0;
        mRecycled = true;
    }

    /**
     * Loading runs synchronously on the calling thread here, while the library decodes the
     * document in the background.
     */
    private void load(Configurator c) {
        recycle();
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(c.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                PdfRenderer renderer = new PdfRenderer(fd);
                mPageCount = renderer.getPageCount();
                mRenderer = renderer;
            } catch (SecurityException e) {
                fd.close();
                throw e;
            } catch (LinkageError | RuntimeException e) {
                fd.close();
                Matcher matcher = PAGE_OBJECT.matcher(new String(Files.readAllBytes(c.mFile.toPath()), StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    mPageCount++;
                }
            }
            if (mPageCount <= 0) {
                throw new IOException("no pages in " + c.mFile);
            }
        } catch (IOException | RuntimeException e) {
            recycle();
            if (c.mOnPageErrorListener != null) {
                // An open failure goes to the page-error listener in this stub, where the library
                // reports it to the separate OnErrorListener set with onError.
                c.mOnPageErrorListener.onPageError(c.mDefaultPage, e);
            }
            return;
        }
        mRecycled = false;
        mListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, c.mSpacing, getResources().getDisplayMetrics()));
        mListView.setAdapter(new PageAdapter(c.mOnPageErrorListener));
        mListView.setSelection(c.mDefaultPage);
    }

    private class PageAdapter extends BaseAdapter {
        private final OnPageErrorListener mOnPageErrorListener;

        PageAdapter(OnPageErrorListener listener) {
            mOnPageErrorListener = listener;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setBackgroundColor(Color.WHITE);
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            if (mRenderer == null) {
                view.setMinimumHeight(width * 1414 / 1000);
                view.setContentDescription("page " + (position + 1));
                return view;
            }
            try (PdfRenderer.Page page = mRenderer.openPage(position)) {
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                view.setImageBitmap(bitmap);
            } catch (RuntimeException e) {
                view.setImageDrawable(null);
                if (mOnPageErrorListener != null) {
                    mOnPageErrorListener.onPageError(position, e);
                }
            }
            return view;
        }
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private int mSpacing;
        private OnPageErrorListener mOnPageErrorListener;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        /**
         * The flag is ignored here, while the library renders annotations such as form fields when
         * it is true.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            mSpacing = spacingDp;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            mOnPageErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}

/*
 * Displays one or more remote PDF files: each URL is downloaded into the app cache directory and
 * rendered in a PDFView, with left and right switch buttons when more than one URL is given.
 * onCreate reads the injected fields, wires the back, share and switch buttons, builds the bottom
 * share buttons, then loads the first file. mSelectIndex picks the current URL. mLoadingFlag
 * blocks switching or a second download until the current one ends.
 */
package com.bm001.arena.android.action.pdf;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.R;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.text.SuperTextView;
import com.githang.statusbar.StatusBarCompat;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class PdfPreviewActivity extends ArenaBaseActivity implements OnPageErrorListener {

    /**
     * Remote PDF addresses; mSelectIndex indexes into this list, and its size decides whether the
     * switch buttons appear.
     */
    public ArrayList<String> url;
    public String title;
    public String desc;
    public boolean share;
    /**
     * JSON array of button configs; when it is non-empty and parses, it replaces
     * pdfPreviewBottonConfigList in configShareBtn.
     */
    public String bottonConfigValue;
    public List<PdfPreviewBottonConfig> pdfPreviewBottonConfigList;
    private View mTvSwtichLeft, mTvSwtichRight;
    private SuperTextView mTvSwtichLeftBg, mTvSwtichRightBg;
    private int mSwitchDefaultColor, mSwitchEnableColor, mSelectIndex = 0;
    private PDFView mPdfView;
    /**
     * True from the start of a download until its callback finishes; switch taps and
     * switchPreviewUrl return early while it is set.
     */
    private boolean mLoadingFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        setContentView(R.layout.activity_pdf_preview);

        mPdfView = (PDFView) findViewById(R.id.pdfView);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        findViewById(R.id.tv_page_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The top share button stays hidden unless the share extra was true; when tapped, it
        // shares the URL currently displayed rather than a configured target.
        if (share) {
            findViewById(R.id.tv_share_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_share_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UMShareContext(PdfPreviewActivity.this).sharedURL(url.get(mSelectIndex),
                            title, desc, "", "WEIXIN");
                }
            });
        }
        // Switch buttons exist only with two or more files; with one file the mTvSwtich fields
        // stay null and changeSwtichBtn is never called.
        if (url != null && url.size() > 1) {
            // 显示切换按钮
            mTvSwtichLeft = findViewById(R.id.rl_switch_left);
            mTvSwtichLeft.setVisibility(View.VISIBLE);
            mTvSwtichLeftBg = (SuperTextView) findViewById(R.id.stv_switch_left_bg);

            mTvSwtichRight = findViewById(R.id.rl_switch_right);
            mTvSwtichRight.setVisibility(View.VISIBLE);
            mTvSwtichRightBg = (SuperTextView) findViewById(R.id.stv_switch_right_bg);

            mSwitchDefaultColor = Color.parseColor("#E9E9E9");
            mSwitchEnableColor = Color.parseColor("#CCCCCC");

            changeSwtichBtn();

            mTvSwtichLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stepping back is refused at the first file and while a download runs, so the
                    // index never changes under a loading file.
                    if (mSelectIndex == 0 || mLoadingFlag) {
                        return;
                    }
                    mSelectIndex--;
                    mSelectIndex = mSelectIndex < 0 ? 0 : mSelectIndex;
                    changeSwtichBtn();
                    switchPreviewUrl();
                }
            });
            mTvSwtichRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // For example, with three URLs at index 2, url.size() - 1 is 2, so the tap
                    // returns and the index stays in range.
                    if (mSelectIndex == url.size() - 1 || mLoadingFlag) {
                        return;
                    }
                    mSelectIndex++;
                    mSelectIndex = mSelectIndex >= url.size() ? url.size() - 1 : mSelectIndex;
                    changeSwtichBtn();
                    switchPreviewUrl();
                }
            });
        }
        configShareBtn();
        // A null or empty list loads nothing and leaves the viewer blank.
        if (url != null && url.size() != 0) {
            switchPreviewUrl();
        }
    }

    /**
     * The button at its end of the list gets the default colour and the other gets the enabled
     * colour; with two files at index 0, the left is #E9E9E9 and the right #CCCCCC.
     */
    private void changeSwtichBtn() {
        mTvSwtichLeftBg.setSolid(mSelectIndex == 0 ? mSwitchDefaultColor : mSwitchEnableColor);
        mTvSwtichRightBg.setSolid(mSelectIndex == url.size() - 1 ? mSwitchDefaultColor : mSwitchEnableColor);

    }

    /**
     * The flag is set before the network call and cleared on every path: at once for an empty URL,
     * on failure, or in the finally block after the file is written.
     */
    private void switchPreviewUrl() {
        if (mLoadingFlag) {
            return;
        }
        mLoadingFlag = true;
        final String fileUrl = url.get(mSelectIndex);
        if (!TextUtils.isEmpty(fileUrl)) {
            // The cache file is named after the URL's file name, so URLs with the same file name
            // share one path in the cache directory.
            final String fileName = FileUtil.getFileName(fileUrl);
            MessageManager.showProgressDialog("加载中...");
            BizNetworkHelp.getInstance().downloadAsyncHttp(fileUrl, new BizNetworkHelp.NetworkCallBack() {
                @Override
                public void onSuccess(Object object) {
                    // The progress dialog closes as soon as the response arrives, before the
                    // stream is copied to disk.
                    MessageManager.closeProgressDialog();
                    InputStream inputStream = (InputStream) object;
                    BufferedSink sink = null;
                    final String saveFilePath = UIUtils.getContext().getCacheDir().getPath() + File.separator + fileName;
                    try {
                        //创建文件
                        sink = Okio.buffer(Okio.sink(new File(saveFilePath)));
                        Source source = Okio.source(inputStream);
                        sink.writeAll(source);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayFromUri(saveFilePath, fileName);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (sink != null) {
                                sink.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Clearing the flag in the nested finally lets the user switch again
                            // even when closing the sink throws.
                            mLoadingFlag = false;
                        }

                    }
                }

                @Override
                public void onFailure(Object object) {
                    MessageManager.closeProgressDialog();
                    mLoadingFlag = false;
                }
            });
        } else {
            mLoadingFlag = false;
        }

    }

    private void configShareBtn() {
        // A parse failure is ignored, which keeps any list injected from the Intent.
        if (!TextUtils.isEmpty(bottonConfigValue)) {
            try {
                pdfPreviewBottonConfigList = JSON.parseArray(bottonConfigValue, PdfPreviewBottonConfig.class);
            } catch (Exception e) {
            }
        }

        if (pdfPreviewBottonConfigList == null || pdfPreviewBottonConfigList.size() == 0)
            return;
        TextView stvBtn1 = (TextView) findViewById(R.id.stv_share_btn1);
        final TextView stvBtn2 = (TextView) findViewById(R.id.stv_share_btn2);
        final int btnSize = pdfPreviewBottonConfigList.size();
        findViewById(R.id.ll_share_btn_container).setVisibility(View.VISIBLE);
        // With exactly two entries, both buttons show, with entry 0 on the first and entry 1 on
        // the second. Any other count labels only the second button with entry 0 and leaves the
        // first as the layout defines it. With three entries, entries 1 and 2 are never used.
        if (btnSize == 2) {
            //两个按钮
            stvBtn1.setVisibility(View.VISIBLE);
            stvBtn1.setText(pdfPreviewBottonConfigList.get(0).name);
            stvBtn2.setText(pdfPreviewBottonConfigList.get(1).name);
        } else {
            stvBtn2.setText(pdfPreviewBottonConfigList.get(0).name);
        }

        stvBtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PdfPreviewBottonConfig btnConfig = pdfPreviewBottonConfigList.get(0);
                doShare(btnConfig);
            }
        });
        stvBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from entry 0 and switches to entry 1 only when two buttons exist,
                // matching the labels set above.
                PdfPreviewBottonConfig btnConfig = pdfPreviewBottonConfigList.get(0);

                if (btnSize == 2) {
                    btnConfig = pdfPreviewBottonConfigList.get(1);
                }
                doShare(btnConfig);
            }
        });
    }

    /**
     * Shares to the platform named in the config, using the foreground activity as context, with
     * the title, content, image and link all taken from the button config.
     */
    private void doShare(PdfPreviewBottonConfig btnConfig) {
        UMShareContext shareContext = new UMShareContext(ArenaBaseActivity.getForegroundActivity());
        ShareInfo info = new ShareInfo();
        info.setTitle(btnConfig.title);
        info.setContent(btnConfig.content);
        info.setImage(btnConfig.image);
        info.setUrl(btnConfig.url);
        shareContext.sharedURL(btnConfig.platform, info, false);
    }

    /**
     * Renders from the first page with annotations and 10 dp between pages, reporting page
     * failures to onPageError.
     */
    private void displayFromUri(String filePath, final String fileName) {
        mPdfView.fromFile(new File(filePath))
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    /**
     * PDFView calls this when a page fails to render, and the user gets only a short toast.
     */
    @Override
    public void onPageError(int page, Throwable t) {
        UIUtils.showToastShort("无法预览当前PDF文件");

    }


}

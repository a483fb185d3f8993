/*
 * Lets the user edit HTML in a RichEditor, with optional picture and video insertion, and returns
 * the edited HTML as the activity result. Launch parameters (titles, starting HTML, enabled
 * actions) arrive in public fields that the Autowired injector fills from the Intent. Chosen media
 * goes from onActivityResult to handleSelectMedia, which compresses images on a pool thread.
 * uploadFile then uploads the file and, back on the main thread, inserts the returned URL into the
 * editor. Saving, from the save button or the back-key dialog, returns mEditor.getHtml() under TAG
 * with RESULT_OK.
 */
package com.bm001.arena.android.action.article;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.compress.Luban;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.MediaUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichTextEditActivity extends ArenaBaseActivity {
    /**
     * Request code passed to the image picker. onActivityResult and uploadFile compare against it
     * to take the image path.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;

    /**
     * Used for the video branch. The video picker is started without an explicit code, and
     * onActivityResult maps PictureConfig.CHOOSE_REQUEST to this value.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 101;

    /**
     * 界面的标题
     */
    public String pageTitle;
    /**
     * 内容的标题
     */
    public String contentTitle;

    /**
     * 最初始的富文本格式
     */
    public String richText;

    /**
     * 限制输入文本的最大个数
     */
    public int limitTextSize;

    /**
     * 需要的功能
     */
    public ArrayList<Integer> action;
    private RichEditor mEditor;

    private int mLimitSizeDefaultColor;
    /**
     * Latest text reported by the editor's change listener. It stays null until the first change,
     * and both the media actions and the back-key check depend on it.
     */
    private String mEditorText;

    /**
     * Also the extra key under which save returns the HTML.
     */
    public static final String TAG = "RichTextEdit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Caught so that a failure to color the status bar does not stop the page from
            // opening.
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        setContentView(R.layout.activity_rich_text_edit);

        TextView tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        // When a title is empty, the layout's own text is left in place.
        if (!TextUtils.isEmpty(pageTitle)) {
            tvPageTitle.setText(pageTitle);
        }

        TextView tvContentTitle = (TextView) findViewById(R.id.tv_content_title);
        if (!TextUtils.isEmpty(contentTitle)) {
            tvContentTitle.setText(contentTitle);
        }

        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        mEditor.setFontSize(3);
        mEditor.setEditorFontColor(Color.parseColor("#333333"));
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("添加内容");

        // The starting HTML is loaded only when it is non-empty. richText is also what onKeyDown
        // compares mEditorText against.
        if (!TextUtils.isEmpty(richText)) {
            mEditor.setHtml(richText);
        }

        mLimitSizeDefaultColor = Color.parseColor("#CCCCCC");
        // Keeps mEditorText current. The media actions refuse to run while it is empty, and
        // onKeyDown uses it to decide whether to prompt.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mEditorText = text;
                Log.i("mEditor", text);
            }
        });

        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon discards edits without asking, unlike the hardware back key.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // RichTextEditConfig builds the toolbar items for the requested actions, with the two
        // runnables as the picture and video handlers. Each handler first requires some text in
        // the editor, then checks permissions before opening the picker.
        List<ToolActionItem> editActions = RichTextEditConfig.config(action, this,
                new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(mEditorText)) {
                            UIUtils.showToastShort("添加图片之前请输入文本");
                            return;
                        }

                        MediaUtil.checkPermission(RichTextEditActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                // The picker's result returns with REQUEST_CODE_PICK_IMAGE.
                                PictureSelectorConfig.initMultiConfigWithRequestCode(RichTextEditActivity.this, 1, new ArrayList<>(), REQUEST_CODE_PICK_IMAGE);
                            }
                        }, null);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(mEditorText)) {
                            UIUtils.showToastShort("添加视频之前请输入文本");
                            return;
                        }

                        MediaUtil.checkPermission(RichTextEditActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                // No request code is passed here, so the result is handled through
                                // PictureConfig.CHOOSE_REQUEST in onActivityResult.
                                PictureSelectorConfig.initPhotoVideoConfig(RichTextEditActivity.this, 2, false, 0, false, 0, 0);
                            }
                        }, null);
                    }
                });

        RecyclerView rvTool1 = (RecyclerView) findViewById(R.id.rv_tool_1);
        RecyclerView rvTool2 = (RecyclerView) findViewById(R.id.rv_tool_2);

        // rvTool2 starts with no items, and its adapter is bound to the editor itself.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        rvTool2.setLayoutManager(linearLayoutManager2);
        ToolAdapter mEditInnerAdapter = new ToolAdapter(new ArrayList<ToolActionItem>(), mEditor);
        rvTool2.setAdapter(mEditInnerAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        rvTool1.setLayoutManager(linearLayoutManager1);
        // The outer toolbar gets the configured actions, and its adapter is given the inner
        // adapter rather than the editor.
        ToolAdapter mEditOutAdapter = new ToolAdapter(editActions, mEditInnerAdapter);
        rvTool1.setAdapter(mEditOutAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果不做任何改动直接点返回，就不提示保存
        // 如果有改动提示是否保存
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaves without prompting when nothing was typed or the text equals the starting
            // richText. Because mEditorText is null until the first change, opening the page and
            // pressing back also exits directly.
            if (TextUtils.isEmpty(mEditorText) || mEditorText.equals(richText)) {
                finish();
            } else {
                MessageManager.showDialog(0, "编辑提示",
                        "当前编辑内容有改动是否保存？", new MyRunnable() {

                            @Override
                            public void run() {
                                save();
                            }
                        }, "保存", true, new MyRunnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, "放弃");
            }
            // Returning true consumes the back key, so the default back handling never runs;
            // finishing happens only through the branches above.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Reads the editor HTML, hides the keyboard and finishes with RESULT_OK, with the HTML stored
     * under the TAG key.
     */
    private void save() {
        String html = mEditor.getHtml();
        UIUtils.hideIME(mEditor);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(TAG, html);
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    private void hint(String hintText) {
        UIUtils.showToastShort(hintText);
    }

    public int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker ends here, leaving the editor unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_PICK_VIDEO || requestCode == PictureConfig.CHOOSE_REQUEST) {
            final List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            if (localMediaList == null) {
                return;
            }
            // The photo/video picker answers with its own request code 188, handled as video.
            handleSelectMedia(requestCode == PictureConfig.CHOOSE_REQUEST ? REQUEST_CODE_PICK_VIDEO : requestCode, localMediaList);
        }
    }

    /**
     * Runs on the short thread pool because compression and upload are file and network work. For
     * images only the first item is used: a compressed file the picker already made is uploaded as
     * is, otherwise Luban compresses the image first. For videos the original path is uploaded.
     */
    private void handleSelectMedia(final int requestCode, final List<LocalMedia> localMediaList) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    LocalMedia localMedia = localMediaList.get(0);
                    if (!TextUtils.isEmpty(localMedia.compressPath)) {
                        File compressFile = new File(localMedia.compressPath);
                        if (compressFile.exists() && compressFile.isFile()) {
                            // true marks this file for deletion after the upload finishes, whether
                            // it succeeds or fails.
                            uploadFile(localMedia.compressPath, requestCode, true);
                            return;
                        }
                    }

                    try {
                        // Luban with ignoreBy(100) and quality 80. Only the first resulting file
                        // is uploaded, and an empty result stops here without any message.
                        List<File> files = Luban.with(RichTextEditActivity.this)
                                .ignoreBy(100)
                                .setQuality(80)
                                .loadLocalMedia(localMediaList)
                                .get();
                        if (files == null || files.size() == 0) {
                            return;
                        }

                        uploadFile(files.get(0).getAbsolutePath(), requestCode, true);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(RichTextEditActivity.this, "系统内存不足！", Toast.LENGTH_LONG).show();
                                } catch (Exception exception) {
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (localMediaList == null || localMediaList.size() == 0) {
                        return;
                    }

                    LocalMedia localMedia = localMediaList.get(0);

                    // The video is uploaded from its original path with needDeleteFile false, so
                    // the user's file is not deleted.
                    String videoPath = localMedia.getPath();
                    // 上传到服务器
                    uploadFile(videoPath, requestCode, false);
                }
            });
        }
    }

    /**
     * Called from a pool thread, so the progress dialog is opened via runOnUiThread. On success
     * the first returned URL is inserted into the editor at width 375, as an image or a video
     * according to requestCode. On error the message is shown as a toast. Both paths close the
     * dialog and, when needDeleteFile is set, delete the uploaded local file.
     */
    private void uploadFile(final String path, final int requestCode, final boolean needDeleteFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.showProgressDialog("上传中...");
            }
        });
        BizNetworkHelp.getInstance().uploadFile(path, false, false, new IUploadFileCallback() {
            @Override
            public void success(final List<String> urls) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = urls.get(0);
                        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                            mEditor.insertImage(url, "文章图片", 375);
                            hint("添加文章图片成功");
                        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                            mEditor.insertVideo(url, 375);
                            hint("添加文章视频成功");
                        }
                        MessageManager.closeProgressDialog();
                    }
                });
                // The delete runs on the callback's thread right after the UI update is posted,
                // not inside that update.
                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(path));
                }
            }


            @Override
            public void error(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        hint(errorMsg);
                    }
                });
                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(path));
                }
            }
        });
    }


    /**
     * uri 转换为真实路径
     */
    public String getRealPathFromURI(Uri contentURI, Context context) {
        // Queries the content resolver for the URI. With no cursor it returns the URI's own path;
        // otherwise it returns the DATA column of the first row. Any exception is printed and null
        // is returned, and an opened cursor is closed in finally.
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}

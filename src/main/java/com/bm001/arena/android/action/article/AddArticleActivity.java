/*
 * Screen for writing or editing an article with a title, a tag chosen in ChooseArticleTagActivity,
 * a cover image and a rich-text HTML body. When an id arrives, the article is fetched and its
 * values are filled into the views; otherwise the screen starts empty and saving creates a new
 * article. Picked media comes back through onActivityResult to handleSelectMedia, which sends
 * covers to cropping and hands image and video files to uploadFile. The uploaded URL is then
 * inserted into the editor or kept as the cover. Saving validates the inputs, posts to the add or
 * update URL and finishes with the saved article as the result.
 */
package com.bm001.arena.android.action.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.NetUrlConfigKey;
import com.bm001.arena.android.config.net.SimpleResponseData;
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
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Callbacks in this activity post every view and dialog change through runOnUiThread.
 */
public class AddArticleActivity extends ArenaBaseActivity {
    private EditText mEtTitle;
    private LinearLayout mLlTools;
    private RichEditor mEditor;
    private TextView tvAtricleTag;
    private ImageView mIvCover;
    /**
     * Tag chosen for the article; save refuses to run while it is null, and it is set either from
     * the loaded article or from ChooseArticleTagActivity's result.
     */
    private ArticleTag mChooseArticleTag;
    /**
     * URL of the cover, taken only from the loaded article or from a finished cover upload, never
     * from a local path, so save can send it to the server as is.
     */
    private String mCoverImage;
    public static final String TAG = "AddArticle";
    /**
     * These request codes start pickers and are also passed to uploadFile to decide where the
     * uploaded URL goes; REQUEST_CODE_PICK_VIDEO is never sent to a picker and is only assigned
     * when the library's CHOOSE_REQUEST result is remapped.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    private static final int REQUEST_CODE_PICK_VIDEO = 101;
    private static final int REQUEST_CODE_CHOOSE_TAG = 102;
    private static final int REQUEST_CODE_CHOOSE_COVER = 103;

    /**
     * Id of the article to edit; when it is still empty after onCreate's fallback read, the screen
     * creates a new article.
     */
    @Autowired(name = "id")
    public String id_2;

    /**
     * Passed to RichTextEditConfig.config when the first toolbar row is built.
     */
    @Autowired
    public ArrayList<Integer> action;

    /**
     * Article loaded by queryArticle; when present with a non-empty id, save sends an update
     * carrying that id instead of an add.
     */
    private ArticleInfo mArticleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Kept inside try/catch so a failure in the status bar call cannot stop the screen
            // from being built.
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_add_atricle);
        tvAtricleTag = findViewById(R.id.tv_tag);
        mEtTitle = findViewById(R.id.et_title);
        mLlTools = findViewById(R.id.ll_tools);
        mEditor = findViewById(R.id.editor);

        mIvCover = findViewById(R.id.iv_cover);

        mEditor.setEditorHeight(200);
        mEditor.setFontSize(3);
        mEditor.setEditorFontColor(Color.parseColor("#333333"));
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("请输入");
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("mEditor", text);
            }
        });

        mEtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The formatting toolbar is hidden while the title field has focus and shown again
                // when focus leaves it.
                mLlTools.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Shared by the cover button and the cover image: it hides the keyboard and gives
        // MediaUtil.checkPermission a Runnable that opens the picker for a single item under
        // REQUEST_CODE_CHOOSE_COVER.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.hideIME(mEtTitle);

                MediaUtil.checkPermission(AddArticleActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        PictureSelectorConfig.initMultiConfigWithRequestCode(AddArticleActivity.this, 1, new ArrayList<>(), REQUEST_CODE_CHOOSE_COVER);
                    }
                }, null);
            }
        };
        findViewById(R.id.btn_choose_cover).setOnClickListener(onClickListener);
        mIvCover.setOnClickListener(onClickListener);

        findViewById(R.id.ll_choose_tag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.hideIME(mEtTitle);
                startActivityForResult(new Intent(AddArticleActivity.this, ChooseArticleTagActivity.class), REQUEST_CODE_CHOOSE_TAG);
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // The two Runnables open the image picker under REQUEST_CODE_PICK_IMAGE and the
        // photo/video picker, whose result returns under PictureConfig.CHOOSE_REQUEST and is then
        // handled as a video.
        List<ToolActionItem> dataList = RichTextEditConfig.config(action, this, new Runnable() {
            @Override
            public void run() {
                MediaUtil.checkPermission(AddArticleActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        PictureSelectorConfig.initMultiConfigWithRequestCode(AddArticleActivity.this, 1, new ArrayList<>(), REQUEST_CODE_PICK_IMAGE);
                    }
                }, null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                MediaUtil.checkPermission(AddArticleActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        PictureSelectorConfig.initPhotoVideoConfig(AddArticleActivity.this, 2, false, 0, false, 0, 0);
                    }
                }, null);
            }
        });

        RecyclerView rv_tool_1 = findViewById(R.id.rv_tool_1);
        RecyclerView rv_tool_2 = findViewById(R.id.rv_tool_2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tool_2.setLayoutManager(linearLayoutManager);

        // The second toolbar row starts with no items and is given the editor; the first row's
        // adapter receives this adapter rather than the editor.
        ToolAdapter adapter2 = new ToolAdapter(new ArrayList<>(), mEditor);
        rv_tool_2.setAdapter(adapter2);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tool_1.setLayoutManager(linearLayoutManager2);
        ToolAdapter adapter = new ToolAdapter(dataList, adapter2);
        rv_tool_1.setAdapter(adapter);

        // Falls back to reading the id extra directly when id_2 has not been filled by injection.
        if (TextUtils.isEmpty(id_2)) {
            id_2 = getIntent().getStringExtra("id");
        }

        // Only a non-empty id triggers a fetch; a new article keeps the empty views.
        if (!TextUtils.isEmpty(id_2)) {
            queryArticle(id_2);
        }
    }

    /**
     * Posts the article id and company id to the query URL and parses the reply as ArticleInfo. On
     * success the article is shown. On a server error or a network failure nothing changes, and in
     * all three cases the progress dialog opened here is closed on the UI thread.
     */
    private void queryArticle(final String id) {
        MessageManager.showProgressDialog("加载中...");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("articleId", id);
        params.put("companyId", ConfigConstant.getInstance().mCompanyId);
        String url = ConfigConstant.getInstance().getNetUrl(NetUrlConfigKey.article_query_article);
        BizNetworkHelp.getInstance().postAsyncHttp(url, params, ArticleInfo.class, new BizNetworkHelp.HttpCallBack<ArticleInfo>() {
            @Override
            public void onSuccess(final SimpleResponseData<ArticleInfo> simpleResponseData) {
                if (simpleResponseData.isSuccess()) {
                    // Stored before the UI post, so showArticleInfo and any later save see the
                    // loaded article.
                    mArticleInfo = simpleResponseData.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showArticleInfo();

                            MessageManager.closeProgressDialog();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Copies the loaded article into the views and the screen's state; does nothing when no
     * article was loaded.
     */
    private void showArticleInfo() {
        if (mArticleInfo == null) {
            return;
        }
        mEtTitle.setText(mArticleInfo.title);// 标题

        mCoverImage = mArticleInfo.coverImg;//封面图

        // A tag object is always built from cate and cateName, so save's tag check passes for a
        // loaded article even when no name came back; in that case the label shows a generic text.
        mChooseArticleTag = new ArticleTag();
        mChooseArticleTag.id = mArticleInfo.cate;//已选择标签
        mChooseArticleTag.name = mArticleInfo.cateName;
        if (!TextUtils.isEmpty(mArticleInfo.cateName)) {
            tvAtricleTag.setText(mArticleInfo.cateName);
        } else {
            tvAtricleTag.setText("已选择");
        }

        mEditor.setHtml(mArticleInfo.content);//文章内容
        // The cover view is loaded only when a cover URL exists, while mCoverImage is set either
        // way, so save's cover check follows the same value.
        if (!TextUtils.isEmpty(mArticleInfo.coverImg)) {
            Glide.with(this).load(mCoverImage).into(mIvCover);
        }
    }

    /**
     * Checks the inputs in this order: tag, title, cover URL, body HTML. It stops at the first
     * missing one with a toast, and the title check uses the title field's hint text as its
     * message. A title of only spaces counts as missing, but the untrimmed title is what gets
     * sent.
     */
    private void save() {
        if (mChooseArticleTag == null) {
            hint("请选择文章标签");
            return;
        }

        final String title = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            hint(mEtTitle.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(mCoverImage)) {
            hint("请选择文章封面图");
            return;
        }

        final String contentHtml = mEditor.getHtml();
        if (contentHtml == null || TextUtils.isEmpty(contentHtml.trim())) {
            hint("请输入文章内容");
            return;
        }

        UIUtils.hideIME(mEtTitle);
        MessageManager.showProgressDialog("保存中...");

        HashMap<String, Object> params = new HashMap<>();
        params.put("cate", mChooseArticleTag.id);
        params.put("content", contentHtml);
        params.put("coverImg", mCoverImage);
        params.put("title", title);
        params.put("companyId", ConfigConstant.getInstance().mCompanyId);

        // With a loaded article id, the id is added and the update URL is used; otherwise the add
        // URL is used. For example, opening with an existing id leads to an update, while a fresh
        // screen has mArticleInfo null and leads to an add.
        boolean isUpdate = mArticleInfo != null && !TextUtils.isEmpty(mArticleInfo.id);
        if (isUpdate) {
            params.put("id", mArticleInfo.id);
        }

        String url = isUpdate ? ConfigConstant.getInstance().getNetUrl(NetUrlConfigKey.article_update_article) :
                ConfigConstant.getInstance().getNetUrl(NetUrlConfigKey.article_add_article);
        BizNetworkHelp.getInstance().postAsyncHttp(url, params, JSONObject.class, new BizNetworkHelp.HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(final SimpleResponseData<JSONObject> simpleResponseData) {
                if (simpleResponseData.isSuccess()) {
                    JSONObject data = simpleResponseData.data;
                    // When the server returns no data, the result is built from the local article
                    // updated with the values just sent and round-tripped through JSON into a
                    // JSONObject. If no article was loaded, the first assignment throws, the empty
                    // catch ignores it and data stays as returned.
                    if (data == null || data.size() == 0) {

                        try {
                            mArticleInfo.coverImg = mCoverImage;
                            mArticleInfo.title = title;
                            mArticleInfo.content = contentHtml;
                            mArticleInfo.cate = mChooseArticleTag.id;
                            mArticleInfo.cateName = mChooseArticleTag.name;

                            data = JSON.parseObject(JSON.toJSONString(mArticleInfo));
                        } catch (Exception e) {
                        }
                    }

                    final JSONObject finalData = data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                            hint("保存成功");

                            Intent intent = new Intent();
                            // The caller receives the saved article as a JSONObject extra under
                            // the key "AddArticle" together with RESULT_OK.
                            intent.putExtra("AddArticle", finalData);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                            // On a non-success reply the server's own message is shown as is and
                            // the screen stays open.
                            hint(simpleResponseData.msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        hint("保存失败");
                    }
                });
            }
        });
    }

    private void hint(String hint) {
        UIUtils.showToastShort(hint);
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncation,
     * which rounds half up; for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public int dip2px(float dpValue) {

        final float scale = getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * Returns a folder inside the app cache directory where cropped covers are written; mkdir's
     * result is not checked, so an existing folder is simply reused on later calls.
     */
    private String getTmpDir(Activity activity) {
        String tmpDir = activity.getCacheDir() + "/react-native-image-crop-picker";
        new File(tmpDir).mkdir();
        return tmpDir;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the current state as is.
        if (resultCode == Activity.RESULT_OK) {
            // A finished crop yields the cropped JPEG in the temp folder; it is uploaded as the
            // cover on a new thread, and uploadFile deletes it once the upload ends.
            if (requestCode == UCrop.REQUEST_CROP) {
                if (data == null) {
                    return;
                }
                final String path = UCrop.getOutput(data).getPath();
                if (!TextUtils.isEmpty(path)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(path, REQUEST_CODE_CHOOSE_COVER, true);
                        }
                    }).start();
                }

            } else if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == PictureConfig.CHOOSE_REQUEST) {
                // the photo/video picker reports back with the library's own request code
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null) {
                    // CHOOSE_REQUEST is remapped to REQUEST_CODE_PICK_VIDEO so handleSelectMedia
                    // uploads the original file without compressing it; REQUEST_CODE_PICK_IMAGE
                    // passes through unchanged.
                    handleSelectMedia(requestCode == PictureConfig.CHOOSE_REQUEST ? REQUEST_CODE_PICK_VIDEO : requestCode, selectList);
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_TAG) {
                // The chosen tag comes back as a Serializable extra named "tag" and replaces both
                // the current choice and the label text.
                Serializable articleTag = data.getSerializableExtra("tag");
                if (articleTag != null) {
                    mChooseArticleTag = (ArticleTag) articleTag;
                    tvAtricleTag.setText(mChooseArticleTag.name);
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
                // A picked cover still has to be cropped; handleSelectMedia starts the crop, and
                // the upload begins when the crop result returns.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null) {
                    handleSelectMedia(requestCode, selectList);
                }
            }
        }
    }

    /**
     * Routes picked media by request code. A cover is sent to the crop screen, a body image is
     * uploaded from its compressed file or compressed first, and a video is uploaded from its
     * original path. Only the first item of the list is used in each case.
     */
    private void handleSelectMedia(final int requestCode, final List<LocalMedia> localMediaList) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CHOOSE_COVER) {
            if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);

                options.setCircleDimmedLayer(false);//是否显示圆形引导线-头部图片是圆形时显示
                options.setFreeStyleCropEnabled(false);
                options.setShowCropGrid(true);
                options.setShowCropFrame(true);

                options.setHideBottomControls(false);

                int color = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
                options.setToolbarColor(color);
                options.setStatusBarColor(color);

                // The crop source is the picker's compressed file and the output is a new,
                // uniquely named JPEG in the temp folder, so repeated crops never overwrite each
                // other.
                UCrop uCrop = UCrop.of(Uri.fromFile(new File(localMediaList.get(0).compressPath)),
                        Uri.fromFile(new File(getTmpDir(this), UUID.randomUUID().toString() + ".jpg")))
                        .withOptions(options);

                int screenWidth = UIUtils.getScreenWidth();
                // The ratio is the screen width against width/16*9 with integer division; for a
                // 1080 px screen, 1080/16 = 67 and 67*9 = 603, giving 1080:603, close to 16:9.
                uCrop.withAspectRatio(screenWidth, screenWidth / 16 * 9);

                uCrop.start(this);
                // Returns here; the cover upload starts from onActivityResult once cropping
                // finishes.
                return;
            }

            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    LocalMedia localMedia = localMediaList.get(0);
                    // An existing compressed file from the picker is uploaded directly and then
                    // deleted; only when it is missing is the media compressed here.
                    if (!TextUtils.isEmpty(localMedia.compressPath)) {
                        File file = new File(localMedia.compressPath);
                        if (file.exists() && file.isFile()) {
                            uploadFile(localMedia.compressPath, requestCode, true);
                            return;
                        }
                    }

                    // If compression runs out of memory, a low-memory toast is shown on the UI
                    // thread; any other error is only printed.
                    try {
                        List<File> fileList = Luban.with(AddArticleActivity.this)
                                .ignoreBy(100)
                                .setQuality(80)
                                .loadLocalMedia(localMediaList).get();

                        // No compressed output means nothing is uploaded and no message is shown.
                        if (fileList == null || fileList.size() == 0) {
                            return;
                        }

                        uploadFile(fileList.get(0).getAbsolutePath(), requestCode, true);
                    } catch (OutOfMemoryError e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(AddArticleActivity.this, "系统内存不足！", Toast.LENGTH_LONG).show();
                                } catch (Exception e2) {
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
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

                    // Video is uploaded from its original path with needDeleteFile false, so the
                    // user's own file is kept.
                    LocalMedia localMedia = localMediaList.get(0);
                    uploadFile(localMedia.getPath(), requestCode, false);
                }
            });
        }
    }

    /**
     * Uploads one local file and puts the first returned URL where requestCode says: into the body
     * as an image, as the cover, or into the body as a video. It shows a progress dialog first and
     * closes it after either success or error. When needDeleteFile is true, the local file is
     * deleted after either outcome.
     */
    private void uploadFile(final String filePath, final int requestCode, final boolean needDeleteFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.showProgressDialog("上传中...");
            }
        });

        BizNetworkHelp.getInstance().uploadFile(filePath, false, false, new IUploadFileCallback() {
            @Override
            public void success(final List<String> imageList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String oss = imageList.get(0);

                        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                            mEditor.insertImage(oss, "文章图片", 375);
                            hint("添加文章图片成功");
                        } else if (requestCode == REQUEST_CODE_CHOOSE_COVER) {
                            mCoverImage = oss;
                            hint("添加封面图成功");
                            Glide.with(AddArticleActivity.this).load(mCoverImage).into(mIvCover);
                        } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                            mEditor.insertVideo(oss, 375);
                            hint("添加文章视频成功");
                        }

                        MessageManager.closeProgressDialog();
                    }
                });
                // Deletion runs on the callback's thread right after the UI update is posted and
                // does not wait for that update to run.
                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(filePath));
                }
            }

            @Override
            public void error(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        hint(error);
                    }
                });
                if (needDeleteFile) {
                    BasisToolFile.deleteFile(new File(filePath));
                }
            }
        });
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row of a
     * ContentResolver query. If the query gives no cursor, the URI's own path is returned; if
     * anything throws, the result is null. The cursor is closed in every case.
     */
    public String getRealPathFromURI(Uri contentURI, Context context) {
        Cursor cursor = null;
        String filePath = null;
        try {
            cursor = context.getContentResolver().query(contentURI, null, null, null, null);

            if (cursor == null) {
                filePath = contentURI.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
}

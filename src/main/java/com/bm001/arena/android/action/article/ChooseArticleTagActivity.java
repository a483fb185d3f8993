/*
 * Shows article tags in a four-column grid and returns the tapped tag to the caller as this
 * activity's result. onCreate installs an adapter over an empty list, then calls loadTagData.
 * loadTagData shows a progress dialog and posts to the tag-list URL; on success it refreshes the
 * adapter on the main thread and then closes the dialog. A tap in ChooseTagAdapter calls chooseTag
 * with that tag, and the back icon calls it with null; either way the activity finishes.
 */
package com.bm001.arena.android.action.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.NetUrlConfigKey;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 选择文章标签
 * */
public class ChooseArticleTagActivity extends ArenaBaseActivity {
    /**
     * Intent extra key under which chooseTag puts the selected ArticleTag, for the caller to read
     * in its onActivityResult.
     */
    public static final String REQUEST_RESULT_CHOOSE_TAG = "tag";

    private ChooseTagAdapter mChooseTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_atricle_tag);
        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTag(null);
            }
        });
        RecyclerView rvTagList = (RecyclerView) findViewById(R.id.rv_tag_list);
        // Four columns. The default item params are overridden to fill the cell's width and wrap
        // the height, so items that have no params of their own stretch across their column.
        rvTagList.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // Starts empty. This same list object becomes the adapter's backing list, which
        // refreshData clears and refills in place.
        List<ArticleTag> articleTags = new ArrayList<>();

        mChooseTagAdapter = new ChooseTagAdapter(articleTags, this);
        rvTagList.setAdapter(mChooseTagAdapter);

        loadTagData();
    }

    private void loadTagData() {
        // The dialog opened here is closed on every callback path below: a successful response, a
        // response without data, and a failure.
        MessageManager.showProgressDialog("加载中...");
        String url = ConfigConstant.getInstance()
                .getNetUrl(NetUrlConfigKey.article_query_cate_list);
        // Two request forms share one URL. This branch posts without a parameter map and accepts
        // any response that has a dataList. The other branch sends an empty map and requires
        // isSuccess().
        if (BasisConfigConstant.isEhomeApp()) {
            BizNetworkHelp.getInstance().postAsyncHttp(url, ArticleTag.class,
                    new BizNetworkHelp.HttpCallBack<ArticleTag>() {
                        @Override
                        public void onSuccess(SimpleResponseData<ArticleTag> simpleResponseData) {
                            // When dataList is null, only the progress dialog is closed.
                            if (simpleResponseData.dataList != null) {
                                final List<ArticleTag> articleTags = simpleResponseData.dataList;
                                // RecyclerView adapters must be changed on the main thread, so the
                                // refresh and the dialog close are posted there together.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mChooseTagAdapter.refreshData(articleTags);
                                        MessageManager.closeProgressDialog();
                                    }
                                });
                            } else {
                                MessageManager.closeProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure() {
                            MessageManager.closeProgressDialog();
                        }
                    });
            // Returning here stops the second request below from also being sent.
            return;
        }

        // Empty parameter map; the capacity of 2 only sizes the table.
        HashMap<String, Object> gridPageParams = new HashMap<>(2);
        BizNetworkHelp.getInstance().postAsyncHttp(url, gridPageParams, ArticleTag.class, new BizNetworkHelp.HttpCallBack<ArticleTag>() {
            @Override
            public void onSuccess(SimpleResponseData<ArticleTag> simpleResponseData) {
                if (simpleResponseData.isSuccess()) {
                    final List<ArticleTag> articleTags = simpleResponseData.dataList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChooseTagAdapter.refreshData(articleTags);
                            MessageManager.closeProgressDialog();
                        }
                    });
                } else {
                    MessageManager.closeProgressDialog();
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }


    /**
     * Ends the activity with a result. A non-null tag gives RESULT_OK with the tag under
     * REQUEST_RESULT_CHOOSE_TAG; null gives RESULT_CANCELED with no data. Called from the back
     * icon and from ChooseTagAdapter's item click.
     */
    public void chooseTag(ArticleTag articleTag) {
        Intent result = new Intent();

        if (articleTag != null) {
            // This putExtra overload takes an object, so ArticleTag must be Serializable or
            // Parcelable.
            result.putExtra(REQUEST_RESULT_CHOOSE_TAG, articleTag);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }
}

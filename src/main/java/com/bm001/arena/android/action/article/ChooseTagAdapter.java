/*
 * Backs the tag grid of ChooseArticleTagActivity by binding each ArticleTag's name and checked
 * flag to a TextView. On a tap it marks that tag as checked, redraws the list and passes the tag
 * to the activity's chooseTag, which finishes the activity. The list it shows is the one handed to
 * the constructor, and refreshData refills that list in place.
 */
package com.bm001.arena.android.action.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.action.R;

import java.util.List;

/*
 * 选择文章标签的适配器
 * */
public class ChooseTagAdapter extends RecyclerView.Adapter<ChooseTagAdapter.ViewHolder> {

    private List<ArticleTag> mArticleTags;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    private final ChooseArticleTagActivity mChooseArticleTagActivity;

    /**
     * Clears and refills the constructor's list instead of swapping the reference, then redraws
     * every row.
     */
    public void refreshData(List<ArticleTag> articleTags) {
        mArticleTags.clear();
        mArticleTags.addAll(articleTags);
        notifyDataSetChanged();
    }

    public ChooseTagAdapter(List<ArticleTag> articleTags, ChooseArticleTagActivity activity) {
        mArticleTags = articleTags;
        mChooseArticleTagActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_holder_atricle_tag, parent, false);
        return new ViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArticleTag articleTag = mArticleTags.get(position);
        holder.tvName.setText(articleTag.name);
        // The checked flag drives the TextView's selected state.
        holder.tvName.setSelected(articleTag.checked);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are matched by name. With tags A, B, A, tapping the first A clears B but
                // leaves both A entries checked.
                articleTag.checked = true;
                for (ArticleTag mArticleTag : mArticleTags) {
                    if (!mArticleTag.name.equals(articleTag.name)) {
                        mArticleTag.checked = false;
                    }
                }
                notifyDataSetChanged();

                mChooseArticleTagActivity.chooseTag(articleTag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticleTags.size();
    }

}

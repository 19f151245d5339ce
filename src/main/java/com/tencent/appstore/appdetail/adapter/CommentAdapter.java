/*
 * Binds CommentDetail entries to RecyclerView rows, each holding a GameDetailCommentCard. The
 * adapter keeps the list reference it is given rather than a copy, so a caller that adds to or
 * clears that list and then notifies the adapter sees the change.
 */
package com.tencent.appstore.appdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.view.GameDetailCommentCard;
import com.tencent.protocol.jce.CommentDetail;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument; getItemCount reads it
     * without a null check, so the argument must not be null.
     */
    private ArrayList<CommentDetail> comments = new ArrayList<>();

    public CommentAdapter(Context context1, ArrayList<CommentDetail> commentDetailList) {
        this.context = context1;
        this.comments = commentDetailList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ar, null);
        return new CommentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        // Binding is skipped when the list is empty; otherwise the position must lie within the
        // list's size.
        if (comments != null && comments.size() > 0) {
            commentViewHolder.bind(comments.get(position));
        }

    }


    @Override
    public int getItemCount() {
        return comments.size();
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private GameDetailCommentCard card;

        public CommentViewHolder(View itemView) {
            super(itemView);
            card = (GameDetailCommentCard) itemView.findViewById(R.id.i6);
        }


        /**
         * All rendering is delegated to the card found by id i6 in the row.
         */
        public void bind(CommentDetail comment) {
            card.setComment(comment, 1);
        }
    }
}

/*
 * Shows HeadBean avatars in a RecyclerView, loading each with Glide and labelling its review or
 * upload status. setHeads replaces the list without notifying, so callers must refresh the adapter
 * themselves. Taps on items in review (status 3) or still uploading (status 10) are answered with
 * a toast and never reach the OnHeadClickListener; all other taps and long presses are forwarded
 * to it. Only the item at position 0 shows the info group, and only that item passes false to
 * getReadlurl.
 */
package cn.valratia.zhiboadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valratia.info.HeadBean;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.UserHeadViewHolder> {

    private OnHeadClickListener clickListener;

    /**
     * Starts empty, so getItemCount returns 0 before setHeads is called.
     */
    private List<HeadBean> heads = new ArrayList<>();

    private  Context context;

    public HeadAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(UserHeadViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final HeadBean head = heads.get(position);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(head != null) {
                    if(head.status == 3){
                        RedPacketUtil.showToast(context.getString(R.string.shenhe7),context);
                        return;
                    }else if(head.status == 10){
                        RedPacketUtil.showToast("正在上传中,请稍后",context);
                        return;
                    }
                }
                if (clickListener != null) {
                    clickListener.onItemClick(position, head);
                }
            }
        });
        holder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               if (clickListener != null) {
                    // Returning the listener's result tells the view whether the long press was
                    // consumed; with no listener, false lets it pass through.
                    return clickListener.onItemLongClick(position);
                } else {
                    return false;
                }
            }
        });

        if (position == 0) {
            holder.infoGroup.setVisibility(View.VISIBLE);
        } else {
            holder.infoGroup.setVisibility(View.GONE);
        }

        // Reset first because holders are recycled; only statuses 3, 1, 10 and 11 turn the label
        // back on.
        holder.statusText.setVisibility(View.GONE);

        // An add placeholder shows the add icon and never gets a status label.
        if(head.isAdd){
            Glide.with(holder.avatar).load(R.drawable.ic_me_add).into(holder.avatar);
        }else{
            // Status 10 (uploading) and 11 (upload failed) load the local loadBp image; every
            // other status loads the URL from getReadlurl, which gets false only for position 0.
            if(head.status == 10 || head.status == 11){
                Glide.with(holder.avatar)
                        .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.zhibo_default).error(R.drawable.zhibo_default))
                        .load(head.loadBp)
                        .into(holder.avatar);
            }else{
                Glide.with(holder.avatar)
                        .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.zhibo_default).error(R.drawable.zhibo_default))
                        .load(head.getReadlurl(position!=0))
                        .into(holder.avatar);
            }

            // Status to label: 3 is in review, 1 is review failed, 10 is uploading, 11 is upload
            // failed; any other status leaves the label hidden.
            if(head.status == 3){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("审核中");
            }else if(head.status == 1){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("审核失败");
            }else if(head.status == 10){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("上传中");
            }else if(head.status == 11){//上传失败的时候需要Bitmap去加载
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("上传失败");
            }
        }

    }

    @Override
    public UserHeadViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_head, viewGroup, false);
        return new UserHeadViewHolder(view);
    }

    public void setOnHeadClickListener(OnHeadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Swaps the list reference only; without a following notify call, the RecyclerView keeps
     * showing the old rows.
     */
    public void setHeads(List<HeadBean> heads) {
        this.heads = heads;
    }

    @Override
    public int getItemCount() {
        return heads.size();
    }

    class UserHeadViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatar;
        private Group infoGroup;
        private TextView statusText;


        public UserHeadViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_head);
            infoGroup = itemView.findViewById(R.id.item_head_info);
            statusText = itemView.findViewById(R.id.item_head_status);
        }
    }

    /**
     * onItemLongClick's return value is handed back to the view as the long-click result.
     */
    public interface OnHeadClickListener {
        void onItemClick(int position, HeadBean head);
        boolean onItemLongClick(int position);
    }
}

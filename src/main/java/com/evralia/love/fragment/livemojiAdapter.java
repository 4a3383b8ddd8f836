/*
 * Shows a list of AnimojiEntity items as icon tiles, each with a lock badge and a selection
 * highlight. Position 0 is a fixed tile with a bundled image. The other tiles load their icon from
 * a URL or a local file. Badges depend on lockType and on the vip and share flags in
 * sharedPreferences. One selected position is tracked in selindex, and selview holds the view of
 * its highlight. Clicks report positions through Selcallback, which addSelcallback must set before
 * the first click on position 0 or on any tile that has a local bundle.
 */
package com.evralia.love.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evralia.love.R;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.entity.AnimojiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 百变表情
 */
public class livemojiAdapter extends RecyclerView.Adapter{
    private Context mcontext;


    /**
     * Starts at 1, so the first tile after the fixed position 0 tile is highlighted. Position 0 is
     * never stored, because its click returns before selindex is assigned.
     */
    private int selindex=1;
    private List<AnimojiEntity> list=new ArrayList<>();
    private Selcallback selcallback;


    /**
     * The highlight view of the selected row, captured when that row is bound. A click hides it
     * before the selection moves, so it must be bound before any selection change.
     */
    private AppCompatImageView selview;


    public livemojiAdapter(Context mcontext) {
        this.mcontext=mcontext;

    }
    /**
     * 更新列表数据
     * */
    public void updateDatas(List<AnimojiEntity>list){
        this.list=list;
    }
    /**
     * 添加选择监听器
     * */
    public void addSelcallback(Selcallback selcallback){
        this.selcallback=selcallback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mcontext).inflate(R.layout.ksdkfsd_livemojisdkf_kkdd,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHold((ViewHolder) holder,position);
    }

    private void bindViewHold(ViewHolder holder,int position){



        // Position 0 ignores its entry's icon and shows a mipmap through a res: URI whose path is
        // the resource id. The list still needs an entry at index 0, because the lock checks below
        // read it.
        if (position==0){//生成一个光线idea
            Uri imageUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.mipmap.nndiconlensidea)) // 直接用 id 作为path
                    .build();

            holder.sdv_album.setImageURI(imageUri);
        }else {
            String icon=list.get(position).getIcon();
            if (icon.contains("http")) {
                if (list.get(position).getLocalBundlePath()!=null && list.get(position).getLocalBundlePath().length()>0){
                    Uri imageUri = Uri.parse(icon);
                    holder.sdv_album.setImageURI(imageUri);
                }else {
                    Uri imageUri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.mipmap.nndicondefault)) // 直接用 id 作为path
                            .build();

                    holder.sdv_album.setImageURI(imageUri);
                }

            }else {
                Uri imageUri=Uri.parse("file://"+icon);
                holder.sdv_album.setImageURI(imageUri);
            }
        }

        /**
         * vip标示
         * */
        holder.img_vip.setVisibility(View.GONE);
        // Only lockType 4 and 1 get a badge, and only when the vip flag is false. Type 4 shows the
        // vip image. Type 1 shows the invite image until the share flag is set. For example,
        // lockType 1, not vip, share false gives a visible invite badge.
        if (list.get(position).getLockType() == 4 || list.get(position).getLockType() == 1) {//vip
            if (!sharedPreferences.getInstance().get_livemoji_vip()) {
                if (list.get(position).getLockType() == 4) {
                    holder.img_vip.setVisibility(View.VISIBLE);
                    holder.img_vip.setImageResource(R.mipmap.nndiconvips);
                }else if (list.get(position).getLockType() == 1) {//分享
                    if (!sharedPreferences.getInstance().get_livemoji_share()) {
                        holder.img_vip.setVisibility(View.VISIBLE);
                        holder.img_vip.setImageResource(R.mipmap.nnndinvite_s);
                    }
                }
            }else {
                holder.img_vip.setVisibility(View.GONE);
            }
        }

        /**
         * 构造默认值
         * */
        holder.image_sel.setVisibility(View.GONE);
        // The badge and the highlight are both hidden first because recycled holders may still
        // show them from another row.
        if (this.selindex==position){
            holder.image_sel.setVisibility(View.VISIBLE);
            this.selview=holder.image_sel;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored entirely while the recording flag is set.
                if (sharedPreferences.getInstance().getisstartrecord()){
                    return;
                }
                // The fixed tile always reaches the callback, but the highlight stays where it
                // was.
                if (position==0){
                    selcallback.selindex(position);
                    return;
                }
                if (selindex==position){
                    return;
                }
                // Items whose bundle has no local path cannot be selected and produce no callback.
                if (list.get(position).getLocalBundlePath()==null || list.get(position).getLocalBundlePath().length()==0){
                    return;
                }
                // For a non-vip user, a locked item (type 4 or 1) still reaches the callback but
                // does not become the selection, so the callback gets the same index form for
                // blocked and accepted picks.
                if (!sharedPreferences.getInstance().get_livemoji_vip()) {//不是vip
                    if (list.get(position).getLockType() == 4 || list.get(position).getLockType() == 1) {//vip/分享
                        selcallback.selindex(position);
                        return;
                    }
                }
                // The old highlight is hidden directly instead of by rebinding its row. Then the
                // new row is rebound, which shows its highlight and makes selview point to it. For
                // example, with selindex 1, a click on 3 hides row 1's mark, sets selindex to 3
                // and rebinds row 3.
                selview.setVisibility(View.GONE);
                selindex=position;
                notifyItemChanged(position);
                selcallback.selindex(position);
            }
        });
    }

    /**
     * Caches the badge, highlight and icon views so that binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView img_vip,image_sel;
        private SimpleDraweeView sdv_album;

        public ViewHolder(View view) {
            super(view);
            img_vip=view.findViewById(R.id.img_vip);
            image_sel=view.findViewById(R.id.image_sel);
            sdv_album=view.findViewById(R.id.sdv_album);
        }
    }

    /**
     * Receives the clicked position. The index alone does not show whether the selection actually
     * changed.
     */
    public interface Selcallback{
        void selindex(int index);
    }




}

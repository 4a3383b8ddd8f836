/*
 * Shows a list of AnimojiEntity items as icon tiles with a lock badge and a selection highlight.
 * Unlike livemojiAdapter, it has no fixed first tile, and selection starts at position 0. Icons
 * come from a URL once a local bundle exists, from a placeholder before that, or from a local
 * file. The badge shows for any locked item (lockType 4 or 1) when the vip flag is false. Clicks
 * move the highlight through selview and report the position to SelColorcallback, which
 * addSelcallback must set before a tile with a local bundle is clicked.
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
import com.evralia.love.basis.log;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.entity.AnimojiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 图片列表适配器
 */
public class livemojicolorAdapter extends RecyclerView.Adapter{
    private Context mcontext;


    /**
     * Starts at 0, so the first entry is highlighted on the first bind.
     */
    private int selindex=0;
    private List<AnimojiEntity> list=new ArrayList<>();
    private SelColorcallback selcallback;


    /**
     * The highlight view of the selected row, set during bind and hidden on the next accepted
     * click.
     */
    private AppCompatImageView selview;


    public livemojicolorAdapter(Context mcontext) {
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
    public void addSelcallback(SelColorcallback selcallback){
        this.selcallback=selcallback;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mcontext).inflate(R.layout.ksdfksd_colormoji_sdfksd,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHold((ViewHolder) holder,position);
    }

    private void bindViewHold(ViewHolder holder,int position){



        /**
         * 加载默认图片
         * */

        String icon=list.get(position).getIcon();
        Uri imageUri=null;
        if (icon.contains("http")) {
            if (list.get(position).getLocalBundlePath()==null || list.get(position).getLocalBundlePath().length()==0){
                imageUri=new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.mipmap.nndicondefault)) // 直接用 id 作为path
                        .build();

            }else {
                if (list.get(position).getLocalBundlePath()!=null && list.get(position).getLocalBundlePath().length()>0){
                    imageUri = Uri.parse(icon);
                    holder.sdv_album.setImageURI(imageUri);
                }else {
                    imageUri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.mipmap.nndicondefault)) // 直接用 id 作为path
                            .build();
                    holder.sdv_album.setImageURI(imageUri);
                }

            }

        }else {
            imageUri=Uri.parse("file://"+icon);
        }

        // This single call sets the image for every branch, including those that already set it
        // above.
        holder.sdv_album.setImageURI(imageUri);


        /**
         * vip标示
         * */
        if (list.get(position).getLockType() == 4 || list.get(position).getLockType() == 1) //vip
            if (!sharedPreferences.getInstance().get_livemoji_vip()) {//不是vip
                // The badge keeps the image from the layout. The share flag is not checked here,
                // so a lockType 1 item shows the badge whenever the vip flag is false.
                holder.img_vip.setVisibility(View.VISIBLE);
            }else {
                holder.img_vip.setVisibility(View.GONE);
            }
        else{
            holder.img_vip.setVisibility(View.GONE);
        }
        /**
         * 构造默认值
         * */
        holder.image_sel.setVisibility(View.GONE);
        // Rebinding the selected row stores its highlight view in selview; every other row has its
        // highlight hidden.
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
                // Clicking the already selected tile does nothing.
                if (selindex==position){
                    return;
                }
                // Items whose bundle has no local path cannot be selected and produce no callback.
                if (list.get(position).getLocalBundlePath()==null || list.get(position).getLocalBundlePath().length()==0){
                    return;
                }
                // For a non-vip user, a locked item reaches the callback but the highlight and
                // selindex stay unchanged.
                if (!sharedPreferences.getInstance().get_livemoji_vip()) {//不是vip
                    if (list.get(position).getLockType() == 4 || list.get(position).getLockType() == 1) {//vip /分享
                        selcallback.selindex(position);
                        return;
                    }
                }
                // The old highlight is hidden directly, and the new row is rebound so that it
                // shows its own highlight and becomes selview. For example, with selindex 0, a
                // click on 2 hides row 0's mark and rebinds row 2.
                selview.setVisibility(View.GONE);
                selindex=position;
                log.d("selindex","selindex:"+selindex);
                notifyItemChanged(position);
                selcallback.selindex(position);
            }
        });
    }

    /**
     * Caches the badge, highlight and icon views found in the inflated tile layout.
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
     * Receives the clicked position for both accepted selections and locked items.
     */
    public interface SelColorcallback{
        void selindex(int index);
    }




}

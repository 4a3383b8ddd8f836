/*
 * Adapter for an animoji grid in which two items are selected at once, a first and a second, each
 * with its own marker. Each bind picks the icon (remote URL, default resource or local file),
 * shows a lock marker for locked entries when the user lacks the livemoji vip flag, and draws the
 * selection markers. Taps alternate, via clickfirst, between moving the first and the second
 * selection, and report the new index through the SelDoublecallback set with addSelcallback, with
 * a boolean telling which slot moved. The host supplies the list with updateDatas and must set the
 * callback before any item is tapped.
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

public class livemojidoubleAdapter extends RecyclerView.Adapter {
    private List<AnimojiEntity>list = new ArrayList<>();
    private Context mcontext;
    public livemojidoubleAdapter(Context context) {
        mcontext = context;

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.lkskdfs_doublelivemoji_kskdfs,parent,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        bindViewHold((ViewHolder)viewHolder,i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list reference and triggers no redraw; callers follow it with a notify
     * call.
     */
    public void updateDatas(List<AnimojiEntity>ls) {
        list = ls;
    }
    /**
     * selindex and secondselindex start at 0 and 1, so the first two items show as selected before
     * any tap; selview and secondselview hold the marker views last bound for those indexes.
     */
    private int selindex = 0;
    private boolean clickfirst = true;
    private AppCompatImageView selview;
    private AppCompatImageView secondselview;
    private int secondselindex = 1;
    private SelDoublecallback selcallback;
    public interface SelDoublecallback{
        /**
         * click is true when the first selection moved or a locked entry was tapped, false when
         * the second selection moved.
         */
        public void selindex(boolean click,int index);
    }
    private void bindViewHold(ViewHolder viewholder, final int i) {
        Uri uri;
        String iconPath = list.get(i).getIcon();
        // A remote icon is shown only once the entry has a local bundle path; until then the
        // default resource icon stands in.
        if (iconPath.contains("http")) {
            if (list.get(i).getLocalBundlePath() == null || list.get(i).getLocalBundlePath().length() == 0){
                uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.nndicondefault)).build();
            } else {
                if (list.get(i).getLocalBundlePath() != null && list.get(i).getLocalBundlePath().length() > 0) {
                    uri = Uri.parse(iconPath);
                    viewholder.sdv_album.setImageURI(uri);
                } else {
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.nndicondefault)).build();
                    viewholder.sdv_album.setImageURI(uri);
                }
            }

        } else {
            // Any icon path without "http" is treated as a local file path.
            uri = Uri.parse("file://" + iconPath);
        }
        viewholder.sdv_album.setImageURI(uri);
        // Reset first, as a recycled holder may still show the marker of an earlier item.
        viewholder.img_vip.setVisibility(View.GONE);
        // Type 4 shows the vip icon; type 1 shows the invite icon only while the share flag is
        // unset; vip users see no lock marker.
        if ((list.get(i).getLockType() == 4 || list.get(i).getLockType() == 1) && !sharedPreferences.getInstance().get_livemoji_vip()) {
            if (list.get(i).getLockType() == 4) {
                viewholder.img_vip.setVisibility(View.VISIBLE);
                viewholder.img_vip.setImageResource(R.mipmap.nndiconvips);
            } else if (list.get(i).getLockType() == 1) {
                if (!sharedPreferences.getInstance().get_livemoji_share()){
                    viewholder.img_vip.setVisibility(View.VISIBLE);
                    viewholder.img_vip.setImageResource(R.mipmap.nnndinvite_s);
                }
            }
        } else {
            viewholder.img_vip.setVisibility(View.GONE);
        }
        // Both selection markers are cleared first, since a recycled holder may carry markers from
        // another position.
        viewholder.image_sel.setVisibility(View.GONE);
        viewholder.image_secondsel.setVisibility(View.GONE);
        if (secondselindex == i){
            viewholder.image_secondsel.setVisibility(View.VISIBLE);
            secondselview = viewholder.image_secondsel;
        }
        if (selindex == i){
            viewholder.image_sel.setVisibility(View.VISIBLE);
            selview = viewholder.image_sel;
        }
        // When both selections sit on one item only one marker is drawn. Example: starting from 0
        // and 1, tapping item 1 sets selindex to 1 and clickfirst to false, so item 1 shows the
        // first marker only.
        if (selindex == secondselindex){
            if (selindex == i){
                if (!clickfirst){
                    viewholder.image_sel.setVisibility(View.VISIBLE);
                    viewholder.image_secondsel.setVisibility(View.GONE);
                }else{
                    viewholder.image_sel.setVisibility(View.GONE);
                    viewholder.image_secondsel.setVisibility(View.VISIBLE);
                }
            }

        }
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while recording is in progress.
                if (sharedPreferences.getInstance().getisstartrecord()) {
                    return;
                }
                // Tapping the item that holds both selections changes nothing.
                if (selindex == i && secondselindex == i) {
                    return;
                }
                // Entries without a local bundle path, not yet downloaded, ignore taps.
                if (list.get(i).getLocalBundlePath() == null || list.get(i).getLocalBundlePath().length() == 0 ){

                } else {
                    if (!sharedPreferences.getInstance().get_livemoji_vip() && (list.get(i).getLockType() == 4 || list.get(i).getLockType() == 1)){
                        // Locked entries for non-vip users are reported without moving either
                        // selection, so the host can respond.
                        selcallback.selindex(true,i);
                    }else{
                        if (clickfirst){
                            // The old first marker is hidden through the stored view, because only
                            // the newly tapped position is rebound by notifyItemChanged.
                            selview.setVisibility(View.GONE);
                            clickfirst = false;
                            selindex = i;
                            notifyItemChanged(i);
                            selcallback.selindex(true,i);
                        }else{
                            // Mirrors the first-slot branch for the second selection, reporting
                            // false so the host knows which slot moved.
                            secondselview.setVisibility(View.GONE);
                            clickfirst = true;
                            secondselindex = i;
                            log.d("selindex","selindex:" + selindex);
                            notifyItemChanged(i);
                            selcallback.selindex(false,i);
                        }

                    }
                }
            }
        });
    }

    public void addSelcallback(SelDoublecallback selcallback) {
        this.selcallback = selcallback;

    }

    /**
     * Looks up the four item views once so binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView img_vip;
        private AppCompatImageView  image_sel;
        private AppCompatImageView  image_secondsel;
        private SimpleDraweeView sdv_album;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_vip = itemView.findViewById(R.id.img_vip);
            image_sel = itemView.findViewById(R.id.image_sel);
            image_secondsel = itemView.findViewById(R.id.image_secondsel);
            sdv_album = itemView.findViewById(R.id.sdv_album);
        }
    }


}

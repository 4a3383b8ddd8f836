/*
 * Shows a four-column grid of animoji colour backgrounds and applies the tapped one to the camera.
 * onViewCreated registers with EventBus and calls initview, which loads entries through getData,
 * wires the adapter's selection callback and attaches the adapter to moji_view; onDestroyView
 * unregisters. Two main-thread subscribers keep the grid current: a data-changed event reloads the
 * whole list, and a per-bundle change event rewrites one entry's local bundle and json paths under
 * bundleDir. Every list built by getData has the white entry at position 0, ahead of the loaded
 * entries.
 */
package com.evralia.love.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.love.R;
import com.evralia.love.basis.log;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.page.dyActivity;
import com.evralia.love.presenter.otherdata;
import com.evralia.love.util.Constants;
import com.evralia.love.util.cameraManage;
import com.evralia.love.util.downloadres;
import com.evralia.love.util.effectchangedEvent;
import com.evralia.love.util.gridItemDecoration;
import com.evralia.love.util.mojichangedEvent;
import com.evralia.love.util.mojidataChangedEvent;
import com.mojiunity.moji_entity_media.Moji_Effect_Face;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class livemojicolorfragment extends Fragment {
    private livemojicolorAdapter livemojicolorAdapter;
    /**
     * Each getData call replaces this reference, so the adapter must be handed the new list with
     * updateDatas; the click callback reads this field directly.
     */
    private List<AnimojiEntity>listdata = new ArrayList<>();
    /**
     * Only appended to in this class, never cleared, and passed whole to
     * downloadres.downloadAnimojis on each non-null reload.
     */
    private List<AnimojiEntity>downloadList = new ArrayList<>();
    /**
     * Read once when the fragment is constructed; onlivemojiChangeEvent builds paths from it,
     * while getData reads the bundle path again on every call.
     */
    String bundleDir = Constants.getInstance().getBundlePath();
    private RecyclerView moji_view;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdklfksdfk_fragment_moji_kjsdfs,container,false);
        log.d("livecreate","livecreate1");
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.d("livecreate","livecreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.d("livecreate","livecreate2");
        // EventBus throws if the same subscriber registers twice, and onViewCreated can run again
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        moji_view = view.findViewById(R.id.moji_view);
        initview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so neither subscriber runs while the
        // fragment has no views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivemojiDataChangedEvent(mojidataChangedEvent event) {
        // getData swaps in a new list, so the adapter gets the new reference before the full
        // redraw.
        getData();
        livemojicolorAdapter.updateDatas(listdata);
        livemojicolorAdapter.notifyDataSetChanged();
    }
    /**
     * Reloads listdata from otherdata and falls back to an empty list on null, so the white entry
     * can still be inserted. Non-null results are also appended to downloadList before their
     * download is requested.
     */
    private void getData() {
        listdata = otherdata.getAnimojiColor();
        if (listdata != null){
            downloadList.addAll(listdata);
            downloadres.downloadAnimojis(downloadList);
        }else{
            listdata = new ArrayList<>();
        }
        AnimojiEntity entity = new AnimojiEntity();
        entity.setJsonPath(Constants.getInstance().getBundlePath() +"anymoji/anymoji_color_white.json");
        entity.setLocalBundlePath(Constants.getInstance().getBundlePath() +"anymoji/anymoji_color_white.bundle");
        entity.setIcon(Constants.getInstance().getBundlePath() +"anymoji/anymoji_color_white.png");
        entity.setLockType(0);
        listdata.add(0,entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an adapter the grid is only redrawn; otherwise the list, callback and layout are
        // built here as in onViewCreated.
        if (livemojicolorAdapter != null){
            livemojicolorAdapter.notifyDataSetChanged();
        }else{
            initview();
        }
    }

    private void initview() {
        getData();
        livemojicolorAdapter = new livemojicolorAdapter(getContext());
        livemojicolorAdapter.addSelcallback(new livemojicolorAdapter.SelColorcallback(){
            @Override
            public void selindex(int index) {
                // Lock types 4 and 1 are gated for users without the livemoji vip flag: instead of
                // applying the effect, dyActivity opens with sub_state true and a bottom-in
                // animation.
                if (!sharedPreferences.getInstance().get_livemoji_vip() &&(listdata.get(index).getLockType() == 4 || listdata.get(index).getLockType() == 1)) {
                    Intent intent = new Intent(getActivity(), dyActivity.class);
                    intent.putExtra("sub_state",true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
                } else {
                    // The entry's bundle name and local bundle path become a Moji_Effect_Face,
                    // which is set as the camera background and then broadcast as an
                    // effectchangedEvent of type 3.
                    Moji_Effect_Face material = new Moji_Effect_Face(listdata.get(index).getBundleName(),0, listdata.get(index).getLocalBundlePath(), 1, 8, 0);
                    cameraManage.getInstance().setBackgroundEffect(material);
                    EventBus.getDefault().post(new effectchangedEvent(3, material));
                }
            }
        });
        // Four columns per row, with 8 passed to gridItemDecoration as the item spacing.
        moji_view.setLayoutManager(new GridLayoutManager(getActivity(),4));
        moji_view.addItemDecoration(new gridItemDecoration(8));
        livemojicolorAdapter.updateDatas(listdata);
        moji_view.setAdapter(livemojicolorAdapter);
    }
    /*
        更新对应表情的本地 bundle 与 json 路径
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlivemojiChangeEvent(mojichangedEvent event) {
        String bundleName = event.getBundleName();
        // For bundle name "x" this gives bundleDir + "x/x.bundle", and the json sits beside it as
        // "x/x.json".
        String bundlePath = bundleDir + bundleName + "/" + bundleName+".bundle";
        String jsonPath=bundleDir + bundleName + "/" + bundleName+".json";
        // Stays 0 when no entry matches, so notifyItemChanged then redraws the white entry
        // instead.
        int changeindex = 0;
        // Matching starts at position 1, after the white entry.
        for(int i = 1;i < listdata.size();i++){

            if (listdata.get(i).getBundleName().equals(bundleName)) {
                listdata.get(i).setLocalBundlePath(bundlePath);
                listdata.get(i).setJsonPath(jsonPath);
                changeindex = i;
                break;
            }
        }
        livemojicolorAdapter.updateDatas(listdata);
        livemojicolorAdapter.notifyItemChanged(changeindex);
        Log.e("changeevent","changeevent:" + event.getBundleName());
    }
}

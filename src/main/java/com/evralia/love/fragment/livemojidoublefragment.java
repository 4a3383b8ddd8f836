/*
 * Shows a four-column grid of animoji entries, two built-in ones followed by those returned from
 * otherdata, and applies a tapped entry to one of two face slots. A tap on an entry with lock type
 * 4 opens the subscription screen, and lock type 1 opens a share dialog, unless the user has the
 * vip flag. Other taps put a Moji_Effect_Face into cameraManage's selected effects and post an
 * effectchangedEvent. EventBus handlers keep listdata and the grid in step: a data change reloads
 * the list, a moji change rewrites an entry's paths, and a one-date change marks an entry
 * unlocked. Sharing stores lock type 6 in ObjectBox and posts the event that updates this
 * fragment's own list.
 */
package com.evralia.love.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.love.R;
import com.evralia.love.basis.ObjectBox;
import com.evralia.love.basis.application;
import com.evralia.love.basis.shareDialog;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.entity.AnimojiEntity_;
import com.evralia.love.page.dyActivity;
import com.evralia.love.presenter.otherdata;
import com.evralia.love.util.Constants;
import com.evralia.love.util.cameraManage;
import com.evralia.love.util.downloadres;
import com.evralia.love.util.effectchangedEvent;
import com.evralia.love.util.gridItemDecoration;
import com.evralia.love.util.mojichangedEvent;
import com.evralia.love.util.mojidataChangedEvent;
import com.evralia.love.util.onedatechangedEvent;
import com.mojiunity.moji_entity_media.Moji_Effect_Face;

import io.objectbox.Box;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class livemojidoublefragment extends Fragment {


    private RecyclerView moji_view;
    private livemojidoubleAdapter livemojiadapter;
    private shareDialog sharedialog;
    /**
     * Replaced whole by each getData call, with the built-in entries always at indexes 0 and 1;
     * the adapter and every handler read this same list.
     */
    private List<AnimojiEntity> listdata = new ArrayList<>();
    private List<AnimojiEntity> downloadList = new ArrayList<>();
    private int currentindex = 0;


    /**
     * Set by each grid tap, including taps on locked entries, so the share path can later look up
     * the tapped entry's bundle name in resetInviteStatus.
     */
    private AnimojiEntity currentAnimojiEntity;
    /**
     * Read once when the fragment is constructed; the two event handlers build their paths from
     * it, while getData calls getBundlePath again.
     */
    String bundleDir = Constants.getInstance().getBundlePath();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdklfksdfk_fragment_moji_kjsdfs, container, false);
    }

    /**
     * Depends on initview having created the adapter; onViewCreated registers first and then calls
     * initview, so the adapter exists before the first event can be delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivemojiDataChangedEvent(mojidataChangedEvent changedEvent) {

        getData();
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyDataSetChanged();
    }

    /**
     * The adapter normally exists by now because onViewCreated built it, so this usually just
     * refreshes the grid; initview runs here only if it does not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (livemojiadapter != null) {
            livemojiadapter.notifyDataSetChanged();
        } else {
            initview();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for a new view on the same fragment instance, and EventBus
        // throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        moji_view = view.findViewById(R.id.moji_view);
        initview();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events stop reaching a fragment whose
        // view is gone.
        EventBus.getDefault().unregister(this);
    }


    /**
     * A null result from otherdata becomes an empty list, so after this method listdata always
     * holds at least the two built-in entries.
     */
    private void getData() {
        listdata = otherdata.getAnimojiCategories();
        if (listdata != null) {
            // Each call appends to downloadList without clearing it, and the download is given that
            // accumulated list. The two built-in entries are added afterwards, so they are not in
            // it.
            downloadList.addAll(listdata);
            downloadres.downloadAnimojis(downloadList);
        } else {
            listdata = new ArrayList<>();
        }

        // Built-in entries shipped with the bundle, placed at the top of the list
        AnimojiEntity cow = new AnimojiEntity();
        cow.setJsonPath(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_cow_Animoji.json");
        cow.setLocalBundlePath(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_cow_Animoji.bundle");
        cow.setIcon(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_cow_Animoji.png");
        cow.setLockType(0);

        // Inserting cow at 0 and then hedgehog at 1 shifts every fetched entry up by two; for
        // example, the first fetched entry ends at index 2.
        listdata.add(0, cow);


        AnimojiEntity hedgehog = new AnimojiEntity();
        hedgehog.setJsonPath(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_hedgehog_Animoji.json");
        hedgehog.setLocalBundlePath(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_hedgehog_Animoji.bundle");
        hedgehog.setIcon(Constants.getInstance().getBundlePath() + "anymoji/" + "anymoji_hedgehog_Animoji.png");
        hedgehog.setLockType(0);

        listdata.add(1, hedgehog);


    }


    /**
     * Builds a new adapter each time it runs, filling listdata first so the adapter gets the
     * current list.
     */
    private void initview() {
        getData();
        livemojiadapter = new livemojidoubleAdapter(getContext());
        livemojiadapter.addSelcallback(new livemojidoubleAdapter.SelDoublecallback() {
            @Override
            public void selindex(boolean isone, int position) {
                currentindex = position;
                currentAnimojiEntity = listdata.get(position);
                // Lock type 4 requires a subscription, lock type 1 is unlocked by sharing
                if (!sharedPreferences.getInstance().get_livemoji_vip() && (listdata.get(position).getLockType() == 4 || listdata.get(position).getLockType() == 1)) {
                    if (((AnimojiEntity) listdata.get(position)).getLockType() == 4) {


                        Intent intent = new Intent(getActivity(), dyActivity.class);
                        intent.putExtra("sub_state",true);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);

                    } else {
                        showShareDialog();
                    }

                    // Stops here so a locked entry is never applied to a slot.
                    return;
                }
                Moji_Effect_Face face = new Moji_Effect_Face(listdata.get(position).getBundleName(), 0, listdata.get(position).getLocalBundlePath(), 4, 8, 0);

                // The effects list from cameraManage is changed in place with set, so it must
                // already have at least two elements; the old face in that slot is replaced.
                List<Moji_Effect_Face> list = cameraManage.getInstance().getmSelectedEffects();
                if (isone) {
                    face.setPosition(0);
                    list.set(0, face);
                } else {
                    face.setPosition(1);
                    list.set(1, face);
                }
                cameraManage.getInstance().setmSelectedEffects(list);
                // Subscribers learn of the new face through this event after the effects have been
                // stored back into cameraManage.
                EventBus.getDefault().post(new effectchangedEvent(2, face));
            }
        });

        moji_view.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        moji_view.addItemDecoration(new gridItemDecoration(8));
        livemojiadapter.updateDatas(listdata);
        moji_view.setAdapter(livemojiadapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlivemojiChangeEvent(mojichangedEvent event) {
        String bundlename = event.getBundleName();
        // For a bundle name "x", this gives bundleDir + "x/x.bundle", and the json path ends
        // "x/x.json".
        String bundlePath = bundleDir + bundlename + "/" + bundlename + ".bundle";
        String jsonPath = bundleDir + bundlename + "/" + bundlename + ".json";
        int position = 0;
        // The search starts at index 2, after the two built-in entries. With no match,
        // position stays 0 and item 0 is refreshed.
        for (int i = 2; i < listdata.size(); i++) {
            if (listdata.get(i).getBundleName().equals(bundlename)) {
                listdata.get(i).setLocalBundlePath(bundlePath);
                listdata.get(i).setJsonPath(jsonPath);
                position = i;
                break;
            }

        }
        // The same list object goes back to the adapter, and only the changed row is redrawn.
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyItemChanged(position);
        Log.e("changeevent", "changeevent:" + event.getBundleName());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ononedatechangedEvent(onedatechangedEvent event) {
        String bundlename = event.getBundleName();
        int position = 0;
        // This uses the same index-2 start and position-0 fallback as onlivemojiChangeEvent.
        for (int i = 2; i < listdata.size(); i++) {
            if (listdata.get(i).getBundleName().equals(bundlename)) {
                // Lock type 6 is not 1 or 4, so a later tap on this entry applies it without the
                // subscription or share step.
                listdata.get(i).setLockType(6);
                position = i;
                break;
            }

        }
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyItemChanged(position);
    }

    private void showShareDialog() {


        // The dialog is created once and reused; its listeners hold this fragment and call back
        // into onShareConfirmed or onShareCancelled.
        if (sharedialog == null) {
            sharedialog = new shareDialog(getActivity());

            sharedialog.setOnConfirmClickListener(new LivemojiDoubleFragmentShareConfirmListener(this));
            sharedialog.setOnCancelClickListener(new LivemojiDoubleFragmentShareCancelListener(this));
        }
        sharedialog.show();
    }

    private void hideShareDialog() {
        if (null != sharedialog && sharedialog.isShowing()) {
            // Hides rather than dismisses, so the same dialog instance can be shown again.
            sharedialog.hide();
        }
    }

    /**
     * Public so the share dialog's listener objects can call it.
     */
    public void onShareConfirmed() {
        hideShareDialog();
        shareApp();
    }

    public void onShareCancelled() {
        hideShareDialog();

    }


    /**
     * Android N and later use a FileProvider content URI with a read grant for the image, because
     * file URIs shared across apps are blocked there; older versions pass a plain file URI. The
     * unlock is recorded as soon as the chooser starts, without waiting for the share to finish.
     */
    private void shareApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            shareIntent.putExtra("sms_body", "Hey！I’m playing this super fun app - Anymoji! It’s the animoji for Android! Download and play with me together! " + "https://play.google.com/store/apps/details?id=com.bestappfacehappy.anymojifaceee ");
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // cannot build the URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(application.mContext, "com.feturelabs.feturemoji.fileprovider", new File(Constants.getInstance().getBundlePath() + "anymoji/" + "message.png")));
            // Aims the send at the default SMS app; when getMesagePackage returns null, setPackage
            // clears the target and any app that takes image/png may handle it.
            shareIntent.setPackage(getMesagePackage());
            startActivity(Intent.createChooser(shareIntent, "share"));
        } else { // Pre-Nougat
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.getInstance().getBundlePath() + "anymoji/" + "message.png")));
            shareIntent.setType("image/png");
            shareIntent.putExtra("sms_body", "Hey！I’m playing this super fun app - Anymoji! It’s the animoji for Android! Download and play with me together! " + "https://play.google.com/store/apps/details?id=com.bestappfacehappy.anymojifaceee ");
            shareIntent.setPackage(getMesagePackage());
            startActivity(Intent.createChooser(shareIntent, "share"));
        }
        resetInviteStatus();
    }

    /**
     * Looks up the stored entry by the tapped entry's bundle name, sets lock type 6 and writes it
     * back, so the unlock lasts past this screen.
     */
    private void resetInviteStatus() {
        Box<AnimojiEntity> animojiEntityBox = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
        AnimojiEntity animojiEntity =
                animojiEntityBox.query().equal(AnimojiEntity_.bundleName, currentAnimojiEntity.getBundleName())
                        .build()
                        .findFirst();
        animojiEntity.setLockType(6);
        animojiEntityBox.put(animojiEntity);

        // The fragment receives this event itself in ononedatechangedEvent, which applies the same
        // lock type to the in-memory entry and redraws its row.
        EventBus.getDefault().post(new onedatechangedEvent(currentAnimojiEntity.getBundleName()));
    }

    /**
     * Resolves which activity would handle an smsto: intent by default and returns that activity's
     * package name, or null when nothing matches.
     */
    private String getMesagePackage() {
        Uri uri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
        ResolveInfo resInfo = application.mContext.getPackageManager().resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo != null) {
            return resInfo.activityInfo.packageName;
        } else {
            return null;
        }

    }


}

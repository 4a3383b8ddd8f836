/*
 * Shows a four-column grid of face effects and reacts to taps by applying the effect to the
 * camera, asking for a rating, opening a subscription page or asking the user to share. getData
 * builds the list from otherdata, starts downloads for the fetched entries and puts three fixed
 * entries in front; initview wires that list into the adapter on the first resume. Event-bus
 * handlers, registered for the view's lifetime, refresh the grid when data reloads, a bundle
 * finishes downloading or an entry is unlocked. Sharing ends by storing the tapped entry as
 * unlocked and posting the event that refreshes it here.
 */
package com.evralia.love.fragment;

import android.content.ActivityNotFoundException;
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
import com.evralia.love.basis.log;
import com.evralia.love.basis.rateUsDialog;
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

public class livemojifragment extends Fragment {

    private livemojiAdapter livemojiadapter;
    private RecyclerView moji_view;
    /**
     * Position 0 is the rate-us tile, 1 and 2 are the bundled entries, and fetched entries start
     * at 3; the tap callback and both per-item handlers rely on this layout.
     */
    private List<AnimojiEntity> listdata = new ArrayList<>();
    /**
     * Set on every tap; resetInviteStatus reads its bundle name after a share.
     */
    private AnimojiEntity currentAnimojiEntity;
    private List<AnimojiEntity> downloadList = new ArrayList<>();
    private int currentindex = 0;
    private shareDialog sharedialog;
    rateUsDialog moji_rateUsDialog;
    /**
     * Resolved once when the fragment is constructed and used by onlivemojiChangeEvent to build
     * local paths.
     */
    String bundleDir = Constants.getInstance().getBundlePath();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.d("livecreate", "livecreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdklfksdfk_fragment_moji_kjsdfs, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivemojiDataChangedEvent(mojidataChangedEvent event) {
        // getData replaces listdata with a new list, so the adapter must be handed it again before
        // the refresh.
        getData();
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyDataSetChanged();
    }

    private void getData() {
        listdata = otherdata.getAnimojiCategories();
        downloadList = new ArrayList<>();
        // A null result still gets an empty list, so the three fixed entries are always added.
        if (listdata != null) {
            log.d("getData", "getData11111:");// 启动下载
            // Copied before the fixed entries are inserted, so only fetched entries are queued for
            // download.
            downloadList.addAll(listdata);
            downloadres.downloadAnimojis(downloadList);
        } else {
            listdata = new ArrayList<>();
        }

        // This blank entry becomes the rate-us tile; the tap callback treats index 0 as that tile.
        AnimojiEntity idea = new AnimojiEntity();
        listdata.add(0, idea);



        AnimojiEntity cow = new AnimojiEntity();
        // The bundled entries point at files under bundleDir plus anymoji/, and lock type 0 is not
        // gated, so a tap applies them directly.
        cow.setJsonPath(Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_cow_Animoji.json");
        cow.setLocalBundlePath( Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_cow_Animoji.bundle");
        cow.setIcon(Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_cow_Animoji.png");
        cow.setLockType(0);
        listdata.add(1, cow);

        AnimojiEntity hedgehog = new AnimojiEntity();
        hedgehog.setJsonPath(Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_hedgehog_Animoji.json");
        hedgehog.setLocalBundlePath( Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_hedgehog_Animoji.bundle");
        hedgehog.setIcon(Constants.getInstance().getBundlePath()+"anymoji/"+"anymoji_hedgehog_Animoji.png");
        hedgehog.setLockType(0);
        listdata.add(2, hedgehog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after a new view builds the grid. Later resumes only redraw it, so
        // getData and the item decoration are not repeated.
        if (livemojiadapter != null) {
            livemojiadapter.notifyDataSetChanged();
        } else {
            initview();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initview runs from onResume and needs this view already found.
        moji_view = view.findViewById(R.id.moji_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus lets go with the view, and the adapter goes too, so the next view gets its grid.
        EventBus.getDefault().unregister(this);
        livemojiadapter = null;
    }

    private void initview() {
        getData();
        livemojiadapter = new livemojiAdapter(getContext());
        livemojiadapter.addSelcallback(new livemojiAdapter.Selcallback() {
            @Override
            public void selindex(int index) {
                currentindex = index;
                // The callback reads the listdata field at tap time, so it sees any list that
                // getData has since swapped in.
                currentAnimojiEntity = listdata.get(index);
                if (index == 0) {
                    showRateUs();
                } else {
                    // Without VIP, lock type 4 opens the subscription page with sub_state true and
                    // lock type 1 shows the share dialog; any other type, such as 0 or the 6 set
                    // after a share, applies the effect.
                    if (!sharedPreferences.getInstance().get_livemoji_vip() && (listdata.get(index).getLockType() == 4 || listdata.get(index).getLockType() == 1)) {
                        if (listdata.get(index).getLockType() == 4) {
                            Intent intent = new Intent(getActivity(), dyActivity.class);
                            intent.putExtra("sub_state", true);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
                        } else {
                            showShareDialog();
                        }
                    } else {
                        // The face is built from the entry's bundle name and local bundle path,
                        // which onlivemojiChangeEvent fills in once a download finishes.
                        Moji_Effect_Face face = new Moji_Effect_Face(listdata.get(index).getBundleName(), 0, listdata.get(index).getLocalBundlePath(), 4, 8, 0);
                        cameraManage.getInstance().setAvatarSingleEffect(face);
                        cameraManage.getInstance().setSelectedSingleBundleName(listdata.get(index).getBundleName());
                        // Other subscribers learn of the new effect through this event, posted
                        // after the camera manager has been updated.
                        EventBus.getDefault().post(new effectchangedEvent(1, face));
                    }
                }
            }
        });


        // Four columns.
        moji_view.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        moji_view.addItemDecoration(new gridItemDecoration(8));
        livemojiadapter.updateDatas(listdata);
        moji_view.setAdapter(livemojiadapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlivemojiChangeEvent(mojichangedEvent event) {
        // Point the matching downloaded entry at its local files and refresh that item
        int index = 0;
        String bundleName = event.getBundleName();
        // For a bundle name "b", these paths are bundleDir + "b/b.bundle" and
        // bundleDir + "b/b.json".
        String bundlePath = bundleDir + bundleName + "/" + bundleName + ".bundle";
        String jsonPath = bundleDir + bundleName + "/" + bundleName + ".json";
        // Starts at 3 to skip the rate-us tile and the two bundled entries.
        for (int j = 3; j < listdata.size(); j++) {
            if (listdata.get(j).getBundleName().equals(bundleName)) {
                listdata.get(j).setLocalBundlePath(bundlePath);
                listdata.get(j).setJsonPath(jsonPath);
                index = j;
                break;
            }
        }
        // If no entry matches, index stays 0 and only the rate-us tile is redrawn.
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyItemChanged(index);
        Log.e("changeevent", "changeevent:" + event.getBundleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ononedatechangedEvent(onedatechangedEvent event) {
        // Mark the matching entry as unlocked and refresh that item
        int index = 0;
        String bundlename = event.getBundleName();
        // Same fixed-entry skip as onlivemojiChangeEvent; lock type 6 lets the next tap pass the
        // gate in the tap callback.
        for (int j = 3; j < listdata.size(); j++) {
            if (listdata.get(j).getBundleName().equals(bundlename)) {
                listdata.get(j).setLockType(6);
                index = j;
                break;
            }
        }
        livemojiadapter.updateDatas(listdata);
        livemojiadapter.notifyItemChanged(index);
    }

    private void showRateUs() {
        // Created once and reused; its buttons route back to onRateUsConfirm and onRateUsCancel.
        if (moji_rateUsDialog == null) {
            moji_rateUsDialog = new rateUsDialog(getActivity());
            moji_rateUsDialog.setOnConfirmClickListener(new LivemojiFragmentRateUsConfirmListener(this));
            moji_rateUsDialog.setOnCancelClickListener(new LivemojiFragmentRateUsCancelListener(this));
        }
        moji_rateUsDialog.show();
    }

    public void onRateUsConfirm() {
        hideRateUs();
        rateNow();
    }

    public void onRateUsCancel() {
        hideRateUs();
    }

    private void hideRateUs() {
        // Hides only a dialog that exists and is showing, so a second cancel does nothing.
        if (moji_rateUsDialog != null && moji_rateUsDialog.isShowing()) {
            moji_rateUsDialog.hide();
        }
    }

    private void rateNow() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the store app first with a market URI; if no activity resolves it, falls back
            // to the web page, and if that also fails to resolve, nothing opens.
            intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {//只是为了保证万无一失，还得判断是否能正常使用
                    getActivity().startActivity(intent);
                }
            }

        } catch (ActivityNotFoundException anfe) {

        }
    }

    private void showShareDialog() {
        if (sharedialog == null) {
            sharedialog = new shareDialog(getActivity());
            sharedialog.setOnConfirmClickListener(new LivemojiFragmentShareConfirmListener(this));
            sharedialog.setOnCancelClickListener(new LivemojiFragmentShareCancelListener(this));
        }
        sharedialog.show();

    }

    public void onShareDialogConfirm() {
        hideShareDialog();
        shareApp();
    }

    public void onShareDialogCancel() {
        hideShareDialog();
    }

    private void hideShareDialog() {
        if (sharedialog != null && sharedialog.isShowing()) {
            sharedialog.hide();
        }
    }

    private void shareApp() {
        // From Android N on, a file URI passed to another app is rejected, so the image goes out
        // as a FileProvider content URI with a read grant; older versions send a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            shareIntent.putExtra("sms_body", "Hey！I’m playing this super fun app - Anymoji! It’s the animoji for Android! Download and play with me together! https://play.google.com/store/apps/details?id=com.bestappfacehappy.anymojifaceee ");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(application.mContext, "com.feturelabs.feturemoji.fileprovider", new File(Constants.getInstance().getBundlePath() + "anymoji/" + "message.png")));
            // When no SMS handler is found this is null, and setPackage(null) leaves the chooser
            // unrestricted.
            String packagename = getMesagePackage();
            shareIntent.setPackage(packagename);
            startActivity(Intent.createChooser(shareIntent, "share"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.getInstance().getBundlePath() + "anymoji/" + "message.png")));
            shareIntent.setType("image/png");
            shareIntent.putExtra("sms_body", "Hey！I’m playing this super fun app - Anymoji! It’s the animoji for Android! Download and play with me together! https://play.google.com/store/apps/details?id=com.bestappfacehappy.anymojifaceee ");
            String packagename = getMesagePackage();
            shareIntent.setPackage(packagename);
            startActivity(Intent.createChooser(shareIntent, "share"));
        }
        // Runs as soon as the chooser is launched, whether or not anything is actually sent.
        resetInviteStatus();
    }


    private void resetInviteStatus() {
        // Stores lock type 6 for the tapped entry, then posts onedatechangedEvent so
        // ononedatechangedEvent updates the in-memory list and redraws that item; the database and
        // the grid change together.
        Box<AnimojiEntity> box = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
        String bundlename = currentAnimojiEntity.getBundleName();
        AnimojiEntity entity = box.query().equal(AnimojiEntity_.bundleName, bundlename).build().findFirst();
        entity.setLockType(6);
        box.put(entity);
        EventBus.getDefault().post(new onedatechangedEvent(bundlename));
    }

    private String getMesagePackage() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // Finds the default activity for an smsto: intent and returns its package, or null if
        // there is none.
        ResolveInfo resolveInfo = application.mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.packageName;
        }
        return null;
    }
}

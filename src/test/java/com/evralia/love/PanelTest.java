/*
 * Drives the camera screen's three effect panels (single face, double face, background colour)
 * through Robolectric and checks what a tap on a grid item does to the shared `cameraManage`
 * selection, the ObjectBox store and the screens or dialogs it starts. Each panel's list is read
 * by reflection from its fragment field, and the tests wait for the app's worker threads with
 * `LoveTestRunner.waitFor`. Before each test the store is emptied and the static FileProvider
 * cache and default EventBus are replaced, so nothing carries over from an earlier test. Only the
 * first test starts the local pack server, so `stopServer` must tolerate a null server.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.love.basis.ObjectBox;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.entity.AnimojiEntity_;
import com.evralia.love.page.dyActivity;
import com.evralia.love.page.startActivity;
import com.evralia.love.util.cameraManage;
import com.evralia.love.util.mojichangedEvent;
import com.evralia.love.util.mojidataChangedEvent;
import com.mojiunity.moji_entity_media.Moji_Effect_Face;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.objectbox.Box;
import packserver.PackServer;

@RunWith(LoveTestRunner.class)
public class PanelTest {
    /**
     * Set only by the test that needs downloads; the other tests leave it null.
     */
    private HttpServer server;
    private Box<AnimojiEntity> box;

    @Before
    public void emptyStore() {
        // The box comes from the ObjectBox store that the runner keeps in one class loader, so
        // entries would otherwise survive into the next test.
        box = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
        box.removeAll();
        LoveTestRunner.resetFileProvider();
        LoveTestRunner.resetEventBus();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Reads the fragment held in the activity field named `fragment`, then that fragment's
     * `listdata` list; a wrong name fails inside ReflectionHelpers, not as an assertion.
     */
    private static List<AnimojiEntity> list(startActivity screen, String fragment) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, fragment), "listdata");
    }

    /**
     * A locked item must open `dyActivity` with `sub_state` set to true; waiting skips permission
     * requests, which have no component.
     */
    private static void assertOpensSubscription(startActivity screen) {
        Intent next = LoveTestRunner.nextStarted(screen);
        assertEquals(dyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("sub_state", false));
    }

    @Test
    public void singlePanelAppliesDownloadedFacesAndGuardsLockedOnes() throws Exception {
        // Serves the pack list from the app's own asset file on port 8765; the panel then
        // downloads the bundles it names.
        server = PackServer.start(8765, new File("../src/main/assets/api.json"));
        startActivity screen = LoveTestRunner.startCamera().get();
        List<AnimojiEntity>[] faces = new List[1];
        // The list only counts as ready when it holds six entries and entries 3, 4 and 5 all have
        // local bundle paths, because clicking before the download ends would test the
        // not-yet-downloaded state.
        LoveTestRunner.waitFor(() -> (faces[0] = list(screen, "livemojifragment")).size() == 6
                && faces[0].get(3).getLocalBundlePath() != null && faces[0].get(4).getLocalBundlePath() != null
                && faces[0].get(5).getLocalBundlePath() != null);
        assertEquals("moji_fox", faces[0].get(3).getBundleName());
        assertTrue(new File(faces[0].get(3).getLocalBundlePath()).isFile());
        RecyclerView grid = LoveTestRunner.grid(screen, R.id.moji_back);

        // Tapping a downloaded, unlocked item applies it: the selected name and the effect's path
        // both come from that list entry.
        LoveTestRunner.item(grid, 3).performClick();
        assertEquals("moji_fox", cameraManage.getInstance().getSelectedSingleBundleName());
        assertEquals(faces[0].get(3).getLocalBundlePath(), cameraManage.getInstance().getAvatarSingleEffect().getPath());

        // Item 5 is locked, so the tap opens the subscription screen and neither the selection nor
        // the selection marks (`image_sel` on 3 visible, on 5 gone) move.
        LoveTestRunner.item(grid, 5).performClick();
        assertOpensSubscription(screen);
        assertEquals("moji_fox", cameraManage.getInstance().getSelectedSingleBundleName());
        assertEquals(View.GONE, LoveTestRunner.item(grid, 5).findViewById(R.id.image_sel).getVisibility());
        assertEquals(View.VISIBLE, LoveTestRunner.item(grid, 3).findViewById(R.id.image_sel).getVisibility());

        // Item 4 shows a dialog first; confirming it starts a chooser and writes lock type 6 to
        // the stored `moji_panda` entry.
        LoveTestRunner.item(grid, 4).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(share.isShowing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(6, box.query().equal(AnimojiEntity_.bundleName, "moji_panda").build().findFirst().getLockType());
        // The store is updated at once but the panel's list copy only later, so the test waits
        // before checking that the `img_vip` badge is hidden.
        LoveTestRunner.waitFor(() -> list(screen, "livemojifragment").get(4).getLockType() == 6);
        assertEquals(View.GONE, LoveTestRunner.item(grid, 4).findViewById(R.id.img_vip).getVisibility());

        // Without a resolvable store activity the confirm of the dialog from item 0 would have
        // nothing to start.
        LoveTestRunner.addStoreApp();
        LoveTestRunner.item(grid, 0).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=com.evralia.love", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void doublePanelTakesAFreshDownloadAndAlternatesTheSlots() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        // Five stored entries mean the startup work has filled the store before the double panel
        // is opened.
        LoveTestRunner.waitFor(() -> box.count() == 5);
        screen.findViewById(R.id.ib_double).performClick();
        LoveTestRunner.waitFor(() -> list(screen, "livemojidoublefragment").size() == 5);
        RecyclerView grid = LoveTestRunner.grid(screen, R.id.moji_doubleback);
        LoveTestRunner.item(grid, 2).performClick();
        // The first tap fills slot 0 of the selected effects with the cow bundle at position 2.
        assertEquals("anymoji_cow_Animoji", cameraManage.getInstance().getmSelectedEffects().get(0).getBundleName());

        // The two change events reach the panel over the default bus; after them, tapping items 2
        // and 1 leaves slot 0 with `moji_fox` and slot 1 with the hedgehog bundle from the copied
        // `anymoji` folder.
        EventBus.getDefault().post(new mojichangedEvent("moji_fox"));
        EventBus.getDefault().post(new mojichangedEvent("moji_tiger"));
        LoveTestRunner.item(grid, 2).performClick();
        LoveTestRunner.item(grid, 1).performClick();
        List<Moji_Effect_Face> effects = cameraManage.getInstance().getmSelectedEffects();
        assertEquals("moji_fox", effects.get(0).getBundleName());
        assertTrue(effects.get(1).getPath().endsWith("anymoji/anymoji_hedgehog_Animoji.bundle"));

        // A locked item opens the subscription screen and leaves slot 0 as it was.
        LoveTestRunner.item(grid, 4).performClick();
        assertOpensSubscription(screen);
        assertEquals("moji_fox", cameraManage.getInstance().getmSelectedEffects().get(0).getBundleName());
    }

    @Test
    public void backgroundPanelAppliesAFreshDownloadAndGuardsLockedOnes() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        LoveTestRunner.waitFor(() -> box.count() == 5);
        screen.findViewById(R.id.ib_backcolor).performClick();
        LoveTestRunner.waitFor(() -> list(screen, "livemojicolorfragment").size() == 3);
        // The change events are posted before any tap; afterwards item 1 applies `moji_color_blue`
        // as the background effect and locked item 2 only opens the subscription screen.
        EventBus.getDefault().post(new mojichangedEvent("moji_color_blue"));
        EventBus.getDefault().post(new mojichangedEvent("moji_color_pink"));
        RecyclerView grid = LoveTestRunner.grid(screen, R.id.moji_colorback);
        LoveTestRunner.item(grid, 1).performClick();
        assertEquals("moji_color_blue", cameraManage.getInstance().getBackgroundEffect().getBundleName());
        LoveTestRunner.item(grid, 2).performClick();
        assertOpensSubscription(screen);
        assertEquals("moji_color_blue", cameraManage.getInstance().getBackgroundEffect().getBundleName());

        // A new entry with category "2" and sort 3 is put straight into the store, as a finished
        // download would be.
        AnimojiEntity green = new AnimojiEntity();
        green.setBundleName("moji_color_green");
        green.setIcon("/packs/moji_color_green/moji_color_green.png");
        green.setLocalBundlePath("/packs/moji_color_green/moji_color_green.bundle");
        green.setCategoryId("2");
        green.setSort(3);
        box.put(green);
        EventBus.getDefault().post(new mojidataChangedEvent());
        // The adapter grows from 3 to 4 items during the post itself, before any waiting, while
        // the entry's JSON path is filled in later by a background step.
        assertEquals(4, grid.getAdapter().getItemCount());
        LoveTestRunner.waitFor(() -> list(screen, "livemojicolorfragment").get(3).getJsonPath() != null);
    }

    @Test
    public void aPanelLeavesTheBusWithItsViewAndFillsItsNextView() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        // Both buttons are tapped first so that the double and background panel fragments exist
        // before they are detached.
        screen.findViewById(R.id.ib_double).performClick();
        screen.findViewById(R.id.ib_backcolor).performClick();
        // Detaching must unregister each panel from the bus with its view, and attaching again
        // must register it and give the new view's grid an adapter; otherwise events would reach a
        // panel with no view.
        for (String name : new String[]{"livemojifragment", "livemojidoublefragment", "livemojicolorfragment"}) {
            Fragment panel = ReflectionHelpers.getField(screen, name);
            screen.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
            assertFalse(name, EventBus.getDefault().isRegistered(panel));
            screen.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
            assertTrue(name, EventBus.getDefault().isRegistered(panel));
            assertNotNull(name, ((RecyclerView) panel.getView().findViewById(R.id.moji_view)).getAdapter());
        }
    }
}

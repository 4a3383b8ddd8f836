/*
 * Tests otherdata and downloadres against the real ObjectBox store under Robolectric, with a
 * MockWebServer serving pack zips. The test instance registers on the default EventBus and appends
 * "data" for each catalogue event and the bundle name for each pack event, so events records their
 * order. setUp empties the face box before each test; tearDown unregisters and stops the server.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evralia.love.basis.ObjectBox;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.entity.AnimojiEntity_;
import com.evralia.love.mode.EntityResult;
import com.evralia.love.presenter.otherdata;
import com.evralia.love.util.Constants;
import com.evralia.love.util.downloadres;
import com.evralia.love.util.mojichangedEvent;
import com.evralia.love.util.mojidataChangedEvent;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.objectbox.Box;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LoveTestRunner.class)
public class CatalogueTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and
     * responses.
     */
    private final MockWebServer server = new MockWebServer();
    private Box<AnimojiEntity> box;
    public final List<String> events = new ArrayList<>();

    @Subscribe
    public void onData(mojidataChangedEvent event) {
        events.add("data");
    }

    @Subscribe
    public void onPack(mojichangedEvent event) {
        events.add(event.getBundleName());
    }

    @Before
    public void setUp() {
        box = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
        // Only faces are cleared; category rows remain, but store matches those by id, so they are
        // not duplicated.
        box.removeAll();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private static List<String> names(List<AnimojiEntity> entities) {
        List<String> names = new ArrayList<>();
        for (AnimojiEntity entity : entities) {
            names.add(entity.getBundleName());
        }
        return names;
    }

    private AnimojiEntity stored(String name) {
        return box.query().equal(AnimojiEntity_.bundleName, name).build().findFirst();
    }

    /**
     * Each pack's download URL points at this test's server, so its request takes the next queued
     * response.
     */
    private AnimojiEntity pack(String name, String path) {
        AnimojiEntity entity = new AnimojiEntity();
        entity.setBundleName(name);
        entity.setBundleURl(server.url(path).toString());
        box.put(entity);
        return entity;
    }

    /**
     * Each entry's content is its own name, except .json entries, which get "{}" so that they
     * parse as an empty object.
     */
    private static Buffer zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name.endsWith(".json") ? "{}" : name).getBytes());
            }
        }
        return new Buffer().write(bytes.toByteArray());
    }

    @Test
    public void getallStoresTheCatalogueAndTellsThePanels() {
        otherdata.getall();
        LoveTestRunner.waitFor(() -> events.contains("data"));
        // Faces and colours come from separate categories and are sorted within each. The third
        // face's lock type of 4 and the 8765 URL come from api.json.
        assertEquals(Arrays.asList("moji_fox", "moji_panda", "moji_tiger"), names(otherdata.getAnimojiCategories()));
        assertEquals(Arrays.asList("moji_color_blue", "moji_color_pink"), names(otherdata.getAnimojiColor()));
        assertEquals(4, otherdata.getAnimojiCategories().get(2).getLockType());
        assertEquals("http://127.0.0.1:8765/packs/moji_fox.zip", otherdata.getAnimojiCategories().get(0).getBundleURl());
    }

    @Test
    public void getallKeepsAStoredEntrysLocalPathsAndUnlock() {
        // A pre-stored panda with local paths and lock type 6. After the reload it keeps the same
        // id, lock and paths, takes categoryId "1", and the count stays at 5 (3 faces plus 2
        // colours), so no duplicate row was added.
        AnimojiEntity panda = new AnimojiEntity();
        panda.setBundleName("moji_panda");
        panda.setLocalBundlePath("/packs/moji_panda/moji_panda.bundle");
        panda.setJsonPath("/packs/moji_panda/moji_panda.json");
        panda.setLockType(6);
        box.put(panda);
        otherdata.getall();
        LoveTestRunner.waitFor(() -> events.contains("data"));
        AnimojiEntity kept = stored("moji_panda");
        assertEquals(panda.getId(), kept.getId());
        assertEquals(6, kept.getLockType());
        assertEquals("/packs/moji_panda/moji_panda.bundle", kept.getLocalBundlePath());
        assertEquals("/packs/moji_panda/moji_panda.json", kept.getJsonPath());
        assertEquals("1", kept.getCategoryId());
        assertEquals(5, box.count());
    }

    @Test
    public void aResultReadsTheCategoriesOfItsSubPages() {
        // EntityResult reads the "sub_page" array into getVersions.
        EntityResult result = new Gson().fromJson("{\"version\":3,\"sub_page\":[{\"c_id\":\"2\",\"c_name\":\"color\","
                + "\"items\":[{\"res_name\":\"moji_color_blue\"}]}]}", EntityResult.class);
        assertEquals("color", result.getVersions().get(0).getCategoryName());
        assertEquals("moji_color_blue", result.getVersions().get(0).getItems().get(0).getResName());
    }

    @Test
    public void downloadsUnzipsAndStoresEachPackWithoutALocalBundle() throws Exception {
        // Only one zip is queued. The owl already has a local bundle, so its event comes first
        // with no request, giving one request in total. The type of 2 set on the fox before the
        // download survives the store.
        server.enqueue(new MockResponse().setBody(zip("moji_fox.bundle", "moji_fox.json")));
        AnimojiEntity fox = pack("moji_fox", "/packs/moji_fox.zip");
        fox.setType(2);
        box.put(fox);
        AnimojiEntity local = pack("moji_owl", "/packs/moji_owl.zip");
        local.setLocalBundlePath("/packs/moji_owl/moji_owl.bundle");
        box.put(local);
        downloadres.downloadAnimojis(Arrays.asList(local, fox));
        LoveTestRunner.waitFor(() -> events.contains("moji_fox"));
        assertEquals(Arrays.asList("moji_owl", "moji_fox"), events);
        assertEquals(1, server.getRequestCount());
        String folder = Constants.getInstance().getBundlePath() + "moji_fox";
        assertEquals(folder + "/moji_fox.bundle", stored("moji_fox").getLocalBundlePath());
        assertEquals(folder + "/moji_fox.json", stored("moji_fox").getJsonPath());
        assertEquals(2, stored("moji_fox").getType());
        assertTrue(new File(folder, "moji_fox.bundle").isFile());
    }

    @Test
    public void errorsEmptyAndShortBodiesGiveNothingAndEntriesLeavingTheFolderAreSkipped() throws Exception {
        // MockWebServer serves queued responses in the order requests arrive, and the assertions
        // pair them with packs a to d. They are a 404, an empty body, a body cut short of its
        // 10000-byte Content-Length, and a zip with an entry pointing outside its folder. Only d
        // gets an event and files. The partial c.zip must be gone, and escaped.txt must not be
        // written beside the bundle folder.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody(zip("moji_c.bundle")).setHeader("Content-Length", 10000)
                .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        server.enqueue(new MockResponse().setBody(zip("moji_d.bundle", "moji_d.json", "../escaped.txt")));
        List<AnimojiEntity> packs = Arrays.asList(pack("moji_a", "/a.zip"), pack("moji_b", "/b.zip"),
                pack("moji_c", "/c.zip"), pack("moji_d", "/d.zip"));
        downloadres.downloadAnimojis(packs);
        LoveTestRunner.waitFor(() -> events.contains("moji_d"));
        assertEquals(Arrays.asList("moji_d"), events);
        String bundlePath = Constants.getInstance().getBundlePath();
        for (String name : new String[]{"moji_a", "moji_b", "moji_c"}) {
            assertNull(stored(name).getLocalBundlePath());
        }
        assertFalse(new File(bundlePath + "download/c.zip").exists());
        assertTrue(new File(bundlePath + "moji_d/moji_d.json").isFile());
        assertFalse(new File(bundlePath + "escaped.txt").exists());
    }
}

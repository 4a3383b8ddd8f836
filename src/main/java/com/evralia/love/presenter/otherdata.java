/*
 * Parses the bundled api.json with Gson into categories and their items, then upserts them into
 * ObjectBox: categories are matched by categoryId and faces by bundle name. getall does this on
 * the RxJava io scheduler and, on success, posts mojidataChangedEvent on the default EventBus; a
 * failure is only printed. The two readers return stored faces grouped by category order and
 * sorted within each category, choosing categories by whether their name is "color". The store
 * must already be open through ObjectBox.init.
 */
package com.evralia.love.presenter;

import com.evralia.love.basis.ObjectBox;
import com.evralia.love.basis.application;
import com.evralia.love.entity.AnimojiEntity;
import com.evralia.love.entity.AnimojiEntity_;
import com.evralia.love.entity.LivemojiCategoryEntity;
import com.evralia.love.entity.LivemojiCategoryEntity_;
import com.evralia.love.mode.AnimojiCategory;
import com.evralia.love.mode.moji;
import com.evralia.love.util.jsonToString;
import com.evralia.love.util.mojidataChangedEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The catalogue: api.json stored as categories and their faces. The category named "color" holds
 * the backgrounds, every other one faces.
 */
public class otherdata {
    private static final String COLOR = "color";

    /**
     * Stores the catalogue off the main thread, then tells the panels.
     */
    public static void getall() {
        // There is no observeOn, so the event is posted from the io thread, and default-mode
        // subscribers receive it there.
        Observable.fromCallable(() -> {
            store(new jsonToString().getApiJson(application.mContext));
            // RxJava 2 forbids a null emission, so an empty string stands for "done".
            return "";
        }).subscribeOn(Schedulers.io()).subscribe(s -> EventBus.getDefault().post(new mojidataChangedEvent()),
                Throwable::printStackTrace);
    }

    /**
     * A stored entry keeps its local paths and a share unlock (lock type 6).
     */
    private static void store(String json) {
        // The TypeToken keeps the element type; without it Gson would build maps instead of
        // AnimojiCategory objects. For an empty document fromJson returns null, and the loop's
        // NullPointerException goes to getall's error handler, so no event is posted.
        List<AnimojiCategory> categories = new Gson().fromJson(json, new TypeToken<List<AnimojiCategory>>() {
        }.getType());
        Box<LivemojiCategoryEntity> categoryBox = ObjectBox.getBoxStore().boxFor(LivemojiCategoryEntity.class);
        Box<AnimojiEntity> animojiBox = ObjectBox.getBoxStore().boxFor(AnimojiEntity.class);
        for (AnimojiCategory category : categories) {
            // Looking the category up first makes a repeated store overwrite the same row, keeping
            // its id, instead of adding a second one.
            LivemojiCategoryEntity categoryEntity = categoryBox.query()
                    .equal(LivemojiCategoryEntity_.categoryId, category.getCategoryId()).build().findFirst();
            if (categoryEntity == null) {
                categoryEntity = new LivemojiCategoryEntity();
            }
            categoryEntity.setCategoryId(category.getCategoryId());
            categoryEntity.setCategoryName(category.getCategoryName());
            categoryEntity.setDisplayName(category.getDisplayName());
            categoryEntity.setIconNormalUrl(category.getIconNormalUrl());
            categoryEntity.setIconPressUrl(category.getIconPressUrl());
            categoryEntity.setOrder(category.getOrder());
            categoryBox.put(categoryEntity);
            // A category without items still gets its row but adds no faces.
            if (category.getItems() == null) {
                continue;
            }
            for (moji item : category.getItems()) {
                // Faces are matched by bundle name across all categories. If the same res_name
                // appears in two categories there is one row, and its categoryId is the last one
                // written.
                AnimojiEntity entity = animojiBox.query().equal(AnimojiEntity_.bundleName, item.getResName()).build().findFirst();
                if (entity == null) {
                    entity = new AnimojiEntity();
                }
                // Only these fields come from the json, so the stored local bundle path, json path
                // and type survive a reload.
                entity.setBundleName(item.getResName());
                entity.setIcon(item.getIcon());
                entity.setBundleURl(item.getDownloadURl());
                // A stored lock type of 6 is never overwritten: stored 6 with json 4 stays 6,
                // while stored 0 with json 4 becomes 4.
                if (entity.getLockType() != 6) {
                    entity.setLockType(item.getLockType());
                }
                entity.setSort(item.getOrder());
                // The parent's id is stored on each face so that getEntities can collect the faces
                // by category.
                entity.setCategoryId(category.getCategoryId());
                animojiBox.put(entity);
            }
        }
    }

    public static List<AnimojiEntity> getAnimojiCategories() {
        return getEntities(false);
    }

    public static List<AnimojiEntity> getAnimojiColor() {
        return getEntities(true);
    }

    /**
     * Categories are read in ascending order, and each matching category adds its faces sorted by
     * sort, one query per category. For example, "face" (order 1) and "color" (order 2) give only
     * the face items for false and only the color items for true.
     */
    private static List<AnimojiEntity> getEntities(boolean color) {
        List<AnimojiEntity> list = new ArrayList<>();
        List<LivemojiCategoryEntity> categories = ObjectBox.getBoxStore().boxFor(LivemojiCategoryEntity.class).query()
                .order(LivemojiCategoryEntity_.order).build().find();
        for (LivemojiCategoryEntity category : categories) {
            // Comparing the booleans selects one side. A null category name counts as not "color",
            // because equals(null) is false.
            if (COLOR.equals(category.getCategoryName()) == color) {
                list.addAll(ObjectBox.getBoxStore().boxFor(AnimojiEntity.class).query()
                        .equal(AnimojiEntity_.categoryId, category.getCategoryId())
                        .order(AnimojiEntity_.sort).build().find());
            }
        }
        return list;
    }
}

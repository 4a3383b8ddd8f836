/*
 * Describes the LivemojiCategoryEntity type to ObjectBox: its stored name, its entity id 3, its
 * cursor factory, its id getter, and one Property for each of its nine stored fields. Each
 * Property carries an ordinal, which is its position in __ALL_PROPERTIES, and a model property id
 * that must match the id given for the same property in MyObjectBox's model. The Property fields
 * can be used directly in queries. The getters simply hand the static values to the store when
 * MyObjectBox registers __INSTANCE.
 */
package com.evralia.love.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LivemojiCategoryEntity_ implements EntityInfo<LivemojiCategoryEntity> {

    public final static Class<LivemojiCategoryEntity> __ENTITY_CLASS = LivemojiCategoryEntity.class;

    public final static String __DB_NAME = "LivemojiCategoryEntity";

    /**
     * Matches the entity id 3 given to LivemojiCategoryEntity in MyObjectBox.getModel; getEntityId
     * returns the same literal, so both must change together.
     */
    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "LivemojiCategoryEntity";

    public final static CursorFactory<LivemojiCategoryEntity> __CURSOR_FACTORY = new LivemojiCategoryEntityCursor.Factory();

    @Internal
    final static LivemojiCategoryEntityIdGetter __ID_GETTER = new LivemojiCategoryEntityIdGetter();

    /**
     * Must stay above the Property fields, because static fields initialize in textual order and
     * each Property receives this instance as its entity.
     */
    public final static LivemojiCategoryEntity_ __INSTANCE = new LivemojiCategoryEntity_();

    /**
     * The arguments are the ordinal 0, model property id 1, the Java type and the name; true marks
     * the id property, and "id" is its database name.
     */
    public final static Property<LivemojiCategoryEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LivemojiCategoryEntity> categoryId = new Property<>(__INSTANCE, 1, 2, String.class, "categoryId");

    public final static Property<LivemojiCategoryEntity> categoryName = new Property<>(__INSTANCE, 2, 3, String.class, "categoryName");

    public final static Property<LivemojiCategoryEntity> displayName = new Property<>(__INSTANCE, 3, 4, String.class, "displayName");

    public final static Property<LivemojiCategoryEntity> iconNormalUrl = new Property<>(__INSTANCE, 4, 5, String.class, "iconNormalUrl");

    public final static Property<LivemojiCategoryEntity> iconPressUrl = new Property<>(__INSTANCE, 5, 6, String.class, "iconPressUrl");

    /**
     * The only non-string property besides id; its int type matches code 5 in the model, where the
     * long id uses 6 and the strings use 9.
     */
    public final static Property<LivemojiCategoryEntity> order = new Property<>(__INSTANCE, 6, 7, int.class, "order");

    public final static Property<LivemojiCategoryEntity> localNormalPath = new Property<>(__INSTANCE, 7, 8, String.class, "localNormalPath");

    public final static Property<LivemojiCategoryEntity> localPressedPath = new Property<>(__INSTANCE, 8, 9, String.class, "localPressedPath");

    /**
     * Array order must follow the ordinals 0 to 8 passed to each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LivemojiCategoryEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        categoryId,
        categoryName,
        displayName,
        iconNormalUrl,
        iconPressUrl,
        order,
        localNormalPath,
        localPressedPath
    };

    public final static Property<LivemojiCategoryEntity> __ID_PROPERTY = id;

    @Override
    public Property<LivemojiCategoryEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<LivemojiCategoryEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<LivemojiCategoryEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<LivemojiCategoryEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LivemojiCategoryEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public String getEntityName() {
        return "LivemojiCategoryEntity";
    }

    @Internal
    static final class LivemojiCategoryEntityIdGetter implements IdGetter<LivemojiCategoryEntity> {
        @Override
        public long getId(LivemojiCategoryEntity object) {
            // Supplies the store with the entity's long id, the value held by the id property.
            return object.getId();
        }
    }
}

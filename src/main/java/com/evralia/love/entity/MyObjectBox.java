/*
 * Builds the ObjectBox store configuration for three entities. builder() creates a BoxStoreBuilder
 * from the model bytes produced by getModel() and then registers each entity's EntityInfo
 * singleton. getModel() declares every entity and property with a small id paired with a long
 * unique id, plus the Java type codes and flags, and it records the highest entity, index and
 * relation ids issued. These ids must agree with those in the generated info classes; for example,
 * LivemojiCategoryEntity is entity 3 both here and in LivemojiCategoryEntity_.
 */
package com.evralia.love.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes exist before any entity is registered, because the builder is
        // constructed from them.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each registration links a model entity to its Java class, cursor factory and id getter.
        builder.entity(LivemojiCategoryEntity_.__INSTANCE);
        builder.entity(AnimojiEntity_.__INSTANCE);
        builder.entity(FilterEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity 3's unique id here equals LivemojiCategoryEntity's unique id below, as it is the
        // highest entity id. The index id repeats the one index on AnimojiEntity.bundleName, and
        // relation id 0 records that no relations are declared.
        modelBuilder.lastEntityId(3, 8996562655113261439L);
        modelBuilder.lastIndexId(1, 1594384413799277090L);
        modelBuilder.lastRelationId(0, 0L);

        // LivemojiCategoryEntity
        ModelBuilder.EntityBuilder livemojiCategoryEntityBuilder = modelBuilder.entity("LivemojiCategoryEntity");
        // lastPropertyId(9, ...) repeats the id and unique id of localPressedPath, property 9, the
        // highest one; a new property would take id 10 and raise this value.
        livemojiCategoryEntityBuilder.id(3, 8996562655113261439L).lastPropertyId(9, 3388904786625403438L);
        livemojiCategoryEntityBuilder.flags(1);
        // The type codes line up with LivemojiCategoryEntity_: 6 for the long id, 9 for the
        // strings, and 5 for the int order. Flag 1 appears only on each entity's id.
        livemojiCategoryEntityBuilder.property("id", 6).id(1, 9062927814423315654L).flags(1);
        livemojiCategoryEntityBuilder.property("categoryId", 9).id(2, 5764928443415166728L);
        livemojiCategoryEntityBuilder.property("categoryName", 9).id(3, 4871230101122246679L);
        livemojiCategoryEntityBuilder.property("displayName", 9).id(4, 5376518544765186785L);
        livemojiCategoryEntityBuilder.property("iconNormalUrl", 9).id(5, 6499164022979899241L);
        livemojiCategoryEntityBuilder.property("iconPressUrl", 9).id(6, 4320323818794941744L);
        livemojiCategoryEntityBuilder.property("order", 5).id(7, 6876845999788204143L).flags(4);
        livemojiCategoryEntityBuilder.property("localNormalPath", 9).id(8, 2793374207916035285L);
        livemojiCategoryEntityBuilder.property("localPressedPath", 9).id(9, 3388904786625403438L);
        livemojiCategoryEntityBuilder.entityDone();

        // AnimojiEntity
        ModelBuilder.EntityBuilder animojiEntityBuilder = modelBuilder.entity("AnimojiEntity");
        // AnimojiEntity is entity 1 even though it is declared second; its last property id, 15,
        // is that of type.
        animojiEntityBuilder.id(1, 8779683871083534211L).lastPropertyId(15, 1650985039467795690L);
        animojiEntityBuilder.flags(1);
        animojiEntityBuilder.property("id", 6).id(1, 1985460823421998249L).flags(1);
        // The only indexed property; indexId(1, ...) repeats the values passed to lastIndexId.
        animojiEntityBuilder.property("bundleName", 9).id(2, 4801405913987591360L).flags(2048).indexId(1, 1594384413799277090L);
        animojiEntityBuilder.property("categoryId", 9).id(3, 8698377116375712696L);
        animojiEntityBuilder.property("icon", 9).id(4, 154251830242427479L);
        animojiEntityBuilder.property("bundleURl", 9).id(5, 3816060718804643442L);
        animojiEntityBuilder.property("localBundlePath", 9).id(6, 1499819057966301922L);
        animojiEntityBuilder.property("jsonPath", 9).id(7, 4543555309911467086L);
        animojiEntityBuilder.property("lockType", 5).id(8, 5629991344866252533L).flags(4);
        // createAt and updateAt use code 6, the same code as the long ids.
        animojiEntityBuilder.property("createAt", 6).id(9, 5806155494713927535L).flags(4);
        animojiEntityBuilder.property("updateAt", 6).id(10, 3425329629935277420L).flags(4);
        animojiEntityBuilder.property("isVisible", 1).id(11, 128287617838140705L).flags(4);
        animojiEntityBuilder.property("sort", 5).id(12, 9013991395563391905L).flags(4);
        animojiEntityBuilder.property("multiFace", 1).id(13, 5845691092939326544L).flags(4);
        animojiEntityBuilder.property("hasBeauty", 1).id(14, 5582448626136653987L).flags(4);
        animojiEntityBuilder.property("type", 5).id(15, 1650985039467795690L).flags(4);
        animojiEntityBuilder.entityDone();

        // FilterEntity
        ModelBuilder.EntityBuilder filterEntityBuilder = modelBuilder.entity("FilterEntity");
        // FilterEntity is entity 2, and its last property, 5, is isVip.
        filterEntityBuilder.id(2, 1338816168202422537L).lastPropertyId(5, 1792033358410758537L);
        filterEntityBuilder.flags(1);
        filterEntityBuilder.property("id", 6).id(1, 3370679349409144597L).flags(1);
        filterEntityBuilder.property("name", 9).id(2, 1621066710228931453L);
        filterEntityBuilder.property("resourceId", 5).id(3, 4070202567008717168L).flags(4);
        filterEntityBuilder.property("style", 5).id(4, 6342497643569112093L).flags(4);
        filterEntityBuilder.property("isVip", 1).id(5, 1792033358410758537L).flags(4);
        filterEntityBuilder.entityDone();

        // The serialized model is the byte array handed to the BoxStoreBuilder constructor in
        // builder().
        return modelBuilder.build();
    }
}

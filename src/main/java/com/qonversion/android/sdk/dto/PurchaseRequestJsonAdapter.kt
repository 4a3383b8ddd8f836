/*
 * Converts PurchaseRequest to and from JSON objects through Moshi. fromJson matches each key by
 * its position in the options list, hands the value to a per-type adapter built once from the
 * Moshi instance, and holds it in a local slot. It then checks the required fields and calls the
 * PurchaseRequest constructor reflectively, passing a bitmask that says which parameters take
 * their default. toJson writes every property under fixed snake_case keys in a fixed order. The
 * reflected constructor is looked up on the first decode and kept in a field that later calls
 * reuse.
 */
package com.qonversion.android.sdk.dto

import com.qonversion.android.sdk.dto.purchase.IntroductoryOfferDetails
import com.qonversion.android.sdk.dto.purchase.PurchaseDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurchaseRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseRequest>() { // Extends JsonAdapter

    /**
     * The index of each key here is the branch number in fromJson's when, so reordering or
     * inserting a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "install_date",
        "device",
        "version",
        "access_token",
        "q_uid",
        "custom_uid",
        "receipt",
        "debug_mode",
        "purchase",
        "introductory_offer"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType,
        emptySet(),
        "installDate"
    )

    private val environmentAdapter: JsonAdapter<Environment> = moshi.adapter<Environment>(
        Environment::class.java,
        emptySet(),
        "device"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "version"
    )

    /**
     * Used for q_uid and custom_uid, which may be null or absent in the JSON and then reach the
     * constructor as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "clientUid"
    )

    private val purchaseDetailsAdapter: JsonAdapter<PurchaseDetails> = moshi.adapter<PurchaseDetails>(
        PurchaseDetails::class.java,
        emptySet(),
        "purchase"
    )

    private val nullableIntroductoryOfferDetailsAdapter: JsonAdapter<IntroductoryOfferDetails?> = moshi.adapter<IntroductoryOfferDetails?>(
        IntroductoryOfferDetails::class.java,
        emptySet(),
        "introductoryOffer"
    )

    /**
     * Lazily filled by fromJson and marked volatile so a constructor found on one thread is
     * visible to others; before that, each caller just does the lookup itself.
     */
    @Volatile
    private var constructorRef: Constructor<PurchaseRequest>? = null

    override fun fromJson(reader: JsonReader): PurchaseRequest {
        var installDate: Long? = null
        var device: Environment? = null
        var version: String? = null
        var accessToken: String? = null
        var clientUid: String? = null
        var customUid: String? = null
        var receipt: String? = null
        var debugMode: String? = null
        var purchase: PurchaseDetails? = null
        var introductoryOffer: IntroductoryOfferDetails? = null
        // Set bits mark constructor parameters that fall back to their default values
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, so unknown keys are skipped rather
            // than rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // unexpectedNull covers a key that is present with a JSON null; a key that is
                    // missing entirely is reported later by missingProperty.
                    installDate = longAdapter.fromJson(reader)
                    if (installDate == null) {
                        throw Util.unexpectedNull("installDate", "install_date", reader)
                    }
                }
                1 -> {
                    device = environmentAdapter.fromJson(reader)
                    if (device == null) {
                        throw Util.unexpectedNull("device", "device", reader)
                    }
                }
                2 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                3 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "access_token", reader)
                    }
                }
                // Nullable fields take null as-is and are not checked after the loop, so absent
                // and explicit null both end up as null.
                4 -> clientUid = nullableStringAdapter.fromJson(reader)
                5 -> customUid = nullableStringAdapter.fromJson(reader)
                6 -> {
                    receipt = stringAdapter.fromJson(reader)
                    if (receipt == null) {
                        throw Util.unexpectedNull("receipt", "receipt", reader)
                    }
                    // 0xffffffbf is all ones except bit 6, and receipt is constructor parameter 6,
                    // so clearing that bit makes the constructor use the parsed receipt. If
                    // receipt never appears, the bit stays set and its default applies.
                    mask0 = mask0.and(0xffffffbf.toInt())
                }
                7 -> {
                    debugMode = stringAdapter.fromJson(reader)
                    if (debugMode == null) {
                        throw Util.unexpectedNull("debugMode", "debug_mode", reader)
                    }
                }
                8 -> {
                    purchase = purchaseDetailsAdapter.fromJson(reader)
                    if (purchase == null) {
                        throw Util.unexpectedNull("purchase", "purchase", reader)
                    }
                }
                9 -> introductoryOffer = nullableIntroductoryOfferDetailsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Reads the field into a local once, so the rest of this call uses one constructor
        // reference even if another thread writes the field meanwhile.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The signature is the ten properties followed by an Int mask and Moshi's marker type,
            // matching the parameters assembled in params_ below.
            constructorRef = PurchaseRequest::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Environment::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                PurchaseDetails::class.java,
                IntroductoryOfferDetails::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        }

        // Twelve slots hold the ten properties, the mask and the marker.
        val params_ = arrayOfNulls<Any>(12)
        // Required fields are checked only here, after the whole object is read, so the error
        // names the first missing one in parameter order rather than in JSON order.
        if (installDate == null) {
            throw Util.missingProperty("installDate", "install_date", reader)
        }
        params_[0] = installDate
        if (device == null) throw (Util.missingProperty("device", "device", reader))
        params_[1] = device
        if (version == null) throw (Util.missingProperty("version", "version", reader))
        params_[2] = version
        if (accessToken == null) throw (Util.missingProperty(
            "accessToken",
            "access_token",
            reader
        ))
        params_[3] = accessToken
        params_[4] = clientUid
        params_[5] = customUid
        // receipt is the only property left null here on purpose when it is absent, because mask
        // bit 6 tells the constructor to supply its default.
        params_[6] = receipt
        if (debugMode == null) throw (Util.missingProperty("debugMode", "debug_mode", reader))
        params_[7] = debugMode
        if (purchase == null) throw (Util.missingProperty("purchase", "purchase", reader))
        params_[8] = purchase
        params_[9] = introductoryOffer
        // Only bit 6 can have been cleared; all other bits remain set from the initial -1.
        params_[10] = mask0
        params_[11] = null // constructor marker

        // Spreads the array into the reflected constructor, so the types and order in params_ must
        // match the signature looked up above.
        return constructorRef.newInstance(*params_)
    }

    override fun toJson(writer: JsonWriter, value: PurchaseRequest?) {

        // This adapter rejects null itself; callers that need to write null must wrap it with
        // nullSafe().
        if (value == null) {

            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as in options, and nullable properties are still
        // written with their key and a JSON null value.
        writer.name("install_date")

        longAdapter.toJson(writer, value.installDate)

        // writer.name --> JSON key ("device")
        writer.name("device")

        environmentAdapter.toJson(writer, value.device)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("q_uid")
        nullableStringAdapter.toJson(writer, value.clientUid)
        writer.name("custom_uid")

        nullableStringAdapter.toJson(writer, value.customUid)
        writer.name("receipt")

        stringAdapter.toJson(writer, value.receipt)
        writer.name("debug_mode")

        stringAdapter.toJson(writer, value.debugMode)
        writer.name("purchase")

        purchaseDetailsAdapter.toJson(writer, value.purchase)
        writer.name("introductory_offer")

        nullableIntroductoryOfferDetailsAdapter.toJson(writer, value.introductoryOffer)
        writer.endObject()
    }

    override fun toString(): String {
        // Shown only when the adapter is printed, for example while debugging.
        return "GeneratedJsonAdapter(" + "PurchaseRequest" + ')'
    }
}

// Stand-in for the Qonversion billing SDK's purchase request body; Moshi serialises it with the
// generated PurchaseRequestJsonAdapter found by name next to this class.
package com.qonversion.android.sdk.dto

import com.qonversion.android.sdk.dto.purchase.IntroductoryOfferDetails
import com.qonversion.android.sdk.dto.purchase.PurchaseDetails
import com.squareup.moshi.JsonClass

// The default on receipt makes Kotlin emit the (..., Int, DefaultConstructorMarker) constructor
// the adapter looks up.
@JsonClass(generateAdapter = true)
data class PurchaseRequest(
    val installDate: Long,
    val device: Environment,
    val version: String,
    val accessToken: String,
    val clientUid: String?,
    val customUid: String?,
    val receipt: String = "",
    val debugMode: String,
    val purchase: PurchaseDetails,
    val introductoryOffer: IntroductoryOfferDetails?
)

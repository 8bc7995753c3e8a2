// Stand-in for Google Play Billing's library (not served by Maven Central; Google Play's store is
// not rebuilt). Its store answers from what it is asked: it lists a product only once a test's own
// call lists it, a purchase is unpaid (USER_CANCELED) unless a test's own call pays the next one,
// and it consumes each token it issued once. Each params class is its own builder.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

class BillingClient private constructor() {
  object BillingResponseCode {
    const val OK = 0
    const val USER_CANCELED = 1
    const val ITEM_NOT_OWNED = 8
  }

  object ProductType {
    const val INAPP = "inapp"
  }

  private var purchasesUpdatedListener: PurchasesUpdatedListener? = null
  private var stateListener: BillingClientStateListener? = null

  fun setListener(listener: PurchasesUpdatedListener) = apply { purchasesUpdatedListener = listener }
  fun enablePendingPurchases() = this
  fun build() = this

  fun startConnection(listener: BillingClientStateListener) {
    stateListener = listener
    // Answers at once, on the caller's thread. Play Billing answers setup later, asynchronously.
    listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
  }

  /** A test's own call: the connection to the store drops. */
  fun dropConnection() = stateListener!!.onBillingServiceDisconnected()

  fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
    val found = params.products.mapNotNull { id -> listedPrices[id]?.let { ProductDetails(id, it) } }
    listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), found.toMutableList())
  }

  fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
    if (!nextPurchasePaid) {
      // The result reaches the listener before this returns. Play Billing reports it only after
      // its purchase screen closes.
      purchasesUpdatedListener!!.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
    } else {
      nextPurchasePaid = false
      val token = UUID.randomUUID().toString()
      unconsumedTokens.add(token)
      val purchase = Purchase(params.products[0].details!!.productId, token)
      purchasesUpdatedListener!!.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
    }
    return BillingResult(BillingResponseCode.OK)
  }

  fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
    val consumed = unconsumedTokens.remove(params.token)
    listener.onConsumeResponse(BillingResult(if (consumed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.token)
  }

  companion object {
    private val listedPrices = HashMap<String, String>()
    private val unconsumedTokens = HashSet<String>()
    private var nextPurchasePaid = false

    @JvmStatic fun newBuilder(context: Context) = BillingClient()

    /** A test's own call: the store lists the product at this price. */
    @JvmStatic fun listProduct(productId: String, formattedPrice: String) {
      listedPrices[productId] = formattedPrice
    }

    /** A test's own call: the next billing flow ends paid. */
    @JvmStatic fun payNextPurchase() {
      nextPurchasePaid = true
    }
  }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
  fun onBillingSetupFinished(billingResult: BillingResult)
  fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
  fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
  fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface ConsumeResponseListener {
  fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class Purchase(productId: String, val purchaseToken: String) {
  val products = listOf(productId)
}

class ProductDetails(val productId: String, formattedPrice: String) {
  val oneTimePurchaseOfferDetails = OneTimePurchaseOfferDetails(formattedPrice)

  class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

class ConsumeParams {
  internal var token = ""
  fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
  fun build() = this

  companion object {
    @JvmStatic fun newBuilder() = ConsumeParams()
  }
}

class QueryProductDetailsParams {
  internal var products = listOf<String>()
  fun setProductList(productList: List<Product>) = apply { products = productList.map { it.id } }
  fun build() = this

  class Product {
    internal var id = ""
    fun setProductId(productId: String) = apply { id = productId }
    /**
     * The type is ignored here, unlike Play Billing, which uses it to choose the product kind.
     */
    fun setProductType(productType: String) = this
    fun build() = this

    companion object {
      @JvmStatic fun newBuilder() = Product()
    }
  }

  companion object {
    @JvmStatic fun newBuilder() = QueryProductDetailsParams()
  }
}

class BillingFlowParams {
  internal var products = listOf<ProductDetailsParams>()
  fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) =
    apply { products = productDetailsParamsList }
  fun build() = this

  class ProductDetailsParams {
    internal var details: ProductDetails? = null
    fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
    fun build() = this

    companion object {
      @JvmStatic fun newBuilder() = ProductDetailsParams()
    }
  }

  companion object {
    @JvmStatic fun newBuilder() = BillingFlowParams()
  }
}

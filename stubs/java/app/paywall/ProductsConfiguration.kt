// Stand-in for the subscription engine's product set: a product with its discounted variants.
package app.paywall

data class ProductsConfiguration(val productId: String, val discountIds: List<String>)

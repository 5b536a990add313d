/*
 * Keeps one shared Repository, created on first request.
 */
package com.pa.auroracast

import com.pa.auroracast.helper.PurchaseHelper

class Repository private constructor() {

    var mPurchaseHelper: PurchaseHelper? = null

    companion object {
        private var uniqueInstance: Repository? = null

        fun getInstance(): Repository {

            // The first call stores the new instance and gives it a PurchaseHelper; later calls
            // return that one.
            return uniqueInstance ?: Repository().apply {
                uniqueInstance = this
                mPurchaseHelper = PurchaseHelper.createInstance()
            }
        }
    }
}

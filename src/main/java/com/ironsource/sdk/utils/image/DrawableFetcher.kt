/*
 * Loads a Drawable for a URL string, with any failure carried in the returned Result.
 */
package com.ironsource.sdk.utils.image

import android.graphics.drawable.Drawable

interface DrawableFetcher {
  fun loadDrawable(url: String): Result<Drawable>
}

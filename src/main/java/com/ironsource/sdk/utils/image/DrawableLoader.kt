/*
 * Turns an HTTPS URL or a local file path into a Drawable, returning failures as Result values
 * instead of throwing. Downloads read through a connection factory that the public constructor
 * fixes to the URL-based default.
 */
package com.ironsource.sdk.utils.image

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

class DrawableLoader private constructor(private val connectionFactory: ConnectionFactory) :
  DrawableFetcher {

  constructor() : this(DefaultConnectionFactory)

  /**
   * use closes the stream before the null check, and a null drawable becomes a failure.
   */
  private fun downloadDrawable(urlString: String): Result<Drawable> =
    connectionFactory.openStream(urlString).use { stream ->
      Drawable.createFromStream(
        stream,
        File(urlString).name
      )
    }?.let { Result.success(it) } ?: Result.failure(Exception("failed to create a drawable"))

  // HTTPS URLs are downloaded; anything else is treated as a local file path.
  override fun loadDrawable(url: String): Result<Drawable> = try {
    if (URLUtil.isHttpsUrl(url)) {
      downloadDrawable(url)
    } else {
      val file = File(url)

      if (!file.exists()) {
        Result.failure(Exception("file does not exists"))
      } else {
        Drawable.createFromPath(file.path)
          ?.let { Result.success(it) }
              ?: Result.failure(Exception("failed to create a drawable"))
      }
    }
  } catch (ex: Exception) {
    // Catches exceptions thrown while opening or decoding either source.
    Result.failure(ex)
  }
}

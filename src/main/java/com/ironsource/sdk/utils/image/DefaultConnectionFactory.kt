/*
 * Opens an input stream for a URL string through java.net.URL.
 */
package com.ironsource.sdk.utils.image

import java.io.InputStream
import java.net.URL

internal object DefaultConnectionFactory : ConnectionFactory {
  override fun openStream(url: String): InputStream = URL(url).openStream()
}

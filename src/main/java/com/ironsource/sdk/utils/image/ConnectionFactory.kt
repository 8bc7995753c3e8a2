/*
 * Declares how a stream is opened for a URL string, leaving the transport to each implementation.
 */
package com.ironsource.sdk.utils.image

import java.io.InputStream

interface ConnectionFactory {
  fun openStream(url: String): InputStream
}

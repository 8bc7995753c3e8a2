/*
 * Tests DrawableLoader under Robolectric. A real 2x2 PNG must load with its width intact, while a
 * missing path and an unreachable address must both come back as failed Results rather than
 * throwing.
 */
package com.ironsource.sdk.utils.image

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawableLoaderTest {
  @Test
  fun loadsALocalImage() {
    val png = File.createTempFile("icon", ".png").apply { deleteOnExit() }
    // ImageIO writes a genuine PNG, so decoding is exercised and not just file lookup; only the
    // 2-pixel width is checked.
    ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png)

    assertEquals(2, DrawableLoader().loadDrawable(png.path).getOrThrow().intrinsicWidth)
  }

  @Test
  fun aMissingFileOrAnUnreachableUrlGivesAFailure() {
    val missing = DrawableLoader().loadDrawable("/no/such/icon.png")

    assertEquals("file does not exists", missing.exceptionOrNull()?.message)
    // Port 1 on the loopback address normally has no listener, so the connection is refused and
    // the Result is a failure.
    assertTrue(DrawableLoader().loadDrawable("https://127.0.0.1:1/icon.png").isFailure)
  }
}

package com.ab.app

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import woyou.aidlservice.jiuiv5.WoyouStandInService
import java.io.File

/**
 * The start: the app in its host, Robolectric, with the replacement server (stubs/server) and the Woyou stand-in.
 * It launches MainActivity through ABApplication, logs in as the seeded seller and saves a PNG of each screen it
 * reaches under target/start/. Run with `mvn test -Dtest=AppStart` (the plain `mvn test` leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Outermost in the chain, so state is reset and the server is running before the compose rule
     * starts.
     */
    private val appRule = AppTestRule()
    private val compose = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @Test fun start() {
        WoyouStandInService.register(appRule.app)
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            waitFor("Entrar")
            shot(activity, "1-login")
            compose.onNode(hasSetTextAction() and hasText("Usuário")).performTextInput("vendedor1")
            compose.onNode(hasSetTextAction() and hasText("Senha")).performTextInput("senha123")
            compose.onNodeWithText("Entrar").performClick()
            waitFor("Nova Aposta")
            shot(activity, "2-dashboard")
        }
    }

    /**
     * Robolectric's main looper runs posted work only when idled, so each poll idles it before
     * checking the text.
     */
    private fun waitFor(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun shot(activity: Activity, name: String) {
        compose.waitForIdle()
        val view = activity.window.decorView
        // Sized from the laid-out decor view; a view with zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(activity.window, bitmap, { }, Handler(Looper.getMainLooper()))
        // The copy request posted to the main handler runs only once the looper is idled, before
        // the bitmap is written.
        shadowOf(Looper.getMainLooper()).idle()
        // Relative to the working directory the tests run in.
        File("target/start").mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        File("target/start/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

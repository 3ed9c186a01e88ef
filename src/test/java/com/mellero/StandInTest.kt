package com.mellero

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import backend.BackendStub
import com.android.volley.RequestQueue
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.Auth
import com.mellero.controller.service.ServiceVolley
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.file.Paths
import javax.imageio.ImageIO

/** Starts the backend stand-in on 127.0.0.1 for each test and points the app at it (BaseURL's setting). */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    protected lateinit var stub: BackendStub
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIn() {
        stub = BackendStub.start(0, Paths.get("stubs/backend/data.json"))
        System.setProperty("mellero.baseUrl", stub.baseUrl())
        Auth.authList.clear()
        // FileProvider keeps the roots of the first test's data directory in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // the manifest's providers start with the process on a device; Robolectric starts none by itself
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.mellero.com.squareup.picasso")
    }

    @After
    fun stopStandIn() {
        // requests still on their way would fail once the stand-in stops, and their alerts reach the next test
        (ServiceVolley::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(null) as RequestQueue?)?.cancelAll { true }
        stub.stop()
        System.clearProperty("mellero.baseUrl")
    }

    /** Stores a logged-in RM as the login screen does, with a session the stand-in knows. */
    protected fun logIn(user: String = "RM001", password: String = "Pass@123") {
        val session = stub.login(user, password)
        val pref = LoginPref(app)
        pref.userID = user
        pref.password = password
        pref.sessionID = session
    }

    /** Runs the main looper (answers arrive from Volley's and OkHttp's threads) until [get] gives a value. */
    protected fun <T : Any> waitFor(what: String, seconds: Int = 20, get: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = try { get() } catch (e: Exception) { null }
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    /** A real PNG picture of the given size, as a camera picture reaches an upload. */
    protected fun png(width: Int, height: Int): ByteArray =
            ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    protected fun nextStarted(what: String): Intent = waitFor(what) { shadowOf(app).nextStartedActivity }
}

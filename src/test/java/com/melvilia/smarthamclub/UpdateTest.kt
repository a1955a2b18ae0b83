/*
 * Tests the in-app update flow end to end over HTTP on 127.0.0.1. Most tests start python3's
 * http.server as a child process on port 8765, serving either the stub folder or a temporary
 * folder with an edited version.json. After passSplash they wait for the 发现新版本 dialog and work its
 * buttons. The FileProvider root cache is cleared before each test, and the server process is
 * destroyed after each one. The progress test adds its own raw socket server, which pauses halfway
 * through the file.
 */
package com.melvilia.smarthamclub

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.core.content.FileProvider
import com.melvilia.smarthamclub.data.AppUpdateManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** The in-app update against the stub update server of stubs/update-server. */
@RunWith(AndroidJUnit4::class)
class UpdateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Holds the server log and any edited version.json, and is removed after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Relative path, resolved against the test process's working directory.
     */
    private val stub = File("../stubs/update-server")
    private var server: Process? = null

    /** Starts the stub server on the folder, at the address of the app's update_url. */
    private fun serve(dir: File) {
        server = ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1", "--directory", dir.path)
            .redirectErrorStream(true).redirectOutput(File(folder.root, "server.log")).start()
        // Polls for up to about 10 s (100 tries, 100 ms apart) until a connection succeeds. If
        // none ever does, it returns without error, and the test then fails at its waitFor.
        repeat(100) {
            try {
                Socket("127.0.0.1", 8765).close()
                return
            } catch (e: IOException) {
                Thread.sleep(100)
            }
        }
    }

    /**
     * FileProvider keeps its roots in a static cache, which outlives the app's data folder from one
     * Robolectric test to the next; a real process has one folder for its life.
     */
    @Before
    fun forgetFileProviderRoots() {
        // Without this, a cached root could point into the app data folder of an earlier test.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun stopServer() {
        // Null-safe when serve never ran. waitFor makes sure the process has exited before the
        // next test binds port 8765 again.
        server?.destroy()
        server?.waitFor()
    }

    private fun awaitUpdateDialog() {
        // The server is up before the splash is passed; the dialog is awaited only after that
        // point.
        serve(stub)
        rule.passSplash()
        rule.waitFor("发现新版本 1.1")
        assertTrue(rule.has("新增C类题目解析，修复已知问题。"))
    }

    @Test
    fun updateNowDownloadsTheFileAndStartsTheInstaller() {
        awaitUpdateDialog()
        rule.click("立即更新")
        val activity = shadowOf(rule.activity)
        var install: Intent? = null
        rule.waitUntil(10_000) {
            // The install step waits on the main looper, which waitUntil does not always drain
            // here once an earlier test has run in the same sandbox.
            shadowOf(Looper.getMainLooper()).idle()
            install = activity.nextStartedActivity
            install != null
        }
        // The installer receives a content URI from the app's FileProvider, under
        // updates/update.apk, rather than a file path.
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://com.melvilia.smarthamclub.fileprovider/updates/update.apk", install!!.data.toString())
        val downloaded = File(rule.activity.cacheDir, "updates/update.apk")
        // The file in the cache must match the served APK byte for byte.
        assertArrayEquals(File(stub, "smarthamclub-1.1.apk").readBytes(), downloaded.readBytes())
        rule.waitFor("正在下载更新...", shown = false)
    }

    @Test
    fun progressDialogShowsThePercentageWhileTheDownloadRuns() {
        // A server that sends half of the file, then the rest when the test lets it.
        val body = ByteArray(20_000) { it.toByte() }
        // Holds back the second half of the body until the test has seen the halfway percentage.
        val rest = CountDownLatch(1)
        // Port 0 lets the system choose a free port, with a backlog of 1, bound to loopback only.
        val socket = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread {
            // Serves exactly one connection: it reads request headers up to the blank line, then
            // answers.
            socket.accept().use { client ->
                client.getInputStream().bufferedReader().let { reader -> while (reader.readLine().isNotEmpty()) Unit }
                val out = client.getOutputStream()
                // Content-Length gives the client the total of 20,000 bytes, which the percentage
                // needs.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray())
                // Sends 10,000 of 20,000 bytes, which the dialog shows as 50.0%.
                out.write(body, 0, body.size / 2)
                out.flush()
                rest.await()
                // Sends the remaining 10,000 bytes; closing the client through use ends the
                // response.
                out.write(body, body.size / 2, body.size - body.size / 2)
            }
        }
        // Copies the stub version.json with its APK URL pointed at this socket server's port. The
        // python server then serves the edited copy.
        File(folder.root, "version.json").writeText(
            File(stub, "version.json").readText()
                .replace("http://127.0.0.1:8765/smarthamclub-1.1.apk", "http://127.0.0.1:${socket.localPort}/update.apk")
        )
        serve(folder.root)
        rule.passSplash()
        rule.waitFor("发现新版本 1.1")
        rule.click("立即更新")
        rule.waitFor("正在下载更新...")
        rule.waitFor("50.0%")
        // Releases the server thread so the download can finish and the dialog close.
        rest.countDown()
        rule.waitFor("正在下载更新...", shown = false)
        assertArrayEquals(body, File(rule.activity.cacheDir, "updates/update.apk").readBytes())
        socket.close()
    }

    @Test
    fun laterClosesTheDialog() {
        awaitUpdateDialog()
        rule.click("稍后")
        rule.waitFor("发现新版本 1.1", shown = false)
    }

    @Test
    fun failedDownloadShowsDownloadFailed() {
        awaitUpdateDialog()
        // Stopping the server after the dialog appears leaves the download nothing to connect to.
        stopServer()
        rule.click("立即更新")
        rule.waitFor("下载失败")
        rule.click("好")
        rule.waitFor("下载失败", shown = false)
    }

    @Test
    fun noNewerVersionOrNoServerShowsNoDialog() {
        // Lowers versionCode from 2 to 1, so the offered version is not treated as newer.
        File(folder.root, "version.json").writeText(
            File(stub, "version.json").readText().replace("\"versionCode\": 2", "\"versionCode\": 1")
        )
        serve(folder.root)
        rule.passSplash()
        // Calls the manager directly, blocking on the suspending check rather than going through
        // the UI.
        val manager = AppUpdateManager(rule.activity)
        assertNull(runBlocking { manager.checkForUpdate() })
        stopServer()
        // With no server running, the check yields null instead of throwing.
        assertNull(runBlocking { manager.checkForUpdate() })
        assertFalse(rule.has("发现新版本", substring = true))
    }
}

package com.daldario.cloud.example

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.daldario.cloud.stubs.StandInServer
import com.daldario.cloud.ui.R
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the stand-in server and [ChatHostActivity] under Robolectric, then carries out the
 * user actions read one a line from the file of `-Dactions=FILE` (standard input when none is given):
 * `say TEXT`, `tap LABEL`, `pick FILE`, `agent JSON`, `wait MS`, `shot FILE.png`, `print`.
 * Robolectric's sandbox is set up only by its runner, so main() runs this class through JUnitCore.
 *   mvn -B -q test-compile exec:exec@start -Dactions=FILE
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatLaunch {

    private lateinit var server: StandInServer
    private lateinit var activity: ChatHostActivity

    @Test
    fun launch() {
        // use closes the server once the actions are done or one throws.
        StandInServer().start().use { server -> run(server) }
    }

    private fun run(server: StandInServer) {
        this.server = server
        val app = RuntimeEnvironment.getApplication()
        // The permission and camera feature are granted up front, so camera flows open without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val intent = Intent(app, ChatHostActivity::class.java)
            .putExtra(ChatHostActivity.DeploymentId, server.deploymentId)
            .putExtra(ChatHostActivity.Domain, server.origin)
        // setup() takes the activity through create, start and resume before any action runs.
        val controller = Robolectric.buildActivity(ChatHostActivity::class.java, intent).setup()
        activity = controller.get()
        // Ends early once the input field is shown, proving the chat loaded; after 30 s the
        // actions run anyway.
        pump(StartTimeout) { inputField() != null }
        val actions = System.getProperty("actions").orEmpty()
        val reader = if (actions.isEmpty()) System.`in`.bufferedReader() else File(actions).bufferedReader()
        // Lines are trimmed and blank ones skipped, so each remaining line is one action.
        reader.useLines { lines -> lines.map { it.trim() }.filter { it.isNotEmpty() }.forEach(::act) }
        controller.pause().stop().destroy()
    }

    private fun act(line: String) {
        // "say hello world" gives "hello world"; a line with no space gives an empty argument.
        val argument = line.substringAfter(' ', "").trim()
        when (line.substringBefore(' ')) {
            "say" -> say(argument)
            "tap" -> tap(argument)
            "pick" -> pick(File(argument))
            "agent" -> agent(argument)
            "wait" -> pump(argument.toLong())
            "shot" -> shot(File(argument))
            "print" -> texts().forEach(::println)
            else -> println("unknown action: $line")
        }
        // Each action is followed by 700 ms of pumping, so its effects show before the next one.
        pump(Settle)
    }

    /** Runs the main looper, with its clock, for [millis] of real time or until [done]. */
    private fun pump(millis: Long, done: () -> Boolean = { false }) {
        // Each 10 ms step advances the looper's clock and also sleeps, letting background threads
        // such as network calls progress; "wait 700" takes about 70 steps.
        val until = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < until && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Step))
            Thread.sleep(Step)
        }
    }

    /**
     * The first window that has the input view wins, and it counts only while shown.
     */
    private fun inputField(): EditText? = Screen.windows().firstNotNullOfOrNull { it.findViewById<EditText>(R.id.input_view) }?.takeIf { it.isShown }

    private fun say(text: String) {
        val input = inputField() ?: return println("no input field shows")
        input.setText(text)
        pump(Settle)
        // The send button is taken as the first child of its container.
        val send = (input.rootView.findViewById<ViewGroup>(R.id.send_view_container))?.getChildAt(0)
        if (send?.isEnabled == true) send.performClick() else println("the send button is not enabled")
    }

    private fun tap(label: String) {
        if (!Screen.tap(label)) println("nothing shows \"$label\"")
    }

    private fun pick(file: File) {
        if (!Screen.pick(activity, file)) println("no picker is open")
    }

    private fun agent(json: String) = OkHttpClient().newCall(
        Request.Builder().url("${server.origin}/agent").post(json.toRequestBody()).build()
    ).execute().use { if (!it.isSuccessful) println("the agent could not send: ${it.code}") }

    private fun shot(file: File) {
        val screen = activity.window.decorView
        // The bitmap takes the activity's size; each window is drawn at its screen offset, the
        // activity first and dialogs over it.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        Screen.windows().forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The texts shown on screen, top to bottom. */
    private fun texts(): List<String> {
        // Each entry is (y, x, text), so sorting orders rows first.
        val shown = mutableListOf<Triple<Int, Int, String>>()
        Screen.windows().forEach { window ->
            Screen.views(window).filter { it is TextView && it.isShown && it.text.isNotBlank() }.forEach { view ->
                val at = IntArray(2).also { view.getLocationOnScreen(it) }
                shown += Triple(at[1], at[0], (view as TextView).text.toString())
            }
            Screen.composeNodes(window).forEach { node ->
                val at = node.positionOnScreen
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { shown += Triple(at.y.toInt(), at.x.toInt(), it.text) }
            }
        }
        // For (100,50,"B"), (100,10,"A") and (40,300,"C") the result is C, A, B.
        return shown.sortedWith(compareBy({ it.first }, { it.second })).map { it.third }
    }

    companion object {
        private const val Step = 10L
        private const val Settle = 700L
        private const val StartTimeout = 30_000L

        @JvmStatic
        fun main(args: Array<String>) {
            // Going through JUnitCore lets the Robolectric runner build its sandbox before
            // launch() runs.
            val result = JUnitCore.runClasses(ChatLaunch::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit code 1 when any failure was printed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

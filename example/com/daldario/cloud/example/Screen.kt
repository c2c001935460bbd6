package com.daldario.cloud.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import java.io.File
import org.robolectric.Shadows.shadowOf

/** What the open windows show, views and Compose nodes alike, as the start and the tests read and tap it. */
object Screen {

    /** The root views of the open windows, the activity's first, dialogs and sheets above it. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown }
    }

    fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** The placed Compose nodes under [root]; cards measured off-screen are left out. */
    fun composeNodes(root: View): Sequence<SemanticsNode> = views(root).filterIsInstance<RootForTest>().flatMap { compose ->
        generateSequence(listOf(compose.semanticsOwner.unmergedRootSemanticsNode)) { nodes ->
            nodes.flatMap { it.children }.filter { it.layoutInfo.isPlaced }.ifEmpty { null }
        }.flatten()
    }

    fun nodeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the view or Compose node that shows or describes [label], topmost window first; false when none does. */
    fun tap(label: String): Boolean {
        for (window in windows().reversed()) {
            val view = views(window).firstOrNull {
                it.isShown && (it is TextView && it.text.toString() == label || it.contentDescription?.toString() == label)
            }
            if (view != null) {
                (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
                return true
            }
            val node = composeNodes(window).firstOrNull { label in nodeTexts(it) }
            val click = node?.let { generateSequence(it) { node -> node.parent }.firstNotNullOfOrNull { node -> node.config.getOrNull(SemanticsActions.OnClick)?.action } }
            if (click != null) {
                click()
                return true
            }
        }
        return false
    }

    /** Answers the open file or media picker, or the camera, of [activity] with [file]; false when none is open. */
    fun pick(activity: Activity, file: File): Boolean {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return false
        val output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
        if (output != null) {
            activity.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        } else {
            val copy = File(activity.cacheDir, "picked/${file.name}").apply { parentFile!!.mkdirs() }
            file.copyTo(copy, overwrite = true)
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.daldario.CustomFileProvider", copy)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        return true
    }
}

package com.daldario.cloud.ui.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Formatter
import android.text.method.LinkMovementMethod
import android.text.style.LocaleSpan
import android.text.style.URLSpan
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.daldario.cloud.core.utils.MutableLazy
import com.daldario.cloud.integration.messenger.attachment.FileType
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.structure.configuration.StyleConfig
import com.daldario.cloud.ui.views.adapters.NoneColor
import com.daldario.cloud.ui.views.adapters.NoneSize

import java.io.File
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.io.use

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Uility file for helper methods
 */

/**
 * Configure UI given style
 * @param styleConfig style config containing ui parameters
 * @param defaultStyle to be applied when styleConfig is not set
 * */
internal fun TextView.setStyleConfig(
    styleConfig: StyleConfig,
    defaultStyle: StyleConfig = StyleConfig.empty()
) {
    // a size of -1 is left unapplied
    (styleConfig.size ?: defaultStyle.size)?.let { textSize ->
        if (textSize != NoneSize) setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    // a color of -666 is left unapplied
    (styleConfig.color ?: defaultStyle.color)?.let { textColor ->
        if (textColor != NoneColor) setTextColor(textColor)
    }

    (styleConfig.font ?: defaultStyle.font)?.let { typeface = it }
}

/**
 * Helper function to clear TextView compound drawables if any
 */
fun TextView?.clearCompoundDrawables() {
    // A null receiver is a no-op.
    this?.apply {
        compoundDrawablePadding = 0
        setCompoundDrawables(null, null, null, null)
    }
}

/**
 * Returns ViewModel associated to the given activity
 * @param classType ViewModel class type to be looked up
 * @return a view model instance or nill if none found with given class type
 * */
@Suppress("UNCHECKED_CAST")
internal fun <T : ViewModel> getViewModel(activity: FragmentActivity?, classType: Class<T>): T? {
    // A null activity gives null. The ViewModel is scoped to the activity, so every fragment in it
    // gets the same instance.
    return activity?.let {
        ViewModelProviders.of(it).get(classType)
    }
}

/**
 * Returns ViewModel associated to current fragment context
 * @param classType ViewModel class type to be looked up
 * @return a view model instance or nill if none found with given class type
 * */
internal fun <T : ViewModel> getViewModel(fragment: Fragment, classType: Class<T>): T? {
    return getViewModel(fragment.activity, classType)
}

/**
 * Removes a view form its parent group
 * */
internal fun View.removeViewFromParent() {
    (this.parent as? ViewGroup)?.removeView(this)
}

/**
 * Acounts for image rotation by inspecting EXIF metadata in image byte array (if any)
 * and fixes orientation for final Bitmap to display.
 * @deprecated Will be removed in a future release.
 * @param imageData byte array for original image
 * @return bitmap with final Bitmap soting to show in desired orientation
 */
@Deprecated("Will be removed in a future release")
internal fun Bitmap.fixRotation(imageData: ByteArray): Bitmap {
    // Orientation comes from the byte array, not from the receiver, so both must describe the same
    // image. A missing tag reads as ORIENTATION_NORMAL.
    val ei = ExifInterface(imageData.inputStream())
    val orientation = ei.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )

    // Flipped and transposed orientations fall to 0, so they get no correction.
    val degrees = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    // With no rotation the receiver itself is returned, so callers can't rely on getting a new
    // bitmap.
    return if(degrees != 0){
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())

        // Creates a new bitmap with filtering. For 90 and 270 the dimensions swap, so 400x300
        // becomes 300x400. The receiver is left as is.
        Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    }else{
        this
    }
}

/**
 * Helper function to assign action to all [UrlActionSpan] in the SpannableString
 * @param onLinkPress action associated to the span configured inside the text.
 */
internal fun Spanned.linkUrlAction(onLinkPress: ((String) -> Unit)?): Int {
    // Returns how many UrlActionSpans were wired, or 0 when there are none. A null onLinkPress
    // still installs a listener that does nothing.
    return (this.getSpans(0, this.length, UrlActionSpan::class.java)).map {
        it.onURLClicked = { url ->
            onLinkPress?.invoke(url)
        }
    }.size
}

/**
 * Checks the whole text, so it is true if a URLSpan exists anywhere.
 */
internal fun containURLs(spanned: Spanned): Boolean {
    val res = spanned.getSpans(0, spanned.length, URLSpan::class.java)
    return res.isNotEmpty()
}

/**
 * CustomizeLinkMovementMethod class
 */
internal fun getCustomizeLinkMovementMethod(onLinkPress: ((String) -> Unit)?): LinkMovementMethod {
    return object : LinkMovementMethod() {
        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            // Only ACTION_UP is intercepted. Down and move events fall through to super, so its
            // normal handling stays intact. Returning true on a hit consumes the event, so super's
            // own click handling for that tap is skipped.
            if (event.action == MotionEvent.ACTION_UP) {
                val urlString = getClickedUrl(widget, buffer, event)
                urlString?.let {
                    onLinkPress?.invoke(it)
                    return true
                }
            }
            // Also reached on ACTION_UP when no URLSpan lies under the touch, leaving super to
            // handle it.
            return super.onTouchEvent(widget, buffer, event)
        }

    }
}

private fun getClickedUrl(widget: TextView, buffer: Spannable, event: MotionEvent): String? {
    // Maps the touch point into layout coordinates: total padding (which includes compound
    // drawables) is removed and scroll is added. With a touch at x=120, totalPaddingLeft=20 and
    // scrollX=0, x is 100.
    val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
    val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY

    val layout = widget.layout
    val line = layout.getLineForVertical(y)
    // Resolves the character offset nearest to x on the touched line, so a tap always lands on
    // some offset even between characters.
    val off = layout.getOffsetForHorizontal(line, x.toFloat())

    val links = buffer.getSpans(off, off, URLSpan::class.java)
    // When spans overlap at that offset, only the first one's URL is reported.
    return if (links.isNotEmpty()) {
        links.first().url
    } else {
        null
    }
}

/**
 * Helper function to return a readable string to represent the file size
 * @param fileSizeBytes the current file size, in bytes
 */
internal fun fileSizeToString(context: Context, fileSizeBytes: Long): String =
    Formatter.formatFileSize(context, fileSizeBytes)

/**
 * Helper function to retrieve the device language
 */
internal fun getDeviceLanguage(): Locale = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    // Uses the first system locale, which can differ from the app's configured locale.
    Resources.getSystem().configuration.locales.get(0)
} else {
    @Suppress("DEPRECATION")
    Resources.getSystem().configuration.locale
}

/**
 * Helper function to wrap the text content using the requested locale for TTS reading
 */
@Deprecated("Will be removed in a future release")
internal fun CharSequence?.toLocalizedSpannable(locale: Locale?) = this?.let {
    val localizedText = SpannableString(this)
    // Covers the full text. Exclusive bounds mean text inserted at either edge is not given the
    // locale.
    localizedText.setSpan(LocaleSpan(locale), 0, localizedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    localizedText
}

/**
 * Helper function to return the drawable to be used with the attachment type
 * @param fileType type of file whose icon has to be returned
 */
@Deprecated("Will be removed in a future release")
internal fun getFileTypeIcon(fileType: FileType, context: Context): Drawable? {
    // The when is exhaustive, so a new FileType needs a branch here.
    @DrawableRes val iconResId: Int = when (fileType) {
        FileType.IMAGE -> R.drawable.file_attachment_icon_image
        FileType.AUDIO -> R.drawable.file_attachment_icon_audio
        FileType.VIDEO -> R.drawable.file_attachment_icon_video
        FileType.DOCUMENT -> R.drawable.file_attachment_icon_document
        FileType.PDF -> R.drawable.file_attachment_icon_pdf
        FileType.OTHER -> R.drawable.file_attachment_icon_other
    }

    return context.getDrawableResource(iconResId)
}

@Deprecated("Will be removed in a future release")
internal fun getFileTypeGrayIcon(fileType: FileType, context: Context): Drawable? {
    // Must stay in step with getFileTypeIcon for each FileType.
    @DrawableRes val iconResId: Int = when (fileType) {
        FileType.IMAGE -> R.drawable.file_attachment_icon_image_gray
        FileType.AUDIO -> R.drawable.file_attachment_icon_audio_gray
        FileType.VIDEO -> R.drawable.file_attachment_icon_video_gray
        FileType.DOCUMENT -> R.drawable.file_attachment_icon_document_gray
        FileType.PDF -> R.drawable.file_attachment_icon_pdf_gray
        FileType.OTHER -> R.drawable.file_attachment_icon_other_gray
    }

    return context.getDrawableResource(iconResId)
}

/**
 * Returns the byte array of an Uri either local or content.
 * @param context for content resource resolver
 * @return the uri content bytes or null if failed to read uri
 * @deprecated Will be removed in a future release.
 */
@Deprecated("Will be removed in a future release")
fun Uri.getByteArray(context: Context?): ByteArray? = try {
    // A null context or a null stream yields null. The whole stream is read into memory.
    context?.contentResolver?.openInputStream(this)?.use {
        it.readBytes()
    }
} catch (e: Exception){
    // Any failure while opening or reading is logged and turned into null.
    Log.e("Uri", "Failed to get byte array from Uri", e)
    null
}

@Deprecated("Will be removed in a future release")
fun Uri.getFileSize(context: Context?):Long? {
    try {
        return when (scheme){
            ContentResolver.SCHEME_FILE -> {
                // A missing path becomes "", and a file that doesn't exist reports a length of 0
                // rather than null.
                File(path?:"").length()
            }
            ContentResolver.SCHEME_CONTENT -> {
                context?.contentResolver?.query(this, null, null, null, null)?.use { cursor ->
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // The provider may omit the SIZE column, and the cursor may be empty. Both
                    // cases return null.
                    if (sizeIndex != -1 && cursor.moveToFirst()) {
                        cursor.getLong(sizeIndex)
                    }else{
                        null
                    }
                }
            }
            else -> {
                // Schemes other than file and content have no known size.
                null
            }
        }
    } catch (e: Exception){
        Log.e("Uri", "Failed to get size from Uri", e)
        return null
    }
}

@Deprecated("Will be removed in a future release")
fun Uri.getFileName(context: Context?):String? {
    // Unlike getFileSize, exceptions from the query are not caught here.
    var fileName: String? = null

    if (scheme == ContentResolver.SCHEME_CONTENT) {
         context?.contentResolver?.query(this, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex != -1 && cursor.moveToFirst()) {
                fileName = cursor.getString(nameIndex)
            }
        }
    }

    if (fileName == null) {
        // Fallback when the provider gives no name or the scheme isn't content. For a path
        // "/docs/report.pdf" this gives "report.pdf".
        fileName= path?.substringAfterLast("/")
    }

    return fileName
}

/**
 * Helper function to convert Map<String, String?> to Map<TranslationKeys, String?>
 *
 * @return A new map with keys converted to TranslationKeys, where the original keys are converted using TranslationsKeys enum.
 */
@Deprecated("Will be removed in a future release")
internal fun Map<String, String?>.toTranslationKeyMap(): Map<TranslationsKeys, String> {
    val translationMap = mutableMapOf<TranslationsKeys, String>()
    for (entry in this) {
        // valueOf throws IllegalArgumentException for any key that isn't a TranslationsKeys name.
        val translationKey = TranslationsKeys.valueOf(entry.key)
        // Entries with null values are dropped, so the result can be smaller than the input.
        entry.value?.let { translationMap[translationKey] = it }
    }
    return translationMap
}

/**
 * Helper function to force hide keyboard if opened
 *
 * @param view the view that currently has focus.
 */
internal fun Context?.hideKeyboard(view: View?) {
    val inputMethodManager = this?.getSystemService(Context.INPUT_METHOD_SERVICE)
        as? InputMethodManager

    // When view is null, the Activity's decor view token is used instead.
    inputMethodManager?.hideSoftInputFromWindow(view?.windowToken ?: (this as? Activity)?.window?.decorView?.windowToken, 0)

    this?.run {
        // Sent only when accessibility is enabled; see sendAccessibilityEvent.
        sendAccessibilityEvent(obtainAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED))
    }
}

/**
 * Helper function to prepare an AccessibilityEvent
 *
 * @param eventType The type of the event to create.
 * @param eventText The optional event text. Used for example for announcements
 */
internal fun Context.obtainAccessibilityEvent(eventType: Int, eventText: String? = null): AccessibilityEvent {
    // Takes an event from the platform pool instead of allocating one.
    val event: AccessibilityEvent = AccessibilityEvent.obtain()

    event.eventType = eventType
    // className is set to the event's own class name.
    event.className = event.javaClass.name
    event.packageName = this@obtainAccessibilityEvent.packageName

    eventText?.let {
        event.text.add(it)
    }

    return event
}

/**
 * Helper function to send an AccessibilityEvent
 *
 * @param event the AccessibilityEvent to send.
 */
internal fun Context.sendAccessibilityEvent(event: AccessibilityEvent) {
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        .takeIf { it.isEnabled }
        ?.sendAccessibilityEvent(event)
}

/**
 * Sets [View] visibility to visible or given hideState
 * @param visible `true` if visible `false` otherwise
 * @param hideState state to set if not visible
 * */
@JvmOverloads
internal fun View.visibility(visible: Boolean, hideState: Int = View.GONE) {
    // hideState is meant to be View.INVISIBLE or View.GONE.
    this.visibility = if (visible) View.VISIBLE else hideState
}

/**
 * Finds a nested view recursively by id or return null
 * @param id the id value for the view.
 */
internal fun <T : View> View.findOptionalIncSelf(@IdRes id: Int): T? {
    // Checks the receiver before its children. Children are searched depth-first in order, and the
    // first match wins.
    if (this.id == id) return this as T

    return (this as? ViewGroup)
        ?.children
        ?.firstNotNullOfOrNull { it.findOptionalIncSelf<T>(id) }
}

/**
 * pixels to  device independent pixels
 * @receiver Int
 * @return Int
 */
internal fun Int.getDp() =
    (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * device independent pixels to pixels
 * @receiver Int
 * @return Int
 */
internal fun Int.getPx() =
    (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Returns a Weak reference to current object
 * */
internal fun <T> T.weakRef() = WeakReference(this)

/**
 * Returns a Soft reference to current object
 * */
internal fun <T> T.softRef() = SoftReference(this)

/**
 * Checks whether the string ends with the system line separator.
 *
 * @return `true` if the string ends with the line separator, `false` otherwise.
 */
internal fun String.endsWithNewLine(): Boolean {
    // On Android the separator is "\n". A string ending only in "\r" does not match.
    val lineSeparator = System.lineSeparator() ?: "\n"
    return this.endsWith(lineSeparator)
}

/**
 * Returns the [Typeface] of the asset at the given path.
 *
 * @param fontPath the path of the asset
 *
 * @return the [Typeface] of the asset, or the default [Typeface] if the asset cannot be loaded
 */
internal fun Context.getTypeface(fontPath: String): Typeface =
    try {
        // createFromAsset throws a RuntimeException for a missing or unreadable asset, and that is
        // mapped to Typeface.DEFAULT.
        Typeface.createFromAsset(assets, fontPath)
    } catch (e: RuntimeException) {
        Typeface.DEFAULT
    }

/**
 * A new SimpleDateFormat is built on each call. It formats in the default time zone.
 */
internal fun Long.toDateFormat(pattern: String, locale: Locale = Locale.getDefault()) =
    SimpleDateFormat(pattern, locale).format(this)

internal fun Long.toSpokenTimeFormat(): String {
    // In an English locale, 13:05 renders as "1:05 PM".
    val pattern = "h:mm a"
    return this.toDateFormat(pattern, Locale.getDefault()).format(this)
}

/**
 * Determines whether two dates represent the same day.
 *
 * @param date1 The first date to compare.
 * @param date2 The second date to compare.
 * @return True if the two dates represent the same day, false otherwise.
 */
internal fun isSameDay(date1: Long, date2: Long): Boolean {
    // Both calendars use the default time zone, so "same day" is local. Dec 31 and Jan 1 share no
    // YEAR and so differ.
    val cal1 = Calendar.getInstance()
    val cal2 = Calendar.getInstance()

    cal1.timeInMillis = date1
    cal2.timeInMillis = date2

    return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
        cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
}

/**
 * Returns the timestamp of the start of the day (at 12am) for the given dateTime timestamp.
 *
 * @param dateTime The timestamp to get the start of day for.
 * @return The timestamp of the start of the day (at 12am) for the given dateTime timestamp.
 */
internal fun getDayStart(dateTime: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = dateTime
    // HOUR_OF_DAY is used rather than HOUR, so afternoon times also reset to midnight.
    // 15:42:10.500 becomes 00:00:00.000 of the same local day.
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.timeInMillis
}

/**
 * Extension function to extract the resource name and type from a resource string.
 *
 * The resource string is expected to be in the format "origin.resType.resName", where
 * "origin" is an arbitrary string, "resType" is the resource type (e.g. "drawable",
 * "string", etc.), and "resName" is the name of the resource.
 *
 * @return A pair of strings containing the resource name and type, respectively,
 * or null if the resource string is not in the correct format.
 */
internal fun String.toResourceNameNType(): Pair<String, String>? {
    // "app.string.chat.title" gives ("chat.title", "string"). "app.string" has too few tokens and
    // gives null. "app.string." gives an empty name.
    val tokens = this.split(".")
    if (tokens.size < 3) return null

    // Join the tokens from index 2 to the end, which represents the resource name
    val resourceName = tokens.subList(2, tokens.size).joinToString(".")

    // Extract the resource type (e.g. "string", "drawable", etc.) from index 1
    val resType = tokens[1]

    return Pair(resourceName, resType)
}

/**
 * Retrieves a string resource for the given resource name, or a formatted
 * string if format arguments are provided. If the resource is not found, null
 * is returned.
 *
 * @param resourceName The resource name, in the format "origin.resType.resName".
 * @param formatArgs The arguments to format the string with.
 *
 * @return The string resource, or null if the resource is not found.
 */
internal fun Context.getStringResource(@StringRes resId: Int): CharSequence? =
    try { getText(resId) } catch (e: Resources.NotFoundException) { null }

internal fun Context.getStringResource(resourceName: String): CharSequence? {
    val resource = getResource(this, resourceName)
    return resource?.string
}

internal fun Context.getStringResource(
    resourceName: String,
    vararg formatArgs: String
): String? {
    // getIdentifier returns 0 when nothing matches, so 0 means "not found".
    val resourceId = getResourceIdentifier(this, resourceName)
    return if (resourceId != 0) {
        // formatArgs are substituted into the resource's format specifiers.
        this.resources.getString(resourceId, *formatArgs)
    } else {
        null
    }
}

/**
 * Retrieves the color resource with the specified resourceId from this [Context].
 *
 * @param resId the resourceId of the color resource to retrieve
 *
 * @return the color resource as an integer, or null if the resource could not be found
 */
internal fun Context.getColorResource(@ColorRes resId: Int): Int? = try {
    // ContextCompat.getColor throws NotFoundException for an unknown id. It is logged and mapped
    // to null.
    ContextCompat.getColor(this, resId)
} catch (ex: Resources.NotFoundException) {
    Log.e("utilityMethods", "!!! Context.getColorResource: color resource not found", ex)
    null
}

/**
 * Gets a drawable resource from the context using the resource id.
 *
 * @param resId The resource id of the drawable to retrieve.
 *
 * @return The drawable resource, or null if it could not be found.
 */
internal fun Context.getDrawableResource(@DrawableRes resId: Int): Drawable? = try {
    // Same not-found handling as getColorResource.
    ContextCompat.getDrawable(this, resId)
} catch (ex: Resources.NotFoundException) {
    Log.e("utilityMethods", "!!! Context.getDrawableResource: drawable resource not found", ex)
    null
}

/**
 * Retrieves the resource value from the given resource name string.
 *
 * @param context The context to use for resource retrieval.
 * @param resourceName The resource name string, in the format 'origin.resType.resName'.
 * @return The resource value as a TypedValue, or null if the resource was not found.
 */
internal fun getResource(context: Context, resourceName: String): TypedValue? {
    // Same 0-means-missing rule as getResourceIdentifier.
    val resourceId = getResourceIdentifier(context, resourceName)
    return if (resourceId != 0) {
        TypedValue().also {
            // resolveRefs is true, so references to other resources are followed to the final
            // value.
            context.resources.getValue(
                resourceId,
                it,
                true
            )
        }
    } else {
        null
    }
}

/**
 * Retrieves the resource identifier for the given resource name string.
 *
 * @param context The context to use for resource retrieval.
 * @param resourceName The resource name string, in the format 'origin.resType.resName'.
 * @return The resource identifier as an Int, or 0 if the resource was not found.
 */
internal fun getResourceIdentifier(context: Context, resourceName: String): Int {
    // A malformed name returns 0 without any lookup.
    val (resName: String, resType: String) =
        resourceName.toResourceNameNType() ?: return 0
    return context.resources.getIdentifier(
        resName,
        resType,
        context.packageName
    )
}

/**
 * Executes the [run] block on the provided TYPE receiver on the main thread.
 *
 * @param dispatcher: The [CoroutineDispatcher] to use for executing the [run] block. Defaults to [Dispatchers.Main].
 * @param coroutineScope: The [CoroutineScope] to use for launching a new coroutine if the current thread is not the main thread.
 * If not provided, a new scope will be created with the provided [dispatcher].
 * @param run: The block to execute with the receiver.
 */
internal inline fun <T> T.runMain(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    coroutineScope: CoroutineScope? = null,
    crossinline run: (T) -> Unit
) {
    // Check if the current thread is the main thread
    if (Thread.currentThread() === Looper.getMainLooper().thread) {
        // If it is, execute the block on the current thread
        run(this)
    } else {
        // If it's not, launch a new coroutine with the provided dispatcher or create a new scope
        (coroutineScope ?: CoroutineScope(dispatcher)).launch {
            // Execute the block on the provided dispatcher in the context of this new coroutine
            withContext(dispatcher) { run(this@runMain) }
        }
    }
}

/**
 * With a SupervisorJob, a failing child doesn't cancel its siblings. The default is evaluated per
 * call, so each scope gets its own job.
 */
internal fun IOScope(job: Job = SupervisorJob(), dispatcher: CoroutineDispatcher = Dispatchers.IO) =
    CoroutineScope(job + dispatcher)

/**
 * Parses a string representing a color in hexadecimal format and returns the corresponding Int value.
 *
 * @return The Int value of the parsed color.
 * @throws IllegalArgumentException if the string is not a valid hexadecimal color representation.
 */
internal fun String.getIntColor(): Int = Color.parseColor(this)

/**
 * Format a string with a timer given the formatter {@link DurationFormatter}.
 *
 * @param this The string to format.
 * @param durationSeconds The duration to format, in seconds.
 * @param locale The locale to use for the format.
 * @return The formatted string.
 */
fun String.formatWithDuration(durationSeconds: Long, locale: Locale) =
    this.format(DurationFormatter.formatDuration(durationSeconds, locale))


/**
 * Creates a [MutableLazy] that memoizes the specified [initializer] function
 *
 * @param initializer A lambda function that initializes the value of the lazy property
 * @return A [MutableLazy] instance that delegates to the specified [initializer]
 */
internal fun <T> lazyM(initializer: () -> T): MutableLazy<T> = MutableLazy(initializer)

/*
 * A card that shows one file being attached: its base name and extension, its size, an upload
 * progress bar, a file-type icon or decoded image preview, and spoken descriptions for
 * accessibility. update() is the main entry point: it fills name, size and state, moves the
 * progress observer to the new file's LiveData, and rebuilds both content descriptions.
 * currentState decides which icon is drawn and whether setProgress shows the bar. observeForever
 * is bound to no lifecycle, so the observer stays registered until clear() removes it.
 */
package com.daldario.cloud.ui.views.attachment

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.daldario.cloud.integration.messenger.attachment.FileType
import com.daldario.cloud.integration.messenger.attachment.UploadStatus
import com.daldario.cloud.integration.messenger.attachment.UploadableFile
import com.daldario.cloud.integration.messenger.translations.TranslationsKeys
import com.daldario.cloud.integration.utils.fileExtension
import com.daldario.cloud.integration.utils.fileNameWithoutExtension
import com.daldario.cloud.integration.utils.specifyFileType
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.databinding.FilePreviewCardBinding
import com.daldario.cloud.ui.utils.fixRotation
import com.daldario.cloud.ui.utils.fileSizeToString
import com.daldario.cloud.ui.utils.getDrawableResource
import com.daldario.cloud.ui.utils.getFileTypeGrayIcon
import com.daldario.cloud.ui.utils.getFileTypeIcon
import com.daldario.cloud.ui.utils.toLocalizedSpannable
import com.daldario.cloud.ui.utils.visibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FilePreviewCard @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), FilePreviewCardAdapter,
  FilePreviewCardViewProvider {

  /**
   * Inflating with attachToParent true adds the layout's views as children of this
   * ConstraintLayout.
   */
  private val binding: FilePreviewCardBinding =
    FilePreviewCardBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * Optional translated strings. Every lookup falls back to a string resource when the map is null
   * or lacks the key.
   */
  private var contentDescriptionStrings: Map<TranslationsKeys, String>? = null
  private var onDismissAction: () -> Unit = {}
  private var fileType: FileType = FileType.OTHER
  /**
   * Unregisters the observer added by the latest update(). It is null before the first update()
   * and after clear().
   */
  private var removeProgressObserver: (() -> Unit)? = null
  private var currentState: UploadStatus = UploadStatus.NONE
    /**
     * Every assignment reruns updatePreview, even one to the same value, so the icon always
     * matches the state.
     */
    private set(value) {
      field = value
      updatePreview()
    }

  init {
    // The caller's action runs first, then the card hides itself.
    binding.dismissButton.setOnClickListener {
      onDismissAction()
      remove()
    }
  }

  override fun update(data: UploadableFile) {
    data.fileName?.let { setFileName(it) }
    setFileSize(data.fileSize)
    // The state is set before the observer is attached, because LiveData delivers a stored value
    // at once and setProgress reads currentState. It is also set before the description below is
    // built, so the status word matches.
    setState(data.status)
    // Removing the old observer first keeps a reused card from receiving progress from two files.
    removeProgressObserver?.invoke()
    // The Float is truncated, so 42.9 shows as 42.
    val progressObserver = Observer<Float> { setProgress(it.toInt()) }
    data.uploadProgress.observeForever(progressObserver)
    removeProgressObserver = { data.uploadProgress.removeObserver(progressObserver) }
    // The decoded image replaces the icon only for SUCCESS. setPreview suspends, so it runs in a
    // main-thread coroutine and overwrites the type icon once decoding finishes.
    if (shouldSetPreview(data.status)) data.preview?.let {
      MainScope().launch {
        setPreview(it)
      }
    }
    // This is stored before the descriptions are built, because both description builders read it.
    contentDescriptionStrings = data.elementDescriptions
    binding.filePreviewCard.setContentDescription(
      getAccessibilityDescription(data.fileName, data.fileSize?.let { fileSizeToString(context, it) })
        .toLocalizedSpannable(data.activeLanguage)
    )
    binding.dismissButton.setContentDescription(
      getDismissButtonDescription().toLocalizedSpannable(data.activeLanguage)
    )
    binding.filePreviewCard.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    binding.dismissButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
  }

  private fun shouldSetPreview(state: UploadStatus) = state == UploadStatus.SUCCESS

  override fun setFileName(fileName: String) {
    binding.fileName.setText(fileName.fileNameWithoutExtension())
    binding.fileExtension.setText(".${fileName.fileExtension()}")
    // The type is stored so later state changes redraw the matching icon.
    fileType = specifyFileType(fileName)
    updatePreview()
  }

  override fun setFileSize(sizeInBytes: Long?) {
    if (sizeInBytes == null) {
      binding.fileToUploadSize.visibility(false)
    } else {
      binding.fileToUploadSize.text = fileSizeToString(context, sizeInBytes)
      binding.fileToUploadSize.visibility(true)
    }
  }

  /**
   * Returns without changes when the bytes are null or decodeByteArray cannot decode them.
   * Rotation runs on Dispatchers.Default, and the view is then updated back on the caller's
   * dispatcher.
   */
  override suspend fun setPreview(preview: ByteArray?) {
    if (preview == null) return
    val bitmap = BitmapFactory.decodeByteArray(preview, 0, preview.size) ?: return
    val rotatedBitmap = withContext(Dispatchers.Default) {
      bitmap.fixRotation(preview)
    }
    // The image fills the card instead of keeping the icon's size, and clipToOutline clips it to
    // the view's outline.
    binding.fileToUploadPreview.layoutParams.width = LayoutParams.MATCH_PARENT
    binding.fileToUploadPreview.layoutParams.height = LayoutParams.MATCH_PARENT
    binding.fileToUploadPreview.setImageBitmap(rotatedBitmap)
    binding.fileToUploadPreview.clipToOutline = true
  }

  override val view: View
    get() = this

  override fun clear() {
    removeProgressObserver?.invoke()
    removeProgressObserver = null
  }

  /**
   * This only hides the card; the progress observer stays registered until clear().
   */
  override fun remove() {
    setVisibility(false)
  }

  /**
   * The bar is visible only while UPLOADING. A value of 0 or 100 switches to indeterminate mode,
   * while 37 shows a determinate bar at 37.
   */
  override fun setProgress(progress: Int) {
    when (currentState) {
      UploadStatus.UPLOADING -> {
        when (progress) {
          0, 100 -> binding.progressBar.isIndeterminate = true
          else -> {
            binding.progressBar.isIndeterminate = false
            binding.progressBar.progress = (progress)
          }
        }
        binding.progressBar.visibility = View.VISIBLE
      }
      else -> binding.progressBar.visibility = View.GONE
    }
  }

  override fun setState(state: UploadStatus) {
    currentState = state
  }

  override fun setOnDismissAction(action: () -> Unit) {
    onDismissAction = action
  }

  private fun setVisibility(isVisible: Boolean) {
    binding.filePreviewCard.visibility(isVisible)
  }

  /**
   * SUCCESS and NONE show the colored type icon, UPLOADING shows the gray one and FAILURE shows
   * the error drawable.
   */
  private fun updatePreview() {
    when (currentState) {
      UploadStatus.SUCCESS -> setPreviewIcon()
      UploadStatus.NONE -> setPreviewIcon()
      UploadStatus.UPLOADING -> setUploadingIcon()
      UploadStatus.FAILURE -> setErrorIcon()
    }
  }

  private fun setErrorIcon() {
    binding.fileToUploadPreview.apply {
      setImageDrawable(context.getDrawableResource(R.drawable.gc_error_outline))
    }
  }

  private fun setPreviewIcon() {
    binding.fileToUploadPreview.setImageDrawable(
      getFileTypeIcon(fileType, context)
    )
  }

  private fun setUploadingIcon() {
    binding.fileToUploadPreview.setImageDrawable(
      getFileTypeGrayIcon(fileType, context)
    )
  }

  /**
   * Builds "prefix name size status", using the full file name with its extension. For example,
   * "cat.jpg" at 12 KB with SUCCESS gives the image prefix, "cat.jpg 12 KB", then the attached
   * word. A null name uses the file-prefix resource directly, skipping the map.
   */
  private fun getAccessibilityDescription(fileName: String?, fileSizeToString: String?): String {
    val status = when (currentState) {
      UploadStatus.SUCCESS -> contentDescriptionStrings?.get(TranslationsKeys.attached) ?: context.getString(R.string.accessibility_upload_status_attached)
      UploadStatus.NONE, UploadStatus.UPLOADING -> contentDescriptionStrings?.get(TranslationsKeys.attaching) ?: context.getString(
        R.string.accessibility_upload_status_attaching)
      UploadStatus.FAILURE -> contentDescriptionStrings?.get(TranslationsKeys.attachError) ?: context.getString(R.string.accessibility_upload_status_attach_error)
    }

    val fileTypePrefix = fileName?.let { name ->
      when (specifyFileType(name)) {
        FileType.IMAGE -> contentDescriptionStrings?.get(TranslationsKeys.image) ?: context.getString(R.string.accessibility_image_prefix)
        FileType.AUDIO -> contentDescriptionStrings?.get(TranslationsKeys.audio) ?: context.getString(R.string.accessibility_audio_prefix)
        FileType.VIDEO -> contentDescriptionStrings?.get(TranslationsKeys.video) ?: context.getString(R.string.accessibility_video_prefix)
        FileType.DOCUMENT -> contentDescriptionStrings?.get(TranslationsKeys.document) ?: context.getString(R.string.accessibility_document_prefix)
        else -> contentDescriptionStrings?.get(TranslationsKeys.file) ?: context.getString(R.string.accessibility_file_prefix)
      }
    } ?: context.getString(R.string.accessibility_file_prefix)

    // trim removes only the outer spaces. A missing size leaves a double space inside the text.
    return "$fileTypePrefix ${fileName ?: ""} ${fileSizeToString ?: ""} $status".trim()
  }

  private fun getDismissButtonDescription(): String {
    // This is the spoken label for the dismiss button, with the same map-then-resource fallback.
    return contentDescriptionStrings?.get(TranslationsKeys.removeFile) ?: context.getString(R.string.accessibility_remove_file)
  }
}

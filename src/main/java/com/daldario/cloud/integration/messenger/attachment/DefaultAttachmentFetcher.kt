/*
 * Downloads messenger attachments and builds their previews, running each piece of work as a
 * coroutine on the given scope and tracking the jobs so that destruct can cancel them. Videos only
 * get a preview frame read by MediaMetadataRetriever, while other files go through the network
 * service, and image previews reuse the downloaded data. A result with an INVALID_DOWNLOAD_URL
 * error parks the file in filesToRefresh and calls refreshAttachment. fileUpdated or
 * fileUpdateFailed later find the file by id and either retry or fail it, and a second invalid-URL
 * error for a parked id ends the refresh loop.
 */
package com.daldario.cloud.integration.messenger.attachment

import android.media.MediaMetadataRetriever

import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcherError.INVALID_DOWNLOAD_URL
import com.daldario.cloud.integration.messenger.attachment.AttachmentFetcherError.UNKNOWN_ERROR
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus.ERROR
import com.daldario.cloud.integration.messenger.attachment.DownloadStatus.REFRESHED
import com.daldario.cloud.integration.utils.IOScope
import com.daldario.cloud.integration.utils.fileExtension
import com.daldario.cloud.integration.utils.toByteArray

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Deprecated("Not for external use. Public access will be removed in 3.0.0.")
class DefaultAttachmentFetcher(
    private val networkService: NetworkService = DefaultNetworkService(),
    private val coroutineScope: CoroutineScope = IOScope(),
    private val getMediaMetadataRetriever: () -> MediaMetadataRetriever = { MediaMetadataRetriever() },
    private val refreshAttachment: (attachmentId: String) -> Unit
) : AttachmentFetcher {

    // Jobs still running; each one removes itself when it completes, so the queue only holds live
    // work.
    private val runningJobs = ConcurrentLinkedQueue<Job>()
    // Files waiting for a refresh answer, looked up by id through findFile; each value holds the
    // callbacks that resume or fail the original request.
    internal val filesToRefresh = ConcurrentHashMap<DownloadableFile, ResultProcessor<DownloadableFile, DownloadableFile>>()

    override fun fetch(
        file: DownloadableFile,
        onStatusChanged: DownloadableFileStateCallback?,
        onProgressChanged: DownloadableFileStateCallback?
    ) {
        // A finished file is reported again and no new work is started.
        if (file.status is DownloadStatus.DOWNLOADED) {
            onStatusChanged?.invoke(file)
            return
        }
        // A failed or just-refreshed file is reset to NONE so the new attempt starts clean;
        // REFRESHED is set by the refresh onSuccess right before this refetch.
        if (file.status is ERROR || file.status is REFRESHED) {
            file.status = DownloadStatus.NONE
            onStatusChanged?.invoke(file)
        }

        // fetch on a video never downloads it; it only extracts a preview frame.
        if (file.fileType == FileType.VIDEO) {
            fetchVideoPreview(file, onStatusChanged)
        } else {
            launchAndTrackCoroutine {
                networkService.download(
                    file,
                    { fileReceived ->
                        onStatusChangedWithRefresh(fileReceived, onStatusChanged) {
                            // After a successful refresh, the same fetch runs again with the
                            // updated file name and URL.
                            fetch(fileReceived, onStatusChanged, onProgressChanged)
                        }
                    },
                    onProgressChanged
                )
            }
        }
    }

    override fun fetchPreview(
        file: DownloadableFile,
        onStatusChanged: DownloadableFileStateCallback?,
        onProgressChanged: DownloadableFileStateCallback?
    ) {
        // Files of other types are ignored and no callback is invoked.
        when (file.fileType) {
            FileType.IMAGE -> fetchImagePreview(file, onStatusChanged, onProgressChanged)
            FileType.VIDEO -> fetchVideoPreview(file, onStatusChanged)
            else -> {}
        }
    }

    override fun fileUpdated(id: String, fileName: String?, downloadUrl: String?) {
        // An id with no pending refresh is ignored.
        findFile(id)?.let {
            it.key.fileName = fileName
            it.key.downloadUrl = downloadUrl

            // onSuccess marks the file REFRESHED and retries; the entry stays in the map until the
            // retry downloads or fails again with an invalid URL.
            it.value.onSuccess.invoke(it.key)
        }
    }

    override fun fileUpdateFailed(id: String) {
        findFile(id)?.let {
            it.key.status = ERROR(UNKNOWN_ERROR)
            it.value.onFailure.invoke(it.key)
        }
    }

    // Only running jobs are cancelled; pending entries in filesToRefresh stay in place.
    override fun destruct() {
        runningJobs.forEach {
            it.cancel("DefaultAttachmentFetcher.destruct()")
        }
    }

    private fun fetchImagePreview(
        file: DownloadableFile,
        onStatusChanged: DownloadableFileStateCallback?,
        onProgressChanged: DownloadableFileStateCallback?
    ) {
        // An image preview is the full download, and preview is set to data only when the status
        // is DOWNLOADED.
        fetch(
            file,
            { fileReceived ->
                if (fileReceived.status is DownloadStatus.DOWNLOADED) {
                    fileReceived.preview = fileReceived.data
                }
                onStatusChanged?.invoke(fileReceived)
            },
            onProgressChanged
        )
    }

    private fun fetchVideoPreview(file: DownloadableFile, onStatusChanged: DownloadableFileStateCallback?) {
        launchAndTrackCoroutine {
            retrieveFrameFromVideo(file) { fileReceived ->
                onStatusChangedWithRefresh(fileReceived, onStatusChanged) {
                    // The refreshed file object is passed back in, so the retry uses its new
                    // downloadUrl.
                    fetchVideoPreview(file, onStatusChanged)
                }
            }
        }
    }

    private fun retrieveFrameFromVideo(file: DownloadableFile, onStatusChanged: DownloadableFileStateCallback?) {
        file.status = DownloadStatus.DOWNLOADING
        // Progress -1 is used while no measurable progress exists, here and when REFRESHING.
        file.downloadProgress = -1F
        onStatusChanged?.invoke(file)
        val unsupportedByMediaMetadataRetriever = arrayOf("avi", "mpg", "mpeg", "wmv")
        // Files with no name or extension count as supported; a listed extension is reported as
        // DOWNLOADED with no preview.
        val isFormatSupported = file.fileName?.fileExtension()?.lowercase()?.let {
            unsupportedByMediaMetadataRetriever.contains(it).not()
        } ?: true
        if (isFormatSupported.not()) {
            file.status = DownloadStatus.DOWNLOADED
            onStatusChanged?.invoke(file)
            return
        }
        // The retriever is created only after the format check, so the early return has nothing to
        // release.
        val mediaMetadataRetriever = getMediaMetadataRetriever()
        try {
            mediaMetadataRetriever.apply {
                setDataSource(file.downloadUrl)
                // getFrameAtTime takes microseconds, so this asks for the next sync frame at 3
                // seconds and falls back to the first frame if that returns null.
                val bitmap = getFrameAtTime(3000000, MediaMetadataRetriever.OPTION_NEXT_SYNC) ?: getFrameAtTime(0)
                file.preview = bitmap?.toByteArray()
                file.status = DownloadStatus.DOWNLOADED
                onStatusChanged?.invoke(file)
            }
        } catch (exception: Throwable) {
            // These two cases map to INVALID_DOWNLOAD_URL, which makes onStatusChangedWithRefresh
            // request a refresh; anything else becomes UNKNOWN_ERROR with no retry.
            file.status = ERROR(
                when {
                    exception is IllegalArgumentException -> INVALID_DOWNLOAD_URL
                    exception is RuntimeException && exception.message == "setDataSource failed: status = 0x80000000" ->
                        INVALID_DOWNLOAD_URL

                    else -> UNKNOWN_ERROR
                }
            )
            onStatusChanged?.invoke(file)
        } finally {
            // Runs on success and on error alike.
            mediaMetadataRetriever.release()
        }
    }

    private fun launchAndTrackCoroutine(coroutine: suspend CoroutineScope.() -> Unit) {
        // If the job finishes before invokeOnCompletion is registered, the handler runs at once,
        // and since the job was already added, its removal still happens.
        runningJobs.add(coroutineScope.launch(block = coroutine).apply {
            invokeOnCompletion { runningJobs.remove(this) }
        })
    }

    private fun onStatusChangedWithRefresh(
        file: DownloadableFile,
        onStatusChanged: DownloadableFileStateCallback?,
        onSuccessfulRefresh: () -> Unit
    ) {
        if ((file.status as? DownloadStatus.ERROR)?.error == INVALID_DOWNLOAD_URL) {
            // If this id is already parked, this is the second invalid URL after a refresh, so the
            // entry is dropped and the error is reported without another refresh.
            val fileToRefresh = findFile(file.id)?.key
            if (fileToRefresh != null) {
                filesToRefresh.remove(fileToRefresh)
                onStatusChanged?.invoke(fileToRefresh)
                return
            }

            file.status = DownloadStatus.REFRESHING
            file.downloadProgress = -1F
            onStatusChanged?.invoke(file)

            // The file stays parked until fileUpdated or fileUpdateFailed arrives with the same
            // id.
            filesToRefresh[file] = object : ResultProcessor<DownloadableFile, DownloadableFile> {
                override val onSuccess = { fileReceived: DownloadableFile ->
                    fileReceived.status = DownloadStatus.REFRESHED
                    onStatusChanged?.invoke(fileReceived)
                    onSuccessfulRefresh()
                }
                override val onFailure: (DownloadableFile) -> Unit = { fileReceived: DownloadableFile ->
                    filesToRefresh.remove(fileReceived)
                    onStatusChanged?.invoke(fileReceived)
                }
            }
            // The caller-supplied refresh is expected to answer through fileUpdated or
            // fileUpdateFailed.
            refreshAttachment(file.id)
        } else {
            // A download that succeeds after a refresh clears its pending entry.
            if (file.status == DownloadStatus.DOWNLOADED) {
                findFile(file.id)?.let {
                    filesToRefresh.remove(it.key)
                }
            }
            onStatusChanged?.invoke(file)
        }
    }

    // Linear scan that returns the first entry whose file id matches.
    private fun findFile(id: String): MutableMap.MutableEntry<DownloadableFile, ResultProcessor<DownloadableFile, DownloadableFile>>? {
        return filesToRefresh.entries.firstOrNull {
            it.key.id == id
        }
    }
}

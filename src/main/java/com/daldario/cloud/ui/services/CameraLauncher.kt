package com.daldario.cloud.ui.services

/**
 * Images and videos are captured by separate calls, never by one launch.
 */
internal interface CameraLauncher {
    /**
     * Opens the camera to capture an image.
     *
     * @param imageTypes The types of images to capture.
     */
    fun captureImage(imageTypes: Array<String>)

    /**
     * Opens the camera to capture a video.
     *
     * @param videoTypes The types of videos to capture.
     */
    fun captureVideo(videoTypes: Array<String>)
}

/*
 * Starts a chat for the deployment id and domain passed as intent extras and shows its
 * conversation fragment full screen. onCreate builds a ChatController with this activity as event
 * listener; the load callback either places the returned fragment in a single FrameLayout or
 * passes the error to onError. State events and errors go to standard output. The container id is
 * kept across recreation, and the controller is torn down only when the activity finishes.
 */
package com.daldario.cloud.example

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.daldario.cloud.core.utils.NRError
import com.daldario.cloud.integration.core.StateEvent
import com.daldario.cloud.integration.messenger.MessengerAccount
import com.daldario.cloud.ui.fragments.NRConversationFragment
import com.daldario.cloud.ui.structure.controller.ChatController
import com.daldario.cloud.ui.structure.controller.ChatEventListener
import com.daldario.cloud.ui.structure.controller.ChatLoadedListener

/**
 * The shortest host of the SDK: builds the [ChatController] for the deployment and domain it is
 * started with (extras [DeploymentId] and [Domain]), shows the fragment it is handed, and prints state
 * events and errors to standard output.
 */
class ChatHostActivity : AppCompatActivity(), ChatEventListener {

    /**
     * Set in onCreate and used again in onDestroy, so it must be built before the activity can be
     * destroyed.
     */
    lateinit var controller: ChatController
    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reusing the saved id lets fragments restored by the fragment manager find their
        // container again; a freshly generated id would not match.
        savedInstanceState?.let { containerId = it.getInt(ContainerIdKey, containerId) }
        // The theme has to be set before super.onCreate for it to take effect.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = containerId })

        // Both extras are required; a missing one throws here.
        val account = MessengerAccount(intent.getStringExtra(DeploymentId)!!, intent.getStringExtra(Domain)!!, applicationContext)
        controller = ChatController.Builder(this)
            .chatEventListener(this)
            .build(account, ChatLoadedListener { response ->
                val fragment = response.fragment ?: return@ChatLoadedListener onError(response.error ?: NRError())
                // commitNow attaches the fragment at once rather than on a later pass of the main
                // looper.
                supportFragmentManager.beginTransaction()
                    .replace(containerId, fragment, NRConversationFragment.TAG_ChatFragment)
                    .commitNow()
            })
    }

    override fun onChatStateChanged(stateEvent: StateEvent) = println("state: ${stateEvent.state}")

    override fun onError(error: NRError) = println("error: $error")

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ContainerIdKey, containerId)
    }

    override fun onDestroy() {
        // On a configuration change isFinishing is false, so the controller survives for the
        // recreated activity.
        if (isFinishing) controller.destruct()
        super.onDestroy()
    }

    companion object {
        const val DeploymentId = "deploymentId"
        const val Domain = "domain"
        private const val ContainerIdKey = "containerId"
    }
}

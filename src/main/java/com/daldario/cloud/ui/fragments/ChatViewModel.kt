/*
 * Holds the chat screen's state: a swappable chat repository whose record list the UI observes,
 * one cached UI element controller, one-shot events raised by that controller, and one scoped
 * configuration. While manageScopeConfigurationChanges is observing, each configuration stored
 * through storeConfiguration rebuilds the controller and becomes the active configuration, and
 * clear or remove actions drop the cached controller.
 */
package com.daldario.cloud.ui.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.daldario.cloud.core.utils.Event
import com.daldario.cloud.integration.core.configuration.ChatSettings
import com.daldario.cloud.ui.adapter.ChatRepository
import com.daldario.cloud.ui.structure.configuration.ConfigurationRepository
import com.daldario.cloud.ui.structure.elements.ChatElement
import com.daldario.cloud.ui.structure.elements.ChatUIElementController
import com.daldario.cloud.ui.structure.elements.ElementControllerFactory
import com.daldario.cloud.ui.utils.HashMapLiveData
import com.daldario.cloud.ui.utils.RecordList
import com.daldario.cloud.ui.utils.RecordListLiveData
import com.daldario.cloud.ui.utils.SingleLiveData
import com.daldario.cloud.ui.viewholder.controllers.UIElementController

class ChatViewModel : ViewModel() {

    /**
     * Starts with a DummyRepository, and the setter below only accepts non-null values, so the !!
     * in the getter cannot fail.
     */
    private val liveChatRepository: MutableLiveData<ChatRepository> by lazy {
        MutableLiveData<ChatRepository>().apply { this.value = ChatRepository.DummyRepository() }
    }

    fun observeRepositoryChanges(owner: LifecycleOwner, observer: Observer<ChatRepository>? = null) {
        if (observer != null) {
            liveChatRepository.observe(owner, observer)
        } else {
            liveChatRepository.removeObservers(owner)
        }
    }

    var chatRepository: ChatRepository
        get() = liveChatRepository.value!!
        set(value) {
            liveChatRepository.value = value
        }

    /**
     * Resolved on every access, so observers added through observeChatChanges stay on the
     * repository that was current when they were added; replacing chatRepository does not move
     * them.
     */
    private val liveChatData: RecordListLiveData<ChatElement>
        get() {
            return chatRepository.liveChatData
        }

    /**
     * A null observer does not add anything; it removes every observer this owner has on the
     * current repository's data.
     */
    fun observeChatChanges(owner: LifecycleOwner, observer: Observer<RecordList<ChatElement>>? = null) {
        if (observer != null) {
            liveChatData.observe(owner, observer)
        } else {
            liveChatData.removeObservers(owner)
        }
    }

    fun removeChatObserver(observer: Observer<RecordList<ChatElement>>) {
        liveChatData.removeObserver(observer)
    }

    fun getChatData(): List<ChatElement> {
        return chatRepository.liveChatData.value ?: emptyList()
    }

    fun loadPrecedingChatData() {
        chatRepository.loadPrecedingChatData()
    }

    fun releaseRepository() {
        chatRepository.destruct()
    }

    var elementControllerFactory =
        object : ElementControllerFactory {
            // Builds the controller once and reuses it until elementController is set back to
            // null; the configuration comes from the stored entry first, then the active
            // configuration, then a new ChatSettings repository.
            override fun produceController(): UIElementController {
                if (elementController == null)
                    elementController = ChatUIElementController(
                        liveConfigurationRepositoryMap.value?.get(Unit)
                            ?: activeConfigurationRepository.value
                            ?: ConfigurationRepository<ChatSettings>(),
                        onHandleEvent = ::onHandleEvent
                    )
                return elementController as UIElementController
            }
        }
    private var elementController: UIElementController? = null

    private val eventData = SingleLiveData<Event>()

    fun onHandleEvent(event: Event) {
        eventData.value = event
    }

    fun observeEventHandling(owner: LifecycleOwner, observer: Observer<Event?>) {
        eventData.observe(owner, observer)
    }

    /**
     * Keyed only by Unit, so it holds at most one configuration, and each put replaces the
     * previous one.
     */
    private val liveConfigurationRepositoryMap: HashMapLiveData<Unit, ConfigurationRepository<*>> =
        HashMapLiveData<Unit, ConfigurationRepository<*>>()

    fun storeConfiguration(configurationRepository: ConfigurationRepository<*>) {
        liveConfigurationRepositoryMap.put(Unit, configurationRepository)
    }

    fun removeConfiguration() {
        liveConfigurationRepositoryMap.remove(Unit)
    }

    /**
     * Removing this owner's earlier observer first keeps repeated calls from handling each map
     * change twice.
     */
    fun manageScopeConfigurationChanges(owner: LifecycleOwner) {
        liveConfigurationRepositoryMap.removeObservers(owner)
        liveConfigurationRepositoryMap.observe(owner) {
            // Example: storeConfiguration(repo) records ("put", Unit), so the cached controller is
            // dropped and rebuilt from repo through the map lookup, and then repo becomes the
            // active configuration.
            it?.lastActionRecord?.also { (action, scope) ->
                when (action) {
                    "clear" -> elementController = null
                    "put" -> {
                        scope ?: return@also
                        elementController = null
                        elementControllerFactory.produceController()
                        activeConfigurationRepository.value =
                            it[scope]
                    }

                    "remove" -> {
                        // After a remove, the next produceController falls back to the active
                        // configuration, which still holds the last stored one, or to the default.
                        scope ?: return@also
                        elementController = null
                    }
                }

            }
        }
    }

    /**
     * The observer skips a null map value, so this resets neither the controller nor the active
     * configuration.
     */
    fun clear() {
        liveConfigurationRepositoryMap.value = null
    }


    private val activeConfigurationRepository: MutableLiveData<ConfigurationRepository<*>> =
        MutableLiveData<ConfigurationRepository<*>>()

    fun removeConfigurationObserver(observer: Observer<ConfigurationRepository<*>?>) {
        activeConfigurationRepository.removeObserver(observer)
    }

    /**
     * Each owner keeps at most one observer here: its earlier ones are removed first, and a null
     * observer only removes.
     */
    fun observeActiveConfiguration(
        owner: LifecycleOwner,
        observer: Observer<ConfigurationRepository<*>?>? = null
    ) {
        activeConfigurationRepository.removeObservers(owner)
        if (observer != null) {
            activeConfigurationRepository.observe(owner, observer)
        }
    }

}

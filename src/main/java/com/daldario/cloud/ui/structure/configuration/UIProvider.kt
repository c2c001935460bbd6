/*
 * Base for UI providers: configure's getter applies baseConfig, then the assigned function when it
 * differs, and returns the same adapter.
 */
package com.daldario.cloud.ui.structure.configuration

import com.daldario.cloud.ui.views.adapters.BubbleContentUIAdapter

abstract class UIProvider<Factory, Adapter, DataElement> {
    abstract var overrideFactory: Factory
    protected var baseConfig: (Adapter) -> Adapter = {adapter -> adapter}
    /**
     * Captured at construction from the identity baseConfig, before a subclass init replaces
     * baseConfig, so such subclasses run both, the second a no-op until configure is set.
     */
    private var configureFunc: (Adapter) -> Adapter = baseConfig
    open var configure: (Adapter) -> Adapter  get() = { adapter ->
        baseConfig(adapter)
        if(baseConfig != configureFunc){
            configureFunc(adapter)
        }
        adapter
    }
        set(value) { configureFunc = value }
    open var customize: ((Adapter, DataElement) -> Adapter)? = null

    internal open fun revertChanges(adapter: Adapter){
        // Reapplies the shared configuration only when a per-element customize function exists.
        if(customize != null) configure(adapter)
    }

    fun BubbleContentUIAdapter.setDefaults(timestampUIProvider: TimestampUIProvider): BubbleContentUIAdapter {
        timestampUIProvider.uiConfig.let {
            // A null enabled leaves the timestamp view's state as it is.
            it.enabled?.let { enable ->
                enableTimestampView(enable)
            }
            val stylesEmpty = it.style.isEmpty()
            if(!stylesEmpty)
                setTimestampStyle(it.style)
        }
        setTextStyle(ChatUIProvider.textStyleConfig)
        return this
    }
}

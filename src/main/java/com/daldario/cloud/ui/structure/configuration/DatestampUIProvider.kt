/*
 * Supplies datestamp settings and a replaceable factory that inflates the date separator header
 * layout.
 */
package com.daldario.cloud.ui.structure.configuration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daldario.cloud.ui.R
import com.daldario.cloud.ui.adapter.SimpleDatestampFormatFactory

class DatestampUIProvider(context: Context) : UIProvider<DatestampUIProvider.DatestampFactory, Unit, Unit>() {

    /**
     * The enabled default comes from FeaturesDefaults under the same DatestampDisplay key that
     * ChatUIProvider queries. Formatting uses SimpleDatestampFormatFactory rather than the
     * interface's Default.
     */
    var uiConfig =
        DatestampConfig(
            UiConfigurations.FeaturesDefaults.isEnabled("DatestampDisplay"),
            SimpleDatestampFormatFactory()
        )

    interface DatestampFactory : UIInfoFactory {
        override fun info(): ViewInfo {
            return ViewInfo(R.layout.chat_header_view, R.id.date_separator)
        }

        // attachToRoot is false, so the caller must add the returned view to parent itself.
        fun create(context: Context, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(info().layoutRes, parent, false)
        }

        class Defaults : DatestampFactory
    }

    override var overrideFactory: DatestampFactory = DatestampFactory.Defaults()


}

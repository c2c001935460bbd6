/*
 * Builds the attachment bottom sheet from a list of items held only in memory. It inflates a
 * dedicated row layout for each known item id and wires each row's tap to its action.
 */
package com.daldario.cloud.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.daldario.cloud.ui.databinding.BottomSheetMenuBinding
import com.daldario.cloud.ui.databinding.MenuItemAttachFileBinding
import com.daldario.cloud.ui.databinding.MenuItemAttachMediaBinding
import com.daldario.cloud.ui.databinding.MenuItemAttachPhotoBinding
import com.daldario.cloud.ui.databinding.MenuItemAttachVideoBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

private const val ALPHA_ENABLED = 1f
private const val ALPHA_DISABLED = .5f

/**
 * The attachment menu: a bottom sheet with one row per added item. Tapping a row disables the rows,
 * closes the sheet and runs the item's action.
 */
class MenuBottomSheetFragment : BottomSheetDialogFragment() {

    private class Item(val id: String, val title: String, @DrawableRes val icon: Int, val onSelect: () -> Unit)

    /**
     * Filled only by Builder.build, so a sheet created directly shows no rows.
     */
    private val items = mutableListOf<Item>()

    class Builder {
        private val items = mutableListOf<Item>()

        fun addItem(id: String, title: String, @DrawableRes icon: Int, onSelect: () -> Unit) = apply {
            items.add(Item(id, title, icon, onSelect))
        }

        /**
         * The builder's items are copied at build time, so items added to the builder afterwards
         * do not reach the returned sheet.
         */
        fun build(): AppCompatDialogFragment = MenuBottomSheetFragment().also { it.items.addAll(items) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The items' actions can't be saved: the sheet is kept across a configuration change, and
        // one restored after the process ended closes instead of showing no rows.
        retainInstance = true
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val menu = BottomSheetMenuBinding.inflate(inflater, container, false)
        // Rows are inflated straight into menuContainer in list order. Ids other than attachPhoto,
        // attachVideo and attachMedia get the file row layout: an item with id "scan" shows in the
        // attach-file row, with its own title and icon.
        val rows = items.map { item ->
            val (row, title, icon) = when (item.id) {
                "attachPhoto" -> MenuItemAttachPhotoBinding.inflate(inflater, menu.menuContainer, true)
                    .let { Triple(it.root, it.attachPhoto, it.icon) }
                "attachVideo" -> MenuItemAttachVideoBinding.inflate(inflater, menu.menuContainer, true)
                    .let { Triple(it.root, it.attachVideo, it.icon) }
                "attachMedia" -> MenuItemAttachMediaBinding.inflate(inflater, menu.menuContainer, true)
                    .let { Triple(it.root, it.attachMedia, it.icon) }
                else -> MenuItemAttachFileBinding.inflate(inflater, menu.menuContainer, true)
                    .let { Triple(it.root, it.attachFile, it.icon) }
            }
            title.text = item.title
            icon.setImageResource(item.icon)
            row.alpha = ALPHA_ENABLED
            row to item
        }
        // Each listener closes over the whole rows list so that it can disable every row, not just
        // its own.
        rows.forEach { (row, item) ->
            row.setOnClickListener {
                // Disabling all rows first means a second tap while the sheet is closing cannot
                // run a second action.
                rows.forEach { (other, _) ->
                    other.isEnabled = false
                    other.alpha = ALPHA_DISABLED
                }
                // dismiss() is requested before the action runs, and each tap runs only its own
                // item's onSelect.
                dismiss()
                item.onSelect()
            }
        }
        return menu.root
    }
}

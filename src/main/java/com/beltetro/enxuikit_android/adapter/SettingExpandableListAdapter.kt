/*
 * Shows the settings panel's grouped switches in an ExpandableListView: one setting_list_group
 * row per group title (with an up or down arrow for its expand state) and one setting_list_item
 * row per child key, whose switch shows the value saved in Prefs under that key (off when nothing
 * is saved). A toggle is only reported to ExpandableListListener with the group title, the child
 * key and the new state; the listener saves it, and the next bind reads it back from Prefs.
 */
package com.beltetro.enxuikit_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.databinding.SettingListGroupBinding
import com.beltetro.enxuikit_android.databinding.SettingListItemBinding
import com.beltetro.enxuikit_android.utility.Prefs

/**
 * expandableListTitle sets the group order; every title must be a key of expandableListDetail.
 */
class SettingExpandableListAdapter(
    private val context: Context,
    private val expandableListTitle: List<String>,
    private val expandableListDetail: Map<String, List<String>>,
    private val listener: ExpandableListListener
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return expandableListTitle.size
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return expandableListDetail[expandableListTitle[listPosition]]?.size ?: 0
    }

    override fun getGroup(listPosition: Int): String {
        return expandableListTitle[listPosition]
    }

    override fun getChild(listPosition: Int, expandedListPosition: Int): String {
        return expandableListDetail[expandableListTitle[listPosition]]!![expandedListPosition]
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        listPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        val binding = if (convertView == null) {
            SettingListGroupBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            SettingListGroupBinding.bind(convertView)
        }
        binding.listTitle.text = getGroup(listPosition)
        // The arrow points up while the group is open and down while it is closed.
        binding.imageIndicator.setImageResource(
            if (isExpanded) R.drawable.up_arrow else R.drawable.down_arrow
        )
        return binding.root
    }

    override fun getChildView(
        listPosition: Int, expandedListPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        val binding = if (convertView == null) {
            SettingListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            SettingListItemBinding.bind(convertView)
        }
        val parentKey = getGroup(listPosition)
        val childKey = getChild(listPosition, expandedListPosition)
        binding.expandedListItem.text = childKey

        // The old listener is removed before the saved state is shown, so showing it on a
        // recycled row is not reported as a toggle.
        binding.switchSetting.setOnCheckedChangeListener(null)
        binding.switchSetting.isChecked = Prefs.with(context)?.getBoolean(childKey, false) ?: false
        binding.switchSetting.setOnCheckedChangeListener { _, isChecked ->
            listener.onItemSelect(parentKey, childKey, isChecked)
        }
        return binding.root
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    /**
     * Receives the group title, the child key and the switch's new checked state.
     */
    interface ExpandableListListener {
        fun onItemSelect(parentKey: String?, childKey: String?, status: Boolean)
    }
}

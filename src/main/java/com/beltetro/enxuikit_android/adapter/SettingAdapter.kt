/*
 * Lists on/off settings as rows with a label and a switch, with striped row backgrounds. Each
 * switch carries its row position as its tag, and a change to its checked state reports that
 * position and the new state to SettingListener. The adapter reads the list it was given and never
 * changes it.
 */
package com.beltetro.enxuikit_android.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.SettingModel

 class SettingAdapter(
    private val mContext: Activity,
    private val data: List<SettingModel>,
    private val listener: SettingListener
) :

     RecyclerView.Adapter<SettingAdapter.SettingItemHolder>() {

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingItemHolder {

          val view = LayoutInflater.from(parent.context).inflate(R.layout.setting_sub_item, null)
          return SettingItemHolder(view)
     }


     override fun onBindViewHolder(holder: SettingItemHolder, position: Int) {

          val model = data[position]

          // Alternating stripes: position 0 is light grey, position 1 white, position 2 grey
          // again.
          if (position % 2 == 0) {
               holder.layoutRoot.setBackgroundColor(
                    mContext.resources.getColor(
                         R.color.lighter_grey
                    )
               )
          } else {
               holder.layoutRoot.setBackgroundColor(
                    mContext.resources.getColor(
                         R.color.white
                    )
               )
          }

          holder.label.text = model.title
          // The listener is detached while the bound state is set, so a recycled holder reports
          // no change for the row it showed before.
          holder.switchSetting.setOnCheckedChangeListener(null)
          holder.switchSetting.isChecked = model.isStatus
          holder.switchSetting.setOnCheckedChangeListener(holder)
          // The tag is the only way the switch callbacks know which row they belong to, so it must
          // be refreshed on every bind of a recycled holder.
          holder.switchSetting.tag = position

     }

     override fun getItemCount(): Int {
          return data.size
     }

     inner class SettingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
          View.OnClickListener, CompoundButton.OnCheckedChangeListener {

          var layoutRoot: LinearLayout = itemView.findViewById(R.id.layoutRoot)
          var label: TextView = itemView.findViewById(R.id.label)
          var switchSetting: SwitchCompat = itemView.findViewById(R.id.switchSetting)

          init {
               // Click and checked-change callbacks are both attached, but only the checked-change
               // callback reports to the listener.
               switchSetting.setOnClickListener(this)
               switchSetting.setOnCheckedChangeListener(this)
          }

          override fun onClick(v: View) {
               try {
                    val pos: Int = v.getTag() as Int
               } catch (e: Exception) {
                    Log.d("onClick", "" + e.message)
               }
          }

          override fun onCheckedChanged(view: CompoundButton, status: Boolean) {
               try {
                    // A missing or non-Int tag throws here; it is caught and logged, and the
                    // listener is not called.
                    val pos: Int = view.getTag() as Int
                    listener.onItemSelect(pos, status)
               } catch (e: Exception) {
                    Log.d("onClick", "" + e.message)
               }
          }

     }


     /**
      * Receives the row's position in the adapter's list and the switch's new checked state.
      */
     interface SettingListener {
          fun onItemSelect(pos: Int, status: Boolean)
     }
}

/*
 * Lets the user pick an audio device from a list of device name strings and passes the chosen raw
 * string to a DeviceListener. showDialog builds a custom-layout AlertDialog on the activity's UI
 * thread. It turns each raw name into a readable label through deviceDisplayNames, keeping every
 * label at the same position as its raw name. selectedIndex is shared state: it starts at the row
 * matching the current device, list taps change it, and the positive button reads it. If building
 * the custom dialog throws, createFallbackDialog shows a plain single-choice dialog that uses the
 * same index and listener.
 */
package com.beltetro.enxuikit_android.utility

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.beltetro.enxuikit_android.R
import java.lang.ref.WeakReference
import java.util.Locale

class EnxDeviceListDialog(private val listener: DeviceListener) {
    private var alertDialog: AlertDialog? = null
    /**
     * Position in the raw device list that is highlighted and reported on confirm; both dialogs
     * write it, and it becomes 0 when the current device is not found.
     */
    private var selectedIndex: Int = 0
    // Maps a normalized device key (spaces removed, lowercase) to a readable label
    private val deviceDisplayNames = mapOf(
        "speakerphone" to "Speakerphone",
        "speaker" to "Speakerphone",
        "earpiece" to "Earpiece",
        "wiredheadset" to "Wired Headset",
        "headset" to "Wired Headset",
        "bluetooth" to "Bluetooth",
        "default" to "Default Device",
        "phone" to "Phone Speaker"
    )
    /**
     * Only a weak reference to the activity is kept between calls to showDialog.
     */
    private var activityWeakRef: WeakReference<Activity>? = null
    interface DeviceListener {
        fun onDeviceSelect(device: String)
    }
    fun showDialog(activity: Activity?, list: List<String>, selectedDevice: String) {
        activityWeakRef = WeakReference(activity)

        val currentActivity = activityWeakRef?.get()
        // Checked before posting to the UI thread, so nothing is built for a finishing or
        // destroyed activity.
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            Log.e("EnxDeviceListDialog", "Activity is not valid for showing dialog")
            return
        }
        currentActivity.runOnUiThread {

            try {
                // Dismisses any dialog from an earlier call, so only one picker is stored and
                // shown.
                hideDialog()
                Log.i("EnxDeviceListDialog", "Available devices: $list")
                Log.i("EnxDeviceListDialog", "Selected device: $selectedDevice")
                val deviceList = list.map { deviceName ->
                    val lowercaseName = deviceName.replace(" ", "").lowercase()
                    // The first map entry whose key appears in the normalized name wins, so keys
                    // listed earlier take priority: "Speaker Phone" becomes "speakerphone" and
                    // matches that key before "speaker" is tried. A name with no matching key only
                    // gets its first letter capitalized, so "usb" shows as "Usb".
                    deviceDisplayNames.entries.firstOrNull { lowercaseName.contains(it.key, ignoreCase = true) }?.value
                        ?: deviceName.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                }
                // indexOfFirst gives -1 when no entry matches, for example when "BLUETOOTH" is not
                // in the list, and coerceAtLeast turns that into 0 so the first row is
                // highlighted.
                selectedIndex = list.indexOfFirst { it.equals(selectedDevice, ignoreCase = true) }
                    .coerceAtLeast(0)
                Log.i("EnxDeviceListDialog", "Selected index: $selectedIndex")
                val builder = AlertDialog.Builder(currentActivity, R.style.CustomAlertDialogStyle)

                val inflater = currentActivity.layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_device_selection, null)
                builder.setView(dialogView)
                val titleTextView = dialogView.findViewById<TextView>(R.id.dialog_title)
                titleTextView.text = currentActivity.getString(R.string.select_audio_device)
                val listView = dialogView.findViewById<ListView>(R.id.devices_list)
                val adapter = DeviceListAdapter(currentActivity, deviceList, selectedIndex)
                listView.adapter = adapter
                // A tap only moves the highlight; nothing is reported until the positive button is
                // pressed.
                listView.setOnItemClickListener { _, _, position, _ ->
                    selectedIndex = position
                    adapter.setSelectedPosition(position)
                    // Makes getView run again, so the icon and background are redrawn on both the
                    // old and the new row.
                    adapter.notifyDataSetChanged()
                }
                // Guards the empty list, where selectedIndex is 0 but there is no row 0.
                if (selectedIndex in deviceList.indices) {
                    listView.setItemChecked(selectedIndex, true)
                    listView.smoothScrollToPosition(selectedIndex)
                }
                val positiveButton = dialogView.findViewById<Button>(R.id.positive_button)
                positiveButton.setOnClickListener {
                    if (selectedIndex in list.indices) {
                        // Reports the raw string, not the display label; deviceList was built with
                        // map, so index i names the same device in both lists.
                        listener.onDeviceSelect(list[selectedIndex])
                    }
                    alertDialog?.dismiss()
                }
                val negativeButton = dialogView.findViewById<Button>(R.id.negative_button)
                negativeButton.setOnClickListener {
                    alertDialog?.dismiss()
                }
                alertDialog = builder.create()
                // The dialog closes through its buttons or the back key, not by a tap outside it.
                alertDialog?.setCanceledOnTouchOutside(false)
                if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                    alertDialog?.show()
                    // Width is 90% of the screen, so a 1080 px wide screen gives 972 px; it is set
                    // after show() on the window being displayed.
                    alertDialog?.window?.setLayout(
                        (currentActivity.resources.displayMetrics.widthPixels * 0.9).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            } catch (e: Exception) {
                Log.e("EnxDeviceListDialog", "Error showing dialog", e)
                // Any exception while building the custom dialog leads to a simpler dialog with
                // the same list and selection.
                createFallbackDialog(currentActivity, list, selectedDevice)
            }
        }
    }
    private fun createFallbackDialog(activity: Activity, deviceList: List<String>, selectedDevice: String) {
        try {
            // Uses the same -1 to 0 clamping as showDialog, and the field is updated so the OK
            // handler reads this starting value.
            val selectedIndex = deviceList.indexOfFirst { it.equals(selectedDevice, ignoreCase = true) }.coerceAtLeast(0)
            this.selectedIndex = selectedIndex
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Select Audio Device")
            val displayNames = deviceList.map { deviceName ->
                val lowercaseName = deviceName.replace(" ", "").lowercase()
                // Unlike in showDialog, a name with no matching key is shown unchanged.
                deviceDisplayNames.entries.firstOrNull { lowercaseName.contains(it.key, ignoreCase = true) }?.value
                    ?: deviceName
            }
            // The built-in single-choice list draws its own check mark; the callback only records
            // the tapped position.
            builder.setSingleChoiceItems(displayNames.toTypedArray(), selectedIndex) { _, which ->
                this.selectedIndex = which
            }

            builder.setPositiveButton("OK") { dialog, which ->
                if (this.selectedIndex in deviceList.indices) {
                    listener.onDeviceSelect(deviceList[this.selectedIndex])
                }
                dialog.dismiss()
            }

            builder.setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
            // Stored so hideDialog can dismiss the fallback dialog as well.
            alertDialog = dialog

        } catch (e: Exception) {
            Log.e("EnxDeviceListDialog", "Error with fallback dialog", e)
            // Runs when neither dialog can be built; no device is reported.
            Toast.makeText(activity, "Cannot show device selection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Works when no dialog exists, and the field is cleared either way.
     */
    fun hideDialog() {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        alertDialog = null
    }
    /**
     * Marks one row with a visible icon and a light pink background; after setSelectedPosition,
     * notifyDataSetChanged must be called so the rows redraw.
     */
    private inner class DeviceListAdapter(
        context: Context,
        private val devices: List<String>,
        private var selectedPosition: Int
    ) : ArrayAdapter<String>(context, R.layout.list_item_device, R.id.device_name, devices) {

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row may be passed in, so both branches below reset the icon and
            // background instead of relying on the inflated defaults.
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.list_item_device, parent, false)

            val deviceName = view.findViewById<TextView>(R.id.device_name)
            val selectionIcon = view.findViewById<ImageView>(R.id.selection_icon)

            deviceName.text = devices[position]

            if (position == selectedPosition) {
                selectionIcon.visibility = View.VISIBLE
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.light_pink))
            } else {
                selectionIcon.visibility = View.INVISIBLE
                view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
            return view
        }
    }
}

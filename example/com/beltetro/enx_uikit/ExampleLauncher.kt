/*
 * Starts the example host under Robolectric (README "Start"): builds a meeting token from
 * -Droom, -Dname and -Drole, opens MainActivity with it, presses Join when -Djoin=true, prints
 * the views on screen and writes the window to target/example.png.
 */
package com.beltetro.enx_uikit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.beltetro.enxuikit_android.R
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Runs as a JUnit test under Robolectric. The NATIVE graphics mode makes drawing the window into a
 * Bitmap produce real pixels, which the PNG written at the end depends on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleLauncher {

    @Test
    fun start() {
        // Each value comes from a system property with a default. With no -D flags the token names
        // room r1 in group mode with knock off, for Ann as moderator.
        val room = JSONObject().put("room_id", System.getProperty("room", "r1"))
            .put("settings", JSONObject().put("mode", System.getProperty("mode", "group")).put("knock", false))
        // user_ref is the name in lower case, so -Dname=Bob gives "bob".
        val user = JSONObject().put("name", System.getProperty("name", "Ann"))
            .put("role", System.getProperty("role", "moderator"))
            .put("user_ref", System.getProperty("name", "Ann").lowercase())
        val json = JSONObject().put("roomMeta", JSONObject().put("room", room).put("user", user))
        // NO_WRAP keeps the Base64 text on one line, and MainActivity hands it unchanged to
        // EnxVideoView.
        val token = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("token", token)
        // setup() takes the activity through create, start and resume, so onCreate has already
        // built EnxVideoView when get() returns.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idling the main looper for one second runs the posted and delayed work that falls due in
        // that time, before anything is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // getProperty returns null when the flag is absent, so only exactly "true" presses Join.
        if (System.getProperty("join") == "true") {
            activity.findViewById<View>(R.id.tvJoin).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        val root = activity.window.decorView
        println("== on screen (token room=${room.getString("room_id")}) ==")
        printTree(root, 0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // ImageIO writes a BufferedImage, not a Bitmap. Both store packed ARGB ints, so the pixel
        // array is copied across unchanged.
        val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        image.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
        val file = File("target/example.png")
        // The path is relative to the working directory, and mkdirs creates target/ when it is
        // missing.
        file.absoluteFile.parentFile.mkdirs()
        ImageIO.write(image, "png", file)
        println("== window written to ${file.absolutePath} ==")
    }

    private fun printTree(view: View, depth: Int) {
        // An invisible or gone view is skipped together with all its children, so the print shows
        // only what is on screen.
        if (view.visibility != View.VISIBLE) return
        // A resource name is looked up only for ids with a non-zero top byte, which excludes small
        // ids such as those from generateViewId. runCatching turns a failed lookup into no name.
        val id = if (view.id != View.NO_ID && view.id ushr 24 != 0)
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Only TextViews with non-empty text get a quoted suffix, for example Button #tvJoin "Join
        // Now".
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), depth + 1)
    }
}

/*
 * Stand-in for the androidx data-binding runtime, written for this project's generated bindings;
 * it holds only the members they use. setText is what a generated binding calls for an
 * android:text expression: it writes the text unless the view already shows the same characters.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

  /**
   * A null text clears the view. Text equal to what the view shows is not written again, so an
   * unchanged rebind leaves the view alone.
   */
  public static void setText(TextView view, CharSequence text) {
    if (TextUtils.equals(text == null ? "" : text, view.getText())) {
      return;
    }
    view.setText(text);
  }
}

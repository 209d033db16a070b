/*
 * Hides the soft keyboard for a view's window, or focuses a text field and then asks for the
 * keyboard; focus comes first because the input method serves the focused view.
 */
package cat.playful.sounds.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtils {

    public static void hideKeyboard(View view) {
        getInputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestFocusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        getInputMethodManager(editText).showSoftInput(editText, 0);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}

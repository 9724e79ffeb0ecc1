package com.flask.colorpicker;

/**
 * A stand-in for the colour picker library's listener (no registry serves the library): told the
 * colour the user touched on a {@link ColorPickerView}.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

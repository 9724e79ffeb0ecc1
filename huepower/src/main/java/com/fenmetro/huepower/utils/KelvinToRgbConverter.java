package com.fenmetro.huepower.utils;

import android.graphics.Color;

/**
 * The colour that a black body shows at a temperature, for drawing colour temperatures on screen.
 * It follows the usual curve fit of the black-body colours, for 1000 K to 40000 K.
 */
public final class KelvinToRgbConverter {

    private KelvinToRgbConverter() {
    }

    public static int kelvinToRGB(int kelvin) {
        double temperature = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double red;
        double green;
        double blue;
        if (temperature <= 66) {
            red = 255;
            green = 99.4708025861 * Math.log(temperature) - 161.1195681661;
            blue = temperature <= 19 ? 0 : 138.5177312231 * Math.log(temperature - 10) - 305.0447927307;
        } else {
            red = 329.698727446 * Math.pow(temperature - 60, -0.1332047592);
            green = 288.1221695283 * Math.pow(temperature - 60, -0.0755148492);
            blue = 255;
        }
        return Color.rgb(clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(double value) {
        return (int) Math.round(Math.max(0, Math.min(255, value)));
    }
}

package com.fenmetro.huepower.utils;

/**
 * A colour of the palette: type "RGB" with an ARGB value, or type "CT" with a temperature in
 * Kelvin. Two colours are equal when both type and value are.
 */
public class ColorType {
    private final String type;
    private final int value;

    public ColorType(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorType)) {
            return false;
        }
        ColorType other = (ColorType) o;
        return value == other.value && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + value;
    }
}

/*
 * Holds a color as separate red, green, blue and alpha ints read by Gson, and converts it to and
 * from Android's packed ARGB int.
 */
package br.com.mibevel.provider.model;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class MibevelColor {

    @SerializedName("r")
    @Expose
    private int R;
    @SerializedName("g")
    @Expose
    private int G;
    @SerializedName("b")
    @Expose
    private int B;
    @SerializedName("a")
    @Expose
    private int A;

    public MibevelColor() {
    }

    public MibevelColor(int formattedColor) {

        setFormattedColor(formattedColor);
    }

    public int getR() {
        return R;
    }

    public void setR(int value) {
        this.R = value;
    }

    public int getG() {
        return G;
    }

    public void setG(int value) {
        this.G = value;
    }

    public int getB() {
        return B;
    }

    public void setB(int value) {
        this.B = value;
    }

    public int getA() {
        return A;
    }

    public void setA(int value) {
        this.A = value;
    }

    /**
     * Alpha is multiplied by 255 and capped there, so A = 1 gives 255 (opaque), A = 0 gives 0, and
     * any larger A still gives 255.
     */
    public int getFormattedColor() {
        return Color.argb(Math.min(255, Math.round(getA() * 255)), getR(), getG(), getB());
    }

    public void setFormattedColor(int formattedColor) {
        R = Color.red(formattedColor);
        G = Color.green(formattedColor);
        B = Color.blue(formattedColor);
        // The input's alpha is not kept; A is set to 1, so getFormattedColor returns the color
        // opaque. Example: 0x80FF0000 gives R 255, G 0, B 0 and comes back as 0xFFFF0000.
        A = 1;
    }

    @Override
    public MibevelColor clone() {

        MibevelColor nColor = new MibevelColor();
        nColor.R = R;
        nColor.G = G;
        nColor.B = B;
        nColor.A = A;

        return nColor;
    }
}

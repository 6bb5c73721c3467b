// Stand-in for tourguide.tourguide.Pointer (TourGuide library, not served by any registry).
package tourguide.tourguide;

import android.view.Gravity;

/** A dot drawn on the target view, placed by gravity (centre by default). */
public class Pointer {

    int gravity = Gravity.CENTER;

    public Pointer setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}

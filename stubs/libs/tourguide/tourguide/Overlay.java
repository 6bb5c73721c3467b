// Stand-in for tourguide.tourguide.Overlay (TourGuide library, not served by any registry).
package tourguide.tourguide;

import android.graphics.Color;

/** A translucent layer over the screen; it does not take touches, so the target stays clickable. */
public class Overlay {

    int backgroundColor = Color.argb(120, 0, 0, 0);
}

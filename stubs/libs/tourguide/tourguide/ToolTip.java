// Stand-in for tourguide.tourguide.ToolTip (TourGuide library, not served by any registry).
package tourguide.tourguide;

import android.graphics.Color;

/** Title, description and background colour of the box shown below the target view. */
public class ToolTip {

    String title;
    String description;
    int backgroundColor = Color.DKGRAY;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}

// Stand-in for tourguide.tourguide.TourGuide (TourGuide library, not served by any registry).
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * playOn lays the overlay, a pointer dot on the target view and the tool tip below it over the
 * activity's window; cleanUp removes them.
 */
public class TourGuide {

    public enum Technique {
        CLICK
    }

    private final Activity activity;
    private final List<View> shown = new ArrayList<>();
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored and the pointer dot stays still, while the library animates its
     * pointer according to the chosen technique.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        if (overlay != null) {
            View layer = new View(activity);
            layer.setBackgroundColor(overlay.backgroundColor);
            add(decor, layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final View dot = new View(activity);
        if (pointer != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            add(decor, dot, new FrameLayout.LayoutParams(padding * 2, padding * 2));
        }
        final LinearLayout box = new LinearLayout(activity);
        if (toolTip != null) {
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(toolTip.backgroundColor);
            box.setPadding(padding, padding, padding, padding);
            for (String line : new String[]{toolTip.title, toolTip.description}) {
                TextView text = new TextView(activity);
                text.setTextColor(Color.WHITE);
                text.setText(line);
                box.addView(text);
            }
            add(decor, box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Placed once the target has been laid out.
        target.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                if (pointer != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dot.getLayoutParams();
                    int horizontal = pointer.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    params.leftMargin = location[0] + (horizontal == Gravity.LEFT ? 0
                            : horizontal == Gravity.RIGHT ? target.getWidth() - params.width : (target.getWidth() - params.width) / 2);
                    params.topMargin = location[1] + (target.getHeight() - params.height) / 2;
                    dot.setLayoutParams(params);
                }
                if (toolTip != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
                    params.topMargin = location[1] + target.getHeight();
                    box.setLayoutParams(params);
                }
            }
        });
        return this;
    }

    public void cleanUp() {
        for (View view : shown) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        shown.clear();
    }

    private void add(ViewGroup decor, View view, ViewGroup.LayoutParams params) {
        decor.addView(view, params);
        shown.add(view);
    }
}

/*
 * Shows color variation choices as swatches and keeps exactly one of them checked. Each item's
 * name is read as color text: a name without a space becomes a solid swatch, and a name with a
 * space becomes a two-tone swatch built from its first two parts. An item can be picked only when
 * its enabled flag equals showEnable. Picking one clears checked on every item, checks it, reports
 * its name and object to the listener and rebinds the whole list.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelProductVariationColor;

import java.util.List;

public class ProductVariationColorAdapter extends RecyclerView.Adapter<ProductVariationColorAdapter.Holder> {

    private List<MibevelProductVariationColor.Color> colors;
    private Context context;
    private int valor;
    private ProductVariationColorListener listener;
    /**
     * Selects which items are pickable: those whose enabled flag equals this value.
     */
    private boolean showEnable;

    public ProductVariationColorAdapter(final Context context,
                                        final ProductVariationColorListener listener,
                                        final List<MibevelProductVariationColor.Color> colors,
                                        final boolean showEnable) {

        this.context = context;
        this.colors = colors;
        this.listener = listener;
        this.showEnable = showEnable;
    }

    @Override
    public ProductVariationColorAdapter.Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_variation_color, parent, false);

        return new ProductVariationColorAdapter.Holder(v);
    }

    @Override
    public void onBindViewHolder(final ProductVariationColorAdapter.Holder holder, final int position) {

        // Keeps this holder out of the recycled pool, so a view that was dimmed or disabled below
        // is not reused for another item; bind never undoes those settings.
        holder.setIsRecyclable(false);

        final MibevelProductVariationColor.Color color = this.colors.get(position);

        holder.name.setVisibility(View.GONE);
        // Checked only when the item is flagged checked and is pickable; with showEnable true, an
        // item with enabled false and checked true shows unchecked.
        holder.check.setChecked(color.checked && this.showEnable == color.enabled);
        // Reset to hidden first and shown again below only for items that cannot be picked.
        holder.image_unavailable.setVisibility(View.GONE);
        if (color.enabled == !this.showEnable) {

            holder.name.setEnabled(false);
            holder.image.setEnabled(false);
            holder.image_unavailable.setVisibility(View.VISIBLE);
            holder.check.setEnabled(false);
        }

        // Color.parseColor throws IllegalArgumentException for text it does not accept, such as a
        // malformed hex value.
        if ((!TextUtils.isEmpty(color.name)) && (!color.name.contains(" "))) {

            final Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(color.name));

            holder.image.setImageBitmap(bitmap);

        } else if ((!TextUtils.isEmpty(color.name)) && (color.name.contains(" "))) {

            // Two space-separated colors: draw a split two-tone swatch
            final String cores[] = color.name.split(" ");

            final int gradientColors[] = new int[2];

            gradientColors[0] = Color.parseColor(cores[0]);
            gradientColors[1] = Color.parseColor(cores[1]);


            final int w = 2;
            final int h = 1;

            final Bitmap source = Bitmap.createBitmap(gradientColors, w, h, Bitmap.Config.ARGB_8888);


            final Bitmap bitmapResult = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmapResult);
            final Paint paint = new Paint();
            // A gradient whose two stops are the same color paints that color solid, so this fills
            // the whole 100x100 bitmap with the first color.
            final LinearGradient linearGradient = new LinearGradient(bitmapResult.getHeight() / 2, 0, bitmapResult.getHeight() / 2, 0, Color.parseColor(cores[0]), Color.parseColor(cores[0]), Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);

            canvas.drawPaint(paint);
            // The second color is drawn over the top half only, giving a straight split between
            // the two colors.
            paint.setShader(new LinearGradient(bitmapResult.getHeight() / 2, 0, bitmapResult.getHeight() / 2, 0, Color.parseColor(cores[1]), Color.parseColor(cores[1]), Shader.TileMode.CLAMP));
            paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.SOLID));
            canvas.drawRect(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight() / 2, paint);


            canvas.rotate(45f, 10f, 10f);
            holder.image.setImageBitmap(bitmapResult);
            // Rotating the view by 135 degrees turns the horizontal split into a diagonal one.
            holder.image.setRotation(135f);
        }

        final String img = color.image;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // Clicks on items that cannot be picked do nothing.
                if (color.enabled == showEnable) {

                    // Clears every item, so after the click exactly one item is checked.
                    for (int i = 0; i < colors.size(); i++) {

                        colors.get(i).checked = false;

                    }

                    color.checked = true;
                    listener.changeOption(color.name);
                    listener.changeOptionClass(color);
                    // Rebinds all rows so the old choice shows unchecked and the new one checked.
                    notifyDataSetChanged();
                }
            }
        });

        // Unlike the checks above, this depends only on the enabled flag: disabled items are
        // dimmed to 40% and have their name struck through whatever showEnable is.
        if (!color.enabled) {
            holder.itemView.setAlpha(0.4f);
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private CheckBox check;
        private ImageView image_unavailable;

        public Holder(final View v) {


            super(v);

            image = (ImageView) v.findViewById(R.id.adapter_product_variation_color_image);
            check = (CheckBox) v.findViewById(R.id.adapter_product_variation_color_check);
            name = (TextView) v.findViewById(R.id.adapter_product_variation_color_text);
            image_unavailable = (ImageView) v.findViewById(R.id.adapter_product_variation_color_unavailable);
        }

    }

    /**
     * Receives the picked color twice: first by name, then as the whole color object.
     */
    public interface ProductVariationColorListener {

        void changeOption(String id_option);

        void changeOptionClass(MibevelProductVariationColor.Color color_option);

    }
}

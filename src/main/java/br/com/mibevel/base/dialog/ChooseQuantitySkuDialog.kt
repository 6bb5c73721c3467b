/*
 * Shows a dialog where the user picks a product SKU by choosing one value per variation level,
 * then a quantity, and hands the chosen SKU and quantity to a listener. init builds one pager page
 * per ordered variation plus a final quantity page, and fills them from a variation tree rooted at
 * root. Each selection calls back into updateSelection, which walks the tree along the current
 * choices, refreshes the pages after the changed one, and sets selectedSku once every level is
 * chosen. The pager only reveals pages up to the first unanswered one, and the add button either
 * warns or calls the listener.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import br.com.mibevel.base.R
import br.com.mibevel.base.utils.ProductVariationTree
import br.com.mibevel.base.widget.MibevelButton
import br.com.mibevel.base.widget.MibevelProductVariation
import br.com.mibevel.base.widget.MibevelProductVariationColor
import br.com.mibevel.base.widget.MibevelProductVariationDefault
import br.com.mibevel.base.widget.MibevelProductVariationQuantity
import br.com.mibevel.base.widget.MibevelProductVariationSize
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.utils.ui.extensions.gone
import br.com.mibevel.utils.ui.extensions.visible
import br.com.mibevel.utils.ui.formatter.PriceFormatter
import br.com.mibevel.utils.ui.widget.MibevelTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The type only changes the title and button labels. A non-null sku preselects that SKU's
 * variation values when the dialog opens.
 */
class ChooseQuantitySkuDialog @JvmOverloads constructor(context: Context,
                                                        var listener: Listener?,
                                                        private val product: Product,
                                                        private val type: ChooseQuantitySkuDialog.Type = Type.CART,
                                                        private val sku: Sku? = null) :
        AppCompatDialog(context),
        MibevelProductVariation.ListenerSimple {

    /**
     * Value returned by ProductVariationTree.generate, used as the size of the candidate array in
     * updateAllVariations. It is 0 when the product has no ordered variations.
     */
    private var totalVariations: Int = 0
    private val root: ProductVariationTree by lazy { ProductVariationTree.create() }
    /**
     * Null whenever some variation level is still unchosen. onAddClick relies on this to decide
     * between warning and notifying.
     */
    private var selectedSku: Sku? = sku
    /**
     * Pages backing the pager. GONE views are removed after setup, so positions here can differ
     * from those in variations.
     */
    private val views = mutableListOf<View>()
    /**
     * Every variation widget in orderedVarations order with the quantity widget last, never
     * pruned. Index i here lines up with product.orderedVarations[i], and the last entry supplies
     * the quantity.
     */
    private val variations = mutableListOf<MibevelProductVariation>()
    private val adapter = object : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        // Pages are shown up to and including the first variation without a selection
        override fun getCount(): Int {
            // Example with three pages where only the first has a selection: count goes 1 to 2,
            // then stops at the second page, so two pages show. With all selected, count would be
            // 4 and is capped at 3.
            var count = 1
            for (mibevelProductVariation in views) {
                // Every view here is cast to MibevelProductVariation, so views must hold only those
                // widgets.
                if (!TextUtils.isEmpty((mibevelProductVariation as MibevelProductVariation).selected)) {
                    count++
                } else {
                    break
                }
            }
            return Math.min(count, views.size)
        }
    }

    init {
        setContentView(R.layout.dialog_choose_quantity_product)
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        init()
    }

    /**
     * index is the position the widget was given at construction. Levels 0..index are kept as
     * chosen, and later levels are recomputed from index + 1. Moving to adapter.count, one past
     * the last page, lands on the last page because ViewPager clamps the item.
     */
    override fun updateSelection(index: Int) {
        val warning = findViewById<TextView>(R.id.dialog_choose_quantity_product_warning_variations)!!
        warning.gone()
        updateAllVariations(index + 1, false)
        adapter.notifyDataSetChanged()
        val pager = findViewById<ViewPager>(R.id.dialog_choose_quantity_product_view_pager_variations)!!
        pager.currentItem = adapter.count
    }

    private fun init() {
        if (type == Type.CART) {
            findViewById<TextView>(R.id.dialog_choose_quantity_product_title)!!.setText(R.string.dialog_label_add_to_cart)
            findViewById<MibevelButton>(R.id.dialog_choose_add_cart_button)!!.setText(R.string.label_add)
        } else {
            findViewById<TextView>(R.id.dialog_choose_quantity_product_title)!!.setText(R.string.dialog_label_add_to_list)
            findViewById<MibevelButton>(R.id.dialog_choose_add_cart_button)!!.setText(R.string.label_advance)
        }

        if (product.skus == null || product.skus.isEmpty()) {
            // Dismissal is posted to a view instead of being called here, because init runs inside
            // the constructor.
            findViewById<TextView>(R.id.dialog_choose_quantity_product_title)!!.post { this.dismiss() }
            return
        }

        // This fallback SKU (given, else first available, else first) only sets the initial price
        // and image. It becomes selectedSku only when no variation pages exist.
        var sku = this.sku
        if (sku == null) {
            sku = product.skus.firstOrNull { it.isAvailable() }
        }

        if (sku == null) {
            sku = product.skus[0]
        }

        updatePrice(sku)
        updateImage(sku)

        // Sorting must happen before the tree is built and the widgets are created, so level
        // indices agree everywhere.
        product.orderedVarations?.sort()

        totalVariations = if (product.orderedVarations.isNullOrEmpty()) 0 else ProductVariationTree.generate(root, product)

        // Add Simple variations
        if (product.skus.size > 1) {
            if (product.orderedVarations != null) {
                for (mpv in product.orderedVarations) {
                    if (mpv.type == OrderVariation.Type.Color) {
                        val mibevelProductVariationColor = MibevelProductVariationColor(context, mpv, this, this.variations.size, true, true, true)
                        views.add(mibevelProductVariationColor)
                        variations.add(mibevelProductVariationColor)
                    } else if (mpv.type == OrderVariation.Type.Size) {
                        val mibevelProductVariationSize = MibevelProductVariationSize(context, mpv, this, this.variations.size, true, true, true)
                        views.add(mibevelProductVariationSize)
                        variations.add(mibevelProductVariationSize)
                    } else {
                        val mibevelProductVariation = MibevelProductVariationDefault(context, mpv, this, this.variations.size, true, true, true)
                        views.add(mibevelProductVariation)
                        variations.add(mibevelProductVariation)
                    }
                }
            }
        }

        val mibevelProductVariationQuantity = MibevelProductVariationQuantity(context, null)
        views.add(mibevelProductVariationQuantity)
        variations.add(mibevelProductVariationQuantity)

        // canHide is true only on this first pass. Widgets that end up GONE are dropped from views
        // just below.
        updateAllVariations(0, true)

        if (selectedSku == null) {
            if (this.sku != null) {
                selectedSku = this.sku
            } else if (views.size == 1) {
                selectedSku = sku
            }
        }

        val iterator = views.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().visibility == View.GONE) {
                iterator.remove()
            }
        }
        val pager = findViewById<ViewPager>(R.id.dialog_choose_quantity_product_view_pager_variations)!!
        pager.adapter = adapter

        if (selectedSku != null) {
            // Each selection below recomputes selectedSku (cleared until the last level), so the
            // SKU to show is kept aside first.
            val chosenSku = selectedSku!!
            for (mv in variations) {
                val type = mv.type
                if (type != null) {
                    // Assigning selected is expected to fire updateSelection, advancing level by
                    // level. The SKU's variations map is keyed by the type name, and its first
                    // value is used.
                    mv.selected = chosenSku.variations!![type.name]!![0]

                }
            }

            val pager2 = findViewById<ViewPager>(R.id.dialog_choose_quantity_product_view_pager_variations)!!
            pager2.currentItem = adapter.count
        }

        findViewById<MibevelButton>(R.id.dialog_choose_add_cart_button)!!.setOnClickListener {
            onAddClick()
        }
    }

    /**
     * orderOffset is the number of leading levels treated as fixed. The first loop follows
     * variations[i].selected down the tree from root and stops early at a value with no matching
     * child.
     */
    private fun updateAllVariations(orderOffset: Int, canHide: Boolean) {
        var node: ProductVariationTree? = root
        var i = 0
        while (i < orderOffset && i < product.orderedVarations.size) {
            val next = node!!.getNode(variations[i].selected)
            if (next == null) {
                break
            }
            node = next

            i++
        }

        // selectedSku is set only when every ordered level is fixed. Any smaller offset clears it,
        // so changing an earlier level always invalidates the previous SKU.
        if (!product.orderedVarations.isNullOrEmpty() && orderOffset == product.orderedVarations.size) {
            selectedSku = node!!.sku
            updateImage(node.sku)

            updatePrice(node.sku)

        } else {
            selectedSku = null
        }

        val tempNodes = ArrayList<ProductVariationTree>()

        tempNodes.add(node!!)
        val values = arrayOfNulls<ProductVariationTree>(totalVariations)

        // This collects candidate nodes level by level. Example with Color then Size at offset 0:
        // tempNodes starts as [root]. The Color level writes [red, blue] into values and appends
        // them. The Size level skips root, whose children are colors, and writes red's and blue's
        // sizes into values starting again at index 0.
        for (i in orderOffset until variations.size - 1) {
            var count = 0
            // The range is fixed when the loop starts, so nodes appended during this level are
            // only scanned at the next level.
            for (j in 0 until tempNodes.size) {
                if (tempNodes[j].childsSize == 0) {
                    continue
                }

                if (tempNodes[j].getNode(0).type!!.equals(product.orderedVarations[i])) {
                    for (k in 0 until tempNodes[j].childsSize) {
                        values[count] = tempNodes[j].getNode(k)
                        tempNodes.add(tempNodes[j].getNode(k)!!)
                        count++
                    }
                }
            }

            // Only the first refreshed level is flagged as the current one. When the widget
            // returns true, the walk restarts one level deeper and this loop ends, so the deeper
            // call handles the remaining levels.
            val updatedAll = variations[i].updateList(values, i == orderOffset, canHide)
            if (updatedAll) {
                updateAllVariations(orderOffset + 1, canHide)
                break
            }
        }
    }

    private fun updatePrice(sku: Sku) {
        // Only the first seller is used. A missing seller list or a price of exactly 0 shows the
        // out-of-stock text instead of a price.
        if (sku.sellers == null || sku.sellers.isEmpty() || sku.sellers[0].price == 0f) {
            findViewById<MibevelTextView>(R.id.dialog_choose_quantity_product_price)!!.setText(R.string.error_product_out_of_stock)
        } else {
            findViewById<MibevelTextView>(R.id.dialog_choose_quantity_product_price)!!.text = PriceFormatter.format(context, sku.sellers[0].price)
        }
    }

    private fun updateImage(sku: Sku) {
        var url: String? = null
        // A direct imageUrl is preferred. Otherwise the tag's #width# and #height# placeholders
        // are filled with 950. When neither is present, the current image is left untouched.
        val image = sku.images?.firstOrNull { it.imageUrl != null || it.ImageTag != null }
        if (!TextUtils.isEmpty(image?.imageUrl)) {
                url = image!!.imageUrl
        } else if (!TextUtils.isEmpty(image?.ImageTag)) {
            url = image!!.ImageTag!!.replace("#width#", "950").replace("#height#", "950")
        }
        if (url != null) {
            val img = findViewById<ImageView>(R.id.dialog_choose_quantity_product_image)!!
            val progressBar = findViewById<ProgressBar>(R.id.dialog_choose_quantity_product_progressbar)!!
            // The image stays hidden behind the progress bar until Glide reports either success or
            // failure. On failure the error drawable is shown.
            img.gone()
            progressBar.visible()
            Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    img.setImageDrawable(resource)
                    img.visible()
                    progressBar.gone()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    img.setImageResource(R.drawable.product_error)
                    img.visible()
                    progressBar.gone()
                }
            })
        }
    }

    private fun onAddClick() {
        // Jumping to adapter.count lands on the first page still lacking a selection, next to the
        // warning.
        if (selectedSku == null) {
            val warning = findViewById<TextView>(R.id.dialog_choose_quantity_product_warning_variations)!!
            warning.visible()
            val pager = findViewById<ViewPager>(R.id.dialog_choose_quantity_product_view_pager_variations)!!
            pager.currentItem = adapter.count
        } else if (listener != null) {
            // The quantity widget is always last. toInt throws NumberFormatException if its text
            // is not an integer. The dialog is not dismissed here.
            val quantity = variations[variations.size - 1].selected
            listener!!.onSelected(selectedSku!!, quantity!!.toInt())
        }
    }

    /**
     * Called only from onAddClick, and only when a complete SKU has been resolved.
     */
    interface Listener {
        fun onSelected(sku: Sku, quantity: Int)
    }

    enum class Type {
        CART,
        SHOPPING_LIST
    }
}

/*
 * Lets a user request a notification for a product variant, where the product comes from the
 * intent as JSON under "Product". A tree of variation values is built from the product's SKUs,
 * with one level per sorted entry of orderedVarations; a value is enabled only if some SKU
 * reaching it has no seller stock. One selector widget is created per level, and each selection
 * re-filters the widgets after it through updateAllVariations. Once every level has a choice,
 * selectedSku is set; the send button then validates the email, posts a NotifyMe request through
 * SearchService, and closes the screen on success.
 */
package br.com.mibevel.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.ProductVariationTree;
import br.com.mibevel.base.utils.ToolbarActivityHelper;
import br.com.mibevel.base.widget.MibevelAlertDialog;
import br.com.mibevel.base.widget.MibevelEditText;
import br.com.mibevel.base.widget.MibevelProductVariation;
import br.com.mibevel.base.widget.MibevelProductVariationColor;
import br.com.mibevel.base.widget.MibevelProductVariationDefault;
import br.com.mibevel.base.widget.MibevelProductVariationSize;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.NotifyMe;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.searchpresenter.SearchCallback;
import br.com.mibevel.searchpresenter.SearchService;
import br.com.mibevel.utils.ui.ToolbarColorizeHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class NotifyMeActivity extends ToolbarActivityHelper implements MibevelProductVariation.Listener
{
    public static final String VARIATIONS = "VARIATIONS";
    /**
     * Root of the variation tree; its children belong to the first sorted variation, their
     * children to the second, and so on.
     */
    private ProductVariationTree root;
    private MibevelProductVariation[] variations;
    private LinearLayout container;
    private Product product;
    private Toolbar toolbar;
    /**
     * Number of nodes created, used as the size of the scratch array in updateAllVariations, which
     * bounds how many nodes any one level can hold.
     */
    private int productVariationTreeSize;
    /**
     * Stays null until a choice exists at every variation level; notifyMe uses null to ask the
     * user to choose a model.
     */
    private Sku selectedSku = null;
    private MibevelEditText email;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notify_me);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        email = (MibevelEditText) findViewById(R.id.notify_me_email);
        send = (Button) findViewById(R.id.notity_me_button);
        container = (LinearLayout) findViewById(R.id.notity_me_container);

        ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);

        setSupportActionBar(toolbar);

        setTitle(getResources().getString(R.string.title_activity_notify_me));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // The background is wrapped so it can take the buy-button tint; setBackground needs API
        // 16, and older versions use setBackgroundDrawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(send.getBackground());
        DrawableCompat.setTint(wrappedDrawable, StoreTheme.getInstance(this).getMibevelTheme().getBuyButtonColor().getFormattedColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            send.setBackground(wrappedDrawable);
        }
        else
        {
            send.setBackgroundDrawable(wrappedDrawable);
        }

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifyMe();
            }
        });

        // showVariations dereferences product, so callers must supply this extra.
        if (getIntent() != null)
            product = new Gson().fromJson(getIntent().getStringExtra("Product"), Product.class);

        showVariations();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            // The toolbar colour is applied again whenever the window regains focus, not only in
            // onCreate.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, StoreTheme.getInstance(this).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Asks for a variation choice when no full SKU path is selected; otherwise validates the
     * email and sends the request; the screen closes once it is accepted.
     */
    private void notifyMe()
    {
        if (selectedSku == null)
        {
            MibevelAlertDialog builder = new MibevelAlertDialog(this, 1);
            builder.setTitle(R.string.title_oops);
            builder.setMessage(R.string.label_choose_model);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        else
        {
            // The email is checked only after a SKU is chosen; an invalid address stops the
            // request and leaves the error shown on the field.
            if (hasError()) return;

            // The loading dialog stays up until one of the notifyMeReturn callbacks dismisses it.
            Methods.showLoadingDialog(this);
            NotifyMe notifyMe = new NotifyMe();
            notifyMe.setEmail(email.getText().toString());
            notifyMe.setSkuId(selectedSku.getId());

            SearchService.getInstance(this).notifyMe(notifyMe, notifyMeReturn);
        }
    }

    private boolean hasError()
    {
        // An empty value, or one that does not match Patterns.EMAIL_ADDRESS, sets the field error;
        // a valid value clears an earlier error.
        if (TextUtils.isEmpty(email.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches())
        {
            email.setError(getString(R.string.error_invalid_email_format));
            return true;
        }
        else
        {
            email.setError(null);
        }
        return false;
    }

    private void showVariations()
    {
        // Products without variations get no widgets, so selectedSku stays null and notifyMe
        // always shows the choose-model dialog.
        if (product.orderedVarations == null || product.orderedVarations.isEmpty()) return;

        variations = new MibevelProductVariation[product.orderedVarations.size()];
        // Sorting before the tree is built keeps tree level i, widget index i and orderedVarations
        // index i aligned.
        Collections.sort(product.orderedVarations);

        createProductionVariationTree();

        // A variation type other than Color, Size or Default leaves its slot null;
        // updateAllVariations checks for null slots.
        for (int i = 0; i < product.orderedVarations.size(); i++)
        {
            if (product.orderedVarations.get(i).getType() == OrderVariation.Type.Color)
            {
                variations[i] = new MibevelProductVariationColor(this, product.orderedVarations.get(i), this, i, true, false, false);
                container.addView((MibevelProductVariationColor) variations[i]);
            }
            else if (product.orderedVarations.get(i).getType() == OrderVariation.Type.Size)
            {
                variations[i] = new MibevelProductVariationSize(this, product.orderedVarations.get(i), this, i, true, false, false);
                container.addView((MibevelProductVariationSize) variations[i]);
            }
            else if (product.orderedVarations.get(i).getType() == OrderVariation.Type.Default)
            {
                variations[i] = new MibevelProductVariationDefault(this, product.orderedVarations.get(i), this, i, true, false, false);
                container.addView((MibevelProductVariationDefault) variations[i]);
            }
        }

        // The first pass starts at level 0 with validation on.
        updateAllVariations(0, true);
    }


    /**
     * For each SKU, every combination of its values is walked depth-first with an explicit stack,
     * one frame per level, reusing matching child nodes and creating missing ones. Example: with
     * variations [Color, Size], SKU 0 has Color [Red] and Size [S, M] with no stock, and SKU 1 has
     * Color [Red] and Size [L] with stock 5. This gives root→Red→S and Red→M enabled, while L is
     * created disabled under the shared Red node.
     */
    private void createProductionVariationTree()
    {
        root = new ProductVariationTree("root", new OrderVariation());
        productVariationTreeSize = 0;

        // state of one level in the iterative depth-first walk over a sku's variations
        class ForStack
        {
            ProductVariationTree node;
            int position;
            OrderVariation variation;
        }

        for (int i = 0; i < product.getSkus().size(); i++)
        {
            Stack<ForStack> stack = new Stack<>();
            ForStack forStack = new ForStack();
            forStack.variation = product.orderedVarations.get(0);
            forStack.position = 0;
            forStack.node = root;

            while (true)
            {
                // Once position reaches the number of values at this level, the level is finished:
                // the walk returns to the parent frame and moves it to its next value, or ends
                // this SKU when no parent frame remains.
                if (forStack.position <= product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size())
                {
                    if (forStack.position == product.getSkus().get(i).getVariations().get(forStack.variation.getName()).size())
                    {
                        if (stack.size() == 0) break;

                        forStack = stack.pop();
                        forStack.position++;
                        continue;
                    }

                    // An existing child with this value is reused, so SKUs sharing leading values
                    // share nodes.
                    ProductVariationTree node = forStack.node.getNode(product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position));

                    // only nodes without stock are selectable for notification
                    boolean outOfStock = true;
                    // A SKU counts as out of stock unless some seller has quantity above zero; a
                    // null seller list also counts as out of stock.
                    if (product.getSkus().get(i).getSellers() != null)
                    {
                        for (int j = 0; j < product.getSkus().get(i).getSellers().size(); j++)
                        {
                            if (product.getSkus().get(i).getSellers().get(j).quantity > 0)
                            {
                                outOfStock = false;
                                break;
                            }
                        }
                    }

                    // A new node takes its enabled state and SKU position from the first SKU that
                    // reaches it. A later out-of-stock SKU can enable an existing node, but an
                    // in-stock one never disables it.
                    if (node == null)
                    {
                        node = new ProductVariationTree(product.getSkus().get(i).getVariations().get(forStack.variation.getName()).get(forStack.position), forStack.variation);
                        node.setParent(forStack.node);
                        node.setSkuPosition(i);
                        node.setSku(product.getSkus().get(i));

                        node.setEnabled(outOfStock);
                        forStack.node.addNode(node);
                        productVariationTreeSize++;
                    }
                    else if (outOfStock)
                    {
                        node.setEnabled(true);
                    }

                    // stack.size() + 1 is the current depth; if deeper levels remain, this frame
                    // is pushed and a new frame starts at position 0 of the next variation under
                    // the node just reached; at the last level the walk moves to the next value.
                    if (stack.size() + 1 < product.orderedVarations.size())
                    {
                        stack.push(forStack);
                        ForStack temp = new ForStack();
                        temp.position = 0;
                        temp.node = node;
                        temp.variation = product.orderedVarations.get(stack.size());
                        forStack = temp;
                    }
                    else
                    {
                        forStack.position++;
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * The walk first follows the chosen values of widgets 0 to iVariation-1 down from root,
     * stopping early at a missing choice. It then gives each later widget its candidate nodes,
     * level by level, under the node reached. When a widget's updateList returns true, the
     * recursive call handles the following levels, so this loop stops.
     */
    private void updateAllVariations(int iVariation, boolean validate)
    {
        ProductVariationTree node = root;
        for (int i = 0; i < iVariation && i < product.orderedVarations.size(); i++)
        {
            ProductVariationTree temp = variations[i] == null ? null : node.getNode(variations[i].getSelected());

            if (temp == null) break;

            node = temp;
        }

        // Example with two variations: choosing a size calls updateSelection(1), which passes 2,
        // equal to the level count, so the SKU stored on the reached node becomes selectedSku.
        if (iVariation == product.orderedVarations.size())
        {
            selectedSku = product.getSkus().get(node.getSkuPosition());
        }
        else
        {
            selectedSku = null;
        }

        // nodes grows while it is scanned; the check on the first child's type keeps, for level i,
        // only nodes whose children belong to variation i.
        List<ProductVariationTree> nodes = new ArrayList<>();
        nodes.add(node);

        ProductVariationTree[] array = new ProductVariationTree[productVariationTreeSize];
        for (int i = iVariation; i < product.orderedVarations.size(); i++)
        {
            int k = 0;
            for (int j = 0; j < nodes.size(); j++)
            {
                if (nodes.get(j).getChildsSize() != 0 && nodes.get(j).getNode(0).getType().equals(product.orderedVarations.get(i)))
                {
                    for (int h = 0; h < nodes.get(j).getChildsSize(); h++)
                    {
                        array[k++] = nodes.get(j).getNode(h);
                        nodes.add(nodes.get(j).getNode(h));
                    }
                }
            }

            // i == iVariation marks the first level refreshed in this pass.
            if (variations[i] != null && variations[i].updateList(array, i == iVariation, validate))
            {
                updateAllVariations(iVariation + 1, validate);
                break;
            }
        }
    }

    @Override
    public void updateSelection(int iVariation)
    {
        // A choice in widget iVariation refreshes only the widgets after it, with validation off.
        updateAllVariations(iVariation + 1, false);
    }

    /**
     * Both outcomes dismiss the loading dialog; success closes the screen. Error codes -1, -2 and
     * -3 each show a fixed message, and any other code shows the error's own message.
     */
    SearchCallback.NotifyMeReturn notifyMeReturn = new SearchCallback.NotifyMeReturn()
    {
        @Override
        public void returnSuccess()
        {
            Methods.dismissLoadingDialog();
            finish();
        }

        @Override
        public void returnError(MibevelError error)
        {
            Methods.dismissLoadingDialog();
            switch (error.getCode())
            {
                case -1:
                    Toast.makeText(NotifyMeActivity.this, getString(R.string.error_message_unexpected), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(NotifyMeActivity.this, "Sem internet!", Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(NotifyMeActivity.this, getString(R.string.message_generic_error_try_again), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(NotifyMeActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}

package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.singleton.StoreTheme
import br.com.mibevel.utils.ui.R
import br.com.mibevel.utils.ui.extensions.gone
import br.com.mibevel.utils.ui.extensions.visible

import kotlin.jvm.JvmOverloads

class MibevelCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), Checkable {

    object Shape {
        const val SQUARE = 0
        const val CIRCLE = 1
        const val SQUARE_BORDERED = 2
        const val CIRCLE_BORDERED = 3
        const val CUSTOM = 4
    }

    object Color {
        const val MIBEVEL = 0
        const val PRIMARY = 1
        const val SECONDARY = 2
        const val BUY = 3
        const val CUSTOM = 4
    }

    object Align {
        const val LEFT = 0
        const val RIGHT = 1
    }

    object Drawables {
        @DrawableRes
        val SQUARE_FILLED: Int = R.drawable.checkbox_square_filled
        @DrawableRes
        val SQUARE_BORDER: Int = R.drawable.checkbox_square_stroke
        @DrawableRes
        val CIRCLE_FILLED: Int = R.drawable.checkbox_circle_filled
        @DrawableRes
        val CIRCLE_BORDER: Int = R.drawable.checkbox_circle_stroke
        @DrawableRes
        val DEFAULT_CHECK: Int = R.drawable.ic_check
        @DrawableRes
        val SMALL_CHECK: Int = R.drawable.ic_check_for_round_checkbox
    }

    // Comportamento
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    // Aparência
    @DrawableRes
    private var backgroundChecked: Int = Drawables.SQUARE_FILLED
    @DrawableRes
    private var backgroundUnchecked: Int = Drawables.SQUARE_BORDER

    @DrawableRes
    private var checkIcon: Int = Drawables.DEFAULT_CHECK

    // Configuração
    private var align: Int = 0
    private var bordered: Boolean = false
    @ColorInt private var customColor: Int = 0
    private var format: Int = 0
    private var color_2: Int = 0

    // Views
    private val checkbox: Array<CheckBox?> = arrayOf(null, null)
    private val textView: TextView?

    override fun isChecked(): Boolean = (align == Align.LEFT && checkbox[0]?.isChecked == true) || (align != Align.LEFT && checkbox[1]?.isChecked == true)

    override fun toggle() {
        isChecked = !isChecked
    }

    /**
     * Both boxes are set so that switching the alignment later shows the same state. The listener
     * is detached while they change and is then called exactly once, with the visible box, even if
     * the state did not change.
     */
    override fun setChecked(checked: Boolean) {
        val temp = listener
        listener = null

        checkbox[0]?.isChecked = checked
        checkbox[1]?.isChecked = checked

        listener = temp
        listener?.onCheckedChanged(if (align == Align.LEFT) checkbox[0] else checkbox[1], checked)
    }

    /**
     * The touch is passed to the visible box so that tapping anywhere in the layout toggles it.
     * The result is false when that box is missing.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)

        return (if (align == Align.LEFT) checkbox[0]?.onTouchEvent(event) else checkbox[1]?.onTouchEvent(event)) ?: false
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        checkbox[0]?.isEnabled = enabled
        checkbox[1]?.isEnabled = enabled
    }

    /**
     * Unlike isChecked, an align value that is neither LEFT nor RIGHT makes this return false.
     */
    override fun isEnabled(): Boolean {
        return (align == Align.LEFT && checkbox[0]?.isEnabled == true) || (align == Align.RIGHT && checkbox[1]?.isEnabled == true)
    }

    /**
     * Configura as cores dos itens automaticamente.
     *
     * @param type Tipo de cor. Pode ser Mibevel, primária, secundária, Compre ou personalizada. Caso seja personalizada a cor deverá ser passada como parâmetro.
     * @param custom Cor que será aplicada quando a opção de cor seja personalizada.
     */
    @JvmOverloads
    fun setColor(type: Int, @ColorInt custom: Int = 0) {
        setColor(type, custom, true)
    }

    /**
     * Configura os tipos dos checkbuttons. Quadrado, círculo, bordas, personalizado.
     *
     * @param type Tipo de índice definido na lista estática Shape. Pode ser quadrado, círculo, bordas ou personalizado. Caso seja personalizado deverá ser passado como parâmetro o desenho do item selecionado
     * e não selecionado.
     * @param checked Drawable do item selecionado. Deverá ser informado em caso do tipo ser personalizado.
     * @param unchecked Drawable do item não selecionado. Deverá ser informado em caso do tipo ser personalizado.
     */
    @JvmOverloads
    fun setType(type: Int, @DrawableRes checked: Int = Drawables.SQUARE_FILLED, @DrawableRes unchecked: Int = Drawables.SQUARE_BORDER) {
        setType(type, checked, unchecked, true)
    }

    /**
     * Altera o alinhamento do checkbutton.
     *
     * @param align Caso seja igual a Align.LEFT o check button aparecerá á esquerda, caso seja igual a Align.RIGHT,
     * será apresentado à direita do texto
     */
    fun setCheckBoxAlign(align: Int) {
        // Values other than LEFT or RIGHT are stored but leave both boxes' visibility as it was.
        this.align = align
        when {
            align == Align.LEFT -> {
                checkbox[0]?.visible()
                checkbox[1]?.gone()
            }
            align == Align.RIGHT -> {
                checkbox[0]?.gone()
                checkbox[1]?.visible()
            }
        }
    }

    /**
     * Define a ação que será executada ao ter o estado de seleção do checkbutton alterado.
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
    }

    /**
     * Define o texto que será exibido ao lado da checkbox.
     *
     * @param text Texto que será exibido ao lado da label.
     */
    fun setText(@StringRes text: Int) {
        setText(context.getString(text))
    }

    /**
     * Define o texto que será exibido ao lado da checkbox.
     *
     * @param text Texto que será exibido ao lado da label.
     */
    fun setText(text: CharSequence?) {
        textView?.text = text

        when {
            TextUtils.isEmpty(text) -> textView?.gone()
            else -> textView?.visible()
        }
    }

    private fun update() {
        // Desenhos
        val backgroundCheckedDrawable = ResourcesCompat.getDrawable(resources, backgroundChecked, null)!!.mutate()
        val backgroundUncheckedDrawable = ResourcesCompat.getDrawable(resources, backgroundUnchecked, null)!!.mutate()
        val backgroundCheckedDisabledDrawable = ResourcesCompat.getDrawable(resources, backgroundChecked, null)!!.mutate()
        val backgroundUncheckedDisabledDrawable = ResourcesCompat.getDrawable(resources, backgroundUnchecked, null)!!.mutate()
        // Circle backgrounds swap the default check for a smaller icon so it fits inside the
        // circle. A custom check icon is always kept.
        val checkSelected = if (checkIcon == Drawables.DEFAULT_CHECK && (backgroundChecked == Drawables.CIRCLE_BORDER || backgroundChecked == Drawables.CIRCLE_FILLED)) {
            ResourcesCompat.getDrawable(resources, Drawables.SMALL_CHECK, null)!!.mutate()
        } else {
            ResourcesCompat.getDrawable(resources, checkIcon, null)!!.mutate()
        }

        internalTint(backgroundCheckedDrawable, customColor)
        internalTint(backgroundUncheckedDrawable, customColor)
        internalTint(backgroundCheckedDisabledDrawable, ResourcesCompat.getColor(resources, R.color.dark_gray, null))
        internalTint(backgroundUncheckedDisabledDrawable, ResourcesCompat.getColor(resources, R.color.dark_gray, null))

        // Bordered shapes have no fill behind the check, so the check takes the accent color.
        // Filled shapes draw it white on the colored background.
        if (bordered) {
            internalTint(checkSelected, customColor)
        } else {
            internalTint(checkSelected, ResourcesCompat.getColor(resources, R.color.whiteColor, null))
        }

        // The check mark is drawn above the background. The same check drawable is used for both
        // enabled and disabled states, so it keeps its color when disabled.
        val selected = LayerDrawable(arrayOf<Drawable>(backgroundCheckedDrawable, checkSelected))
        val selectedDisabled = LayerDrawable(arrayOf<Drawable>(backgroundCheckedDisabledDrawable, checkSelected))
        // Every combination of checked and enabled is listed, so every state is matched. Both
        // boxes share this one StateListDrawable.
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), selected)
        stateList.addState(intArrayOf(android.R.attr.state_checked, -android.R.attr.state_enabled), selectedDisabled)
        stateList.addState(intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled), backgroundUncheckedDrawable)
        stateList.addState(intArrayOf(-android.R.attr.state_checked, -android.R.attr.state_enabled), backgroundUncheckedDisabledDrawable)
        checkbox[0]?.buttonDrawable = stateList
        checkbox[1]?.buttonDrawable = stateList

        invalidate()
    }

    private fun internalTint(drawable: Drawable, @ColorInt color: Int) {
        // A ShapeDrawable is colored through its paint instead of with a tint.
        if (drawable is ShapeDrawable) {
            val paint = drawable.paint
            paint.color = color
        } else {
            DrawableCompat.setTint(drawable, color)
        }
    }

    /**
     * In the layout editor a mocked theme is used, so no store instance is needed.
     */
    private val mibevelTheme: MibevelTheme
        get() = when {
            isInEditMode -> StoreTheme.getMockedTheme()
            else -> StoreTheme.getInstance(context).mibevelTheme
        }

    /**
     * An unknown type falls back to the same color as MIBEVEL. The doUpdate flag lets init apply
     * the color and shape first and then redraw only once.
     */
    private fun setColor(type: Int, @ColorInt custom: Int, doUpdate: Boolean) {
        this.color_2 = type
        this.customColor = when (type) {
            Color.MIBEVEL -> ResourcesCompat.getColor(resources, R.color.light_text, null)
            Color.PRIMARY -> mibevelTheme.buttonPrimaryColor.formattedColor
            Color.SECONDARY -> mibevelTheme.buttonSecondaryColor.formattedColor
            Color.BUY -> mibevelTheme.buyButtonColor.formattedColor
            Color.CUSTOM -> custom
            else -> ResourcesCompat.getColor(resources, R.color.light_text, null)
        }

        if (doUpdate) {
            update()
        }
    }

    private fun setType(type: Int, @DrawableRes checked: Int, @DrawableRes unchecked: Int, doUpdate: Boolean) {
        this.format = type
        // The filled and bordered variants share the same unchecked drawable. They differ only in
        // the checked background and in the check color.
        this.backgroundChecked = when (type) {
            Shape.SQUARE -> Drawables.SQUARE_FILLED
            Shape.CIRCLE -> Drawables.CIRCLE_FILLED
            Shape.SQUARE_BORDERED -> Drawables.SQUARE_BORDER
            Shape.CIRCLE_BORDERED -> Drawables.CIRCLE_BORDER
            // CUSTOM is the only case that uses the passed drawables. Every other type ignores
            // them.
            Shape.CUSTOM -> checked
            else -> Drawables.SQUARE_FILLED
        }

        this.backgroundUnchecked = when (type) {
            Shape.SQUARE -> Drawables.SQUARE_BORDER
            Shape.SQUARE_BORDERED -> Drawables.SQUARE_BORDER
            Shape.CIRCLE -> Drawables.CIRCLE_BORDER
            Shape.CIRCLE_BORDERED -> Drawables.CIRCLE_BORDER
            Shape.CUSTOM -> unchecked
            else -> Drawables.SQUARE_BORDER
        }

        this.bordered = when (type) {
            Shape.SQUARE_BORDERED -> true
            Shape.CIRCLE_BORDERED -> true
            else -> false
        }

        if (doUpdate) {
            update()
        }
    }

    private fun registerListener(checkBox: CheckBox?) {
        checkBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The hidden box is also changed by setChecked, so its change events are dropped
                // to avoid notifying the listener twice.
                if (button.visibility == View.GONE) {
                    return
                }

                // Keeps the hidden box in step so switching the alignment shows the same state.
                checkbox.filter { it !== button }.forEach { it?.isChecked = isChecked }

                listener?.onCheckedChanged(button, isChecked)
            }
        })
    }

    init {

        val view = inflate(context, R.layout.widget_mibevel_check_box, this)
        textView = view.findViewById<TextView>(R.id.widget_mibevel_check_box_text)
        checkbox[0] = view.findViewById<CheckBox>(R.id.widget_mibevel_check_box_left)
        checkbox[1] = view.findViewById<CheckBox>(R.id.widget_mibevel_check_box_right)

        // Without attrs the fields keep their defaults: a square shape, the MIBEVEL color, left
        // alignment and no text.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MibevelCheckBox, defStyle, 0)
            var align = 0
            var textToBeAdded: CharSequence? = null
            var textColor = 0
            try {
                format = typedArray.getInteger(R.styleable.MibevelCheckBox_ck_shape, 0)
                color_2 = typedArray.getInteger(R.styleable.MibevelCheckBox_ck_color, 0)
                customColor = typedArray.getColor(R.styleable.MibevelCheckBox_ck_custom_color, 0)
                align = typedArray.getInteger(R.styleable.MibevelCheckBox_ck_align, 0)
                textToBeAdded = typedArray.getText(R.styleable.MibevelCheckBox_android_text)
                textColor = typedArray.getColor(R.styleable.MibevelCheckBox_android_textColor, ResourcesCompat.getColor(getResources(), R.color.blackColor, null))
                // These are read for every shape, but setType replaces them unless ck_shape is
                // CUSTOM.
                backgroundChecked = typedArray.getResourceId(R.styleable.MibevelCheckBox_ck_custom_checked, Drawables.SQUARE_FILLED)
                backgroundUnchecked = typedArray.getResourceId(R.styleable.MibevelCheckBox_ck_custom_unchecked, Drawables.SQUARE_BORDER)
            } finally {
                typedArray.recycle()
            }

            setText(textToBeAdded)
            textView?.setTextColor(textColor)
            setCheckBoxAlign(align)
        }

        registerListener(checkbox[0])
        registerListener(checkbox[1])
        // Color and shape are applied without redrawing, so update runs only once after both are
        // set.
        setColor(color_2, customColor, false)
        setType(format, backgroundChecked, backgroundUnchecked, false)
        update()
    }
}

/*
 * Lists every ModuleName constant in a RecyclerView, each row showing the module type and a
 * switch. The switch is on when Controller.hasModule reports that module for this context. The
 * adapter's count and its positions both come from ModuleName.values(), so row order follows the
 * enum's declaration order. Each holder looks up its views once, and every bind sets both the text
 * and the switch. No change listener is attached, so the switches only display state.
 */
package br.com.mibevel.base

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import br.com.mibevel.base.utils.ToolbarActivityHelper
import br.com.mibevel.controller.Controller
import br.com.mibevel.controller.enumeration.ModuleName

class ModulesListActivity : ToolbarActivityHelper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modules_list)

        val modules_list = findViewById<RecyclerView>(R.id.modules_list)
        modules_list.layoutManager = LinearLayoutManager(this)
        modules_list.adapter = Adapter(this)

        setDisplayHomeAsUpEnabled(true)
        title = "App Modules"
    }

    /**
     * Keeps the context for inflating rows and for the Controller.hasModule check.
     */
    private class Adapter(val context: Context) : RecyclerView.Adapter<Adapter.Holder>() {
        /**
         * One row per enum constant; position n binds values()[n].
         */
        override fun getItemCount() = ModuleName.values().size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val module = ModuleName.values()[position]

            // substring(8) removes exactly the eight characters of "MIBEVEL_", so a type equal to
            // the prefix alone shows empty text.
            if (module.type.startsWith("MIBEVEL_")) {
                // Show the module type without its "MIBEVEL_" prefix
                holder.name.text = module.type.substring(8)
            } else {
                holder.name.text = module.type
            }

            // Set on every bind, so a recycled holder never keeps the previous row's switch state.
            holder.state.isChecked = Controller.hasModule(context, module)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent still
            // supplies layout params.
            return Holder(LayoutInflater.from(context).inflate(R.layout.adapter_module, parent, false))
        }

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Looked up once per holder and reused on each later bind.
             */
            val name = itemView.findViewById<TextView>(R.id.module_name)
            val state = itemView.findViewById<Switch>(R.id.module_state)
        }

    }
}

/*
 * Shows the signed-in client's orders in a paged list with pull-to-refresh, or a login prompt when
 * no client is signed in. onCreate builds the list and its listeners, and onResume refreshes which
 * views are visible and loads page 1 when nothing is loaded yet. getOrders asks ClientService for
 * one page, and the getOrdersReturn callback appends the results and decides whether scrolling may
 * request the next page. The scroll listener, getOrders and the callback share currentPage and
 * canLoadMore. Tapping an order opens OrderActivity, while the invoice action stores the chosen
 * item and hands off to a storage permission check.
 */
package br.com.mibevel.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import br.com.mibevel.base.adapter.OrdersListAdapter
import br.com.mibevel.base.apis.ExternalApis
import br.com.mibevel.base.cart.CartManager
import br.com.mibevel.base.utils.ClientUtil
import br.com.mibevel.base.utils.RedirectEvaluator
import br.com.mibevel.base.utils.ToolbarActivityHelper
import br.com.mibevel.cartpresenter.CartCallback
import br.com.mibevel.clientpresenter.ClientCallback
import br.com.mibevel.clientpresenter.ClientService
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.OrderList
import br.com.mibevel.provider.model.OrderListItem
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.utils.ui.extensions.gone
import br.com.mibevel.utils.ui.extensions.visible
import br.com.mibevel.utils.ui.extensions.isAllItemsOnScreen
import br.com.mibevel.utils.ui.extensions.manageSwipeRefresh
import br.com.mibevel.utils.ui.extensions.setPagination

import com.google.gson.Gson

import java.io.File
import java.io.IOException

open class OrdersListActivity : ToolbarActivityHelper(), OrdersListAdapter.OrdersListListener {
    /**
     * Stays null until initScreen runs buildRecyclerView, so calls through ?. before then do
     * nothing. It is open so subclasses may supply their own adapter.
     */
    protected open var adapter: OrdersListAdapter? = null
    private var cartManager: CartManager? = null
    /**
     * The item picked for invoice printing, stored by printInvoice before the permission check
     * runs.
     */
    private var order: OrderListItem? = null
    /**
     * The last page requested, stepped back by one when that request fails. getOrders overwrites
     * it, and the pagination callback increments it.
     */
    private var currentPage = 1
    private var ordersRequest = 0
    /**
     * Gate read by the scroll pagination. getOrders sets it to false while a request is in flight.
     * It becomes true again after an error or after a success that reports a next page, and stays
     * false after a final or empty page.
     */
    private var canLoadMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders_list)
        title = resources.getString(R.string.title_my_orders)
        setDisplayHomeAsUpEnabled(true)
        cartManager = CartManager(this)
        initScreen()
    }

    override fun onResume() {
        super.onResume()
        // Initialised on every resume and closed in onPause, so each visible period gets its own
        // pairing.
        ExternalApis.getInstance().initialize(application, this)
        ExternalApis.getInstance().sendScreen(this, getString(R.string.screen_name_orders))
        // Visibility is updated first. Orders load only when the adapter is empty, so coming back
        // from an order's detail keeps the pages already loaded.
        updateScreen()
        adapter?.let {
            if (it.itemCount <= 0) {
                getOrders(1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        ExternalApis.getInstance().close(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request 300 comes back with any result other than RESULT_OK, this list closes as
        // well.
        if (requestCode == 300) {
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onItemClick(order: OrderListItem) {
        val intent = Intent(this@OrdersListActivity, OrderActivity::class.java)
        // The item travels as Gson JSON under the key "order", so the receiving screen must parse
        // it back into the same type.
        intent.putExtra("order", Gson().toJson(order))
        startActivity(intent)


    }

    override fun trackCodeButton(order: OrderListItem) {
    }

    override fun printInvoice(orderItem: OrderListItem) {
        order = orderItem
        checkPermissionReadStorage(this)
    }

    private fun buildRecyclerView() {
        val manager = LinearLayoutManager(this)
        adapter = OrdersListAdapter(this)
        findViewById<RecyclerView>(R.id.orders_recycler).apply {
            layoutManager = manager
            adapter = this@OrdersListActivity.adapter
        }
        val rv = findViewById<RecyclerView>(R.id.orders_recycler)
        val swipe = findViewById<SwipeRefreshLayout>(R.id.orders_swipe_refresh)
        rv.manageSwipeRefresh(swipe)
        // The lambda { canLoadMore } stops a second page request while one is loading. The last
        // lambda advances the page: after page 2 has loaded, the next trigger requests page 3.
        rv.setPagination (5, { canLoadMore }, {
            currentPage++
            getOrders(currentPage)
        })
    }


    protected open fun initScreen() {
        findViewById<View>(R.id.order_list_login_btn).setOnClickListener {
            RedirectEvaluator.evaluate(this@OrdersListActivity, Redirect(Redirect.RedirectType.LoginWithBackButton))
        }
        buildRecyclerView()

        // Pull-to-refresh clears the adapter and asks for page 1, which also resets currentPage to
        // 1 inside getOrders.
        findViewById<SwipeRefreshLayout>(R.id.orders_swipe_refresh).setOnRefreshListener {
            adapter?.clearOrders()
            getOrders(1)
        }

    }

    /**
     * When logged out, the list and the empty view are hidden and refresh is disabled. When logged
     * in, the list is shown but the empty view is left as it was.
     */
    private fun updateScreen() {
        if (!ClientUtil.isClientLogged(this)) {
            findViewById<View>(R.id.container_login).visibility = View.VISIBLE
            findViewById<View>(R.id.orders_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.orders_recycler).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.orders_swipe_refresh).isEnabled = false
        } else {
            findViewById<View>(R.id.container_login).visibility = View.GONE
            findViewById<RecyclerView>(R.id.orders_recycler).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.orders_swipe_refresh).isEnabled = true
        }
    }

    /**
     * Returns without doing anything when no client is logged in. An empty adapter gets the full
     * loading dialog. Otherwise the bottom progress bar appears only when the list overflows the
     * screen, so a short list shows no bar.
     */
    protected open fun getOrders(page: Int) {
        if (!ClientUtil.isClientLogged(this)) {
            return
        }
        currentPage = page
        val adapter = adapter
        if (adapter != null && adapter.itemCount <= 0) {
            showLoadingDialog()
        } else {
            val rv = findViewById<RecyclerView>(R.id.orders_recycler)
            if (!rv.isAllItemsOnScreen) {
                findViewById<ProgressBar>(R.id.orders_progress_below).visible()
            }
        }
        // The swipe spinner is stopped at once because the dialog or the bottom bar now shows the
        // progress.
        findViewById<SwipeRefreshLayout>(R.id.orders_swipe_refresh).isRefreshing = false
        canLoadMore = false
        val client: ClientData = ClientUtil.getClient(this)
        client.token
        // The result of the latest request arrives asynchronously in getOrdersReturn, which hides
        // the indicators set above.
        val request = ++ordersRequest
        ClientService.getInstance(this).getOrders(ClientUtil.getSession(this), page, object : ClientCallback.OrdersReturn {
            override fun returnSuccess(result: OrderList) {
                if (request == ordersRequest) getOrdersReturn.returnSuccess(result)
            }

            override fun returnError(error: MibevelError) {
                if (request == ordersRequest) getOrdersReturn.returnError(error)
            }
        })
    }

    /**
     * On success both indicators are hidden. A non-empty page is appended and the list shown, and
     * pagination reopens only if the server reports another page. An empty page shows the empty
     * view when nothing is loaded, and canLoadMore stays false.
     */
    private val getOrdersReturn = object : ClientCallback.OrdersReturn {
        override fun returnSuccess(result: OrderList) {
            dismissLoadingDialog()
            findViewById<ProgressBar>(R.id.orders_progress_below).gone()
            if (!result.orders.isEmpty()) {
                findViewById<View>(R.id.orders_empty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.orders_recycler).visibility = View.VISIBLE
                updateOrders(result.orders)
                if (result.isHasNextPage) {
                    canLoadMore = true
                }
            } else if ((adapter?.itemCount ?: 0) <= 0) {
                showListEmpty()
            }
        }

        // Re-enables pagination so the next scroll retries. It shows a toast chosen by error code
        // and then the empty view, which hides the list even if earlier pages had loaded.
        override fun returnError(error: MibevelError) {
            dismissLoadingDialog()
            findViewById<ProgressBar>(R.id.orders_progress_below).gone()
            currentPage--
            canLoadMore = true
            when (error.code) {
                -1 -> Toast.makeText(this@OrdersListActivity, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show()
                -2 -> Toast.makeText(this@OrdersListActivity, "Sem internet!", Toast.LENGTH_SHORT).show()
                -3 -> Toast.makeText(this@OrdersListActivity, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(this@OrdersListActivity, error.message, Toast.LENGTH_SHORT).show()
            }
            showListEmpty()
        }
    }

    private val generateBankSlipReturn = object : CartCallback.OrderReturn {
        override fun returnSuccess(result: Order) {
            result.let { order ->
                if (order.paymentData[0].pdfUrl != null) {
                    DownloadFile().execute(order.paymentData[0].pdfUrl, order.orderId + ".pdf")
                }
            }
        }

        override fun returnError(error: MibevelError) {
            dismissLoadingDialog()
            when (error.code) {
                -1 -> Toast.makeText(this@OrdersListActivity, getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show()
                -2 -> Toast.makeText(this@OrdersListActivity, "Sem internet!", Toast.LENGTH_SHORT).show()
                -3 -> Toast.makeText(this@OrdersListActivity, getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(this@OrdersListActivity, error.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Appends to the existing rows rather than replacing them. A null or empty list shows the
     * empty view instead.
     */
    protected fun updateOrders(orders: List<OrderListItem>?) {
        if (orders != null && !orders.isEmpty()) {
            adapter?.addOrders(orders)
        } else {
            showListEmpty()
        }
    }

    private fun showListEmpty() {
        // The empty view appears immediately, while hiding the list is posted to the view's queue
        // and so runs on a later pass of the main thread.
        findViewById<View>(R.id.orders_empty).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.orders_recycler).post {
            findViewById<RecyclerView>(R.id.orders_recycler).visibility = View.GONE
        }
    }

    private fun checkPermissionReadStorage(context: Context) {
    }

    // Downloads a file into the "mobfiqpdf" folder on external storage
    @SuppressLint("StaticFieldLeak")
    private inner class DownloadFile : AsyncTask<String, Void, Void>() {

        /**
         * Expects two arguments: the URL first, then the file name. The folder and the empty file
         * are created before the download call. An IOException from createNewFile is only printed,
         * and the download is still attempted.
         */
        override fun doInBackground(vararg strings: String): Void? {
            val fileUrl = strings[0]
            val fileName = strings[1]
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            val folder = File(extStorageDirectory, "mobfiqpdf")
            folder.mkdir()

            val pdfFile = File(folder, fileName)

            try {
                pdfFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            FileDownloader.downloadFile(fileUrl, pdfFile)
            return null
        }

        override fun onPostExecute(result: Void?) {
        }
    }
}

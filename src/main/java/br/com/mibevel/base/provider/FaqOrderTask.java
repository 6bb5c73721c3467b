/*
 * Builds a FAQ list off the main thread, inserting a header entry before each run of items that
 * share a category name. The result is handed to the listener on the main thread. Headers are new
 * FAQ objects titled with the category name and flagged with isCategoryName.
 */
package br.com.mibevel.base.provider;

import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.mibevel.provider.model.FAQ;

import java.util.ArrayList;
import java.util.List;

public class FaqOrderTask extends AsyncTask<Void, Void, List<FAQ>> {

    private List<FAQ> list;
    private Listener listener;

    public FaqOrderTask(Listener listener, List<FAQ> list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected List<FAQ> doInBackground(Void... params) {

        ArrayList<FAQ> faqs = new ArrayList<>();
        String name = "";

        for (FAQ faq : list) {

            // A header is added only when the name changes, so a category that reappears after
            // another one gets a second header. Items without a category get no header.
            if (faq.getCategory() != null &&
                    !TextUtils.equals(name, faq.getCategory().getName())) {

                name = faq.getCategory().getName();

                FAQ c = new FAQ();
                c.setTitle(faq.getCategory().getName());
                c.isCategoryName = true;
                faqs.add(c);
            }

            faqs.add(faq);
        }

        return faqs;
    }

    @Override
    protected void onPostExecute(List<FAQ> faqs) {

        if (listener != null) {
            listener.onFinishOrder(faqs);
        }

    }

    public interface Listener {
        void onFinishOrder(List<FAQ> faqs);
    }

}

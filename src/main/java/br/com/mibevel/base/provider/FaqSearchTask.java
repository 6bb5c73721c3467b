/*
 * Filters a FAQ list off the main thread to the entries whose category name, title or response
 * contains the query, ignoring accents. The matches are passed to the listener on the main thread.
 * setList must be called before the task runs, because doInBackground iterates the list without a
 * null check.
 */
package br.com.mibevel.base.provider;

import android.os.AsyncTask;

import br.com.mibevel.provider.model.FAQ;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FaqSearchTask extends AsyncTask<Void, Void, List<FAQ>> {

    private String query = "";
    private List<FAQ> list;
    private Listener listener;

    public FaqSearchTask(Listener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        // Only accents are stripped here, while each field is lowercased before comparison. A
        // query containing capital letters will therefore generally fail to match unless the
        // caller lowercases it first.
        this.query = convertAccents(query);
    }

    public void setList(List<FAQ> list) {
        this.list = list;
    }

    private String convertAccents(String value){
        return StringUtils.stripAccents(value);
    }

    @Override
    protected List<FAQ> doInBackground(Void... params) {

        ArrayList<FAQ> faqs = new ArrayList<>();

        for (FAQ faq : list) {

            if (faq.getCategory() != null &&
                    faq.getCategory().getName() != null &&
                    convertAccents(faq.getCategory().getName()).toLowerCase().contains(query)) {

                    faqs.add(faq);
                    // The continue statements keep an entry that matches several fields from being
                    // added more than once.
                    continue;
            }

            if(faq.getTitle() != null &&
                    convertAccents(faq.getTitle()).toLowerCase().contains(query)) {

                faqs.add(faq);
                continue;
            }

            if (faq.getResponse() != null &&
                    convertAccents(faq.getResponse()).toLowerCase().contains(query)) {

                faqs.add(faq);
                continue;
            }
        }

        return faqs;
    }

    @Override
    protected void onPostExecute(List<FAQ> faqs) {

        if (listener != null) {
            listener.onFinishSearch(faqs);
        }

    }

    public interface Listener {
        void onFinishSearch(List<FAQ> list);
    }

}
